// Stand-in for the host game's type `EngineSlotAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class EngineSlotAPI {
    private final float angle;
    private final float length;

    public EngineSlotAPI(float angle, float length) {
        this.angle = angle;
        this.length = length;
    }

    public float getAngle() { return angle; }
    public float getLength() { return length; }
    // The slot's position relative to the ship's centre, with the ship facing 0 degrees.
    private final org.lwjgl.util.vector.Vector2f location = new org.lwjgl.util.vector.Vector2f();
    public org.lwjgl.util.vector.Vector2f getLocation() { return location; }
}

