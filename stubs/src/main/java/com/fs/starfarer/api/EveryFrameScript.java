// Stand-in for the host game's interface `EveryFrameScript`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public interface EveryFrameScript {
    boolean isDone();
    boolean runWhilePaused();
    void advance(float amount);
}
