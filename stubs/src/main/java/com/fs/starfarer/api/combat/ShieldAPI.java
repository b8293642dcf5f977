// Stand-in for the host game's type `ShieldAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class ShieldAPI {
    public enum ShieldType {
        NONE, FRONT, OMNI, PHASE

    }

    private final Vector2f location = new Vector2f();
    private ShieldType type = ShieldType.FRONT;
    private float facing;
    private float arc = 360f;
    private float radius;
    private float ringRotationRate;
    private float innerRotationRate;
    private float fluxPerPointOfDamage = 1f;
    private boolean on;

    public ShieldType getType() { return type; }
    public void setType(ShieldType type) { this.type = type; }
    public Vector2f getLocation() { return location; }
    public float getFacing() { return facing; }
    public void forceFacing(float facing) { this.facing = facing; }
    public float getArc() { return arc; }
    public void setArc(float arc) { this.arc = arc; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    private String innerSprite;
    private String ringSprite;
    public void setRadius(float radius, String innerSprite, String ringSprite) {
        this.radius = radius;
        this.innerSprite = innerSprite;
        this.ringSprite = ringSprite;
    }
    public String getInnerSprite() { return innerSprite; }
    public String getRingSprite() { return ringSprite; }

    public float getRingRotationRate() { return ringRotationRate; }
    public void setRingRotationRate(float rate) { this.ringRotationRate = rate; }
    public float getInnerRotationRate() { return innerRotationRate; }
    public void setInnerRotationRate(float rate) { this.innerRotationRate = rate; }
    public float getFluxPerPointOfDamage() { return fluxPerPointOfDamage; }
    public void setFluxPerPointOfDamage(float value) { this.fluxPerPointOfDamage = value; }
    public boolean isOn() { return on; }
    public boolean isOff() { return !on; }
    public void toggleOn() { on = true; }
    public void toggleOff() { on = false; }

    // True when the point lies within the shield's arc, seen from the shield's centre.
    public boolean isWithinArc(Vector2f point) {
        if (arc >= 360f) return true;
        float angle = (float) Math.toDegrees(Math.atan2(point.y - location.y, point.x - location.x));
        float diff = Math.abs(((angle - facing) % 360f + 540f) % 360f - 180f);
        return diff <= arc / 2f;
    }
}

