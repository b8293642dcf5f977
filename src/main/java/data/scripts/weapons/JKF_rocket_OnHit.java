/*
 * Spawns a purely visual explosion at the impact point when the rocket hits, and changes no damage
 * or stats itself. onHit runs straight through its layers: two flash particles, an outward ring of
 * nebula puffs, two spark layers, a burst of free EMP arc visuals, extra arcs tied to the target
 * on a hull hit, and slow smoke. Each layer takes its sizes, speeds and lifetimes from
 * Math.random, so impacts vary.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class JKF_rocket_OnHit implements OnHitEffectPlugin {

    private static final Color ARC_FRINGE = new Color(255, 180, 80, 255);
    private static final Color ARC_CORE = new Color(255, 255, 200, 255);
    private static final Color EXPLOSION_PARTICLE = new Color(255, 140, 60, 255);
    private static final Color SHOCKWAVE_COLOR = new Color(255, 200, 100, 180);

    /**
     * A fading projectile returns at once, so a shot that reaches the end of its flight and fades
     * out shows none of these effects.
     */
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target,
                      Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        // 磁爆：仅产生视觉效果，弹体淡出时不触发
        if (projectile.isFading()) return;

        // 核心爆炸闪光
        engine.addSmoothParticle(point, new Vector2f(), 250f, 1f, 0.4f, new Color(255, 255, 220, 255));
        engine.addSmoothParticle(point, new Vector2f(), 150f, 0.9f, 0.25f, new Color(255, 200, 100, 220));

        // 爆炸冲击波
        for (int i = 0; i < 12; i++) {
            Vector2f dp = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360));
            dp.scale(150f + (float) Math.random() * 350f);
            engine.addSwirlyNebulaParticle(point, dp, 30f + (float) Math.random() * 50f, 2f, 0.15f, 0f, 0.5f, SHOCKWAVE_COLOR, false);
        }

        // 爆炸粒子 — 火花飞散
        for (int i = 0; i < 30; i++) {
            Vector2f vel = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360));
            vel.scale(100f + (float) Math.random() * 500f);
            engine.addHitParticle(point, vel,
                    8f + (float) Math.random() * 25f, 1f, 0.4f + (float) Math.random() * 0.8f, EXPLOSION_PARTICLE);
        }
        // 爆炸粒子 — 白色高温核心闪光
        for (int i = 0; i < 20; i++) {
            Vector2f vel = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360));
            vel.scale(50f + (float) Math.random() * 200f);
            engine.addHitParticle(point, vel,
                    2f + (float) Math.random() * 6f, 1f, 0.3f + (float) Math.random() * 0.6f, new Color(255, 255, 180, 255));
        }

        // 核心爆点附近的大范围EMP电弧 — 强烈爆炸闪电效果
        int arcCount = 8 + (int) (Math.random() * 10);
        // arcCount is 8 to 17, but targets closer than 20 units are skipped, so fewer arcs may be
        // drawn.
        for (int i = 0; i < arcCount; i++) {
            Vector2f to = Misc.getPointWithinRadius(point, 80f + (float) Math.random() * 250f);
            // getPointWithinRadius can return any point inside the circle, including one near its
            // centre, so this drops arcs too short to show.
            if (Misc.getDistance(point, to) < 20f) continue;
            EmpArcEntityAPI arc = engine.spawnEmpArcVisual(point, null, to, null,
                    3f + (float) Math.random() * 8f, ARC_FRINGE, ARC_CORE);
            // The random width spans 4 to 12 and Math.max raises it to at least 10, so core widths
            // stay between 10 and 12; a roll of 0.25 gives 6, which becomes 10.
            arc.setCoreWidthOverride(Math.max(10f, 4f + (float) Math.random() * 8f));
        }

        // 如果命中舰体（非护盾）：从碰撞点向舰体随机位置发射强烈闪电
        if (target instanceof ShipAPI && !shieldHit) {
            ShipAPI ship = (ShipAPI) target;
            // 从碰撞点出发的强烈电弧
            for (int i = 0; i < 4; i++) {
                // Passing target as the end anchor keeps each arc's far end attached to the moving
                // ship. End points lie within 80 percent of its collision radius.
                EmpArcEntityAPI arc = engine.spawnEmpArcVisual(point, null,
                        Misc.getPointWithinRadius(ship.getLocation(), ship.getCollisionRadius() * 0.8f),
                        target, 6f + (float) Math.random() * 10f, ARC_FRINGE, ARC_CORE);
                arc.setCoreWidthOverride(12f + (float) Math.random() * 10f);
            }
            // 舰体表面自身的电弧（舰体上两个随机点之间）
            for (int i = 0; i < 3; i++) {
                // Both ends are anchored to the ship and picked within 70 percent of its collision
                // radius, so these arcs run across the hull rather than out from the impact.
                EmpArcEntityAPI arc = engine.spawnEmpArcVisual(
                        Misc.getPointWithinRadius(ship.getLocation(), ship.getCollisionRadius() * 0.7f),
                        ship, Misc.getPointWithinRadius(ship.getLocation(), ship.getCollisionRadius() * 0.7f),
                        ship, 4f + (float) Math.random() * 5f, ARC_FRINGE, ARC_CORE);
                arc.setCoreWidthOverride(8f + (float) Math.random() * 6f);
            }
        }

        // 烟尘粒子 — 向随机方向缓慢飘散
        for (int i = 0; i < 8; i++) {
            // Smoke starts within 40 units of the impact and drifts at only 10 to 50 units per
            // second for 1.5 to 3 seconds, which is longer than the other layers last.
            Vector2f sp = Misc.getPointWithinRadius(point, 40f);
            Vector2f sv = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360));
            sv.scale(10f + (float) Math.random() * 40f);
            engine.addSmokeParticle(sp, sv, 30f + (float) Math.random() * 50f,
                    1f, 1.5f + (float) Math.random() * 1.5f, new Color(80, 60, 40, 180));
        }
    }
}
