// Stand-in for the host game's type `RepairTrackerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.fleet;

public class RepairTrackerAPI {
    private float maxCR = 0.7f;
    private float cr = 0.7f;

    public float getCR() {
        return cr;
    }

    public void setCR(float cr) {
        this.cr = Math.max(0f, Math.min(1f, cr));
    }

    public float getMaxCR() {
        return maxCR;
    }

    public void setMaxCR(float maxCR) {
        this.maxCR = maxCR;
    }
}
