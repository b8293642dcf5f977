// Stand-in for the host game's type `SectorAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain;
import com.fs.starfarer.api.impl.campaign.CoreReputationPlugin;

public class SectorAPI {
    private final CampaignClockAPI clock = new CampaignClockAPI();
    private final Map<String, FactionAPI> factions = new LinkedHashMap<>();
    private final List<StarSystemAPI> starSystems = new ArrayList<>();
    private final IntelManagerAPI intelManager = new IntelManagerAPI();
    private final CampaignUIAPI campaignUI = new CampaignUIAPI();
    private final Map<String, Object> persistentData = new HashMap<>();
    private final MemoryAPI memory = new MemoryAPI();
    private final MutableCharacterStatsAPI playerStats = new MutableCharacterStatsAPI();
    private final List<EveryFrameScript> scripts = new ArrayList<>();
    private CampaignFleetAPI playerFleet;
    private boolean paused;
    public CampaignClockAPI getClock() { return clock; }
    public FactionAPI getFaction(String id) { return factions.get(id); }
    // Used by the stand-in host when it loads factions.
    public void addFaction(FactionAPI faction) { factions.put(faction.getId(), faction); }
    public List<FactionAPI> getAllFactions() { return new ArrayList<>(factions.values()); }
    public FactionAPI getPlayerFaction() { return getFaction("player"); }
    public List<StarSystemAPI> getStarSystems() { return starSystems; }
    public SectorEntityToken getEntityById(String id) {
        for (StarSystemAPI system : starSystems) {
            SectorEntityToken entity = system.getEntityById(id);
            if (entity != null) return entity;
        }
        return hyperspace.getEntityById(id);
    }
    public IntelManagerAPI getIntelManager() { return intelManager; }
    public CampaignUIAPI getCampaignUI() { return campaignUI; }
    public CampaignFleetAPI getPlayerFleet() { return playerFleet; }
    public void setPlayerFleet(CampaignFleetAPI fleet) { playerFleet = fleet; }
    public Map<String, Object> getPersistentData() { return persistentData; }
    public MemoryAPI getMemoryWithoutUpdate() { return memory; }
    public MutableCharacterStatsAPI getPlayerStats() { return playerStats; }
    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public void addScript(EveryFrameScript script) { scripts.add(script); }
    public void removeScript(EveryFrameScript script) { scripts.remove(script); }
    public List<EveryFrameScript> getScripts() { return new ArrayList<>(scripts); }
    private final ImportantPeopleAPI importantPeople = new ImportantPeopleAPI();

    public ImportantPeopleAPI getImportantPeople() { return importantPeople; }

    private final EconomyAPI economy = new EconomyAPI();

    public EconomyAPI getEconomy() {
        return economy;
    }
    // Tiles per side of hyperspace's nebula grid, centred on (0, 0).
    public static final int HYPERSPACE_TILES = 260;
    private final LocationAPI hyperspace = createHyperspace();
    private final ListenerManagerAPI listenerManager = new ListenerManagerAPI();
    private final CharacterDataAPI characterData = new CharacterDataAPI();
    private final List<CampaignPlugin> plugins = new ArrayList<>();

    private static LocationAPI createHyperspace() {
        LocationAPI hyper = new LocationAPI();
        hyper.setId("hyperspace");
        hyper.setName("Hyperspace");
        int n = HYPERSPACE_TILES;
        hyper.addTerrain("hyperspace", new BaseTiledTerrain.TileParams("x".repeat(n * n), n, n, "terrain", "hyperspace", 4, 4, null));
        return hyper;
    }

    public LocationAPI getHyperspace() { return hyperspace; }

    public StarSystemAPI createStarSystem(String name) {
        StarSystemAPI system = new StarSystemAPI();
        system.setId(name.toLowerCase());
        system.setName(name);
        starSystems.add(system);
        return system;
    }

    public ListenerManagerAPI getListenerManager() { return listenerManager; }
    public CharacterDataAPI getCharacterData() { return characterData; }
    public void registerPlugin(CampaignPlugin plugin) { plugins.add(plugin); }
    public void unregisterPlugin(String id) { plugins.removeIf(p -> java.util.Objects.equals(p.getId(), id)); }
    public List<CampaignPlugin> getPlugins() { return new ArrayList<>(plugins); }

    public boolean hasScript(Class<?> cls) {
        for (EveryFrameScript script : scripts) {
            if (cls.isInstance(script)) return true;
        }
        return false;
    }

    // Moves the fleet to the destination's location and position; the player's arrival marks the system entered;
    // campaign listeners hear of the jump.
    public void doHyperspaceTransition(CampaignFleetAPI fleet, SectorEntityToken jumpLocation, JumpPointAPI.JumpDestination dest, float initialDelay) {
        // The fleet moves at once here and initialDelay goes unused, whereas the game plays the
        // jump out over time after that delay.
        SectorEntityToken target = dest.getDestination();
        if (fleet.getContainingLocation() != null) fleet.getContainingLocation().removeEntity(fleet);
        target.getContainingLocation().addEntity(fleet);
        fleet.setLocation(target.getLocation().x, target.getLocation().y);
        if (fleet == playerFleet && target.getStarSystem() != null) target.getStarSystem().setEnteredByPlayer(true);
        for (CampaignEventListener listener : getAllListeners()) listener.reportFleetJumped(fleet, jumpLocation, dest);
    }


    // The player is the commander of the player's fleet.
    public PersonAPI getPlayerPerson() { return playerFleet == null ? null : playerFleet.getCommander(); }

    /**
     * This returns nothing here, unlike the game, which returns the result of the reputation
     * adjustment.
     */
    public void adjustPlayerReputation(Object action, String factionId) {
        float delta = getRepDelta(action);
        getFaction(factionId).adjustRelationship("player", delta);
        reportRepChange(action, getFaction(factionId).getDisplayName(), delta);
    }

    public void adjustPlayerReputation(Object action, PersonAPI person) {
        float delta = getRepDelta(action);
        person.setRelToPlayer(person.getRelToPlayer() + delta);
        reportRepChange(action, person.getNameString(), delta);
    }

    // Only a custom impact carries its own delta; other actions change nothing here.
    private static float getRepDelta(Object action) {
        if (action instanceof CoreReputationPlugin.RepActionEnvelope envelope
                && envelope.param instanceof CoreReputationPlugin.CustomRepImpact impact) return impact.delta;
        return 0f;
    }

    private static void reportRepChange(Object action, String who, float delta) {
        if (!(action instanceof CoreReputationPlugin.RepActionEnvelope envelope) || envelope.textPanel == null) return;
        String change = delta >= 0 ? "improved" : "reduced";
        envelope.textPanel.addPara("Relationship with " + who + " " + change + " by " + Math.round(Math.abs(delta) * 100));
    }
    private final List<CampaignEventListener> listeners = new ArrayList<>();

    public void addListener(CampaignEventListener listener) { listeners.add(listener); }
    public void removeListener(CampaignEventListener listener) { listeners.remove(listener); }
    public List<CampaignEventListener> getAllListeners() { return new ArrayList<>(listeners); }
}
