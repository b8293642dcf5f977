/*
 * Activates the carrier system when all gates pass. Every 0.3–0.5 s it stops if the system has
 * cooldown remaining or is already active, if flux is above 90%, or if the ship has no child
 * modules. Otherwise it calls useSystem once findNearestEnemy returns a ship. That helper scans
 * every combat ship for the closest non-hulk, non-shuttle, frigate-or-larger ship that is not
 * owned by this ship's owner or by 100 and is within ACTIVATE_RANGE.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

/**
 * Remnant Carrier AI
 * Activates the system when an enemy ship is in range, the ship still has child modules
 * and flux is not too high.
 */

public class JKF_remnantCarrierAI implements ShipSystemAIScript {

	private ShipAPI ship;
	private ShipSystemAPI system;
	private IntervalUtil tracker = new IntervalUtil(0.3f, 0.5f);

    /**
     * ACTIVATE_RANGE is measured edge to edge, as the center distance minus both collision radii.
     */
    private static final float ACTIVATE_RANGE = 1500f;

	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.system = system;
	}

	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		tracker.advance(amount);

		if (!tracker.intervalElapsed()) {
			return;
		}

		if (system.getCooldownRemaining() > 0) {
            return;
        }

		// 已经开启
		if (system.isActive()) {
            return;
        }

		// getFluxLevel is compared with 0.9, so activation stops above 90% of maximum flux.
		if (ship.getFluxTracker().getFluxLevel() > 0.9f) {
            return;
        }

		if (ship.getChildModulesCopy().isEmpty()) {
			return;
		}

		ShipAPI enemy = findNearestEnemy();
		if (enemy == null) {
            return;
        }

		ship.useSystem();
	}


	/**
	 * Find the nearest threat.
	 * @return the target ship, or null if none is in range.
	 */
	private ShipAPI findNearestEnemy() {
		ShipAPI enemy = null;
		float distance = Float.MAX_VALUE;

		for (ShipAPI candidate : Global.getCombatEngine().getShips()) {
			if (candidate.getOwner() != ship.getOwner() && candidate.getOwner() != 100
					&& !candidate.isHulk() && !candidate.isShuttlePod()
					&& candidate.getHullSize().ordinal() >= ShipAPI.HullSize.FRIGATE.ordinal()) {

				// The gap can be negative when the two ships overlap; such a ship still qualifies.
				// For example, a center distance of 1800 with radii 150 and 200 gives 1450, which
				// is inside 1500.
				float newDistance = Misc.getDistance(ship.getLocation(), candidate.getLocation())
						- (ship.getCollisionRadius() + candidate.getCollisionRadius());

				// A ship must both be inside the range and beat the closest gap so far, so the
				// loop ends with the nearest qualifying ship or null.
				if (newDistance < ACTIVATE_RANGE && newDistance < distance) {
					enemy = candidate;
					distance = newDistance;
				}
			}
		}
		return enemy;
	}
}
