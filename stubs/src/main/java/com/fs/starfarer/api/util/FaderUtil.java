// Stand-in for the host game's type `FaderUtil`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

// A brightness between 0 and 1 that moves towards 1 (fade in) or 0 (fade out) over the given durations.
public class FaderUtil {
    private final float durationIn;
    private final float durationOut;
    private float brightness;
    private int direction;

    public FaderUtil(float brightness, float durationIn, float durationOut) {
        this.brightness = brightness;
        this.durationIn = durationIn;
        this.durationOut = durationOut;
    }

    public float getBrightness() { return brightness; }
    public void fadeIn() { direction = 1; }
    public void fadeOut() { direction = -1; }
    public boolean isFadedOut() { return brightness <= 0f && direction <= 0; }

    public void advance(float amount) {
        if (direction > 0) brightness = durationIn <= 0f ? 1f : Math.min(1f, brightness + amount / durationIn);
        if (direction < 0) brightness = durationOut <= 0f ? 0f : Math.max(0f, brightness - amount / durationOut);
    }
}
