/*
 * A logistics hullmod that gives +10% hull, +5% armor and +20% flux capacity, makes CR decay 20%
 * faster, and keeps safetyoverrides off the same ship: the mod can't be chosen while
 * safetyoverrides is present, and if both end up installed, safetyoverrides is removed with a
 * warning after ship creation.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;

import java.util.HashSet;
import java.util.Set;

import org.magiclib.util.MagicIncompatibleHullmods;

public class jkf_SP_hull extends BaseLogisticsHullMod {


    public static final float jkf_HULL_BONUS = 10f;
    public static final float jkf_armor_BONUS = 5f;
    public static final float jkf_flux_BONUS = 20;
    public static final float jkf_DEGRADE_INCREASE_PERCENT = 20.0f;


    /**
     * Instance field filled by the initializer below; applyEffectsAfterShipCreation walks it.
     */
    private final Set<String> BLOCKED_HULLMODS = new HashSet<>();


    //禁用冲突插件
    {
        BLOCKED_HULLMODS.add("safetyoverrides");
    }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {

        stats.getHullBonus().modifyPercent(id, jkf_HULL_BONUS);
        stats.getArmorBonus().modifyPercent(id, jkf_armor_BONUS);
        stats.getFluxCapacity().modifyPercent(id, jkf_flux_BONUS);
        // Raises the percentage of CR lost per second by 20%.
        stats.getCRLossPerSecondPercent().modifyPercent(id, jkf_DEGRADE_INCREASE_PERCENT);

    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // 如果安装了safetyoverrides，则不可选择
        if (ship.getVariant().hasHullMod("safetyoverrides")) {
            return false;
        }

        // Otherwise BaseLogisticsHullMod's own applicability rules decide.
        return super.isApplicableToShip(ship);
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // 如果安装了safetyoverrides，显示不可选择的原因
        if (ship.getVariant().hasHullMod("safetyoverrides")) {
            return "无法与安全超载模块共用";
        }

        return super.getUnapplicableReason(ship);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // 移除任何意外添加的冲突模块
        for (String hullmodId : BLOCKED_HULLMODS) {
            if (ship.getVariant().getHullMods().contains(hullmodId)) {
                // MagicLib removes the mod and shows a warning naming jkf_SP_hull as the cause.
                MagicIncompatibleHullmods.removeHullmodWithWarning(
                        ship.getVariant(),
                        hullmodId,
                        "jkf_SP_hull"
                );
            }
        }
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        // The casts drop fractions, so 10f becomes "10%".
        if (index == 0) return (int)jkf_HULL_BONUS + "%";
        if (index == 1) return (int)jkf_armor_BONUS + "%";
        if (index == 2) return (int)jkf_flux_BONUS + "%";  // 使用常量
        if (index == 3) return (int)jkf_DEGRADE_INCREASE_PERCENT + "%";
        return null;
    }
}
