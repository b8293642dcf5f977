// Stand-in for the host game's base class `BaseShipSystemScript`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

public class BaseShipSystemScript implements ShipSystemStatsScript {
}
