/*
 * Logistics hullmod that cannot share a ship with converted_hangar. Fitting is refused while that
 * mod is present, and if both still end up on a variant, applyEffectsAfterShipCreation strips each
 * blocked mod through MagicLib's warning helper.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;

import java.util.HashSet;
import java.util.Set;

import org.magiclib.util.MagicIncompatibleHullmods;

public class jkf_jtch_fb extends BaseLogisticsHullMod {
	
	/**
	 * Filled once in the constructor; adding entries here also needs matching checks in the two
	 * applicability methods, which test converted_hangar directly.
	 */
	private final Set<String> BLOCKED_HULLMODS = new HashSet<>();
    public jkf_jtch_fb() {
        BLOCKED_HULLMODS.add("converted_hangar");
    }
	
    @Override
    public boolean isApplicableToShip(ShipAPI ship){
		if (ship.getVariant().hasHullMod("converted_hangar")) 
		{
            return false;
        }
        return super.isApplicableToShip(ship);
    }

	
    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (ship.getVariant().hasHullMod("converted_hangar")) {
            return "无法与改装机库共用";
        }
        return super.getUnapplicableReason(ship);
    }
	
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        for (String tmp : BLOCKED_HULLMODS) {
            if (ship.getVariant().getHullMods().contains(tmp)) {
                MagicIncompatibleHullmods.removeHullmodWithWarning(ship.getVariant(), tmp, "jkf_jtch_fb");
            }
        }
    }	

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Returning null leaves every description placeholder unfilled.
        return null;
    }
}
