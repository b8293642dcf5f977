// Stand-in for the host game's type `SpriteAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.graphics;

/**
 * A sprite made from a path starts with width and height 0 here, where the game's sprites take
 * their size from the loaded texture.
 */
public class SpriteAPI {
    private String path;
    private float width;
    private float height;
    private float alphaMult = 1f;
    public SpriteAPI() {
    }
    public SpriteAPI(String path) {
        this.path = path;
    }
    public String getPath() { return path; }
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
    public float getAlphaMult() { return alphaMult; }
    private java.awt.Color color = java.awt.Color.WHITE;
    private float angle;
    public java.awt.Color getColor() { return color; }
    public void setColor(java.awt.Color color) { this.color = color; }
    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }

    // Drawing: nothing is drawn by the stand-in.
    public void renderAtCenter(float x, float y) {
    }
    public void setWidth(float width) { this.width = width; }
    public void setHeight(float height) { this.height = height; }
}
