// Stand-in for the host game's type `MarketConditionSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;

public class MarketConditionSpecAPI {
    private final String id;
    private final String name;
    private final String scriptClass;
    private float hazard;

    public MarketConditionSpecAPI(String id, String name, String scriptClass) {
        this.id = id;
        this.name = name;
        this.scriptClass = scriptClass;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getScriptClass() { return scriptClass; }
    // Hazard rating the condition adds, e.g. 0.25 for +25%.
    public float getHazard() { return hazard; }
    public void setHazard(float hazard) { this.hazard = hazard; }

    private ConditionGenDataSpec genSpec;
    // Null for a condition that planet generation does not rank.
    public ConditionGenDataSpec getGenSpec() { return genSpec; }
    public void setGenSpec(ConditionGenDataSpec genSpec) { this.genSpec = genSpec; }
}
