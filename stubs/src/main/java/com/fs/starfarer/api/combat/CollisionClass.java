// Stand-in for the host game's enum `CollisionClass`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public enum CollisionClass {
    NONE, SHIP, FIGHTER, PROJECTILE_FF, PROJECTILE_FIGHTER
}

