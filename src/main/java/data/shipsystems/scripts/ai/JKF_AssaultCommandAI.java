/*
 * Uses the ship's system to mark an enemy for attack. On each 0.4 to 0.6 second interval, advance
 * returns if the system is busy or JKF_AssaultCommand.getAttackShips reports no ships for this
 * ship. Otherwise it asks pickTarget for the closest enemy frigate or larger within 1500 units
 * that no fleet assignment already targets. It publishes that ship through the
 * TARGET_FOR_SHIP_SYSTEM flag and then issues USE_SYSTEM.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatTaskManagerAPI;
import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.shipsystems.scripts.JKF_AssaultCommand;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class JKF_AssaultCommandAI implements ShipSystemAIScript {

	protected ShipAPI ship;
	protected ShipSystemAPI system;
	protected ShipwideAIFlags flags;
	protected CombatEngineAPI engine;
	
	protected IntervalUtil interval = new IntervalUtil(0.4f, 0.6f);
	
	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.system = system;
		this.flags = flags;
		this.engine = engine;
	}
	
	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		interval.advance(amount);
		if (interval.intervalElapsed()) {
			if (system.isActive() || system.isCoolingDown()) {
				return;
			}
			
			// With no attack ships available, the system is not worth using, so neither the flag
			// nor the command is set.
			if (JKF_AssaultCommand.getAttackShips(ship).isEmpty()) return;
			
			ShipAPI attackRightNow = pickTarget();
			if (attackRightNow != null) {
				// The flag carries the chosen ship for 0.35 seconds, so the system logic must read
				// it shortly after the USE_SYSTEM command given next.
				flags.setFlag(ShipwideAIFlags.AIFlags.TARGET_FOR_SHIP_SYSTEM, 0.35f, attackRightNow);
				ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
			}
		}
	}
	
	/**
	 * Returns null when every enemy in range is already assigned or none is in range, which makes
	 * advance skip the command.
	 */
	protected ShipAPI pickTarget() {
		// closest enemy that is not already the target of a fleet assignment
		
		final Set<ShipAPI> alreadyAssigned = new HashSet<ShipAPI>();
		
		CombatFleetManagerAPI m = Global.getCombatEngine().getFleetManager(ship.getOwner());
		if (m != null) {
			// ship.isAlly() selects which task manager's assignments are read for this owner.
			CombatTaskManagerAPI task = m.getTaskManager(ship.isAlly());
			if (task != null) {
				for (CombatFleetManagerAPI.AssignmentInfo info : task.getAllAssignments()) {
					// Only assignments whose target is a deployed fleet member with a live ship
					// reference are collected; other assignment targets are ignored.
					if (info.getTarget() instanceof DeployedFleetMemberAPI) {
						DeployedFleetMemberAPI target = (DeployedFleetMemberAPI) info.getTarget();
						if (target.getShip() != null) {
							alreadyAssigned.add(target.getShip());
						}
					}
				}
			}
		}
		
		// The filter rejects any ship collected above, so an enemy already targeted by an
		// assignment is passed over even when it is closer.
		return Misc.findClosestShipEnemyOf(ship, ship.getLocation(), ShipAPI.HullSize.FRIGATE, 1500f, true, new Misc.FindShipFilter() {
			public boolean matches(ShipAPI e) {
				return !alreadyAssigned.contains(e);
			}
		});
		
	}
}
