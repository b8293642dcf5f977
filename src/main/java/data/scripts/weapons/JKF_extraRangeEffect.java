/*
 * Gives a flat range bonus to the weapon IDs listed in the map. Each frame the weapon makes sure
 * its ship carries one listener, and that listener returns the bonus matching a weapon's spec ID,
 * with no percent change and a multiplier of 1.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;

import java.util.HashMap;
import java.util.Map;

public class JKF_extraRangeEffect implements EveryFrameWeaponEffectPlugin {
	
	// 武器ID及其额外的固定射程加成
	public static Map<String, Float> weaponRangeBonuses = new HashMap<>();
	
	static {
		// IDs are matched exactly, case included, as HashMap keys.
		weaponRangeBonuses.put("jkf_highlance", 200f);
		weaponRangeBonuses.put("JKF_lighting_bot", 300f);
	}
	
	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		advanceStatic(weapon);
	}
	
	public static void advanceStatic(WeaponAPI weapon) {
		if (weapon != null && weapon.getShip() != null) {
			// The class check stops a new listener being added every frame; one listener per ship
			// then covers every weapon on that ship whose ID is listed, whichever plugin it uses.
			if (!weapon.getShip().hasListenerOfClass(JKF_extraRangeLis.class)) {
				weapon.getShip().addListener(new JKF_extraRangeLis());
			}
		}
	}
	
	public static class JKF_extraRangeLis implements WeaponRangeModifier {
		
		@Override
		public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
			return 0;
		}
		
		@Override
		public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
			return 1;
		}
		
		@Override
		public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
			if (weapon == null || weapon.getSpec() == null) return 0f;
			String weaponId = weapon.getSpec().getWeaponId();
			if (weaponId != null && weaponRangeBonuses.containsKey(weaponId)) {
				// A weapon missing from the map or without a spec gets 0.
				return weaponRangeBonuses.get(weaponId);
			}
			return 0;
		}
	}
}
