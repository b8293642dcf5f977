// Stand-in for the host game's type `CombatEntityAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public class CombatEntityAPI {
    private final Vector2f location = new Vector2f();
    private final Vector2f velocity = new Vector2f();
    private final Map<String, Object> customData = new HashMap<>();
    private float facing;
    private float angularVelocity;
    private float collisionRadius;
    private float hitpoints;
    private float maxHitpoints;
    private float mass = 1f;
    private int owner;
    private CollisionClass collisionClass;
    private BoundsAPI exactBounds;
    private boolean expired;

    public Vector2f getLocation() { return location; }
    public Vector2f getVelocity() { return velocity; }
    public float getFacing() { return facing; }
    public void setFacing(float facing) { this.facing = facing; }
    public float getAngularVelocity() { return angularVelocity; }
    public void setAngularVelocity(float angularVelocity) { this.angularVelocity = angularVelocity; }
    public float getCollisionRadius() { return collisionRadius; }
    public void setCollisionRadius(float collisionRadius) { this.collisionRadius = collisionRadius; }
    public float getHitpoints() { return hitpoints; }
    public void setHitpoints(float hitpoints) { this.hitpoints = hitpoints; }
    public float getMaxHitpoints() { return maxHitpoints; }
    public void setMaxHitpoints(float maxHitpoints) { this.maxHitpoints = maxHitpoints; }
    public float getMass() { return mass; }
    public void setMass(float mass) { this.mass = mass; }
    public int getOwner() { return owner; }
    public void setOwner(int owner) { this.owner = owner; }
    public CollisionClass getCollisionClass() { return collisionClass; }
    public void setCollisionClass(CollisionClass collisionClass) { this.collisionClass = collisionClass; }
    public BoundsAPI getExactBounds() { return exactBounds; }
    public void setExactBounds(BoundsAPI exactBounds) { this.exactBounds = exactBounds; }
    public Map<String, Object> getCustomData() { return customData; }
    public void setCustomData(String key, Object value) { customData.put(key, value); }
    public void removeCustomData(String key) { customData.remove(key); }
    public boolean isExpired() { return expired; }
    public void setExpired(boolean expired) { this.expired = expired; }
}
