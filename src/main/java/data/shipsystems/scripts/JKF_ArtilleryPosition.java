/*
 * Puts the ship into a stationary siege posture while the system runs. Each frame it brakes,
 * blocks movement and turning commands, tints and jitters the hull, and cools the engine glow. It
 * also scales weapon flux cost and turn rate by the effect level. A range listener, added to the
 * ship only once, gives the base weapon extra flat range while the system is active. unapply
 * removes every stat change and visual and restores the hull colour saved on the first apply.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.awt.Color;

public class JKF_ArtilleryPosition extends BaseShipSystemScript {
    public static final float EXTRA_RANGE = 500f; // 攻城模式下基地射程额外增加的距离
    public static final String BASE_WEAPON_ID = "JKF_PJ_TQW_TQ_L"; // 基地用武器ID

    // 攻城模式视觉：暗蓝灰色色调
    public static final Color SIEGE_TINT = new Color(140, 145, 170, 255);
    public static final Color SIEGE_JITTER_COLOR = new Color(30, 30, 60, 200);
    // 攻城模式引擎光颜色：深蓝色，表示锁定不动
    public static final Color SIEGE_GLOW_COLOR = new Color(60, 80, 180, 80);

    // 使用独立的Object作为jitter key，方便精确控制关闭
    private final Object jitterKey = new Object();

    // 保存原始颜色，用于恢复
    private Color originalColor = null;

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // 添加武器射程监听器
        if (stats.getEntity() instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) stats.getEntity();
            if (!ship.hasListenerOfClass(JKF_APLis.class)) {
                ship.addListener(new JKF_APLis());
            }

            // The blocks last only one frame, so apply must run every frame to keep the ship
            // locked in place.
            ship.giveCommand(ShipCommand.DECELERATE, null, 0);//刹车而不是全部打消，非强制状态
            ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
            ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
            ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
            ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
            ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
            ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
        }


        // 攻城模式视觉效果
        if (stats.getEntity() instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) stats.getEntity();

            // 持续船体抖动
            float jitter = effectLevel * 0.7f;
            ship.setJitterUnder(jitterKey, SIEGE_JITTER_COLOR,
                    jitter, 20, 3f, 12f);

            // 船体颜色变暗蓝灰
            if (originalColor == null) {
                originalColor = ship.getSpriteAPI().getColor();
            }
            // Every channel is already above 60, so the colour stays 140, 145, 170.
            Color darkened = new Color(
                    Math.max(60, SIEGE_TINT.getRed()),
                    Math.max(60, SIEGE_TINT.getGreen()),
                    Math.max(60, SIEGE_TINT.getBlue()),
                    255
            );
            ship.getSpriteAPI().setColor(darkened);

            // 引擎变冷色调（表示停止运动）
            ship.getEngineController().extendFlame(this, 0.1f, 0.3f * effectLevel, 0.4f * effectLevel);
            ship.getEngineController().fadeToOtherColor(this, SIEGE_GLOW_COLOR, null, 1f, 1f);
        }

        // 减少通量消耗
        stats.getBallisticWeaponFluxCostMod().modifyMult(id, 1f - effectLevel);
        stats.getEnergyWeaponFluxCostMod().modifyMult(id, 1f - effectLevel);
        stats.getMissileWeaponFluxCostMod().modifyMult(id, 1f - effectLevel);

        // 强化武器性能：武器转向速度大幅提升
        stats.getWeaponTurnRateBonus().modifyPercent(id, 100f * effectLevel);   // 武器旋转速度 +100%
        stats.getBeamWeaponTurnRateBonus().modifyPercent(id, 100f * effectLevel); // 光束武器旋转速度 +100%

        // 加速度、减速度与转向加速度提升，以便快速停稳
        stats.getAcceleration().modifyPercent(id, 200f);
        stats.getDeceleration().modifyPercent(id, 200f);          // 刹车力度200%。快速停止
        stats.getTurnAcceleration().modifyPercent(id, 200f);

        // 射程加成通过JKF_APLis实现
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getBallisticWeaponFluxCostMod().unmodify(id);
        stats.getEnergyWeaponFluxCostMod().unmodify(id);
        stats.getMissileWeaponFluxCostMod().unmodify(id);
        stats.getWeaponTurnRateBonus().unmodify(id);
        stats.getBeamWeaponTurnRateBonus().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);

        // 清除视觉效果
        if (stats.getEntity() instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) stats.getEntity();

            // 关闭抖动
            ship.setJitterUnder(jitterKey, SIEGE_JITTER_COLOR, 0f, 0, 0f, 0f);

            // 恢复原始颜色
            if (originalColor != null) {
                ship.getSpriteAPI().setColor(originalColor);
                originalColor = null;
            }

            // 恢复引擎光
            ship.getEngineController().extendFlame(this, 0f, 0f, 0f);
            ship.getEngineController().fadeToOtherColor(this, null, null, 0f, 0f);
        }
    }

    /**
     * Index 0 marks the immobility as a debuff whenever the effect level is above zero; index 1
     * appears only at full level.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0 && effectLevel > 0) {
            return new StatusData("无法移动", true);
        }
        if (index == 1 && effectLevel == 1) {
            return new StatusData("强化武器性能", false);
        }
        return null;
    }

    /**
     * 武器射程监听器 - 攻城模式激活时增加基地专属武器的射程
     */
    public static class JKF_APLis implements WeaponBaseRangeModifier {
        @Override
        public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            // The percent and multiplier parts are neutral (0 and 1), so only the flat part
            // changes range.
            return 0;
        }

        @Override
        public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        @Override
        public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            // Gives BASE_WEAPON_ID a flat bonus of 500 times the effect level while the system is
            // active, for example +250 at level 0.5; every other weapon, or an inactive system,
            // gets 0. The listener stays on the ship after unapply, so this check is what turns
            // the bonus off.
            if (weapon == null || weapon.getSpec() == null) return 0f;

            // 只对基地专属武器ID生效
            if (!BASE_WEAPON_ID.equals(weapon.getSpec().getWeaponId())) return 0f;

            if (ship == null || ship.getSystem() == null) return 0f;

            // 检查攻城模式状态
            if (ship.getSystem().isActive()) {
                return EXTRA_RANGE * ship.getSystem().getEffectLevel();
            }

            return 0f;
        }
    }
}
