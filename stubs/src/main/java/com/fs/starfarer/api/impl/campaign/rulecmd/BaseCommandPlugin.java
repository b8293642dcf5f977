// Stand-in for the host game's base class `BaseCommandPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.Map;

public class BaseCommandPlugin implements CommandPlugin {
    // The memory of the entity the dialog is with, under the "entity" key of the rules' memory map.
    public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap) {
        return memoryMap.get("entity");
    }
}
