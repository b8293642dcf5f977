// Stand-in for the host game's type `FleetFactoryV3`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;

public class FleetFactoryV3 {
    // Builds the fleet of the params' faction and type from its source market. The stand-in has no faction
    // doctrines to buy ships with fleet points, so the fleet starts with the ships the caller adds.
    public static CampaignFleetAPI createFleet(FleetParamsV3 params) {
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(params.factionId, null, true);
        fleet.getMemoryWithoutUpdate().set("$fleetType", params.fleetType);
        if (params.source != null) fleet.getMemoryWithoutUpdate().set("$sourceMarket", params.source.getId());
        if (params.commander != null) fleet.setCommander(params.commander);
        else fleet.setCommander(OfficerManagerEvent.createOfficer(fleet.getFaction(), 1 + params.officerLevelBonus,
                OfficerManagerEvent.SkillPickPreference.ANY, false, fleet, true, false, 0, params.random));
        return fleet;
    }

    // The stand-in knows no weapon-based preferences, so every ship takes any skills.
    public static OfficerManagerEvent.SkillPickPreference getSkillPrefForShip(FleetMemberAPI member) {
        return OfficerManagerEvent.SkillPickPreference.ANY;
    }
}
