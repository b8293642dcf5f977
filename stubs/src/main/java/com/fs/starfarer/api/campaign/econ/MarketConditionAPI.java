// Stand-in for the host game's type `MarketConditionAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;

public class MarketConditionAPI {
    private final String id;
    private final MarketConditionPlugin plugin;

    // Creates the condition's plugin from the script its spec names (a plain one without), as the host does.
    public MarketConditionAPI(String id, MarketAPI market) {
        this.id = id;
        String script = getSpec().getScriptClass();
        if (script == null || script.isEmpty()) script = BaseMarketConditionPlugin.class.getName();
        try {
            plugin = (MarketConditionPlugin) Class.forName(script).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create market condition plugin " + script, e);
        }
        plugin.init(market, this);
    }

    public String getId() { return id; }
    public MarketConditionSpecAPI getSpec() { return Global.getSettings().getMarketConditionSpec(id); }
    public String getName() { return getSpec().getName(); }
    public MarketConditionPlugin getPlugin() { return plugin; }
}
