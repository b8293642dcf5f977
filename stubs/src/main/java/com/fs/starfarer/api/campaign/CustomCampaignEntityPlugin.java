// Stand-in for the host game's interface `CustomCampaignEntityPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.ViewportAPI;

public interface CustomCampaignEntityPlugin {
    void init(SectorEntityToken entity, Object pluginParams);
    void advance(float amount);
    float getRenderRange();
    void render(CampaignEngineLayers layer, ViewportAPI viewport);
}
