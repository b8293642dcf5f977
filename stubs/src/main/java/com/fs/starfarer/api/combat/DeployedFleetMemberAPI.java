// Stand-in for the host game's type `DeployedFleetMemberAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class DeployedFleetMemberAPI {
    private final ShipAPI ship;

    public DeployedFleetMemberAPI(ShipAPI ship) { this.ship = ship; }

    public ShipAPI getShip() { return ship; }
}
