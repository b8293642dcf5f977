// Stand-in for the host game's type `BeamAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class BeamAPI {
    private final Vector2f from = new Vector2f();
    private final Vector2f to = new Vector2f();
    private final Vector2f rayEndPrevFrame = new Vector2f();
    private final WeaponAPI weapon;
    private final DamageAPI damage;
    private CombatEntityAPI damageTarget;
    private float brightness;
    private float width;
    private float hitGlowRadius;
    private float lengthPrevFrame;
    private Color fringeColor = Color.WHITE;
    private boolean didDamageThisFrame;

    public BeamAPI(WeaponAPI weapon, DamageAPI damage) {
        this.weapon = weapon;
        this.damage = damage;
    }

    public WeaponAPI getWeapon() { return weapon; }
    public ShipAPI getSource() { return weapon == null ? null : weapon.getShip(); }
    public DamageAPI getDamage() { return damage; }
    public Vector2f getFrom() { return from; }
    public Vector2f getTo() { return to; }
    public Vector2f getRayEndPrevFrame() { return rayEndPrevFrame; }
    public float getLengthPrevFrame() { return lengthPrevFrame; }
    public void setLengthPrevFrame(float length) { this.lengthPrevFrame = length; }
    public CombatEntityAPI getDamageTarget() { return damageTarget; }
    public void setDamageTarget(CombatEntityAPI damageTarget) { this.damageTarget = damageTarget; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHitGlowRadius() { return hitGlowRadius; }
    public void setHitGlowRadius(float hitGlowRadius) { this.hitGlowRadius = hitGlowRadius; }
    public Color getFringeColor() { return fringeColor; }
    public void setFringeColor(Color fringeColor) { this.fringeColor = fringeColor; }
    public boolean didDamageThisFrame() { return didDamageThisFrame; }
    public void setDidDamageThisFrame(boolean value) { this.didDamageThisFrame = value; }
}

