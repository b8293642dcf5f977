// Stand-in for the host game's interface `WeaponBaseRangeModifier`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public interface WeaponBaseRangeModifier {
    float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon);

    float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon);

    float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon);
}
