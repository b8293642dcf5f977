/*
 * On-hit handler for a projectile that behaves differently depending on where the hit is. Near the
 * visible screen, it spawns a 300-damage fragmentation blast and a lens flare, and pushes a struck
 * ship away from the impact. Far off screen, it only applies the 300 damage directly, and skips
 * even that on shield hits.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicLensFlare;
import org.magiclib.util.MagicRender;

/**
 * 武器命中爆炸效果：MagicLensFlare + spawnDamagingExplosion + 对舰船的推动力
 */
public class JKF_H_OnHit implements OnHitEffectPlugin {

    // ======================== 爆炸参数 ========================
    private static final float EXPLOSION_DAMAGE = 300f;
    private static final float EXPLOSION_RADIUS = 120f;
    private static final float EXPLOSION_DURATION = 0.25f;

    // ======================== 推动力参数 ========================
    private static final float KNOCKBACK_FORCE = 80f;       // 基础推力强度
    private static final float KNOCKBACK_MAX_RANGE = 300f;  // 最大推动范围（超过此距离无推力）

    // ======================== 颜色定义 ========================
    private static final Color EXPLOSION_COLOR = new Color(255, 160, 40, 200);
    private static final Color EXPLOSION_CORE = new Color(255, 240, 200, 255);
    private static final Color PARTICLE_COLOR = new Color(255, 180, 60, 255);

    // ======================== 爆炸AOE定义 ========================
    private static final DamagingExplosionSpec EXPLOSION_SPEC = new DamagingExplosionSpec(
            EXPLOSION_DURATION,
            EXPLOSION_RADIUS,
            40f,
            EXPLOSION_DAMAGE,
            EXPLOSION_DAMAGE,
            CollisionClass.PROJECTILE_FF,
            CollisionClass.PROJECTILE_FIGHTER,
            3f,
            12f,
            0.3f,
            25,
            PARTICLE_COLOR,
            EXPLOSION_COLOR
    );

    static {
        // One static spec shared by all hits; min and max damage are both 300, so damage is the
        // same across the whole 120 radius.
        EXPLOSION_SPEC.setDamageType(DamageType.FRAGMENTATION);
        EXPLOSION_SPEC.setUseDetailedExplosion(false);
        EXPLOSION_SPEC.setShowGraphic(true);
    }

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target,
                      Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult,
                      CombatEngineAPI engine) {

        // MagicLib's screen check picks between the direct-damage and full paths, so the same hit
        // deals area or single-target damage depending on where the camera is.
        if (!MagicRender.screenCheck(0.3f, point)) {
            // 离屏幕远 → 只扣单体直接伤害
            if (!shieldHit) {
                // This damage hits only the struck target, with no radius, flare or knockback.
                engine.applyDamage(target, point, EXPLOSION_DAMAGE,
                        DamageType.FRAGMENTATION, 0f, false, false,
                        projectile.getSource());
            }
            return;
        }

        // 在屏幕内 → 完整爆炸效果
        engine.spawnDamagingExplosion(EXPLOSION_SPEC, projectile.getSource(), point, false);

        MagicLensFlare.createSharpFlare(engine, projectile.getSource(), point,
                8f, 350f, 0f,
                EXPLOSION_CORE, EXPLOSION_COLOR);

        // 对目标施加远离命中点的推动力
        if (target instanceof ShipAPI) {
            ShipAPI targetShip = (ShipAPI) target;
            // The push runs from the hit point to the ship's centre, so the ship is shoved away
            // from the impact.
            Vector2f knockbackDir = Vector2f.sub(targetShip.getLocation(), point, new Vector2f());
            float distance = knockbackDir.length();
            // A hit within 0.1 units of the centre gives no usable direction, so no push is
            // applied.
            if (distance > 0.1f) {
                knockbackDir.normalise();
                // 线性距离衰减：离爆炸中心越远推力越小
                float falloff = Math.max(0f, 1f - distance / KNOCKBACK_MAX_RANGE);
                knockbackDir.scale(KNOCKBACK_FORCE * falloff);
                // 直接施加速度变化
                Vector2f velocity = targetShip.getVelocity();
                // The change is added straight to the ship's velocity with no mass scaling, so
                // every ship size gets the same speed change.
                Vector2f.add(velocity, knockbackDir, velocity);
            }
        }
    }
}
