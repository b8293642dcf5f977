// Stand-in for the host game's type `IndustrySpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

import java.util.LinkedHashSet;
import java.util.Set;

public class IndustrySpecAPI {
    private final String id;
    private final String name;
    private final String pluginClass;
    private final Set<String> tags = new LinkedHashSet<>();
    private float income;
    private float upkeep;
    private String data;

    public IndustrySpecAPI(String id, String name, String pluginClass) {
        this.id = id;
        this.name = name;
        this.pluginClass = pluginClass;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPluginClass() { return pluginClass; }
    public boolean hasTag(String tag) { return tags.contains(tag); }
    public void addTag(String tag) { tags.add(tag); }
    // Base income and upkeep per point of market size.
    public float getIncome() { return income; }
    public void setIncome(float income) { this.income = income; }
    public float getUpkeep() { return upkeep; }
    public void setUpkeep(float upkeep) { this.upkeep = upkeep; }
    // Free-form data column; for stations, the variant id of the station ship.
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
