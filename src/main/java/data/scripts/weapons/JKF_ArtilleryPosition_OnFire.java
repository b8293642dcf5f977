/*
 * When the weapon fires while its ship's system is active, the normal projectile is swapped for
 * one of a different weapon spec. The new projectile uses the same location and facing and
 * inherits the ship's velocity. Otherwise, the original projectile is left as fired.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

// 發射時實際上會變成別的玩意
public class JKF_ArtilleryPosition_OnFire implements OnFireEffectPlugin{

	/**
	 * Weapon spec id passed to spawnProjectile for the replacement shot.
	 */
	public static final String WEAPON_ID = "JKF_PJ_TQW_TQ2_L";
	
    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		// Any null argument, a ship without a system, or an inactive system leaves the original
		// projectile untouched.
		if (weapon == null ||
			weapon.getShip() == null ||
			weapon.getShip().getSystem() == null ||
			!weapon.getShip().getSystem().isStateActive() ||
			engine == null ||
			projectile == null
			) return;
			
		engine.spawnProjectile(weapon.getShip(), weapon, WEAPON_ID, projectile.getLocation(), projectile.getFacing(), weapon.getShip().getVelocity()   );
		// Removed after spawning so only the replacement remains in flight.
		engine.removeEntity(projectile);
    }
}
