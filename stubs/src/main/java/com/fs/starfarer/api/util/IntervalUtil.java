// Stand-in for the host game's type `IntervalUtil`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

public class IntervalUtil {
    private final float minInterval;
    private final float maxInterval;
    private float interval;
    private float elapsed;
    private boolean elapsedThisFrame;

    public IntervalUtil(float minInterval, float maxInterval) {
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        pickInterval();
    }

    private void pickInterval() {
        interval = minInterval + (float) Math.random() * (maxInterval - minInterval);
    }

    public
 void advance(float amount) {
        elapsed += amount;
        elapsedThisFrame = elapsed >= interval;
        if (elapsedThisFrame) {
            elapsed -= interval;
            pickInterval();
        }
    }

    public boolean intervalElapsed() { return elapsedThisFrame; }
    public float getElapsed() { return elapsed; }
    public void setElapsed(float elapsed) { this.elapsed = elapsed; }
}

