/*
 * On its first frame only, each plugin instance applies MagicLib interference to the ship's
 * variant, if the ship's original owner is 0 or lower and the weapon is not in a built-in slot.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.magiclib.util.MagicInterference;

public class JKF_MagicInterference implements EveryFrameWeaponEffectPlugin {
	private boolean runOnce=false;
	@Override
	public void advance(float v, CombatEngineAPI engine, WeaponAPI weapon) {
		if (runOnce) return;
		runOnce=true;
		if (weapon.getShip().getOriginalOwner()<=0&&!weapon.getSlot().isBuiltIn()) {
			MagicInterference.applyInterference(weapon.getShip().getVariant());
		}
	}
}
