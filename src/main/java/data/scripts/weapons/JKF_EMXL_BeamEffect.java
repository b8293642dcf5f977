/*
 * Beam effect that turns beam hits into one of two results. If the hit lands on a raised shield,
 * it spawns a purely visual splash of sparks and glow. Otherwise it spawns a damaging
 * high-explosive blast with a flare, debris, sparks and a ring of nebula particles. The beam calls
 * advance each frame; it acts only when the beam dealt damage this frame and a cooldown tied to
 * the last target allows it, then picks one of the two private spawn methods. lastTarget,
 * cooldownTimer and the Random used by the shield effect belong to this plugin instance.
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

import java.awt.Color;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicLensFlare;

public class JKF_EMXL_BeamEffect implements BeamEffectPlugin {

    // ======================== 爆炸参数 ========================
    private static final float EXPLOSION_DAMAGE = 500f;
    private static final float EXPLOSION_RADIUS = 150f;
    private static final float EXPLOSION_DURATION = 0.3f;

    // ======================== 颜色定义 ========================
    // 爆炸领域
    private static final Color EXPLOSION_CORE = new Color(255, 255, 255, 255);
    private static final Color EXPLOSION_FRINGE = new Color(100, 180, 255, 220);
    // 碎屑
    private static final Color PARTICLE_COLOR = new Color(120, 200, 255, 255);
    // 电弧火花
    private static final Color SPARK_COLOR = new Color(200, 230, 255, 255);
    // 镜头光斑
    private static final Color FLARE_COLOR = new Color(150, 210, 255, 255);
    // 扩散冲击波粒子
    private static final Color RING_COLOR = new Color(100, 180, 255, 200);
    // 护盾击中闪光
    private static final Color SHIELD_FLASH = new Color(180, 230, 255, 255);
    // 护盾飞溅弧
    private static final Color SHIELD_SPARK = new Color(140, 210, 255, 255);
    // 护盾扩散烟雾
    private static final Color SHIELD_GLOW = new Color(80, 180, 240, 180);

    // 碎屑数量
    private static final int DEBRIS_COUNT = 20;
    private static final int SPARK_COUNT = 30;
    // 冲击波环数量
    private static final int RING_PARTICLES = 16;

    // 护盾命中效果数量
    private static final int SHIELD_SPARK_COUNT = 25;
    private static final int SHIELD_GLOW_COUNT = 12;

    // ======================== 冷却（防余势重复） ========================
    private CombatEntityAPI lastTarget = null;
    /**
     * Counts down by the frame time in advance and may dip slightly below zero; any value above
     * zero blocks a repeat effect on lastTarget.
     */
    private float cooldownTimer = 0f;
    /**
     * Seconds during which further damage frames on the same target produce nothing; at a frame
     * time of about 0.0167 s that is roughly 48 suppressed frames after each effect.
     */
    private static final float EXPLOSION_COOLDOWN = 0.8f;

    // ======================== 爆炸AOE定义 ========================
    private static final DamagingExplosionSpec EXPLOSION_SPEC = new DamagingExplosionSpec(
            EXPLOSION_DURATION,       // duration
            EXPLOSION_RADIUS,         // radius
            50f,                      // coreRadius
            EXPLOSION_DAMAGE,         // maxDamage
            EXPLOSION_DAMAGE,         // minDamage
            CollisionClass.PROJECTILE_FF, // collision class
            CollisionClass.PROJECTILE_FIGHTER, // collision class (fighters)
            4f,                       // particleSizeMin
            15f,                      // particleSizeRange
            0.25f,                    // particle duration
            30,                       // particleCount
            PARTICLE_COLOR,           // particle color
            EXPLOSION_FRINGE          // explosion color
    );

    static {
        // The spec is one static instance, so these settings apply to every blast from every
        // instance of this plugin; min and max damage are both 500, so damage is the same anywhere
        // inside the 150 radius.
        EXPLOSION_SPEC.setDamageType(DamageType.HIGH_EXPLOSIVE);
        EXPLOSION_SPEC.setUseDetailedExplosion(false);
        EXPLOSION_SPEC.setShowGraphic(true);
    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        CombatEntityAPI target = beam.getDamageTarget();

        // The timer ticks every frame, even on frames where the beam deals no damage, so it runs
        // out on time while the beam is off target.
        if (cooldownTimer > 0f) {
            cooldownTimer -= amount;
        }

        // Effects are spawned only on frames where the beam actually applied damage and has a
        // damage target.
        if (!beam.didDamageThisFrame() || target == null) {
            return;
        }

        // Only the same target is throttled: a different target gets its effect at once, then
        // becomes lastTarget with a fresh 0.8 s cooldown.
        if (target == lastTarget && cooldownTimer > 0f) {
            return;
        }

        // Copied so the spawned effects get their own vector rather than the one returned by
        // getTo.
        Vector2f hitPoint = new Vector2f(beam.getTo());
        ShipAPI source = beam.getSource();

        boolean hittingShield = false;
        if (target instanceof ShipAPI) {
            ShipAPI targetShip = (ShipAPI) target;
            // A hit counts as a shield hit only if the ship has a shield, the shield is on and the
            // beam end lies within its arc; hull hits, ships with the shield down and non-ship
            // targets all take the explosion path.
            if (targetShip.getShield() != null && targetShip.getShield().isOn()) {
                if (targetShip.getShield().isWithinArc(hitPoint)) {
                    hittingShield = true;
                }
            }
        }

        if (hittingShield) {
            // The shield path deals no extra damage; only the explosion path spawns a damaging
            // blast.
            spawnShieldHitEffect(hitPoint, (ShipAPI) target, source, engine);
        } else {
            spawnExplosion(hitPoint, source, engine);
        }

        // Set on both paths, so a shield hit also starts the cooldown for that target.
        lastTarget = target;
        cooldownTimer = EXPLOSION_COOLDOWN;
    }

    // ======================== 爆炸效果 ========================
    private void spawnExplosion(Vector2f point, ShipAPI source, CombatEngineAPI engine) {
        // The blast uses the shared static spec and is credited to the beam's source ship.
        engine.spawnDamagingExplosion(EXPLOSION_SPEC, source, point, false);

        MagicLensFlare.createSharpFlare(engine, source, point, 10f, 450f, 0f,
                EXPLOSION_CORE, FLARE_COLOR);

        // Debris flies out in uniformly random directions at 120 to 670 units per second, with
        // sizes of 3 to 15 and lifetimes of 0.15 to 0.55 s.
        for (int i = 0; i < DEBRIS_COUNT; i++) {
            float angle = (float) (Math.random() * 360f);
            float dist = 120f + (float) (Math.random() * 550f);
            float rad = (float) Math.toRadians(angle);
            Vector2f vel = new Vector2f((float) Math.cos(rad) * dist, (float) Math.sin(rad) * dist);
            float size = 3f + (float) (Math.random() * 12f);
            float dur = 0.15f + (float) (Math.random() * 0.4f);
            engine.addHitParticle(point, vel, size, 1f, dur, PARTICLE_COLOR);
        }

        // Sparks are smaller, faster and shorter-lived than debris: speed 200 to 1000, size 1 to
        // 4.5, lifetime 0.08 to 0.33 s.
        for (int i = 0; i < SPARK_COUNT; i++) {
            float angle = (float) (Math.random() * 360f);
            float dist = 200f + (float) (Math.random() * 800f);
            float rad = (float) Math.toRadians(angle);
            Vector2f vel = new Vector2f((float) Math.cos(rad) * dist, (float) Math.sin(rad) * dist);
            float size = 1f + (float) (Math.random() * 3.5f);
            float dur = 0.08f + (float) (Math.random() * 0.25f);
            engine.addHitParticle(point, vel, size, 1f, dur, SPARK_COLOR);
        }

        // Ring particles are spaced evenly, 360/16 = 22.5 degrees apart. Each starts 45 units from
        // the hit point and moves outward along its own radius at 90 to 170 units per second, so
        // together they form an expanding ring.
        for (int i = 0; i < RING_PARTICLES; i++) {
            float ringAngle = (float) (2.0 * Math.PI * i / RING_PARTICLES);
            float ringDist = 45f;
            Vector2f ringPoint = new Vector2f(
                    point.x + (float) Math.cos(ringAngle) * ringDist,
                    point.y + (float) Math.sin(ringAngle) * ringDist
            );
            float outSpeed = ringDist * 2f + (float) (Math.random() * 80f);
            Vector2f vel = new Vector2f(
                    (float) Math.cos(ringAngle) * outSpeed,
                    (float) Math.sin(ringAngle) * outSpeed
            );
            engine.addNebulaSmoothParticle(
                    ringPoint, vel,
                    6f + (float) (Math.random() * 12f),
                    3.5f,
                    0.05f, 0.4f, 0.3f,
                    RING_COLOR
            );
        }

        // A final large flash with zero velocity marks the blast centre for 0.15 s.
        engine.addHitParticle(point, new Vector2f(), 75f, 0.95f, 0.15f, EXPLOSION_CORE);
    }

    // ======================== 护盾命中效果 ========================
    private void spawnShieldHitEffect(Vector2f point, ShipAPI target, ShipAPI source, CombatEngineAPI engine) {
        // 中心闪光
        engine.addHitParticle(point, new Vector2f(), 25f, 0.9f, 0.2f, SHIELD_FLASH);

        // 沿护盾弧面方向飞溅的电弧火花
        float shieldFacing = target.getShield().getFacing();

        // Each spark heads roughly along the shield's tangent: the facing plus or minus 90
        // degrees, jittered by up to 60 degrees either way. Example: with facing 0, a spark goes
        // somewhere in 30..150 or -150..-30 degrees.
        for (int i = 0; i < SHIELD_SPARK_COUNT; i++) {
            // 沿护盾弧面切线方向飞溅
            float sideOffset = (random.nextBoolean() ? 90f : -90f);
            float finalAngle = shieldFacing + sideOffset + (random.nextFloat() - 0.5f) * 120f;
            float rad = (float) Math.toRadians(finalAngle);
            float dist = 80f + (float) (Math.random() * 350f);
            Vector2f vel = new Vector2f((float) Math.cos(rad) * dist, (float) Math.sin(rad) * dist);
            float size = 1.5f + (float) (Math.random() * 4f);
            float dur = 0.1f + (float) (Math.random() * 0.3f);
            engine.addHitParticle(point, vel, size, 0.85f, dur, SHIELD_SPARK);
        }

        // 向源方向的电弧反弹火花
        if (source != null) {
            Vector2f reflectDir = new Vector2f();
            // Direction from the hit point back toward the firing ship.
            Vector2f.sub(source.getLocation(), point, reflectDir);
            // A zero vector is left unnormalised; atan2(0, 0) then gives 0, and these sparks fan
            // around angle 0.
            if (reflectDir.lengthSquared() > 0) {
                reflectDir.normalise();
            }
            // 15 sparks spread within 40 degrees either side of the direction back to the source,
            // at speeds of 100 to 500.
            for (int i = 0; i < 15; i++) {
                float spreadAngle = (float) Math.toDegrees(Math.atan2(reflectDir.y, reflectDir.x))
                        + (random.nextFloat() - 0.5f) * 80f;
                float rad = (float) Math.toRadians(spreadAngle);
                float dist = 100f + (float) (Math.random() * 400f);
                Vector2f vel = new Vector2f((float) Math.cos(rad) * dist, (float) Math.sin(rad) * dist);
                float size = 1f + (float) (Math.random() * 3f);
                float dur = 0.08f + (float) (Math.random() * 0.2f);
                engine.addHitParticle(point, vel, size, 0.7f, dur, SHIELD_GLOW);
            }
        }

        // 护盾扩散烟雾 — 沿护盾切线方向缓慢扩散
        for (int i = 0; i < SHIELD_GLOW_COUNT; i++) {
            // Glow puffs use the same tangent choice, but with a narrower jitter of plus or minus
            // 50 degrees and slower speeds of 40 to 190, so they drift along the shield surface.
            float sideOffset = (random.nextBoolean() ? 90f : -90f);
            float finalAngle = shieldFacing + sideOffset + (random.nextFloat() - 0.5f) * 100f;
            float rad = (float) Math.toRadians(finalAngle);
            float dist = 40f + (float) (Math.random() * 150f);
            Vector2f vel = new Vector2f((float) Math.cos(rad) * dist, (float) Math.sin(rad) * dist);
            float size = 5f + (float) (Math.random() * 10f);
            engine.addNebulaSmoothParticle(
                    point, vel,
                    size, 2.5f,
                    0.05f, 0.35f,
                    0.25f + (float) (Math.random() * 0.35f),
                    SHIELD_GLOW
            );
        }
    }

    /**
     * Used only by the shield effect; the other random values come from Math.random.
     */
    private Random random = new Random();
}
