// Stand-in for the host game's interface `AbilityPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface AbilityPlugin {
    void init(String id, SectorEntityToken entity);
    String getId();
    void activate();
    void deactivate();
    boolean isActive();
    void advance(float amount);
    boolean hasTooltip();
    void createTooltip(TooltipMakerAPI tooltip, boolean expanded);
}
