// Stand-in for the host game's interface `BeamEffectPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public interface BeamEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, BeamAPI beam);
}

