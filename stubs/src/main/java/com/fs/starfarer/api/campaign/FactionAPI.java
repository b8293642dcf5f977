// Stand-in for the host game's type `FactionAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class FactionAPI {
    private String id;
    private String displayName;
    private final Map<String, Float> relationships = new HashMap<>();
    public FactionAPI() {
    }
    public FactionAPI(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }
    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public float getRelationship(String factionId) {
        return factionId.equals(id) ? 1f : relationships.getOrDefault(factionId, 0f);
    }
    // Relationships are mutual: the other faction, when the sector has it, gets the same value.
    public void setRelationship(String factionId, float value) {
        float clamped = Math.max(-1f, Math.min(1f, value));
        relationships.put(factionId, clamped);
        FactionAPI other = Global.getSector() == null ? null : Global.getSector().getFaction(factionId);
        if (other != null && other != this) other.relationships.put(id, clamped);
    }
    // Sets the relationship to the lowest value of the level.
    public void setRelationship(String factionId, RepLevel level) {
        setRelationship(factionId, level.getMin());
    }
    public RepLevel getRelationshipLevel(String factionId) {
        return RepLevel.getLevelFor(getRelationship(factionId));
    }
    private Color color = Color.WHITE;
    private final MemoryAPI memory = new MemoryAPI();
    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color; }
    public MemoryAPI getMemoryWithoutUpdate() { return memory; }
    public void adjustRelationship(String factionId, float delta) {
        setRelationship(factionId, getRelationship(factionId) + delta);
    }

    private Color baseUIColor = Color.WHITE;
    private String crest;
    public Color getBaseUIColor() { return baseUIColor; }
    public void setBaseUIColor(Color baseUIColor) { this.baseUIColor = baseUIColor; }
    public String getCrest() { return crest; }
    public void setCrest(String crest) { this.crest = crest; }
    // Hull ids the faction fields, from its .faction file.
    private final Set<String> knownShips = new LinkedHashSet<>();

    public Set<String> getKnownShips() { return knownShips; }
    public boolean isNeutralFaction() { return "neutral".equals(id); }
    public RepLevel getRelToPlayer() { return getRelationshipLevel("player"); }
    private final FactionProductionAPI production = new FactionProductionAPI();

    public FactionProductionAPI getProduction() { return production; }
}
