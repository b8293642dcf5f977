/*
 * While a beam is hitting something, this plugin launches homing points of light from along the
 * beam. Each point steers toward the target's rear or toward one of its weapons, then detonates
 * for HE and EMP damage with sparks and an arc. advance drives each frame: it drops finished
 * points, spawns new ones on a timer while the beam has both a damage target and a source, then
 * moves and draws every live point. The point list and spawn timer persist across frames. A point
 * marked arrived is removed on the next frame, because cleanup runs before guidance.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class JKF_highlance_BeamEffect implements BeamEffectPlugin {
    /**
     * Seconds between spawns. MAX_POINTS caps how many points can be alive at once.
     */
    private static final float SPAWN_INTERVAL = 0.18f;
    private static final int MAX_POINTS = 20;
    /**
     * Cruise speed in units per second, and the turn rate in degrees per second.
     */
    private static final float GUIDANCE_SPEED = 850f;
    private static final float GUIDANCE_TURN = 350f;
    /**
     * Upper limit on the sideways offset of the aim point during the curved approach.
     */
    private static final float CURVE_STRENGTH = 270f;
    /**
     * Inside this distance a point flies straight at the target; inside HIT_DISTANCE it detonates.
     */
    private static final float DIRECT_RANGE = 180f;
    private static final float HIT_DISTANCE = 28f;
    /**
     * Seconds a point may fly before it detonates wherever it is.
     */
    private static final float MAX_LIFETIME = 20f;

    private static final float DAMAGE_HE = 150f;
    private static final float DAMAGE_EMP = 500f;

    private static final Color HEAD_COLOR = new Color(220, 200, 255, 255);
    private static final Color HEAD_GLOW = new Color(180, 140, 255, 220);
    private static final Color ENGINE_FLAME = new Color(200, 170, 255, 230);
    private static final Color ENGINE_TRAIL = new Color(140, 100, 220, 170);
    private static final Color SMOKE_COLOR = new Color(80, 60, 140, 100);
    private static final Color HIT_COLOR = new Color(220, 180, 255, 255);
    private static final Color ARC_COLOR = new Color(140, 160, 255, 255);

    /**
     * Live and just-arrived points, shared by spawning, cleanup and guidance.
     */
    private final List<LightPoint> points = new ArrayList<>();
    /**
     * Holds leftover time between frames and only grows while the beam has a target and a source.
     */
    private float spawnTimer = 0f;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        // Returning here while paused stops points from aging or moving.
        if (engine == null || engine.isPaused() || beam == null) return;

        CombatEntityAPI target = beam.getDamageTarget();
        ShipAPI source = beam.getSource();

        // Cleanup runs before spawning, so slots freed by last frame's arrivals count as free for
        // MAX_POINTS.
        cleanupExpired();

        if (target != null && source != null) {
            spawnTimer += amount;
            // A long frame can spawn several points. For example, a timer of 0.5 spawns two and
            // keeps 0.14. At the cap the timer is not drained, so a burst can follow once slots
            // free up.
            while (spawnTimer >= SPAWN_INTERVAL && points.size() < MAX_POINTS) {
                spawnTimer -= SPAWN_INTERVAL;
                spawnPoint(beam, target, source);
            }
        }

        // This runs even when the beam has no target, so existing points finish their flights
        // using their own stored target.
        guidePoints(engine, amount);
    }

    private void spawnPoint(BeamAPI beam, CombatEntityAPI target, ShipAPI source) {
        Vector2f from = beam.getFrom();
        Vector2f to = beam.getTo();

        // t falls in [0.1, 0.85), so points appear between 10% and 85% of the way along the beam.
        float t = 0.1f + (float) Math.random() * 0.75f;
        Vector2f spawn = new Vector2f(
            from.x + (to.x - from.x) * t,
            from.y + (to.y - from.y) * t
        );

        // Weapon targeting needs a ship target and happens about 40% of the time.
        boolean targetWeapon = Math.random() < 0.4f && target instanceof ShipAPI;

        Vector2f targetPos = getTargetLocation(target, targetWeapon);
        Vector2f vel = Vector2f.sub(targetPos, spawn, new Vector2f());
        // If the spawn sits almost on the aim point, the velocity stays near zero and guidance
        // ramps the speed up later.
        if (vel.length() > 0.1f) {
            vel.normalise();
            vel.scale(GUIDANCE_SPEED);
        }

        // Chooses which side the curved approach bulges toward.
        int orbitDir = Math.random() < 0.5 ? 1 : -1;

        points.add(new LightPoint(spawn, vel, target, source, orbitDir, targetWeapon));
    }

    private void cleanupExpired() {
        Iterator<LightPoint> it = points.iterator();
        while (it.hasNext()) {
            LightPoint p = it.next();
            if (p.arrived || p.lifetime <= 0f) {
                it.remove();
            }
        }
    }

    private void guidePoints(CombatEngineAPI engine, float amount) {
        for (LightPoint p : points) {
            if (p.arrived) continue;

            // Only points still in flight lose lifetime.
            p.lifetime -= amount;

            // The aim point is recomputed every frame with fresh random jitter. For
            // weapon-targeting points, a different weapon may be picked each frame.
            Vector2f targetPos = getTargetLocation(p.target, p.targetsWeapon);
            Vector2f toTarget = Vector2f.sub(targetPos, p.location, new Vector2f());
            float dist = toTarget.length();

            // Expired points also detonate, applying damage at their current location.
            if (dist < HIT_DISTANCE || p.lifetime <= 0f) {
                applyHitEffect(engine, p);
                p.arrived = true;
                continue;
            }

            Vector2f desiredTarget;

            if (dist < DIRECT_RANGE) {
                desiredTarget = targetPos;
            } else {
                // Aim at a point offset sideways from the target so the approach curves in
                Vector2f perp = new Vector2f(-toTarget.y, toTarget.x);
                float perpLen = perp.length();
                if (perpLen > 0.1f) {
                    perp.x /= perpLen;
                    perp.y /= perpLen;
                }

                // The offset is 55% of the distance, capped at CURVE_STRENGTH. At 400 units it is
                // 220; at 600 units it caps at 270.
                float orbitDist = Math.min(dist * 0.55f, CURVE_STRENGTH);
                perp.x *= orbitDist * p.orbitDir;
                perp.y *= orbitDist * p.orbitDir;

                desiredTarget = new Vector2f(
                    targetPos.x + perp.x,
                    targetPos.y + perp.y
                );
            }

            Vector2f desiredDir = Vector2f.sub(desiredTarget, p.location, new Vector2f());
            float desiredAngle = (float) Math.toDegrees(Math.atan2(desiredDir.y, desiredDir.x));
            float currentAngle = (float) Math.toDegrees(Math.atan2(p.velocity.y, p.velocity.x));

            float currentSpeed = p.velocity.length();
            float targetSpeed = GUIDANCE_SPEED;

            // Wrapping to [-180, 180] makes the turn go the short way. For example, 170 minus -170
            // is 340, which wraps to -20.
            float angleDiff = desiredAngle - currentAngle;
            while (angleDiff > 180f) angleDiff -= 360f;
            while (angleDiff < -180f) angleDiff += 360f;

            // At 60 frames per second this allows about 5.8 degrees of turn per frame.
            float maxTurn = GUIDANCE_TURN * amount;
            float turn = Math.max(-maxTurn, Math.min(maxTurn, angleDiff));
            float newAngle = currentAngle + turn;

            // Speed eases toward GUIDANCE_SPEED by min(1, 4 × amount) of the gap, about 6.7% per
            // frame at 60 frames per second.
            float newSpeed = currentSpeed + (targetSpeed - currentSpeed) * Math.min(1f, amount * 4f);

            // Velocity is rebuilt from the new heading and speed, then used to move the point.
            double rad = Math.toRadians(newAngle);
            p.velocity.x = (float) Math.cos(rad) * newSpeed;
            p.velocity.y = (float) Math.sin(rad) * newSpeed;

            p.location.x += p.velocity.x * amount;
            p.location.y += p.velocity.y * amount;

            renderMissileVisuals(engine, p);
        }
    }

    /**
     * Falls back to the engine position when the target is not a ship or the point does not target
     * weapons.
     */
    private Vector2f getTargetLocation(CombatEntityAPI target, boolean targetWeapon) {
        if (targetWeapon && target instanceof ShipAPI) {
            return getWeaponLocation((ShipAPI) target);
        }
        return getEngineLocation(target);
    }

    private Vector2f getEngineLocation(CombatEntityAPI target) {
        // A copy is made so the target's own location vector is never altered.
        Vector2f loc = new Vector2f(target.getLocation());
        if (target instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) target;
            // Facing + 180 points out the ship's rear. The aim is half the collision radius behind
            // the center, plus up to ±10 units of jitter. Non-ship targets are aimed at their
            // exact center.
            float facing = ship.getFacing() + 180f;
            float offset = ship.getCollisionRadius() * 0.5f;
            double rad = Math.toRadians(facing);
            loc.x += (float) Math.cos(rad) * offset;
            loc.y += (float) Math.sin(rad) * offset;
            loc.x += (float) (Math.random() - 0.5) * 20f;
            loc.y += (float) (Math.random() - 0.5) * 20f;
        }
        return loc;
    }

    private Vector2f getWeaponLocation(ShipAPI ship) {
        List<WeaponAPI> weapons = ship.getAllWeapons();
        // A ship with no weapons sends weapon-targeting points to its rear instead.
        if (weapons == null || weapons.isEmpty()) {
            return getEngineLocation(ship);
        }
        // Math.random() is below 1, so the index always stays within [0, size - 1].
        WeaponAPI w = weapons.get((int) (Math.random() * weapons.size()));
        Vector2f loc = new Vector2f(w.getLocation());
        loc.x += (float) (Math.random() - 0.5) * 15f;
        loc.y += (float) (Math.random() - 0.5) * 15f;
        return loc;
    }

    private void applyHitEffect(CombatEngineAPI engine, LightPoint p) {
        Vector2f hitLoc = p.location;
        CombatEntityAPI target = p.target;

        // Passes the HE damage and EMP amounts and credits the hit to the beam's source ship.
        engine.applyDamage(target, hitLoc, DAMAGE_HE, DamageType.HIGH_EXPLOSIVE, DAMAGE_EMP, false, false, p.source);

        engine.addHitParticle(hitLoc, new Vector2f(0, 0), 30f, 1f, 0.12f, HIT_COLOR);
        engine.addHitParticle(hitLoc, new Vector2f(0, 0), 50f, 0.7f, 0.25f, HEAD_COLOR);

        // Eight sparks fly out in random directions at speeds of 60 to 240.
        for (int i = 0; i < 8; i++) {
            double angle = Math.random() * 360;
            float speed = 60f + (float) Math.random() * 180f;
            double rad = Math.toRadians(angle);
            Vector2f vel = new Vector2f((float) Math.cos(rad) * speed, (float) Math.sin(rad) * speed);
            engine.addHitParticle(hitLoc, vel, 2f + (float) Math.random() * 4f, 1f, 0.1f + (float) Math.random() * 0.15f, HEAD_GLOW);
        }

        if (target instanceof ShipAPI) {
            ShipAPI targetShip = (ShipAPI) target;
            // The arc ends at a freshly chosen point of the same kind the projectile was aiming
            // at, not necessarily where it hit.
            Vector2f arcTarget = p.targetsWeapon ? getWeaponLocation(targetShip) : getEngineLocation(targetShip);
            engine.spawnEmpArcVisual(hitLoc, null, arcTarget, null, 5.0f, ARC_COLOR, Color.WHITE);
        }
    }

    private void renderMissileVisuals(CombatEngineAPI engine, LightPoint p) {
        Vector2f loc = p.location;
        Vector2f vel = p.velocity;
        float speed = vel.length();
        // Points slower than 10 units per second are not drawn, which avoids an arbitrary facing
        // from a near-zero velocity.
        if (speed < 10f) return;

        // Angle opposite to the velocity, so exhaust particles trail behind the point.
        float facing = (float) Math.toDegrees(Math.atan2(-vel.y, -vel.x));

        engine.addSmoothParticle(new Vector2f(loc), new Vector2f(0, 0), 6f, 1f, 0.15f, HEAD_COLOR);
        engine.addSmoothParticle(new Vector2f(loc), new Vector2f(0, 0), 12f, 0.7f, 0.2f, HEAD_GLOW);

        // Four flame particles sit in a ±12.5 degree cone, 3 to 15 units behind the head.
        for (int i = 0; i < 4; i++) {
            double angle = facing + (Math.random() - 0.5) * 25;
            double rad = Math.toRadians(angle);
            float dist = 3f + (float) Math.random() * 12f;
            Vector2f pos = new Vector2f(
                loc.x + (float) Math.cos(rad) * dist,
                loc.y + (float) Math.sin(rad) * dist
            );
            float flameSize = 3f + (float) Math.random() * 6f;
            engine.addSmoothParticle(pos, new Vector2f(0, 0), flameSize, 1f, 0.08f + (float) Math.random() * 0.12f, ENGINE_FLAME);
        }

        // Two trail particles sit farther back, 8 to 28 units behind.
        for (int i = 0; i < 2; i++) {
            double angle = facing + (Math.random() - 0.5) * 20;
            double rad = Math.toRadians(angle);
            float dist = 8f + (float) Math.random() * 20f;
            Vector2f trailPos = new Vector2f(
                loc.x + (float) Math.cos(rad) * dist,
                loc.y + (float) Math.sin(rad) * dist
            );
            float trailSize = 4f + (float) Math.random() * 8f;
            engine.addSmoothParticle(trailPos, new Vector2f(0, 0), trailSize, 0.6f, 0.2f + (float) Math.random() * 0.3f, ENGINE_TRAIL);
        }

        // About 40% of frames add a smoke puff that drifts backward at 10 to 40 units per second.
        if (Math.random() < 0.4f) {
            double angle = facing + (Math.random() - 0.5) * 40;
            double rad = Math.toRadians(angle);
            float dist = 10f + (float) Math.random() * 20f;
            Vector2f smokePos = new Vector2f(
                loc.x + (float) Math.cos(rad) * dist,
                loc.y + (float) Math.sin(rad) * dist
            );
            float smokeSpeed = 10f + (float) Math.random() * 30f;
            Vector2f smokeVel = new Vector2f((float) Math.cos(rad) * smokeSpeed, (float) Math.sin(rad) * smokeSpeed);
            float smokeSize = 8f + (float) Math.random() * 15f;
            engine.addSmoothParticle(smokePos, smokeVel, smokeSize, 0.3f, 0.4f + (float) Math.random() * 0.5f, SMOKE_COLOR);
        }
    }

    /**
     * Per-projectile state. guidePoints updates location and velocity in place, while target,
     * source, side and mode stay fixed for the point's life.
     */
    private static class LightPoint {
        final Vector2f location;
        final Vector2f velocity;
        final CombatEntityAPI target;
        final ShipAPI source;
        final int orbitDir;
        final boolean targetsWeapon;
        /**
         * Counts down from MAX_LIFETIME. Reaching zero forces a detonation.
         */
        float lifetime = MAX_LIFETIME;
        boolean arrived = false;

        LightPoint(Vector2f location, Vector2f velocity, CombatEntityAPI target, ShipAPI source, int orbitDir, boolean targetsWeapon) {
            // Copying means later in-place updates never touch the caller's vectors.
            this.location = new Vector2f(location);
            this.velocity = new Vector2f(velocity);
            this.target = target;
            this.source = source;
            this.orbitDir = orbitDir;
            this.targetsWeapon = targetsWeapon;
        }
    }
}
