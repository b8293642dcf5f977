// Stand-in for the host game's interface `MarketImmigrationModifier`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;

public interface MarketImmigrationModifier {
    void modifyIncoming(MarketAPI market, PopulationComposition incoming);
}
