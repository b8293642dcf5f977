// Stand-in for the host game's enum `CombatAssignmentType`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public enum CombatAssignmentType {
    ASSAULT
}
