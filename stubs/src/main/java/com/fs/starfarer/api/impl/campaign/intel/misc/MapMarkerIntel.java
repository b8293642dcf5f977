// Stand-in for the host game's type `MapMarkerIntel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.Global;

public class MapMarkerIntel extends BaseIntelPlugin {
    protected SectorEntityToken entity;
    protected String title;
    protected String text;
    protected String icon;
    protected boolean withDeleteButton;

    // A marker on the map at the entity; it adds itself to the intel manager.
    public MapMarkerIntel(SectorEntityToken entity, String title, String text, String icon, boolean withDeleteButton) {
        this.entity = entity;
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.withDeleteButton = withDeleteButton;
        Global.getSector().getIntelManager().addIntel(this, true);
    }
    protected String getName() { return title; }
    public String getIcon() { return icon; }
    public SectorEntityToken getMapLocation(SectorMapAPI map) { return entity; }

    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara(text, 10f);
    }
}
