/*
 * Sets the ordnance cost of every weapon and fighter wing to zero on ships carrying it, through a
 * stats listener added before ship creation. For ships in the player fleet it also strips S-mods,
 * every listed hullmod, and all flux capacitors and vents from the variant once the ship is
 * created.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.FighterOPCostModifier;
import com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.Collection;
import java.util.LinkedHashSet;

public class jkf_md_noop extends BaseHullMod {
	
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// The class check stops a second listener from being added when the stats are rebuilt.
		if (!stats.hasListenerOfClass(jkf_noop_lis.class)) {
			stats.addListener(new jkf_noop_lis());
		}
	}
	
	@Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Any exception during the stripping is swallowed, and changes already made stay in place.
        try 
		{
			if (!isInPlayerFleet(ship)) return; 
			if (ship.getVariant() == null) return;
			// S-mods are permanent mods and need removePermaMod; the later removeMod pass covers
			// the rest of the hullmod list.
			LinkedHashSet<String> SMods = ship.getVariant().getSMods();
			Collection<String> BOUGHT_SMods = ship.getVariant().getHullMods();
			for (String s : SMods) 
			{
				ship.getVariant().removePermaMod(s);
			}
			for (String s : BOUGHT_SMods) 
			{
				ship.getVariant().removeMod(s);
			}
			ship.getVariant().setNumFluxCapacitors(0);
			ship.getVariant().setNumFluxVents(0);
        } catch (Exception e) 
		{                
		}
    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }
	

	public static class jkf_noop_lis implements WeaponOPCostModifier, FighterOPCostModifier
	{
		/**
		 * Ignores currentCost and returns 0 for every weapon, whatever other modifiers computed.
		 */
		public int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currentCost){
			return 0;
		}
		
		@Override
		public int getFighterOPCost(MutableShipStatsAPI stats, FighterWingSpecAPI fighter, int currentCost){
		   return 0;
		}
	}
	
	/**
	 * Returning true reports that this mod changes OP costs, so the listener's zero costs are
	 * taken into account.
	 */
	public boolean affectsOPCosts(){
		return true;
	}
}
