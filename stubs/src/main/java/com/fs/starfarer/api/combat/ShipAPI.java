// Stand-in for the host game's type `ShipAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class ShipAPI extends CombatEntityAPI {
    public enum HullSize {
    }
}
