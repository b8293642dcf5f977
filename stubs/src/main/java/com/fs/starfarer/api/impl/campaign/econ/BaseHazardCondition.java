// Stand-in for the host game's base class `BaseHazardCondition`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ;

public class BaseHazardCondition extends BaseMarketConditionPlugin {
    // Adds the hazard rating the condition's spec gives.
    public void apply(String id) {
        market.getHazard().modifyFlat(id, condition.getSpec().getHazard(), condition.getName());
    }

    public void unapply(String id) {
        market.getHazard().unmodifyFlat(id);
    }
}
