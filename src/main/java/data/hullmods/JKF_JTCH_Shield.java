/*
 * Removes three shield-altering hullmods from the variant before the ship is built, then on every
 * combat frame narrows the shield to a 60-degree arc and picks its type and heading from
 * substrings of the hull ID. Hulls tagged lfm/rbm or lbm/rfm get an omni shield pinned 30 degrees
 * to one side or the other of the ship's facing, and plain fm/bm hulls get a front shield.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class JKF_JTCH_Shield extends BaseHullMod {
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // 清理所有可能冲突的插件
        if (stats.getVariant() != null) {
            stats.getVariant().removeMod("adaptiveshields");
            stats.getVariant().removeMod("extendedshieldemitter");
            stats.getVariant().removeMod("frontemitter");
        }
    }
    
    @Override 
    public void advanceInCombat(ShipAPI ship,float amount) {
        // Shieldless ships are left alone.
        if (ship.getShield() == null || ship.getHullSpec() == null) return;
        String hullID = ship.getHullSpec().getHullId();
        float facing = ship.getFacing();
        ShieldAPI shield = ship.getShield();
        // Set every frame, so the 60-degree arc overrides whatever arc the hull spec or other
        // effects gave.
        shield.setArc(60);

        // The four side-specific tests must come before the plain "fm"/"bm" tests, because "lfm"
        // also contains "fm" and would otherwise get a front shield.
        if (hullID.contains("lfm")) {
            shield.setType(ShieldAPI.ShieldType.OMNI);
            // forceFacing is absolute, so with the ship facing 90 the shield is held at 60.
            shield.forceFacing(facing-30);
        } else if (hullID.contains("lbm")){
            shield.setType(ShieldAPI.ShieldType.OMNI);
            shield.forceFacing(facing+30);
        }  else if (hullID.contains("rfm")) {
            shield.setType(ShieldAPI.ShieldType.OMNI);
            shield.forceFacing(facing+30);
        } else if (hullID.contains("rbm")){
            shield.setType(ShieldAPI.ShieldType.OMNI);
            shield.forceFacing(facing-30);
        } else if (hullID.contains("fm")) {
            shield.setType(ShieldAPI.ShieldType.FRONT);
        } else if (hullID.contains("bm")){
            shield.setType(ShieldAPI.ShieldType.FRONT);
        }
    }
}
