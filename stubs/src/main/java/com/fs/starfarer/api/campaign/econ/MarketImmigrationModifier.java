// Stand-in for the host game's interface `MarketImmigrationModifier`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public interface MarketImmigrationModifier {
}
