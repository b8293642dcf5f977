// Stand-in for the host game's type `ViewportAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class ViewportAPI {
    private float alphaMult = 1f;
    public float getAlphaMult() { return alphaMult; }
    public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
    private final org.lwjgl.util.vector.Vector2f center = new org.lwjgl.util.vector.Vector2f();
    private float visibleWidth = 1920f;
    private float visibleHeight = 1080f;
    // The world point at the middle of the screen.
    public org.lwjgl.util.vector.Vector2f getCenter() { return center; }
    public float getVisibleWidth() { return visibleWidth; }
    public float getVisibleHeight() { return visibleHeight; }
    public void setVisibleSize(float width, float height) {
        this.visibleWidth = width;
        this.visibleHeight = height;
    }
    // True when the point lies on screen or within the distance of its edges.
    public boolean isNearViewport(org.lwjgl.util.vector.Vector2f point, float distance) {
        return Math.abs(point.x - center.x) <= visibleWidth / 2f + distance
                && Math.abs(point.y - center.y) <= visibleHeight / 2f + distance;
    }

}
