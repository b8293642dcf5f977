// Stand-in for the host game's type `FluxTrackerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class FluxTrackerAPI {
    private float maxFlux;
    private float currFlux;
    private float hardFlux;
    private float overloadTimeLeft;
    private boolean venting;

    public float getMaxFlux() { return maxFlux; }
    public void setMaxFlux(float maxFlux) { this.maxFlux = maxFlux; }
    public float getCurrFlux() { return currFlux; }
    public void setCurrFlux(float currFlux) { this.currFlux = Math.max(0f, currFlux); hardFlux = Math.min(hardFlux, this.currFlux); }
    public float getHardFlux() { return hardFlux; }
    public void setHardFlux(float hardFlux) { this.hardFlux = Math.max(0f, hardFlux); currFlux = Math.max(currFlux, this.hardFlux); }
    public float getFluxLevel() { return maxFlux <= 0f ? 0f : currFlux / maxFlux; }
    public float getHardFluxLevel() { return maxFlux <= 0f ? 0f : hardFlux / maxFlux; }

    // Adds flux; going over the maximum starts an overload, as it does in the host.
    public void increaseFlux(float amount, boolean hard) {
        currFlux += amount;
        if (hard) hardFlux += amount;
        if (currFlux > maxFlux) {
            currFlux = maxFlux;
            hardFlux = Math.min(hardFlux, maxFlux);
            beginOverloadWithTotalBaseDuration(Math.max(overloadTimeLeft, 4f));
        }
    }

    public boolean isVenting() { return venting; }
    public void setVenting(boolean venting) { this.venting = venting; }
    public boolean isOverloaded() { return overloadTimeLeft > 0f; }
    public boolean isOverloadedOrVenting() { return isOverloaded() || venting; }
    // The ship's overload time bonus scales the base duration (a multiplier of 0 means no overload).
    public void beginOverloadWithTotalBaseDuration(float seconds) {
        overloadTimeLeft = stats == null ? seconds : stats.getOverloadTimeMod().computeEffective(seconds);
        if (overloadTimeLeft > 0f) venting = false;
    }
    private MutableShipStatsAPI stats;
    public void setStats(MutableShipStatsAPI stats) { this.stats = stats; }

    public void advance(float amount) { overloadTimeLeft = Math.max(0f, overloadTimeLeft - amount); }
}
