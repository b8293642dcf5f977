// Stand-in for the host game's type `AbilitySpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

public class AbilitySpecAPI {
    private final String id;
    private final String name;
    private final String pluginClass;

    public AbilitySpecAPI(String id, String name, String pluginClass) {
        this.id = id;
        this.name = name;
        this.pluginClass = pluginClass;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPluginClass() { return pluginClass; }
}
