// Stand-in for the host game's base class `BaseCampaignEventListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class BaseCampaignEventListener implements CampaignEventListener {
    // A perma-registered listener adds itself to the sector when created.
    public BaseCampaignEventListener(boolean permaRegister) {
        if (permaRegister) Global.getSector().addListener(this);
    }

    public void reportPlayerOpenedMarket(MarketAPI market) {}
    public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {}
}
