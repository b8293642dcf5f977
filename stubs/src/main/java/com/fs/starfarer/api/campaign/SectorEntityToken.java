// Stand-in for the host game's type `SectorEntityToken`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.LinkedHashSet;
import java.util.Set;
import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.api.combat.StatBonus;

public class SectorEntityToken {
    private String id;
    private String name;
    private final Vector2f location = new Vector2f();
    private LocationAPI containingLocation;
    private MarketAPI market;
    private OrbitAPI orbit;
    private final MemoryAPI memory = new MemoryAPI();
    private final Set<String> tags = new LinkedHashSet<>();
    private boolean expired;
    protected String factionId;
    protected String customEntityType;
    protected float radius;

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

    public Vector2f getLocation() {
        return location;
    }

    public void setLocation(float x, float y) {
        location.set(x, y);
    }

    public LocationAPI getContainingLocation() {
        return containingLocation;
    }

    public void setContainingLocation(LocationAPI containingLocation) {
        this.containingLocation = containingLocation;
    }

    public MarketAPI getMarket() {
        return market;
    }

    public void setMarket(MarketAPI market) {
        this.market = market;
    }

    public OrbitAPI getOrbit() {
        return orbit;
    }

    public void setOrbit(OrbitAPI orbit) {
        this.orbit = orbit;
        // This stub sets the location from the orbit only here, and advancing the orbit later does
        // not move the entity, whereas the game keeps an orbiting entity's location moving along
        // its orbit as time passes.
        if (orbit != null) location.set(orbit.getPosition());
    }

    public void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        setOrbit(new OrbitAPI(focus, angle, orbitRadius, orbitDays));
    }

    public SectorEntityToken getOrbitFocus() {
        return orbit == null ? null : orbit.getFocus();
    }

    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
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

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isAlive() {
        return !expired;
    }
    public StarSystemAPI getStarSystem() {
        return containingLocation instanceof StarSystemAPI system ? system : null;
    }
    public FactionAPI getFaction() {
        return factionId == null || Global.getSector() == null ? null : Global.getSector().getFaction(factionId);
    }
    public void setFaction(String factionId) { this.factionId = factionId; }
    public String getCustomEntityType() { return customEntityType; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getCircularOrbitAngle() { return orbit == null ? 0f : orbit.getAngle(); }
    private String customDescriptionId;
    private String interactionImageCategory;
    private String interactionImageKey;
    private Float sensorProfile;
    private Boolean discoverable;
    private Float discoveryXP;
    private final StatBonus detectedRangeMod = new StatBonus();

    // The entity keeps facing its focus; nothing is drawn, so it orbits like any other.
    public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        setCircularOrbit(focus, angle, orbitRadius, orbitDays);
    }

    public String getCustomDescriptionId() { return customDescriptionId; }
    public void setCustomDescriptionId(String customDescriptionId) { this.customDescriptionId = customDescriptionId; }

    public void setInteractionImage(String category, String key) {
        interactionImageCategory = category;
        interactionImageKey = key;
    }

    public String getInteractionImageKey() { return interactionImageKey; }
    public Float getSensorProfile() { return sensorProfile; }
    public void setSensorProfile(Float sensorProfile) { this.sensorProfile = sensorProfile; }
    public Boolean getDiscoverable() { return discoverable; }
    public void setDiscoverable(Boolean discoverable) { this.discoverable = discoverable; }
    public Float getDiscoveryXP() { return discoveryXP; }
    public void setDiscoveryXP(Float discoveryXP) { this.discoveryXP = discoveryXP; }
    public StatBonus getDetectedRangeMod() { return detectedRangeMod; }

    // Where the entity is in hyperspace: its own location there, or its star system's.
    public Vector2f getLocationInHyperspace() {
        StarSystemAPI system = getStarSystem();
        return system == null ? getLocation() : system.getLocation();
    }
}
