// Stand-in for the host game's interface `SpecialItemPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface SpecialItemPlugin {
    // Called by the host with the cargo stack the plugin belongs to.
    void init(CargoStackAPI stack);
    String getId();
    String getName();
    boolean hasRightClickAction();
    void performRightClickAction();
    void createTooltip(TooltipMakerAPI tooltip, boolean expanded);
}
