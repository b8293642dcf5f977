// Stand-in for the host game's type `FireBest`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Map;

public class FireBest {
    public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger) {
        return FireAll.getRunner() != null && FireAll.getRunner().fire(ruleId, dialog, memoryMap, trigger, false);
    }
}
