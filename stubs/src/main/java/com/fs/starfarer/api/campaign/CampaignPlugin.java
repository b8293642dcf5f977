// Stand-in for the host game's interface `CampaignPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public interface CampaignPlugin {
    public enum PickPriority {
    }
}
