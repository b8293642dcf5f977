// Stand-in for the host game's enum `FleetSide`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.mission;

public enum FleetSide {

    PLAYER, ENEMY

}
