/*
 * Triggers the system when an enemy frigate or larger lies within range of one specific weapon,
 * judged by flux levels. The check runs once per 0.3 to 0.4 second interval, only while the system
 * is neither active nor cooling down. The weapon is looked up by its id on first use and kept in
 * main. The system fires below 60% own flux, between 60% and 85% only against an overloaded or
 * venting target, and otherwise when the target's flux is more than 25 points higher.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class JKF_ArtilleryPositionAI implements ShipSystemAIScript{

	/**
	 * Scales the weapon range used for the enemy search; at 1.0 the search radius equals the
	 * weapon's range.
	 */
	public static final float RANGE_MULT_FOR_AI = 1.0f;
	protected ShipAPI ship;
	protected ShipSystemAPI system;
	protected WeaponAPI main;
	protected IntervalUtil inter = new IntervalUtil(0.3f,0.4f);

	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine){
		this.ship = ship;
		this.system = system;
	}
	
	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir,ShipAPI target){
		inter.advance(amount);
		if(inter.intervalElapsed() && !system.isActive() && !system.isCoolingDown()){
			// main stays null when no matching weapon exists, so the lookup repeats on each
			// elapsed interval.
			if(main == null){
				for(WeaponAPI w : ship.getAllWeapons()) if(w.getSpec() != null && "JKF_PJ_TQW_TQ_L".equals(w.getSpec().getWeaponId())){
					main = w;
					break;
				}
			}
			
			if(main == null) return;

			ShipAPI closest = Misc.findClosestShipEnemyOf(ship, main.getLocation(), ShipAPI.HullSize.FRIGATE, 
			main.getRange() * RANGE_MULT_FOR_AI, false);
			if(closest == null) return;

			// Example: own flux 0.5 fires at once; own flux 0.7 fires only if the target's flux
			// tracker reports overload or venting.
			if(ship.getFluxLevel() < 0.6f){
				ship.useSystem();
				return;
			}else if(ship.getFluxLevel() < 0.85f){
				if(closest.getFluxTracker() != null
				&& closest.getFluxTracker().isOverloadedOrVenting()){
					ship.useSystem();
					return;
				}
			}
			
			// Reached when the tiers above did not fire: own flux 0.7 against target flux 1.0
			// gives 0.7 < 0.75, so the system is used.
			if(ship.getFluxLevel() < closest.getFluxLevel() - 0.25f){
				ship.useSystem();
				return;
			}
		}
	}

}
