/*
 * Adds a burst of impact visuals where a projectile hits, then passes the hit on to the inherited
 * onHit. It draws short purple arcs around the impact, two more into the hull on a ship hit that
 * missed shields, a particle spray, a swirling smoke cloud and a central flash.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class JKF_TQW_Siege_OnHit extends JKF_burning {
    // ===== ARC CONFIGURATION =====
    private static final Color ARC_FRINGE = new Color(200, 100, 255, 255);
    private static final Color ARC_CORE = new Color(255, 220, 255, 255);

    // ===== PARTICLE/SMOKE CONFIGURATION =====
    private static final Color PARTICLE_COLOR = new Color(180, 120, 255, 255);

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target,
                      Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult,
                      CombatEngineAPI engine) {

        // Create spherical arcs around the hit point
        int arcCount = 3 + (int)(Math.random() * 5);
        // Math.random() x 5 truncates to 0 to 4, giving 3 to 7 attempts. Each ends at a random
        // point within 60 to 180 units, and any under 15 units long is skipped, so fewer may show.
        for (int i = 0; i < arcCount; i++) {
            // Random direction for each arc
            Vector2f arcEnd = Misc.getPointWithinRadius(point, 60f + (float)Math.random() * 120f);

            // Only spawn if arc has meaningful length
            float arcLength = Misc.getDistance(point, arcEnd);
            if (arcLength < 15f) {
                continue; // Skip too-short arcs
            }

            EmpArcEntityAPI arc = engine.spawnEmpArcVisual(
                point, null, arcEnd, null,
                3f + (float)Math.random() * 6f,
                ARC_FRINGE,
                ARC_CORE
            );
            // 3 + random x 4 stays below 7, so the core width always comes out at 8.
            arc.setCoreWidthOverride(Math.max(8f, 3f + (float)Math.random() * 4f));
        }

        // Extra arcs if target is a ship
        if (target instanceof ShipAPI && !shieldHit) {
            // Each ends within 60% of the ship's collision radius of its center and is attached to
            // the ship as the arc's target entity.
            for (int i = 0; i < 2; i++) {
                Vector2f endPoint = Misc.getPointWithinRadius(target.getLocation(), ((ShipAPI)target).getCollisionRadius() * 0.6f);

                EmpArcEntityAPI arc = engine.spawnEmpArcVisual(
                    point, null, endPoint, target,
                    5f + (float)Math.random() * 5f,
                    ARC_FRINGE,
                    ARC_CORE
                );
                arc.setCoreWidthOverride(10f + (float)Math.random() * 6f);
            }
        }

        // Burst out purple particles
        for (int i = 0; i < 15; i++) {
            Vector2f particleVel = Misc.getUnitVectorAtDegreeAngle((float)(Math.random() * 360f));
            // Particles leave in random directions at 80 to 380 units per second.
            particleVel.scale(80f + (float)Math.random() * 300f);
            engine.addHitParticle(point,
                particleVel,
                5f + (float)Math.random() * 15f,
                1f,
                0.3f + (float)Math.random() * 0.5f,
                PARTICLE_COLOR);
        }

        // Smoke cloud
        for (int i = 0; i < 5; i++) {
            Vector2f smokeVel = Misc.getUnitVectorAtDegreeAngle((float)(Math.random() * 360f));
            smokeVel.scale(30f + (float)Math.random() * 100f);
            engine.addSwirlyNebulaParticle(point,
                smokeVel,
                15f + (float)Math.random() * 35f,
                1.5f,
                0.1f,
                0f,
                0.4f,
                new Color(200, 150, 255, 200),
                false);
        }

        // Center flash
        engine.addSmoothParticle(point,
            new Vector2f(0f, 0f),
            60f + (float)Math.random() * 40f,
            0.8f,
            0.25f,
            new Color(200, 150, 255, 150));

        // The parent's hit handling runs after all the visuals, with the same arguments.
        super.onHit(projectile, target, point, shieldHit, damageResult, engine);
    }
}
