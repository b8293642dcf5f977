// Stand-in for the host game's type `FleetMemberStatusAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.fleet;

public class FleetMemberStatusAPI {
    private float hullFraction = 1f;

    public float getHullFraction() {
        return hullFraction;
    }

    public void setHullFraction(float hullFraction) {
        this.hullFraction = Math.max(0f, Math.min(1f, hullFraction));
    }

    public void repairFully() {
        hullFraction = 1f;
    }
}
