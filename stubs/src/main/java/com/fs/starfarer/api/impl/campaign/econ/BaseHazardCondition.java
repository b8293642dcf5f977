// Stand-in for the host game's base class `BaseHazardCondition`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ;

public class BaseHazardCondition extends BaseMarketConditionPlugin {
}
