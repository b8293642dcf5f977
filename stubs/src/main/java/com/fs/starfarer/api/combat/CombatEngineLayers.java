// Stand-in for the host game's enum `CombatEngineLayers`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public enum CombatEngineLayers {
    BELOW_SHIPS_LAYER, BELOW_PHASED_SHIPS_LAYER, DESTROYERS_LAYER, BELOW_INDICATORS_LAYER, JUST_BELOW_WIDGETS
}

