/*
 * Decides, at most once per 0.4 to 0.5 second interval, whether the ship's AI should trigger its
 * system. init stores the ship, and advance then checks that the system is idle and fetches the
 * system weapon through JKF_Accumulation.getSystemWeapon. It scans every ship in the engine for a
 * valid enemy and gives USE_SYSTEM as soon as one lies within the weapon's reach and inside the
 * arc around the weapon's current angle.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.shipsystems.scripts.JKF_Accumulation;

import org.lwjgl.util.vector.Vector2f;

public class JKF_AccumulationAI implements ShipSystemAIScript {
	
	/**
	 * Full width in degrees of the arc centred on the weapon's current angle, passed straight to
	 * Misc.isInArc.
	 */
	public static final float ARC = 20f;

	private ShipAPI ship;
	private CombatEngineAPI engine;
	private ShipwideAIFlags flags;
	private ShipSystemAPI system;

	private IntervalUtil util = new IntervalUtil(0.4f, 0.5f);
	
	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.flags = flags;
		this.engine = engine;
		this.system = system;
	}

	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		util.advance(amount);
		if(!util.intervalElapsed()) return;

		// Charging, active or cooling-down states skip the scan, so the command is only issued
		// from idle.
		if(ship.getSystem() == null || ship.getSystem().getState() != ShipSystemAPI.SystemState.IDLE) return;

		WeaponAPI wp = JKF_Accumulation.getSystemWeapon(ship);
		if(wp == null) return;

		boolean useSystem = false;

		// use the system when a non-fighter enemy is within the system weapon's range and arc
		for(ShipAPI e : Global.getCombatEngine().getShips()){
			// Owner 100 ships are skipped together with fighters, pods, hulks, phased ships and
			// the ship's own side.
			if(e.isFighter() || e.isShuttlePod() || e.isHulk() || e.isPhased() || ship.getOwner() == e.getOwner() || e.getOwner() == 100) continue;
			float distance = Misc.getDistance(wp.getLocation(), e.getLocation()), r = e.getCollisionRadius();
			// The enemy's collision radius extends the reach: with range 700 and radius 100, a
			// centre up to 800 away still passes.
			if(distance > wp.getRange() + r) continue;
			if(Misc.isInArc(wp.getCurrAngle(), ARC, wp.getLocation(), e.getLocation())){
				useSystem = true;
				break;
			}
		}

		if(useSystem) ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
	}

}
