// Stand-in for the host game's interface `CampaignEventListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public interface CampaignEventListener {
    public enum FleetDespawnReason {
    }
}
