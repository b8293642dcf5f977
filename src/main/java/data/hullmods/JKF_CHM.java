/*
 * Adds a percentage bonus to ballistic and energy weapon range that grows with hull size, and
 * supplies those percentages plus a fixed 25% figure as description text; ITEM_COST_MULT is read
 * by JKF_item_cost to lower crystal upkeep.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import java.util.HashMap;
import java.util.Map;

public class JKF_CHM extends BaseHullMod{
    /**
     * JKF_item_cost multiplies its consumption by this when a ship carries "jkf_chm", so 0.75
     * means a quarter less.
     */
    public static final float ITEM_COST_MULT = 0.75f;//item cost reduction
    public static final String MOD_ID = "jkf_chm";
    /**
     * Percent range bonus per hull size; only these five sizes are keyed, and the lookups are
     * unboxed directly.
     */
    private static Map<HullSize, Float> mag = new HashMap<>();
    static {
		mag.put(ShipAPI.HullSize.FIGHTER, 0F);
        mag.put(ShipAPI.HullSize.FRIGATE, 3F);
        mag.put(ShipAPI.HullSize.DESTROYER, 5F);
    	mag.put(ShipAPI.HullSize.CRUISER, 7F);
        mag.put(ShipAPI.HullSize.CAPITAL_SHIP, 10F);
    }

    public String getDescriptionParam(int index, HullSize hullSize) {
        // intValue drops the fraction, so 3F becomes "3%".
        if (index == 0) return "" + mag.get(HullSize.FRIGATE).intValue() + "%";
		if (index == 1) return "" + mag.get(HullSize.DESTROYER).intValue() + "%";
        if (index == 2) return "" + mag.get(HullSize.CRUISER).intValue() + "%";
        if (index == 3) return "" + mag.get(HullSize.CAPITAL_SHIP).intValue() + "%";
        if (index == 4) return "" + 25 + "%";
        return null;
    }

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Both weapon types read the same entry, so a cruiser gets +7% ballistic and +7% energy
        // range.
        stats.getBallisticWeaponRangeBonus().modifyPercent(id,mag.get(hullSize).floatValue());
        stats.getEnergyWeaponRangeBonus().modifyPercent(id,mag.get(hullSize).floatValue());
    }
}
