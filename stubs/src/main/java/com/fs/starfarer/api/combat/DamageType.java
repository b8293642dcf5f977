// Stand-in for the host game's enum `DamageType`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public enum DamageType {
    ENERGY, FRAGMENTATION, HIGH_EXPLOSIVE, KINETIC, OTHER
}

