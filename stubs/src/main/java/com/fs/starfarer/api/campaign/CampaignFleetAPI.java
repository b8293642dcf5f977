// Stand-in for the host game's type `CampaignFleetAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.ArrayList;
import java.util.List;
import com.fs.starfarer.api.characters.AbilityPlugin;
import java.util.LinkedHashMap;
import java.util.Map;

public class CampaignFleetAPI extends SectorEntityToken {
    private final FleetDataAPI fleetData = new FleetDataAPI(this);
    private final CargoAPI cargo = new CargoAPI();
    private final CampaignFleetAIAPI ai = new CampaignFleetAIAPI();
    private final List<FleetEventListener> eventListeners = new ArrayList<>();
    private boolean stationMode;
    private boolean doNotAdvanceAI;
    private boolean transponderOn;
    private boolean noAutoDespawn;
    private boolean despawning;
    private boolean abortDespawn;
    public FleetDataAPI getFleetData() { return fleetData; }
    public CargoAPI getCargo() { return cargo; }
    public CampaignFleetAIAPI getAI() { return ai; }
    public void addEventListener(FleetEventListener listener) {
        if (!eventListeners.contains(listener)) eventListeners.add(listener);
    }
    public void removeEventListener(FleetEventListener listener) { eventListeners.remove(listener); }
    public boolean isStationMode() { return stationMode; }
    public void setStationMode(boolean stationMode) { this.stationMode = stationMode; }
    public void setDoNotAdvanceAI(boolean doNotAdvanceAI) { this.doNotAdvanceAI = doNotAdvanceAI; }
    public boolean isTransponderOn() { return transponderOn; }
    public void setTransponderOn(boolean transponderOn) { this.transponderOn = transponderOn; }
    public void setNoAutoDespawn(boolean noAutoDespawn) { this.noAutoDespawn = noAutoDespawn; }
    /**
     * includeCaptains is ignored here; in the host game, true also sets the captains' faction.
     */
    public void setFaction(String factionId, boolean includeCaptains) { setFaction(factionId); }
    public boolean isDespawning() { return despawning; }
    public void setAbortDespawn(boolean abortDespawn) { this.abortDespawn = abortDespawn; }
    public void despawn() { despawn(CampaignEventListener.FleetDespawnReason.OTHER, null); }
    // Listeners hear of the despawn first; one of them may abort it and keep the fleet.
    public void despawn(CampaignEventListener.FleetDespawnReason reason, Object param) {
        despawning = true;
        for (FleetEventListener listener : new ArrayList<>(eventListeners)) {
            listener.reportFleetDespawnedToListener(this, reason, param);
        }
        despawning = false;
        if (abortDespawn) {
            abortDespawn = false;
            return;
        }
        setExpired(true);
        if (getContainingLocation() != null) getContainingLocation().removeEntity(this);
    }
    // The stand-in host tells the fleet's listeners of a battle the fleet was in.
    public void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle) {
        for (FleetEventListener listener : new ArrayList<>(eventListeners)) listener.reportBattleOccurred(this, primaryWinner, battle);
    }
    public void forceSync() {
        fleetData.setSyncNeeded();
        fleetData.syncIfNeeded();
    }
    public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays) {
        ai.addAssignment(assignment, target, maxDurationInDays, null);
    }
    public void clearAssignments() { ai.clearAssignments(); }


    private PersonAPI commander;

    public PersonAPI getCommander() { return commander; }

    public void setCommander(PersonAPI commander) { this.commander = commander; }
    public FleetMemberAPI getFlagship() { return fleetData.getFlagship(); }

    public int getFleetPoints() {
        int total = 0;
        for (FleetMemberAPI member : fleetData.getMembersListCopy()) {
            total += member.getFleetPointCost();
        }
        return total;
    }

    public boolean isPlayerFleet() { return Global.getSector() != null && this == Global.getSector().getPlayerFleet(); }
    private float noEngagingDays;

    // Days during which the fleet does not start engagements.
    public void setNoEngaging(float days) { noEngagingDays = days; }
    public float getNoEngaging() { return noEngagingDays; }
    private final FleetLogisticsAPI logistics = new FleetLogisticsAPI(this);
    private final Map<String, AbilityPlugin> abilities = new LinkedHashMap<>();

    public FleetLogisticsAPI getLogistics() { return logistics; }

    // Creates the ability from the plugin class its spec names, as the host does.
    public void addAbility(String id) {
        if (abilities.containsKey(id)) return;
        String pluginClass = Global.getSettings().getAbilitySpec(id).getPluginClass();
        AbilityPlugin ability;
        try {
            ability = (AbilityPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create ability plugin " + pluginClass, e);
        }
        ability.init(id, this);
        abilities.put(id, ability);
    }

    public void removeAbility(String id) { abilities.remove(id); }
    public AbilityPlugin getAbility(String id) { return abilities.get(id); }
    public Map<String, AbilityPlugin> getAbilities() { return abilities; }

    public boolean isEmpty() { return fleetData.getMembersListCopy().isEmpty(); }
}
