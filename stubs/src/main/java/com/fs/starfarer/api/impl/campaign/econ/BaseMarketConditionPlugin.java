// Stand-in for the host game's base class `BaseMarketConditionPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;

public class BaseMarketConditionPlugin implements MarketConditionPlugin {
}
