// Stand-in for the host game's enum `FleetGoal`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.fleet;

public enum FleetGoal {
    ATTACK,
    ESCAPE
}
