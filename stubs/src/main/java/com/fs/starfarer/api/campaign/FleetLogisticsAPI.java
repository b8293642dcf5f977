// Stand-in for the host game's type `FleetLogisticsAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class FleetLogisticsAPI {
    private final CampaignFleetAPI fleet;

    public FleetLogisticsAPI(CampaignFleetAPI fleet) {
        this.fleet = fleet;
    }

    // The fuel each active (not mothballed) ship burns per light-year, added up.
    public float getFuelCostPerLightYear() {
        float total = 0f;
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            if (!member.isMothballed() && member.getHullSpec() != null) total += member.getHullSpec().getFuelPerLY();
        }
        return total;
    }
}
