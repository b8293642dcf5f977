// Stand-in for the host game's interface `AutofireAIPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface AutofireAIPlugin {
    void advance(float amount);
    boolean shouldFire();
    void forceOff();
    Vector2f getTarget();
    ShipAPI getTargetShip();
    WeaponAPI getWeapon();
    MissileAPI getTargetMissile();
}

