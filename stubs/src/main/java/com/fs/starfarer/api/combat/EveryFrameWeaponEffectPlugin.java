// Stand-in for the host game's interface `EveryFrameWeaponEffectPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public interface EveryFrameWeaponEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon);
}

