/*
 * Ship hull mod that adds flat armor by hull size and faster venting, and cuts EMP damage taken by
 * a quarter. It also trims acceleration, deceleration, turn acceleration and max turn rate by 5%.
 * It refuses ships carrying safetyoverrides or fluxbreakers, and strips either from a variant that
 * already has them.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.magiclib.util.MagicIncompatibleHullmods;

public class jkf_vf extends BaseLogisticsHullMod {

    public static final float FLUX_RESISTANCE = 25f;
    public static final float VENT_RATE_BONUS = 30f;
    public static final float MANEUVER_PENALTY = 5f; // 机动性惩罚(%)
    /**
     * Flat armor bonus per hull size, filled in the static block. The lookup result is unboxed, so
     * the hull size must be one of the four listed.
     */
    private static Map mag = new HashMap();
    private final Set<String> BLOCKED_HULLMODS = new HashSet<>();

    public jkf_vf() {
        this.BLOCKED_HULLMODS.add("safetyoverrides");
        this.BLOCKED_HULLMODS.add("fluxbreakers");
    }

    static {
        mag.put(ShipAPI.HullSize.FRIGATE, 50f);
        mag.put(ShipAPI.HullSize.DESTROYER, 100f);
        mag.put(ShipAPI.HullSize.CRUISER, 150f);
        mag.put(ShipAPI.HullSize.CAPITAL_SHIP, 200f);
    }

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getArmorBonus().modifyFlat(id, (Float) mag.get(hullSize));
        // 1 - 5 / 100 gives a 0.95 multiplier on each handling stat.
        stats.getAcceleration().modifyMult(id, 1f - (MANEUVER_PENALTY / 100f));
        stats.getDeceleration().modifyMult(id, 1f - (MANEUVER_PENALTY / 100f));
        stats.getTurnAcceleration().modifyMult(id, 1f - (MANEUVER_PENALTY / 100f));
        stats.getMaxTurnRate().modifyMult(id, 1f - (MANEUVER_PENALTY / 100f));
        stats.getEmpDamageTakenMult().modifyMult(id, 0.75f); // 仅仅对emp伤害有效
        // A percent modifier, so it adds 30% of the base vent rate.
        stats.getVentRateMult().modifyPercent(id, VENT_RATE_BONUS);
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Either blocked mod makes the ship ineligible; otherwise the base class's check decides.
        if (ship.getVariant().hasHullMod("safetyoverrides") || ship.getVariant().hasHullMod("fluxbreakers")) {
            return false;
        }
        return super.isApplicableToShip(ship);
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (ship.getVariant().hasHullMod("safetyoverrides")) {
            return "无法与安全超载模块共用";
        } else if (ship.getVariant().hasHullMod("fluxbreakers")) {
            return "无法与幅散管道扩容共用";
        }

        return super.getUnapplicableReason(ship);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Removes any blocked mod that reached the variant anyway, with a warning naming jkf_vf as
        // the cause.
        for (String tmp : BLOCKED_HULLMODS) {
            if (ship.getVariant().getHullMods().contains(tmp)) {
                MagicIncompatibleHullmods.removeHullmodWithWarning(ship.getVariant(), tmp, "jkf_vf");
            }
        }

    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Indices 0 to 3 give armor 50, 100, 150 and 200; 4 gives "5%", 5 a fixed "25%", and 6
        // gives "30%".
        if (index == 0) {
            return "" + ((int) ((float) mag.get(ShipAPI.HullSize.FRIGATE)));
        } else if (index == 1) {
            return "" + ((int) ((float) mag.get(ShipAPI.HullSize.DESTROYER)));
        } else if (index == 2) {
            return "" + ((int) ((float) mag.get(ShipAPI.HullSize.CRUISER)));
        } else if (index == 3) {
            return "" + ((int) ((float) mag.get(ShipAPI.HullSize.CAPITAL_SHIP)));
        } else if (index == 4) {
            return "" + ((int) MANEUVER_PENALTY) + "%";
        } else if (index == 5) {
            return "25%";
        } else if (index == 6) {
            return "" + ((int) VENT_RATE_BONUS) + "%";
        }
        return null;
    }
}
