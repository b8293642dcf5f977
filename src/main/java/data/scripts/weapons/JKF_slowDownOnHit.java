/*
 * Slows enemy ships near the impact in two stages: an instant cut to their velocity and spin, then
 * a five-second cloud that holds stat penalties on enemies inside it. onHit applies the cut and
 * registers a LightningCloud with the engine, which then calls the cloud's advance every frame to
 * draw arcs and particles and to move ships in or out of its set by distance. addToCloud and
 * removeFromCloud share static reference counts and saved sprite colours across all live clouds,
 * so overlapping clouds apply the tint and slow once and undo them only when the last cloud
 * releases the ship.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class JKF_slowDownOnHit implements OnHitEffectPlugin{
    /**
     * HIT_SPEED_MULT is applied once per hit. SPEED_MULT and MANEUVER_MULT are stat multipliers
     * held while a ship stays in a cloud. TIME is the cloud's life in seconds and RANGE its
     * radius.
     */
    public static final float
            HIT_SPEED_MULT = 0.8f,   // 即时小减速
            SPEED_MULT = 0.4f,       // 降低到40%
            MANEUVER_MULT = 0.6f,    // 降低到60%
            TIME = 5f,
            RANGE = 800;

    private static final Color ARC_FRINGE = new Color(180, 120, 255, 255);
    private static final Color ARC_CORE = new Color(220, 200, 255, 255);
    private static final Color CLOUD_PARTICLE = new Color(150, 100, 255, 200);
    private static final Color JITTER_COLOR = new Color(100, 60, 200, 180);
    private static final Color SLOW_TINT = new Color(120, 100, 180, 255);

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if (projectile == null) return;
        // 即时减速：命中时敌方舰船速度降低
        for (ShipAPI ship : engine.getShips()) {
            if (ship.isHulk() || !ship.isAlive() || ship.isShuttlePod() || ship.isPhased()) continue;
            if (ship.getOwner() == projectile.getOwner()) continue;
            // The test adds the ship's collision radius, so a ship's edge, not its centre, must be
            // in reach: a ship 900 away with radius 150 passes, since 900 is at most 950.
            if (Misc.getDistance(point, ship.getLocation()) > RANGE + ship.getCollisionRadius()) continue;

            // 直接修改当前速度
            Vector2f vel = ship.getVelocity();
            // getVelocity is scaled in place, so the ship's actual motion changes: 300 drops to
            // 240. Each further hit in range multiplies again.
            vel.scale(HIT_SPEED_MULT);
            ship.setAngularVelocity(ship.getAngularVelocity() * HIT_SPEED_MULT);
        }

        // 创建持久雷云
        engine.addPlugin(new LightningCloud(point, projectile.getOwner()));
    }

    /**
     * 半径800的雷云：持续5秒，对该区域内敌方船施加减速，
     * 并在区域内产生频繁的电弧和粒子效果。
     */
    public static class LightningCloud extends BaseEveryFrameCombatPlugin {
        /**
         * Every cloud uses this one modifier id, so overlapping clouds cannot stack the
         * multipliers. The reference count decides when the modifier is applied and removed.
         */
        private static final String KEY = "jkf_slowDownOnHit_cloud";
        private static final Object JITTER_KEY = new Object();
        /** 追踪每个船被多少个云覆盖，用于引用计数 */
        private static Map<ShipAPI, Integer> refCount = new HashMap<>();
        /** 记录船原始颜色 */
        private static Map<ShipAPI, Color> savedColors = new HashMap<>();

        private Vector2f center;
        private int owner;
        private float elapsed = 0f;
        private Set<ShipAPI> affected = new HashSet<>();
        /**
         * Each IntervalUtil fires after a random span within its bounds: arcs every 0.03 to 0.08
         * seconds, particles every 0.08 to 0.15, edge pulses every 0.3 to 0.5.
         */
        private IntervalUtil arcTimer = new IntervalUtil(0.03f, 0.08f);
        private IntervalUtil particleTimer = new IntervalUtil(0.08f, 0.15f);
        private IntervalUtil edgePulseTimer = new IntervalUtil(0.3f, 0.5f);

        public LightningCloud(Vector2f center, int owner) {
            this.center = new Vector2f(center);
            this.owner = owner;
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            CombatEngineAPI engine = Global.getCombatEngine();
            if (engine == null || engine.isPaused()) return;

            elapsed += amount;
            // Cleanup runs before removal so that every ship this cloud counted has its count
            // released. Without it, the slow and tint would stay on those ships.
            if (elapsed > TIME) {
                // 清理所有减速效果
                cleanupAll(engine);
                engine.removePlugin(this);
                return;
            }

            // 持续电弧效果
            arcTimer.advance(amount);
            if (arcTimer.intervalElapsed()) {
                // 在云内部随机位置放电
                int arcCount = 4 + (int)(Math.random() * 6);
                for (int i = 0; i < arcCount; i++) {
                    Vector2f from = Misc.getPointWithinRadius(center, RANGE * (float) Math.random());
                    Vector2f to = Misc.getPointWithinRadius(center, RANGE * (float) Math.random());
                    float dist = Misc.getDistance(from, to);
                    // Both ends lie within 800 of the centre, so they can be up to 1600 apart.
                    // Pairs under 20 or over 1200 are skipped, so fewer than the 4 to 9 rolled
                    // arcs may appear.
                    if (dist < 20f || dist > RANGE * 1.5f) continue;
                    EmpArcEntityAPI arc = engine.spawnEmpArcVisual(from, null, to, null,
                            2f + (float) Math.random() * 5f, ARC_FRINGE, ARC_CORE);
                    arc.setCoreWidthOverride(4f + (float) Math.random() * 6f);
                }

                // 从圆心向多个方向发射电弧，覆盖整个半径区域
                for (int i = 0; i < 2; i++) {
                    Vector2f dest = Misc.getPointWithinRadius(center, RANGE * 0.6f + RANGE * 0.4f * (float) Math.random());
                    EmpArcEntityAPI arc = engine.spawnEmpArcVisual(center, null, dest, null,
                            3f + (float) Math.random() * 6f, ARC_FRINGE, ARC_CORE);
                    arc.setCoreWidthOverride(6f + (float) Math.random() * 8f);
                }
            }

            // 雷云粒子效果
            particleTimer.advance(amount);
            if (particleTimer.intervalElapsed()) {
                for (int i = 0; i < 3; i++) {
                    Vector2f pp = Misc.getPointWithinRadius(center, RANGE * (float) Math.random());
                    Vector2f pv = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360));
                    pv.scale(10f + (float) Math.random() * 30f);
                    engine.addHitParticle(pp, pv,
                            15f + (float) Math.random() * 25f, 0.5f,
                            0.5f + (float) Math.random() * 0.8f, CLOUD_PARTICLE);
                }
            }

            // 云边界脉冲效果
            edgePulseTimer.advance(amount);
            if (edgePulseTimer.intervalElapsed()) {
                engine.addSmoothParticle(center, new Vector2f(), RANGE * 2f, 0.3f, 0.8f,
                        new Color(120, 80, 220, 60));
            }

            // 管理范围内的目标
            for (ShipAPI ship : engine.getShips()) {
                // Ships that die, become hulks or pods, phase, or belong to the cloud's side are
                // released here. A phased ship therefore loses the slow, then regains it if it is
                // still in range after unphasing.
                if (ship.isHulk() || !ship.isAlive() || ship.isShuttlePod() || ship.isPhased()
                        || ship.getOwner() == owner) {
                    // 已失效或不再是敌方的船移出云
                    if (affected.contains(ship)) removeFromCloud(ship);
                    continue;
                }

                boolean inRange = Misc.getDistance(center, ship.getLocation()) <= RANGE + ship.getCollisionRadius();
                // Only transitions are handled. A ship already inside is left alone, and an
                // outside ship that was never added needs nothing.
                if (inRange && !affected.contains(ship)) {
                    addToCloud(ship);
                } else if (!inRange && affected.contains(ship)) {
                    removeFromCloud(ship);
                }
            }
        }

        private void addToCloud(ShipAPI ship) {
            affected.add(ship);
            // The count is shared by all clouds. Two overlapping clouds bring a ship to 2, and
            // only the entry made at count 0 applies the effects.
            int count = refCount.getOrDefault(ship, 0);
            refCount.put(ship, count + 1);

            if (count == 0) {
                // 首次进入：保存原色，应用染色 + 抖动 + 减速
                Color origColor = ship.getSpriteAPI().getColor();
                if (origColor != null) {
                    savedColors.put(ship, new Color(origColor.getRed(),origColor.getGreen(),origColor.getBlue(),origColor.getAlpha()));
                }
                ship.getSpriteAPI().setColor(new Color(SLOW_TINT.getRed(), SLOW_TINT.getGreen(),SLOW_TINT.getBlue(), 255));
                ship.setJitterUnder(JITTER_KEY, JITTER_COLOR, 0.4f, 10, 2f, 8f);

                // Top speed drops to 40 percent, and acceleration, deceleration, turn rate and
                // turn acceleration drop to 60 percent. All use KEY, so one unmodify per stat
                // removes them.
                ship.getMutableStats().getMaxSpeed().modifyMult(KEY, SPEED_MULT);
                ship.getMutableStats().getAcceleration().modifyMult(KEY, MANEUVER_MULT);
                ship.getMutableStats().getDeceleration().modifyMult(KEY, MANEUVER_MULT);
                ship.getMutableStats().getMaxTurnRate().modifyMult(KEY, MANEUVER_MULT);
                ship.getMutableStats().getTurnAcceleration().modifyMult(KEY, MANEUVER_MULT);
            }
        }

        private void removeFromCloud(ShipAPI ship) {
            affected.remove(ship);
            Integer count = refCount.get(ship);
            if (count == null) return;
            count -= 1;

            // With two clouds the count is 2. The first release leaves 1 and the ship stays
            // slowed; the second brings it to 0 and restores colour, jitter and stats.
            if (count <= 0) {
                refCount.remove(ship);
                Color origColor = savedColors.remove(ship);
                ship.setJitterUnder(JITTER_KEY, JITTER_COLOR, 0f, 0, 0f, 0f);

                // 恢复原色
                if (origColor != null) {
                    // If no colour was saved because getColor returned null, the else branch
                    // restores plain white instead.
                    ship.getSpriteAPI().setColor(new Color(origColor.getRed(),origColor.getGreen(),origColor.getBlue(),origColor.getAlpha()));
                } else {
                    ship.getSpriteAPI().setColor(new Color(255,255,255,255));
                }

                ship.getMutableStats().getMaxSpeed().unmodify(KEY);
                ship.getMutableStats().getAcceleration().unmodify(KEY);
                ship.getMutableStats().getDeceleration().unmodify(KEY);
                ship.getMutableStats().getMaxTurnRate().unmodify(KEY);
                ship.getMutableStats().getTurnAcceleration().unmodify(KEY);
            } else {
                // count is a local Integer, so the lowered value must be written back; until then
                // the map still holds the old count.
                refCount.put(ship, count);
            }
        }

        private void cleanupAll(CombatEngineAPI engine) {
            // This loops over a copy because removeFromCloud removes from affected. Changing the
            // set while iterating it directly would throw ConcurrentModificationException.
            for (ShipAPI ship : new HashSet<>(affected)) {
                removeFromCloud(ship);
            }
            affected.clear();
        }
    }
}
