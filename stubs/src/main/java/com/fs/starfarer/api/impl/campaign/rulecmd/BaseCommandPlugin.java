// Stand-in for the host game's base class `BaseCommandPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.util.Misc;
import java.util.List;
import java.util.Map;

public abstract class BaseCommandPlugin implements CommandPlugin {
    // Runs the command of a rules.csv line with its arguments; as a condition it holds when this returns true.
    public abstract boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap);

    // The memory of the entity the dialog is with, under the "entity" key of the rules' memory map.
    public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap) {
        return memoryMap.get("entity");
    }
}
