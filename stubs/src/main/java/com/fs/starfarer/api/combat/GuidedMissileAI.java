// Stand-in for the host game's interface `GuidedMissileAI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public interface GuidedMissileAI {
    CombatEntityAPI getTarget();
    void setTarget(CombatEntityAPI target);
}

