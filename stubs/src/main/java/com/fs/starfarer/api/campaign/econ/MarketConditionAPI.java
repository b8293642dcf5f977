// Stand-in for the host game's type `MarketConditionAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public class MarketConditionAPI {
}
