// Stand-in for the host game's type `DamagingExplosionSpec`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import java.awt.Color;

public class DamagingExplosionSpec {
    private final float durationSeconds;
    private final float radius;
    private final float coreRadius;
    private final float maxDamage;
    private final float minDamage;
    private final CollisionClass collisionClass;
    private final CollisionClass collisionClassByFighter;
    private final float particleSizeMin;
    private final float particleSizeRange;
    private final float particleDuration;
    private final int particleCount;
    private final Color particleColor;
    private final Color explosionColor;
    private DamageType damageType = DamageType.HIGH_EXPLOSIVE;
    private boolean useDetailedExplosion = true;
    private boolean showGraphic = true;
    private String soundSetId;

    public DamagingExplosionSpec(float durationSeconds, float radius, float coreRadius, float maxDamage,
            float minDamage, CollisionClass collisionClass, CollisionClass collisionClassByFighter,
            float particleSizeMin, float particleSizeRange, float particleDuration, int particleCount,
            Color particleColor, Color explosionColor) {
        this.durationSeconds = durationSeconds;
        this.radius = radius;
        this.coreRadius = coreRadius;
        this.maxDamage = maxDamage;
        this.minDamage = minDamage;
        this.collisionClass = collisionClass;
        this.collisionClassByFighter = collisionClassByFighter;
        this.particleSizeMin = particleSizeMin;
        this.particleSizeRange = particleSizeRange;
        this.particleDuration = particleDuration;
        this.particleCount = particleCount;
        this.particleColor = particleColor;
        this.explosionColor = explosionColor;
    }

    public float getDurationSeconds() { return durationSeconds; }
    public float getRadius() { return radius; }
    public float getCoreRadius() { return coreRadius; }
    public float getMaxDamage() { return maxDamage; }
    public float getMinDamage() { return minDamage; }
    public CollisionClass getCollisionClass() { return collisionClass; }
    public CollisionClass getCollisionClassByFighter() { return collisionClassByFighter; }
    public DamageType getDamageType() { return damageType; }
    public void setDamageType(DamageType damageType) { this.damageType = damageType; }
    public boolean isUseDetailedExplosion() { return useDetailedExplosion; }
    public void setUseDetailedExplosion(boolean value) { this.useDetailedExplosion = value; }
    public boolean isShowGraphic() { return showGraphic; }
    public void setShowGraphic(boolean showGraphic) { this.showGraphic = showGraphic; }
    public String getSoundSetId() { return soundSetId; }
    public void setSoundSetId(String soundSetId) { this.soundSetId = soundSetId; }
}

