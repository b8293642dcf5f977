// Stand-in for the host game's type `DelayedActionScript`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;

public abstract class DelayedActionScript implements EveryFrameScript {
    protected float leftDays;
    protected boolean done;

    public DelayedActionScript(float days) {
        this.leftDays = days;
    }

    public abstract void doAction();

    public void advance(float amount) {
        if (done) return;
        leftDays -= Global.getSector().getClock().convertToDays(amount);
        if (leftDays <= 0) {
            done = true;
            doAction();
        }
    }

    public boolean isDone() {
        return done;
    }

    public boolean runWhilePaused() {
        return false;
    }
}
