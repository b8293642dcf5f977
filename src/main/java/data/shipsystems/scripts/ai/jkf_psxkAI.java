/*
 * Each frame, and with no interval throttle, scans for any living non-fighter ship of the opposing
 * owner whose shield-radius gap from this ship is within MAX_USE_DISTANCE scaled by the ship's
 * system range bonus. When one is found and the system is neither active nor cooling down, it
 * calls useSystem.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;

import org.lwjgl.util.vector.Vector2f;

public class jkf_psxkAI implements ShipSystemAIScript {


	private ShipAPI ship;
	private CombatEngineAPI engine;
	private ShipwideAIFlags flags;
	private ShipSystemAPI system;

	private final static float MAX_USE_DISTANCE = 1500f; //最大有效范围

	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.flags = flags;
		this.engine = engine;
		this.system = system;
	}
					
	
	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		

		// The opposing side is 0 when this ship is owner 1; for any other owner it is 1.
		int Owner = 1 ;
		if(ship.getOwner() == 1) Owner = 0 ;
		boolean read_to_use = false ; //就位标识

		// 坐标参考
		Vector2f point_of_interest = ship.getLocation();
		// 计算距离
		float distance;
	
		//扫描所有船只
		for(ShipAPI candidate2 : Global.getCombatEngine().getShips()){
			//只扫描敌方 , 自己不参加扫描
			if(candidate2 == ship) continue;
			if(candidate2.getOwner() != Owner)continue;
			//战机不计入
			if(candidate2.isFighter())continue;
			//没有生命体征的不计入计算
			if(!candidate2.isAlive())continue;

			// Both ships' shield radii are subtracted, even for ships without shields, giving an
			// edge gap.
			distance = Vector2f.sub(candidate2.getLocation(), point_of_interest , new Vector2f()).length() - ship.getShieldRadiusEvenIfNoShield() - candidate2.getShieldRadiusEvenIfNoShield();

			// The range scales with the system range bonus multiplier; for example, a multiplier
			// of 1.2 allows 1800.
			if(distance <= MAX_USE_DISTANCE*ship.getMutableStats().getSystemRangeBonus().getBonusMult()){
				read_to_use = true;
				// The loop stops at the first qualifying ship, since one is enough to trigger.
				break;
			}

		}

		//如果已就位
		if(read_to_use){
			//如果系统未处于激活状态和未处于冷却
			if(!system.isActive() && !system.isCoolingDown()){
				ship.useSystem();
			}
		}


	}

}
