/*
 * Gives a ship flat percentage boosts of 20% hull, 10% armor and 30% flux capacity, and makes
 * combat readiness drain 20% faster. It refuses installation while safetyoverrides or
 * adaptiveshields is on the variant, and after ship creation it strips either one through MagicLib
 * with a warning. getDescriptionParam feeds the same four constants into the description text.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;

import java.util.HashSet;
import java.util.Set;

import org.magiclib.util.MagicIncompatibleHullmods;

public class jkf_SP_hull_s extends BaseLogisticsHullMod {
    public static final float jkf_HULL_BONUS = 20F;
    public static final float jkf_armor_BONUS = 10f;
    public static final float jkf_flux_BONUS = 30F;
    public static final float jkf_DEGRADE_INCREASE_PERCENT = 20f;
    /**
     * Filled in the constructor and walked only by applyEffectsAfterShipCreation; the install
     * checks below test their own hard-coded IDs, so adding an ID here does not block installing
     * it.
     */
    private final Set<String> BLOCKED_HULLMODS = new HashSet<>();
    
    // 构造函数初始化黑名单
    public jkf_SP_hull_s() {
        BLOCKED_HULLMODS.add("safetyoverrides");
        BLOCKED_HULLMODS.add("adaptiveshields");
        // 在这里添加更多要封禁的模块ID
    }
    @Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Each modifier is keyed by id, so applying again replaces the earlier entry instead of
        // stacking a second one.
        stats.getHullBonus().modifyPercent(id, jkf_HULL_BONUS);
        stats.getArmorBonus().modifyPercent(id, jkf_armor_BONUS);
        stats.getFluxCapacity().modifyPercent(id, jkf_flux_BONUS);
        // This is the drawback: the CR loss rate rises by 20%.
        stats.getCRLossPerSecondPercent().modifyPercent(id, jkf_DEGRADE_INCREASE_PERCENT);
    }
    
    @Override
    public boolean isApplicableToShip(ShipAPI ship){
        if (ship.getVariant().hasHullMod("safetyoverrides")) return false; // 船上存在安全超载/自适应护盾则无法兼容
        if (ship.getVariant().hasHullMod("adaptiveshields")) return false;

        return super.isApplicableToShip(ship);
    }
    
    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (ship.getVariant().hasHullMod("safetyoverrides")) return "无法与安全超载模块共用"; // 船上存在安全超载/自适应护盾则无法兼容
        if (ship.getVariant().hasHullMod("adaptiveshields")) return "无法与全角护盾转化器共用";

        return super.getUnapplicableReason(ship);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Removal after creation catches blocked mods that are still on the variant even though
        // isApplicableToShip refuses them.
        for (String hullmodId : BLOCKED_HULLMODS) {
        // 使用 MagicLib 函数安全移除插件
            if (ship.getVariant().getHullMods().contains(hullmodId)) {
                MagicIncompatibleHullmods.removeHullmodWithWarning(
                    ship.getVariant(),
                    hullmodId,
                    "jkf_SP_hull_s"
                );
            }
        }
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        // Indices 0 to 3 follow the order the stats are applied; 20F rounds to "20%", and any
        // other index gives null.
        if (index == 0) return Math.round(jkf_HULL_BONUS) + "%";
        if (index == 1) return Math.round(jkf_armor_BONUS) + "%";
        if (index == 2) return Math.round(jkf_flux_BONUS) + "%";
        if (index == 3) return Math.round(jkf_DEGRADE_INCREASE_PERCENT) + "%";
        return null;
    }
}
