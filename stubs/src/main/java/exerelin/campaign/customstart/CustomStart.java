// Stand-in replacement for the campaign-overhaul library's `CustomStart`: a start option of the new game dialog.
package exerelin.campaign.customstart;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Map;

/**
 * This class is concrete, and its execute does nothing, whereas the library's class and its
 * execute are abstract.
 */
public class CustomStart {
    // Runs when the player picks this start in the new game dialog.
    public void execute(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
    }
}
