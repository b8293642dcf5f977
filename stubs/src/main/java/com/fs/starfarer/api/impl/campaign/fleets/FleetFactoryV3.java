// Stand-in for the host game's type `FleetFactoryV3`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.fleets;

public class FleetFactoryV3 {
}
