// Stand-in for the host game's type `WeaponSlotAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSlotAPI {
    private final String id;
    private final Vector2f location = new Vector2f();
    private WeaponType weaponType = WeaponType.BALLISTIC;
    private float angle;
    private float arc;

    public WeaponSlotAPI(String id) { this.id = id; }

    public String getId() { return id; }
    // The slot's position relative to the ship's centre, with the ship facing 0 degrees.
    public Vector2f getLocation() { return location; }
    public WeaponType getWeaponType() { return weaponType; }
    public void setWeaponType(WeaponType weaponType) { this.weaponType = weaponType; }
    public boolean isBuiltIn() { return weaponType == WeaponType.BUILT_IN; }
    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }
    public float getArc() { return arc; }
    public void setArc(float arc) { this.arc = arc; }
    public float computeMidArcAngle(ShipAPI ship) { return ship.getFacing() + angle; }

    public Vector2f computePosition(ShipAPI ship) {
        double rad = Math.toRadians(ship.getFacing());
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        Vector2f loc = ship.getLocation();
        return new Vector2f(loc.x + location.x * cos - location.y * sin, loc.y + location.x * sin + location.y * cos);
    }
}

