/*
 * Pulls one enemy ship toward the user while the system runs and holds it in place once it is
 * close. isUsable and getInfoText allow activation only when findtarget finds an enemy frigate or
 * larger inside a 30-degree arc ahead within system range. apply runs every frame: while charging
 * in it locks Target and forces the ACTIVE state. At full effect it draws EMP arcs and adds
 * velocity to the target toward the ship, and while charging out it stops the target and
 * deactivates. Target is shared across frames and cleared by unapply; areAnyAlliesInWay is a
 * standalone arc query over same-owner ships.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class jkf_tpe extends BaseShipSystemScript {

	/**
	 * Base reach in units, multiplied by the ship's system range bonus in getmaxdistance.
	 */
	private static final float MAX_DISTANCE = 800f;
	/**
	 * Full arc width in degrees around the ship's facing that findtarget accepts.
	 */
	private static final float MAX_ARC = 30f;
	/**
	 * Base pull in units per second squared, before comparison with the target's own acceleration.
	 */
	private static final float ACC = 120f;
	/**
	 * The pull is at least this multiple of the target's acceleration, so faster ships are still
	 * pulled.
	 */
	private static final float MIN_ACC_MULT = 2f;
	/**
	 * Edge-to-edge gap below which the target is held still instead of pulled.
	 */
	private static final float MIN_DISTANCE = 150f;

	/**
	 * Stays locked for the whole activation; it is not re-chosen while non-null.
	 */
	protected ShipAPI Target = null;
	protected IntervalUtil Timer = new IntervalUtil(0.2F, 0.4F);

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {

		ShipAPI ship = null;


		if (stats.getEntity() instanceof ShipAPI) {

			ship = (ShipAPI) stats.getEntity();

			CombatEngineAPI engine = Global.getCombatEngine();
			if (engine == null) {
				return;
			}
			if (engine.isPaused()) {
				return;
			}

			// A dead or hulked target is dropped, and at full effect the system is ended early.
			if (Target != null && (!Target.isAlive() || Target.isHulk())) {
					Target = null;
				if (effectLevel >= 1f) {
					ship.getSystem().deactivate();
				}
			}

			if (effectLevel >= 1f && Target == null) {
				ship.getSystem().deactivate();
			}

			// The target is locked during charge-up, and forceState skips the rest of the charge
			// into ACTIVE.
			if (state == State.IN && effectLevel < 1f) {
				if (Target == null && findtarget(ship) != null) {
					Target = findtarget(ship);
					ship.getSystem().forceState(ShipSystemAPI.SystemState.ACTIVE, 0F);
				}
			}

			if (effectLevel >= 1f && Target != null) {

				Vector2f point0 = ship.getLocation();
				Vector2f point1 = Target.getLocation();
				// The pull uses the last frame's elapsed time, so the velocity gain scales with
				// the frame length.
				float amount = engine.getElapsedInLastFrame();
				Timer.advance(amount);

				if (Timer.intervalElapsed()) {
					engine.spawnEmpArcVisual(point0, ship, point1, Target, 20.0f, new Color(0, 255, 178, 255), new Color(255, 255, 255, 200));
				}

				// pull the target toward this ship until it is close enough, then hold it in place
				float distance = Misc.getDistance(point0, point1) - ship.getCollisionRadius() - Target.getCollisionRadius();
				// Angle points from the target toward the ship; dividing by 57.3 approximates
				// converting degrees to radians.
				float angle = Misc.getAngleInDegreesStrict(point1, point0);
				// Example: target acceleration 100 gives max(120, 200) = 200, so a 0.016-second
				// frame adds 3.2 to its speed toward the ship.
				float acc = Math.max(ACC, Target.getAcceleration() * MIN_ACC_MULT);
				float addx = (float) (acc * amount * Math.cos(angle / 57.3f));
				float addy = (float) (acc * amount * Math.sin(angle / 57.3f));

				// Once the edge gap falls to 150 or less, the velocity is zeroed on every frame at
				// full effect, pinning the target.
				if (distance > MIN_DISTANCE) {
					Target.getVelocity().setX(Target.getVelocity().getX() + addx);
					Target.getVelocity().setY(Target.getVelocity().getY() + addy);
				} else {
					Target.getVelocity().set(0f, 0f);
				}
			}

			// On charge-out the target is stopped so it does not keep the accumulated pull speed.
			if (state == State.OUT && effectLevel < 1f) {
					if (Target != null) {
						Target.getVelocity().set(0f, 0f);
						ship.getSystem().deactivate();
					}
			}
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {

		Target = null;

	}

	/**
	 * Picks the candidate with the smallest edge-to-edge distance; because of <=, a later
	 * candidate at equal distance replaces an earlier one. Returns null when none qualifies.
	 */
	public static ShipAPI findtarget(ShipAPI ship) {

		ShipAPI Target = null;
		int owner = ship.getOwner();
		Vector2f loc = ship.getLocation();
		float size = ship.getCollisionRadius();
		float facing = ship.getFacing();
		// Starting at the maximum range means only ships whose edge lies within range can ever be
		// chosen.
		float leastdistance = getmaxdistance(ship);

		for (ShipAPI candidate : Global.getCombatEngine().getShips()) {
			if (candidate.getOwner() == 100
			|| candidate.getOwner() == owner
			|| candidate.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal()
			|| candidate.isPhased()
			|| candidate.isStation()
			|| candidate.isStationModule()
			|| candidate.isShuttlePod()) {
				continue;
			}
			Vector2f loc2 = candidate.getLocation();
			float distance = Misc.getDistance(loc2, loc) - size - candidate.getCollisionRadius();

			if (distance <= leastdistance && Misc.isInArc(facing, MAX_ARC, loc, loc2)) {
				leastdistance = distance;
				Target = candidate;
			}
		}

		return Target;
	}

	public static float getmaxdistance(ShipAPI ship) {
		// Example: a bonus multiplier of 1.5 gives 800 × 1.5 = 1200.
		return MAX_DISTANCE * ship.getMutableStats().getSystemRangeBonus().getBonusMult();
	}

	public static float gethalfarc() {
		return MAX_ARC / 2;
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}

	/**
	 * True if any non-fighter ship of the given owner, other than the one at from, has its edge
	 * within maxRange of from and lies inside the arc.
	 */
	public static boolean areAnyAlliesInWay(Vector2f from, float facing, int owner, float angle, float maxRange, float checkRadius) {
		float distance = 0f;
		for (ShipAPI ship : Global.getCombatEngine().getShips()) {
			// Locations are compared by reference, so only the ship whose own location vector was
			// passed in as from is skipped.
			if (ship.getOwner() != owner || ship.getLocation() == from) {
				continue;
			}
			if (ship.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal()) {
				continue;	// ignore fighter wings
			}

			Vector2f loc = ship.getLocation();
			// checkRadius is subtracted alongside the ship's radius, so distances are measured
			// edge to edge from a circle of that size at from.
			distance = Misc.getDistance(loc, from) - checkRadius - ship.getCollisionRadius();
			if (distance > maxRange) {
				continue;
			}

			if (Misc.isInArc(facing, angle, from, loc)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship){
	  // isUsable reruns the target search, so the system can only be activated while findtarget
	  // returns a ship.
	  return findtarget(ship) != null;
	}

	@Override
	public String getInfoText(ShipSystemAPI system, ShipAPI ship){
		// Returns a no-target message when nothing qualifies and null otherwise.
		if(findtarget(ship) == null) return "没有目标";
	  return null;
	}

}
