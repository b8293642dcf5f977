// Stand-in for the host game's type `AnimationAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public class AnimationAPI {
    private final int numFrames;
    private int frame;
    private boolean paused;

    public AnimationAPI(int numFrames) { this.numFrames = numFrames; }

    public int getNumFrames() { return numFrames; }
    public int getFrame() { return frame; }
    public void setFrame(int frame) { this.frame = Math.max(0, Math.min(frame, numFrames - 1)); }
    public boolean isPaused() { return paused; }
    public void pause() { paused = true; }
    public void play() { paused = false; }
}

