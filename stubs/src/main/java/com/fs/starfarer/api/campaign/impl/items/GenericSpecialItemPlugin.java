// Stand-in for the host game's type `GenericSpecialItemPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.impl.items;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class GenericSpecialItemPlugin extends BaseSpecialItemPlugin {
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded) {
        super.createTooltip(tooltip, expanded);
        addInstalledInSection(tooltip, 10f);
    }

    /**
     * Empty; the game's version lists installable industries.
     */
    protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad) {
    }
}
