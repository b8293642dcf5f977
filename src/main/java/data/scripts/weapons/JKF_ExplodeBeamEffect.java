/*
 * Beam effect that periodically sets off a fragmentation explosion where a fully bright beam
 * touches a ship outside that ship's shield arc. The beam's damage-tick duration advances an
 * IntervalUtil. Each time the interval elapses, a new explosion spec is built, sized from the
 * beam's damage.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;

public class JKF_ExplodeBeamEffect implements BeamEffectPlugin {

    private float explode_time = 0.5f; // time in seconds
    private float explode_dps_mult = 0.75f; // multiplied by dps
    /**
     * Random interval of 0.4 to 0.6 s between explosions.
     */
    private IntervalUtil fireInterval = new IntervalUtil(explode_time * 0.8f, explode_time * 1.2f);
    private boolean wasZero = true;

    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        CombatEntityAPI target = beam.getDamageTarget();
        if (target instanceof ShipAPI && beam.getBrightness() >= 1f) {
            float dur = beam.getDamage().getDpsDuration();
            // needed because when the duration is 0, it is "0 or 1" and not "once every 1 seconds"
            if (!wasZero) dur = 0;
            wasZero = beam.getDamage().getDpsDuration() <= 0;
            fireInterval.advance(dur);
            if (fireInterval.intervalElapsed()) {
                ShipAPI ship = (ShipAPI) target;
                boolean piercedShield = false;
                if (ship.getShield() != null) {
                    // A hit point inside the shield's arc skips the explosion; a ship without a
                    // shield gets one on each elapsed interval.
                    piercedShield = ship.getShield().isWithinArc(beam.getTo());
                }
                if (!piercedShield) {
                    engine.spawnDamagingExplosion(createExplosionSpec(beam.getDamage().getDamage()), beam.getSource(), beam.getTo(), false);
                }
            }
        }
    }

    public DamagingExplosionSpec createExplosionSpec(float damage) {
        // Standard explosion spec, change it to match your needs.
        final float radius = 150f;
        // Example: beam damage 400 gives 400 * 0.75 * 0.5 = 150 at the core and 75 at the edge.
        final float damageMulti = damage * explode_dps_mult * explode_time;
        final DamagingExplosionSpec spec = new DamagingExplosionSpec(
                0.1f, // duration
                radius, // radius
                radius * 0.5f, // coreRadius
                damageMulti, // maxDamage
                damageMulti * 0.5f, // minDamage
                CollisionClass.PROJECTILE_FF, // collisionClass
                CollisionClass.PROJECTILE_FIGHTER, // collisionClassByFighter
                4f, // particleSizeMin
                4f, // particleSizeRange
                0.25f, // particleDuration
                200, // particleCount
                new Color(255, 255, 255, 255), // particleColor
                new Color(70, 255, 235, 175) // explosionColor
        );
        spec.setDamageType(DamageType.FRAGMENTATION);
        spec.setUseDetailedExplosion(false);
        spec.setSoundSetId("devastator_explosion");
        return spec;
    }

}
