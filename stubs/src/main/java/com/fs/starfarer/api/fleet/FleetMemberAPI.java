// Stand-in for the host game's type `FleetMemberAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.fleet;

public class FleetMemberAPI {
}
