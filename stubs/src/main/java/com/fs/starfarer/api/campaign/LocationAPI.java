// Stand-in for the host game's type `LocationAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.util.ArrayList;
import com.fs.starfarer.api.util.Misc;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.awt.Color;
import java.util.Random;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.DebrisFieldTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

public class LocationAPI {
    private String id;
    private String name;
    private final List<SectorEntityToken> entities = new ArrayList<>();
    private final Set<String> tags = new LinkedHashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public Set<String> getTags() {
        return tags;
    }

    // An entity added without an id gets a unique one, as every entity of the host has an id.
    public void addEntity(SectorEntityToken entity) {
        if (entities.contains(entity)) return;
        if (entity.getId() == null) entity.setId(Misc.genUID());
        entities.add(entity);
        entity.setContainingLocation(this);
    }

    public void removeEntity(SectorEntityToken entity) {
        if (entities.remove(entity)) entity.setContainingLocation(null);
    }

    public List<SectorEntityToken> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public List<SectorEntityToken> getEntitiesWithTag(String tag) {
        List<SectorEntityToken> result = new ArrayList<>();
        for (SectorEntityToken entity : entities) {
            if (entity.hasTag(tag)) result.add(entity);
        }
        return result;
    }

    public List<PlanetAPI> getPlanets() {
        List<PlanetAPI> result = new ArrayList<>();
        for (SectorEntityToken entity : entities) {
            if (entity instanceof PlanetAPI planet) result.add(planet);
        }
        return result;
    }

    // Asteroids are the entities tagged "asteroid" (the stand-in host tags the ones its belts create).
    public List<SectorEntityToken> getAsteroids() {
        return getEntitiesWithTag("asteroid");
    }

    public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId) {
        return addCustomEntity(id, name, type, factionId, null);
    }
    // The type's spec (when the data has one) gives the entity its tags and radius; then its plugin is made.
    public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId,
            Object pluginParams) {
        CustomCampaignEntityAPI entity = new CustomCampaignEntityAPI();
        entity.setId(id == null ? Misc.genUID() : id);
        entity.setName(name);
        entity.customEntityType = type;
        entity.setFaction(factionId);
        CustomEntitySpecAPI spec = Global.getSettings().customEntitySpecs.get(type);
        if (spec != null) {
            spec.getTags().forEach(entity::addTag);
            entity.setRadius(spec.getDefaultRadius());
        }
        addEntity(entity);
        entity.initCustomPlugin(pluginParams);
        return entity;
    }
    // The stand-in's only location that is not a star system is hyperspace.
    public boolean isHyperspace() { return !(this instanceof StarSystemAPI); }
    public SectorEntityToken getEntityById(String id) {
        for (SectorEntityToken entity : getAllEntities()) {
            if (id.equals(entity.getId())) return entity;
        }
        return null;
    }
    public List<CampaignFleetAPI> getFleets() {
        List<CampaignFleetAPI> result = new ArrayList<>();
        for (SectorEntityToken entity : getAllEntities()) {
            if (entity instanceof CampaignFleetAPI fleet) result.add(fleet);
        }
        return result;
    }
    public List<SectorEntityToken> getJumpPoints() {
        List<SectorEntityToken> result = new ArrayList<>();
        for (SectorEntityToken entity : getAllEntities()) {
            if (entity instanceof JumpPointAPI) result.add(entity);
        }
        return result;
    }
    public List<CustomCampaignEntityAPI> getCustomEntities() {
        List<CustomCampaignEntityAPI> result = new ArrayList<>();
        for (SectorEntityToken entity : getAllEntities()) {
            if (entity instanceof CustomCampaignEntityAPI custom) result.add(custom);
        }
        return result;
    }
    private String backgroundTextureFilename;
    private final Random beltRandom = new Random();

    /**
     * Only stored, as nothing is drawn here; the host game shows it as the location's backdrop.
     */
    public void setBackgroundTextureFilename(String backgroundTextureFilename) {
        this.backgroundTextureFilename = backgroundTextureFilename;
    }

    public boolean isCurrentLocation() {
        CampaignFleetAPI player = Global.getSector() == null ? null : Global.getSector().getPlayerFleet();
        return player != null && player.getContainingLocation() == this;
    }

    public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays) {
        PlanetAPI planet = new PlanetAPI();
        planet.setId(id);
        planet.setName(name);
        planet.changeType(type, null);
        planet.setRadius(radius);
        if (focus != null) planet.setCircularOrbit(focus, angle, orbitRadius, orbitDays);
        addEntity(planet);
        return planet;
    }

    public SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays) {
        return addRingBand(focus, category, key, bandWidthInTexture, bandIndex, color, bandWidthInEngine, middleRadius, orbitDays, null, null);
    }

    // A ring band is only a picture; with a terrain id it also lays ring terrain of that type under it.
    public SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays, String terrainId, String optionalName) {
        SectorEntityToken band = new SectorEntityToken();
        band.setName(optionalName);
        band.addTag("ring_band");
        band.setRadius(middleRadius);
        band.setCircularOrbit(focus, 0f, 0f, orbitDays);
        addEntity(band);
        if (terrainId != null) addTerrain(terrainId, new BaseRingTerrain.RingParams(bandWidthInEngine, middleRadius, focus, optionalName));
        return band;
    }

    // Scatters the asteroids across the belt (tagged "asteroid") and, with a terrain id, lays the belt terrain.
    public SectorEntityToken addAsteroidBelt(SectorEntityToken focus, int numAsteroids, float orbitRadius, float width, float minOrbitDays, float maxOrbitDays, String terrainId, String optionalName) {
        for (int i = 0; i < numAsteroids; i++) {
            SectorEntityToken asteroid = new SectorEntityToken();
            asteroid.addTag("asteroid");
            float r = orbitRadius + (beltRandom.nextFloat() - 0.5f) * width;
            float days = minOrbitDays + beltRandom.nextFloat() * (maxOrbitDays - minOrbitDays);
            asteroid.setCircularOrbit(focus, beltRandom.nextFloat() * 360f, r, days);
            addEntity(asteroid);
        }
        if (terrainId == null) return null;
        return addTerrain(terrainId, new BaseRingTerrain.RingParams(width, orbitRadius, focus, optionalName));
    }

    // Creates the terrain plugin its params call for and the entity that carries it.
    public SectorEntityToken addTerrain(String terrainId, Object params) {
        CampaignTerrainPlugin plugin;
        if (params instanceof DebrisFieldTerrainPlugin.DebrisFieldParams) plugin = new DebrisFieldTerrainPlugin();
        else if (params instanceof BaseRingTerrain.RingParams) plugin = new BaseRingTerrain();
        else if ("hyperspace".equals(terrainId)) plugin = new HyperspaceTerrainPlugin();
        else plugin = new BaseTiledTerrain();
        CampaignTerrainAPI terrain = new CampaignTerrainAPI(plugin);
        terrain.setId(Misc.genUID());
        terrain.addTag("terrain");
        plugin.init(terrainId, terrain, params);
        addEntity(terrain);
        return terrain;
    }
}
