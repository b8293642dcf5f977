// Stand-in for the host game's type `FactionProductionAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class FactionProductionAPI {
    private MarketAPI gatheringPoint;

    // The market where produced ships and goods are delivered.
    public MarketAPI getGatheringPoint() { return gatheringPoint; }
    public void setGatheringPoint(MarketAPI gatheringPoint) { this.gatheringPoint = gatheringPoint; }
}
