// Stand-in for the host game's type `FighterLaunchBayAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class FighterLaunchBayAPI {
    private FighterWingAPI wing;
    public FighterWingAPI getWing() { return wing; }
    public void setWing(FighterWingAPI wing) { this.wing = wing; }
    private float currRate = 1f;
    public float getCurrRate() { return currRate; }
    public void setCurrRate(float currRate) { this.currRate = currRate; }
    private boolean currentIntervalFast;
    public boolean isCurrentIntervalFast() { return currentIntervalFast; }
    public void makeCurrentIntervalFast() { currentIntervalFast = true; }
    private int fastReplacements;
    public int getFastReplacements() { return fastReplacements; }
    public void setFastReplacements(int fastReplacements) { this.fastReplacements = fastReplacements; }
    private int extraDeployments;
    public int getExtraDeployments() { return extraDeployments; }
    public void setExtraDeployments(int extraDeployments) { this.extraDeployments = extraDeployments; }
    private int extraDeploymentLimit;
    public int getExtraDeploymentLimit() { return extraDeploymentLimit; }
    public void setExtraDeploymentLimit(int extraDeploymentLimit) { this.extraDeploymentLimit = extraDeploymentLimit; }
    private float extraDuration;
    public float getExtraDuration() { return extraDuration; }
    public void setExtraDuration(float extraDuration) { this.extraDuration = extraDuration; }

    // The stand-in host's clock for the wing's next replacement: true when it is due. A fast interval or a fast
    // replacement takes `fastSeconds`, any other `seconds` divided by the current rate.
    private float refitElapsed;
    public boolean advanceRefit(float amount, float seconds, float fastSeconds) {
        refitElapsed += amount;
        boolean fast = currentIntervalFast || fastReplacements > 0;
        if (refitElapsed < (fast ? fastSeconds : seconds / Math.max(currRate, 0.01f))) return false;
        refitElapsed = 0f;
        if (currentIntervalFast) currentIntervalFast = false;
        else if (fastReplacements > 0) fastReplacements--;
        return true;
    }
}
