// Stand-in for the host game's enum `FleetMemberType`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.fleet;

public enum FleetMemberType {

    SHIP,
    FIGHTER_WING

}
