// Stand-in for the host game's type `FireAll`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Map;

public class FireAll {
    // The stand-in host's rules engine (rules.csv), set when it loads the rules.
    public interface RuleRunner {
        // Runs the matching rules of the trigger (all of them, or the best one) and says whether any ran.
        boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger, boolean all);
    }

    private static RuleRunner runner;

    public static void setRunner(RuleRunner value) {
        runner = value;
    }

    public static RuleRunner getRunner() {
        return runner;
    }

    public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger) {
        // With no runner set, this returns false and runs nothing, while the game's FireAll runs
        // the rules itself.
        return runner != null && runner.fire(ruleId, dialog, memoryMap, trigger, true);
    }
}
