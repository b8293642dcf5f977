// Stand-in for the host game's type `MissileAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.List;
import java.util.ArrayList;

public class MissileAPI extends DamagingProjectileAPI {
    private final MutableShipStatsAPI engineStats = new MutableShipStatsAPI();
    /** Commands given this frame: the stand-in host carries them out and clears them each frame. */
    public final java.util.List<ShipCommand> givenCommands = new java.util.ArrayList<>();
    private MissileAIPlugin missileAI;
    private float flightTime;
    private boolean fizzling;

    public MutableShipStatsAPI getEngineStats() { return engineStats; }
    public float getMaxTurnRate() { return engineStats.getMaxTurnRate().getModifiedValue(); }
    public void giveCommand(ShipCommand command) { givenCommands.add(command); }
    public MissileAIPlugin getMissileAI() { return missileAI; }

    public void setMissileAI(MissileAIPlugin missileAI) { this.missileAI = missileAI; }
    public float getFlightTime() { return flightTime; }
    public void setFlightTime(float flightTime) { this.flightTime = flightTime; }
    public boolean isFizzling() { return fizzling; }
    public void setFizzling(boolean fizzling) { this.fizzling = fizzling; }
    private float eccmChanceOverride = -1f;
    public float getEccmChanceOverride() { return eccmChanceOverride; }
    public void setEccmChanceOverride(float eccmChanceOverride) { this.eccmChanceOverride = eccmChanceOverride; }
    private int empResistance;
    public int getEmpResistance() { return empResistance; }
    public void setEmpResistance(int empResistance) { this.empResistance = empResistance; }
}

