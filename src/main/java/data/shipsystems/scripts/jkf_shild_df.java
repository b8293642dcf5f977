/*
 * Turns a system activation into ammo for the ship's special point-defense lasers, which are found
 * by id prefix. While ACTIVE, each matching weapon is refilled to one round on every call. In OUT
 * its ammo is left alone, and in other states and on unapply it is emptied. A status line shows
 * during ACTIVE and OUT.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

public class jkf_shild_df extends BaseShipSystemScript {

	
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) 
	{
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		
		if (state == State.ACTIVE) {
			//超灵炮状态
			for (WeaponAPI w: ship.getAllWeapons()){
				if (w.getId().startsWith("JKF_PD_Laser_L_SYS")){
					// Refilled every frame, so ammo never runs out while the system is active and
					// the weapon's own cooldown sets its rate.
					w.setAmmo(1);
				}
			}
		}
		else if (state!=State.OUT) {
			for (WeaponAPI w: ship.getAllWeapons()){
				if (w.getId().startsWith("JKF_PD_Laser_L_SYS")){
					w.setAmmo(0);
				}
			}
		}
	}
	public void unapply(MutableShipStatsAPI stats, String id) 
	{
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
			for (WeaponAPI w: ship.getAllWeapons()){
				if (w.getId().startsWith("JKF_PD_Laser_L_SYS")){
					w.setAmmo(0);
				}
			}
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
		if ((state == State.OUT||state==State.ACTIVE) && index == 0) {
			return new StatusData("超级PD系统激活", false);
		}
		return null;
	}
}
