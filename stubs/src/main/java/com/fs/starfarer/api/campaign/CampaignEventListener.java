// Stand-in for the host game's interface `CampaignEventListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface CampaignEventListener {
    void reportPlayerOpenedMarket(MarketAPI market);
    void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to);
    public enum FleetDespawnReason {
        OTHER, DESTROYED_BY_BATTLE
    }
}
