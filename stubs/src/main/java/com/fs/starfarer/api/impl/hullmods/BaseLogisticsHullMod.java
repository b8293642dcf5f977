// Stand-in for the host game's base class `BaseLogisticsHullMod`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;

public class BaseLogisticsHullMod extends BaseHullMod {
}
