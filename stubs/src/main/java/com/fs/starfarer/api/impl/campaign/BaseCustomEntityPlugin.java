// Stand-in for the host game's base class `BaseCustomEntityPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;

public class BaseCustomEntityPlugin implements CustomCampaignEntityPlugin {
    protected SectorEntityToken entity;
    public void init(SectorEntityToken entity, Object pluginParams) {
        this.entity = entity;
    }
    public void advance(float amount) {
    }
    public float getRenderRange() {
        return entity.getRadius() + 100f;
    }
    public void render(CampaignEngineLayers layer, ViewportAPI viewport) {
    }
}
