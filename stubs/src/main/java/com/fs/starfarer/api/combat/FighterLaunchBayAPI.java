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
}
