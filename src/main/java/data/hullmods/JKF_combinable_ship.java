/*
 * Marks a ship as combinable: installation is limited to frigates and destroyers, and the
 * description gets a fixed system name and the number 2000; no stats are changed.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

public class JKF_combinable_ship extends BaseHullMod {
    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return "舰队组合系统";
        if (index == 1) return "" + 2000;
        return null;
    }
    
    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Cruisers, capitals and fighters are rejected with the reason below.
        return ship.getHullSize() == HullSize.FRIGATE || ship.getHullSize() == HullSize.DESTROYER;
    }
    
    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        return "仅能安装在护卫舰或驱逐舰上";
    }
}
