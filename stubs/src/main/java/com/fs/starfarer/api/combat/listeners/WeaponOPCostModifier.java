// Stand-in for the host game's interface `WeaponOPCostModifier`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public interface WeaponOPCostModifier {
    int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currentCost);
}
