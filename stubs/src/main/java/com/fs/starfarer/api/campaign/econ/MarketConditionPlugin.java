// Stand-in for the host game's interface `MarketConditionPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionPlugin {
}
