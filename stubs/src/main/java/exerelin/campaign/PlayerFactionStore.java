// Stand-in replacement for the campaign-overhaul library's `PlayerFactionStore`: the faction the player belongs to.
package exerelin.campaign;

public class PlayerFactionStore {
    private static String playerFactionIdNGC = "player";

    // The faction chosen during new game creation.
    public static void setPlayerFactionIdNGC(String factionId) {
        playerFactionIdNGC = factionId;
    }

    public static String getPlayerFactionIdNGC() {
        return playerFactionIdNGC;
    }
}
