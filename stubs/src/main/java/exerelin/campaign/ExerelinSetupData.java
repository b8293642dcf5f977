// Stand-in replacement for the campaign-overhaul library's `ExerelinSetupData`: the new game's setup choices.
package exerelin.campaign;

public class ExerelinSetupData {
    private static ExerelinSetupData instance;

    public boolean freeStart = false;
    // How many d-mods each starting ship gets.
    public int dModLevel = 0;

    public static ExerelinSetupData getInstance() {
        if (instance == null) instance = new ExerelinSetupData();
        return instance;
    }

    // A new game starts from fresh setup data.
    public static void resetInstance() {
        instance = new ExerelinSetupData();
    }
}
