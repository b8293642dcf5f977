// Stand-in for the host game's enum `ShipCommand`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public enum ShipCommand {
    ACCELERATE, ACCELERATE_BACKWARDS, DECELERATE, TURN_LEFT, TURN_RIGHT, STRAFE_LEFT, STRAFE_RIGHT,
    FIRE, USE_SYSTEM, VENT_FLUX, TOGGLE_SHIELD_OR_PHASE_CLOAK
}

