// Stand-in for the host game's interface `MarketConditionPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionPlugin {
    // Called by the market when it adds the condition.
    void init(MarketAPI market, MarketConditionAPI condition);
    void apply(String id);
    void unapply(String id);
}
