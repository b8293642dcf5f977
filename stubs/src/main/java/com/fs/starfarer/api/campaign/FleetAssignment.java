// Stand-in for the host game's enum `FleetAssignment`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {

    GO_TO_LOCATION_AND_DESPAWN, ORBIT_AGGRESSIVE, ORBIT_PASSIVE, PATROL_SYSTEM

}
