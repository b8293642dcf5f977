// Stand-in for the host game's type `EmpArcEntityAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class EmpArcEntityAPI extends CombatEntityAPI {
    private final Vector2f targetLocation;
    private final float thickness;
    private float coreWidthOverride = -1f;

    public EmpArcEntityAPI(Vector2f from, Vector2f to, float thickness) {
        getLocation().set(from);
        this.targetLocation = new Vector2f(to);
        this.thickness = thickness;
    }

    public Vector2f getTargetLocation() { return targetLocation; }
    public float getThickness() { return thickness; }
    public float getCoreWidthOverride() { return coreWidthOverride; }
    public void setCoreWidthOverride(float width) { this.coreWidthOverride = width; }
}

