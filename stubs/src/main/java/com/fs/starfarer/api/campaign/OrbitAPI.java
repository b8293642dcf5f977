// Stand-in for the host game's type `OrbitAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

public class OrbitAPI {
    private final SectorEntityToken focus;
    private final float radius;
    private final float orbitDays;
    private float angle;

    public OrbitAPI(SectorEntityToken focus, float angle, float radius, float orbitDays) {
        this.focus = focus;
        this.angle = angle;
        this.radius = radius;
        this.orbitDays = orbitDays;
    }

    public SectorEntityToken getFocus() {
        return focus;
    }

    public float getAngle() {
        return angle;
    }

    public OrbitAPI makeCopy() {
        return new OrbitAPI(focus, angle, radius, orbitDays);
    }

    // Moves the orbit on by the given days and returns the position it now gives.
    public Vector2f advance(float days) {
        if (orbitDays > 0) angle = (angle + 360f * days / orbitDays) % 360f;
        return getPosition();
    }

    public Vector2f getPosition() {
        Vector2f center = focus == null ? new Vector2f() : focus.getLocation();
        double rad = Math.toRadians(angle);
        return new Vector2f(center.x + radius * (float) Math.cos(rad), center.y + radius * (float) Math.sin(rad));
    }
}
