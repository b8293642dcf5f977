// Stand-in for the host game's base class `BaseMarketConditionPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.HashMap;
import java.util.Map;

public class BaseMarketConditionPlugin implements MarketConditionPlugin {
    protected MarketAPI market;
    protected MarketConditionAPI condition;

    public void init(MarketAPI market, MarketConditionAPI condition) {
        this.market = market;
        this.condition = condition;
    }

    public void apply(String id) {
    }

    public void unapply(String id) {
    }

    // Tokens the condition's description text may use.
    public Map<String, String> getTokenReplacements() {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("$market", market.getName());
        return tokens;
    }

    public String[] getHighlights() {
        return null;
    }

    // Shows the condition's name, then the hook below.
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded) {
        tooltip.addTitle(condition.getName());
        createTooltipAfterDescription(tooltip, expanded);
    }

    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
    }
}
