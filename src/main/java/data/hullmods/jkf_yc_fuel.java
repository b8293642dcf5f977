/*
 * Hull mod limited to hull id "JKF_PJ_YC". Its only effect after ship creation is ensuring
 * jkf_yc_fuel_plugin is registered.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

public class jkf_yc_fuel extends BaseHullMod {

    // 每秒燃料量
    public static final float FUEL_PER_SECOND = 0.2f;
    // 最大叠加层数
    public static final int MAX_STACKS = 3;

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // 注册插件
        jkf_yc_fuel_plugin.ensureRegistered();
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return ship.getHullSpec().getHullId().equals("JKF_PJ_YC");
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        return "仅限云辰安装";
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Shows the per-second rate times 60 with one decimal: 0.2 * 60 gives "12.0".
        if (index == 0) return String.format("%.1f", FUEL_PER_SECOND * 60f);
        // This is a literal, not read from MAX_STACKS, so the two must be changed together.
        if (index == 1) return "3";
        return null;
    }
}
