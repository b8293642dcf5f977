/*
 * A fire hook plus an every-frame combat plugin that steers one kind of guided missile toward the
 * rear of its target ship. The first onFire in a combat adds a single plugin and records it in the
 * engine's custom data, so later shots skip that step. Each unpaused frame, the plugin scans all
 * missiles and wraps each matching guided AI in JKF_EngineTargetAI. The wrapper keeps the original
 * AI for target lookup and hands steering to it when the missile is spent or the target is not a
 * living ship. Otherwise it runs its own two-state chase of a point behind the ship.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * 引擎跟踪系统
 *
 * 逻辑：
 * - 发射时注入全局插件，接管所有 fhl 弹头的 AI
 * - 飞向敌舰引擎位置
 * - 穿过后减速调头，重新接近引擎
 */
public class JKF_EngineTargetMissile implements OnFireEffectPlugin {

    /**
     * Custom-data key marking that the plugin has already been added to this combat engine.
     */
    private static final String PLUGIN_KEY = "JKF_EngineTargetCombatPlugin";

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        // 如果插件已存在，直接返回
        if (engine.getCustomData().containsKey(PLUGIN_KEY)) return;

        // 注入单个全局插件
        JKF_EngineTargetCombatPlugin plugin = new JKF_EngineTargetCombatPlugin();
        // The fired projectile itself is not touched here; the plugin picks missiles up on its own
        // scan.
        engine.addPlugin(plugin);
        engine.getCustomData().put(PLUGIN_KEY, plugin);
    }

    // ============ 全局插件：拦截弹头 AI ============

    public static class JKF_EngineTargetCombatPlugin extends BaseEveryFrameCombatPlugin {

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            CombatEngineAPI engine = Global.getCombatEngine();
            if (engine == null || engine.isPaused()) return;

            // The scan runs every frame, so every matching missile is picked up on the first
            // unpaused frame it is in play with a guided AI.
            for (MissileAPI missile : engine.getMissiles()) {
                // 只处理 fhl 弹头
                if (!"JKF_fhl_warhead".equals(missile.getProjectileSpecId())) continue;
                // Missiles that are spent, fading, already hit or no longer in play keep their
                // current AI.
                if (missile.isFizzling() || missile.isFading() || missile.didDamage()) continue;
                if (!engine.isEntityInPlay(missile)) continue;

                MissileAIPlugin originalAI = missile.getMissileAI();
                // The first check means each missile is wrapped only once. The second limits
                // wrapping to guided AIs, because the wrapper casts coreAI to GuidedMissileAI.
                if (originalAI instanceof JKF_EngineTargetAI) continue; // 已处理
                if (!(originalAI instanceof GuidedMissileAI)) continue;

                // 用自定义 AI 包装原 AI
                JKF_EngineTargetAI newAI = new JKF_EngineTargetAI(missile, originalAI);
                missile.setMissileAI(newAI);
            }
        }
    }

    // ============ 弹头 AI：飞引擎→穿过后调头重新接近 ============

    public static class JKF_EngineTargetAI implements MissileAIPlugin, GuidedMissileAI {

        protected MissileAPI missile;
        /**
         * The replaced AI; target get and set are forwarded to it, and it steers whenever the
         * wrapper's own chase does not apply.
         */
        protected MissileAIPlugin coreAI;

        // 状态：0=正常飞引擎，1=已穿过，重新调头接近
        protected int state = 0;

        // 记录飞向引擎时的最近距离
        protected float closestDistToEngine = Float.MAX_VALUE;

        // 状态 1 已持续的时间
        protected float reengageTimer = 0f;

        // 引擎位置偏移（飞船后方）
        protected static final float ENGINE_OFFSET_MULT = 0.85f;
        // 接近阈值：弹头飞得够近才启动"重新接近"逻辑
        protected static final float CLOSE_THRESHOLD_MULT = 1.3f;
        // 穿过判定：距离增加 > 最近距离 * 此倍率
        protected static final float MISS_DIST_MULT = 1.15f;
        // 状态 1 的持续时间（秒）
        protected static final float REENAGE_DURATION = 1.2f;
        // 重新接近时开始加速的转向角容差（度）
        protected static final float REENAGE_ACCEL_ARC = 15f;

        public JKF_EngineTargetAI(MissileAPI missile, MissileAIPlugin originalAI) {
            this.missile = missile;
            this.coreAI = originalAI;
        }

        /**
         * The target comes from the wrapped AI, so any retargeting done by that AI or through
         * setTarget is seen here.
         */
        @Override
        public CombatEntityAPI getTarget() {
            return ((GuidedMissileAI) coreAI).getTarget();
        }

        @Override
        public void setTarget(CombatEntityAPI target) {
            ((GuidedMissileAI) coreAI).setTarget(target);
        }

        /**
         * When the missile is spent, the target is not a ship, or the ship is dead, the original
         * AI steers this frame. Otherwise only the wrapper's own commands and facing changes are
         * applied.
         */
        @Override
        public void advance(float amount) {
            CombatEntityAPI target = getTarget();

            // 快速返回条件
            if (missile.isFizzling() || missile.isFading() || missile.didDamage()) {
                coreAI.advance(amount);
                return;
            }
            if (!(target instanceof ShipAPI)) {
                coreAI.advance(amount);
                return;
            }

            ShipAPI targetShip = (ShipAPI) target;
            if (!targetShip.isAlive()) {
                coreAI.advance(amount);
                return;
            }

            // 计算引擎位置
            Vector2f enginePoint = getEngineLocation(targetShip);
            float distToEngine = Misc.getDistance(missile.getLocation(), enginePoint);

            if (state == 0) {
                // ===== 状态 0：飞向引擎 =====
                // 更新最近距离（距离减小时取最小值）
                if (distToEngine < closestDistToEngine) {
                    closestDistToEngine = distToEngine;
                }

                // 当弹头飞得够近时才启动穿过检测
                float closeThreshold = targetShip.getCollisionRadius() * CLOSE_THRESHOLD_MULT;
                // Pass detection: the missile must have come within 1.3 collision radii of the
                // engine point and now be more than 15% further away than its closest approach.
                // Example with radius 100: the threshold is 130; if the closest approach was 20,
                // the distance must exceed 23 here.
                if (closestDistToEngine < closeThreshold && distToEngine > closestDistToEngine * MISS_DIST_MULT) {
                    // The distance must also exceed 65 (half of 130), so the state switches only
                    // once the missile is at least that far away.
                    if (distToEngine > closeThreshold * 0.5f) { // 已远离到阈值一半以外才切换
                        state = 1;
                        reengageTimer = 0f;
                    }
                }

                // 正常飞向引擎
                guideTowardEngine(enginePoint, amount, false);

            } else {
                // ===== 状态 1：已穿过引擎，调头重新接近 =====
                reengageTimer += amount;

                // 减速以便调头
                missile.giveCommand(ShipCommand.DECELERATE);
                
                // 转向引擎位置
                float desiredAngle = Misc.getAngleInDegreesStrict(missile.getLocation(), enginePoint);
                float currentAngle = missile.getFacing();
                float angleDiff = Misc.getAngleDiff(currentAngle, desiredAngle);
                // Turning in state 1 runs at 2.5 times the missile's normal rate; for example, 120
                // deg/s at a 1/60 s frame allows 5 degrees per frame.
                float maxTurn = missile.getMaxTurnRate() * 2.5f * amount; // 转向加速

                // The missile snaps to the desired angle when within one frame's turn; otherwise
                // it steps by maxTurn in the shorter direction.
                if (Math.abs(angleDiff) <= maxTurn) {
                    missile.setFacing(desiredAngle);
                } else {
                    if (Misc.getClosestTurnDirection(currentAngle, desiredAngle) > 0) {
                        missile.setFacing(currentAngle + maxTurn);
                    } else {
                        missile.setFacing(currentAngle - maxTurn);
                    }
                }

                // 转弯角度足够小时开始加速
                if (Math.abs(angleDiff) < REENAGE_ACCEL_ARC) {
                    // Deceleration was already ordered this frame; once the missile points within
                    // 15 degrees of the engine, acceleration is ordered as well.
                    missile.giveCommand(ShipCommand.ACCELERATE);
                }

                // 计时结束后回到状态 0
                if (reengageTimer > REENAGE_DURATION) {
                    // After 1.2 s the approach restarts from scratch; clearing the closest
                    // distance means a fresh close approach is needed before the pass check can
                    // trigger again.
                    state = 0;
                    closestDistToEngine = Float.MAX_VALUE;
                }
            }
        }

        // ============ 工具方法 ============

        /** 获取引擎位置（飞船后方中心） */
        private Vector2f getEngineLocation(ShipAPI ship) {
            // The point lies behind the ship's centre, opposite its facing; with radius 100 and
            // facing 0 at the origin, it is (-85, 0).
            Vector2f pos = new Vector2f(ship.getLocation());
            Vector2f offset = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
            offset.scale(-ship.getCollisionRadius() * ENGINE_OFFSET_MULT);
            Vector2f.add(pos, offset, pos);
            return pos;
        }

        /** 朝引擎转向并加速 */
        private void guideTowardEngine(Vector2f enginePoint, float amount, boolean boostTurn) {
            // Uses the same turn limiting as state 1, but always orders acceleration; boostTurn
            // multiplies the turn rate by 2.5 when true.
            float desiredAngle = Misc.getAngleInDegreesStrict(missile.getLocation(), enginePoint);
            float currentAngle = missile.getFacing();
            float angleDiff = Misc.getAngleDiff(currentAngle, desiredAngle);

            // 加速
            missile.giveCommand(ShipCommand.ACCELERATE);

            // 转向能力：飞向引擎时正常转向
            float baseTurnRate = missile.getMaxTurnRate();
            if (boostTurn) baseTurnRate *= 2.5f;
            float maxTurn = baseTurnRate * amount;

            if (Math.abs(angleDiff) <= maxTurn) {
                missile.setFacing(desiredAngle);
            } else {
                if (Misc.getClosestTurnDirection(currentAngle, desiredAngle) > 0) {
                    missile.setFacing(currentAngle + maxTurn);
                } else {
                    missile.setFacing(currentAngle - maxTurn);
                }
            }
        }
    }
}
