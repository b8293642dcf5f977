// Stand-in for the host game's type `OrbitalStation`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class OrbitalStation extends BaseIndustry implements FleetEventListener {
    // Ground defense bonus by station tier; the market's ground defenses are multiplied by 1 + bonus.
    public static float DEFENSE_BONUS_BASE = 0.5f;
    public static float DEFENSE_BONUS_BATTLESTATION = 1f;
    public static float DEFENSE_BONUS_FORTRESS = 2f;

    protected SectorEntityToken stationEntity;
    protected CampaignFleetAPI stationFleet;
    protected boolean usingExistingStation;

    // Puts a station entity in orbit of the market's primary entity, with a station fleet at it.
    protected void spawnStation() {
        SectorEntityToken primary = market.getPrimaryEntity();
        LocationAPI location = primary.getContainingLocation();
        stationEntity = location.addCustomEntity(market.getId() + "_station", getSpec().getName(), "station_built_from_industry", market.getFactionId());
        stationEntity.setCircularOrbit(primary, 0f, primary.getRadius() + 150f, 30f);
        stationEntity.setMarket(market);
        market.getConnectedEntities().add(stationEntity);
        usingExistingStation = false;
        stationFleet = Global.getFactory().createEmptyFleet(market.getFactionId(), getSpec().getName(), true);
        stationFleet.setStationMode(true);
        stationFleet.addEventListener(this);
        location.addEntity(stationFleet);
        stationFleet.setCircularOrbit(stationEntity, 0f, 0f, 30f);
        stationEntity.getMemoryWithoutUpdate().set("$stationFleet", stationFleet);
        stationEntity.getMemoryWithoutUpdate().set("$stationBaseFleet", stationFleet);
        stationFleet.getMemoryWithoutUpdate().set("$stationMarket", market);
        matchStationAndCommanderToCurrentIndustry();
    }

    // Rebuilds the station fleet from the variant the current spec names (an empty or unknown id is an error), and fits its commander.
    protected void matchStationAndCommanderToCurrentIndustry() {
        stationFleet.setName(getSpec().getName());
        for (FleetMemberAPI member : stationFleet.getFleetData().getMembersListCopy()) {
            stationFleet.getFleetData().removeFleetMember(member);
        }
        stationFleet.getFleetData().addFleetMember(getSpec().getData());
        matchCommanderToAICore(aiCoreId);
    }

    // The station's commander is an AI core person when a core is installed, a plain person otherwise.
    protected void matchCommanderToAICore(String aiCore) {
        if (stationFleet == null) return;
        PersonAPI commander = Global.getFactory().createPerson();
        commander.setFaction(market.getFactionId());
        commander.setAICoreId(aiCore);
        stationFleet.setCommander(commander);
        FleetMemberAPI flagship = stationFleet.getFlagship();
        if (flagship != null) flagship.setCaptain(commander);
    }

    // Station ships are kept at their full combat readiness while the station works.
    protected void applyCRToStation() {
        if (stationFleet == null) return;
        for (FleetMemberAPI member : stationFleet.getFleetData().getMembersListCopy()) {
            // Always full readiness in this stub; the host lowers station readiness when the
            // industry's demand falls short.
            member.getRepairTracker().setCR(member.getRepairTracker().getMaxCR());
        }
    }

    public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
    }

    /**
     * Empty in this stub, so a lost battle leaves the industry as it was; the host's station
     * industry reacts when its station is beaten.
     */
    public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
    }
}
