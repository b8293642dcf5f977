/*
 * Ship system that picks a hostile non-fighter ship within system range and, once the system
 * reaches full effect, spawns two drones beside the user and registers a per-frame combat plugin
 * that drives them. The plugin flies both drones to flanking points on the user's side of the
 * target. When both arrive it switches to an active pass, moving them at reduced speed to points
 * past the target while aiming their weapons at each other and forcing fire, so the line between
 * them sweeps across the target. It ends, destroying any surviving drone and removing itself, when
 * a drone or the target dies, the lifetime runs out, or the active pass arrives. apply and unapply
 * share the target and spawned fields, so each activation spawns only one pair.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class JKF_laserDrone extends BaseShipSystemScript {
	
	/**
	 * Base reach before the ship's system range bonus is applied in getMaxRange.
	 */
	public static final float RANGE = 2500f;
	
	/**
	 * One wing id is picked per activation, and both drones use that same wing.
	 */
	public static final WeightedRandomPicker<String> DRONE_WING = new WeightedRandomPicker();
	static {
		DRONE_WING.add("JKF_PJ_WING_XL1_wing");
		DRONE_WING.add("JKF_PJ_WING_XL2_wing");
		DRONE_WING.add("JKF_PJ_WING_XL3_wing");
		DRONE_WING.add("JKF_PJ_WING_XL4_wing");
	}
	
	public static class LaserDroneScript extends BaseEveryFrameCombatPlugin {
		protected ShipAPI ship;
		protected ShipAPI target;
	
		protected ShipAPI droneL, droneR;
		protected WeaponAPI weapL, weapR;
		
		/**
		 * False while the drones move into their setup points, true during the firing pass;
		 * computeDest and the speed both depend on it.
		 */
		protected boolean active = false;
		protected float elapsed = 0f;
		
		public LaserDroneScript(ShipAPI ship, ShipAPI target) {
			this.ship = ship;
			this.target = target;
			
			String wingId = DRONE_WING.pick();
			CombatFleetManagerAPI manager = Global.getCombatEngine().getFleetManager(ship.getOwner());
			// The previous message setting is restored after both spawns, so only these two
			// deployments are silenced.
			boolean suppress = manager.isSuppressDeploymentMessages();
			manager.setSuppressDeploymentMessages(true);
			float facing = Misc.getAngleInDegreesStrict(ship.getLocation(), target.getLocation());
			
			// Unit vector perpendicular to the user's facing, scaled to SPAWN_OFFSET; negating it
			// places the right drone mirrored on the other side.
			Vector2f offset = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() + 90f);
			offset.scale(SPAWN_OFFSET);
			droneL = manager.spawnShipOrWing(wingId, Vector2f.add(ship.getLocation(), offset, null), facing);
			offset.scale(-1f);
			droneR = manager.spawnShipOrWing(wingId, Vector2f.add(ship.getLocation(), offset, null), facing);
			manager.setSuppressDeploymentMessages(suppress);
			
			// The first weapon of each drone is the only one aimed and fired.
			weapL = droneL.getAllWeapons().get(0);
			weapR = droneR.getAllWeapons().get(0);
	
			// A do-nothing AI, shared by both drones, so that only this plugin moves, turns and
			// fires them.
			ShipAIPlugin shipAI = new ShipAIPlugin() {
				public void setDoNotFireDelay(float amount) {}
				public void forceCircumstanceEvaluation() {}
				public void advance(float amount) {}
				public boolean needsRefit() { return false; }
				public ShipwideAIFlags getAIFlags() { return new ShipwideAIFlags(); }
				public void cancelCurrentManeuver() {}
				public ShipAIConfig getConfig() { return new ShipAIConfig(); }
			};
			
			droneL.setShipAI(shipAI);
			droneR.setShipAI(shipAI);
		}
		
		public void advance(float amount, List<InputEventAPI> events) {
			if (droneL.isHulk() || droneR.isHulk() ||
					!droneL.isAlive() || !droneR.isAlive() ||
					target.isHulk() || !target.isAlive()) {
				end();
				return;
			}
			
			elapsed += amount;
			if (elapsed >= MAX_LIFETIME) {
				end();
				return;
			}
			
			Pair <Vector2f, Vector2f> dest = computeDest();
			
			// Mean of the two drones' top speeds, cut by ACTIVE_SPEED_MULT when active: two drones
			// at 300 give 300 while setting up and 120 while firing.
			float velocity = (droneL.getMaxSpeedWithoutBoost() + droneR.getMaxSpeedWithoutBoost()) * 0.5f;;
			if (active)
				velocity *= ACTIVE_SPEED_MULT;
			
			float travelThisFrame = velocity * amount;
			float distL = Misc.getDistance(droneL.getLocation(), dest.one);
			float distR = Misc.getDistance(droneR.getLocation(), dest.two);
			float maxDist = Math.max(distL, distR);
			
			// Both drones are within one frame's travel of their points. If inactive, the plugin
			// becomes active and reruns with zero time so the new destinations take effect this
			// same frame. If active, the sweep is finished.
			if (distL <= travelThisFrame && distR <= travelThisFrame) {
				if (active) {
					end();
					return;
				} else {
					active = true;
					advance(0f, events);
					return;
				}
			}
			
			//--------> MOVE <--------//
			float facingL = Misc.getAngleInDegreesStrict(droneL.getLocation(), dest.one);
			float facingR = Misc.getAngleInDegreesStrict(droneR.getLocation(), dest.two);
			// Both drones move the same fraction of their own distance, so they arrive together:
			// with maxDist 400 and 5 units of travel, the fraction is 0.0125 and a drone 200 away
			// moves 2.5.
			float interp = travelThisFrame / maxDist;
			
			droneL.setFacing(facingL);
			droneR.setFacing(facingR);
			
			droneL.getLocation().set(Misc.interpolateVector(droneL.getLocation(), dest.one, interp));
			droneR.getLocation().set(Misc.interpolateVector(droneR.getLocation(), dest.two, interp));
			
			// Position is set directly, so spin and velocity are cleared to keep engine physics
			// from adding motion.
			droneL.setAngularVelocity(0f);
			droneR.setAngularVelocity(0f);
			droneL.getVelocity().set(0f, 0f);
			droneR.getVelocity().set(0f, 0f);
			
			//--------> FIRE <--------//
			if (active) {
				// Half the gap between the guns, minus ACTIVE_OFFSET, is added to range: guns 500
				// apart give 250 - 150 = 100. The same modifier id overwrites last frame's value.
				float rangeBonus = 0.5f * Misc.getDistance(weapL.getLocation(), weapR.getLocation()) - ACTIVE_OFFSET;
				float angle = Misc.getAngleInDegreesStrict(weapL.getLocation(), weapR.getLocation());
				
				droneL.getMutableStats().getEnergyWeaponRangeBonus().modifyFlat("jkf_laserdrone", rangeBonus);
				droneL.getMutableStats().getBallisticWeaponRangeBonus().modifyFlat("jkf_laserdrone", rangeBonus);
				droneR.getMutableStats().getEnergyWeaponRangeBonus().modifyFlat("jkf_laserdrone", rangeBonus);
				droneR.getMutableStats().getBallisticWeaponRangeBonus().modifyFlat("jkf_laserdrone", rangeBonus);
				
				weapL.setCurrAngle(angle);
				// Each weapon points at the other, so the two shots meet in the middle.
				weapR.setCurrAngle(angle + 180f);
				weapL.setForceFireOneFrame(true);
				weapR.setForceFireOneFrame(true);
			} else {
				weapL.setForceNoFireOneFrame(true);
				weapR.setForceNoFireOneFrame(true);
			}
		}
		
		/**
		 * Points on a circle of radius (target radius + ACTIVE_OFFSET) * 1.4142 around the target.
		 * They sit at ±135 degrees from the user-to-target bearing (user's side) while inactive
		 * and at ±45 degrees (far side) while active. A 100-radius target gives about 353.6,
		 * putting the two active points 500 apart.
		 */
		public Pair<Vector2f, Vector2f> computeDest() {
			Pair<Vector2f, Vector2f> dest = new Pair<>();
			float facing = Misc.getAngleInDegreesStrict(ship.getLocation(), target.getLocation());
			
			Vector2f off = active ? Misc.getUnitVectorAtDegreeAngle(facing + 45f) : Misc.getUnitVectorAtDegreeAngle(facing + 135f);
			off.scale((target.getCollisionRadius() + ACTIVE_OFFSET) * 1.4142f);
			dest.one = Vector2f.add(target.getLocation(), off, null);
			
			off = active ? Misc.getUnitVectorAtDegreeAngle(facing - 45f) : Misc.getUnitVectorAtDegreeAngle(facing - 135f);
			off.scale((target.getCollisionRadius() + ACTIVE_OFFSET) * 1.4142f);
			dest.two = Vector2f.add(target.getLocation(), off, null);
			
			return dest;
		}
		
		/**
		 * Drones that are already dead or hulked are skipped. Living ones get their fire
		 * suppressed and take enough energy damage to destroy them.
		 */
		public void end() {
			if (droneL.isAlive() && !droneL.isHulk()) {
				weapL.setForceNoFireOneFrame(true);
				Global.getCombatEngine().applyDamage(droneL, droneL.getLocation(), 1000000f, DamageType.ENERGY, 0f, true, false, droneL, false);
			}
			
			if (droneR.isAlive() && !droneR.isHulk()) {
				weapR.setForceNoFireOneFrame(true);
				Global.getCombatEngine().applyDamage(droneR, droneR.getLocation(), 1000000f, DamageType.ENERGY, 0f, true, false, droneR, false);
			}
			
			Global.getCombatEngine().removePlugin(this);
		}
	}

	public static final float SPAWN_OFFSET = 200f;
	public static final float ACTIVE_OFFSET = 150f;
	/**
	 * Locked on the first successful search and kept until unapply clears it.
	 */
	protected ShipAPI target = null;
	protected boolean spawned = false;
	
	public static final float ACTIVE_SPEED_MULT = 0.4f;
	public static final float MAX_LIFETIME = 50f;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		if (!(stats.getEntity() instanceof ShipAPI)) {
			return;
		}

		ShipAPI ship = (ShipAPI) stats.getEntity();

		// No new target is sought while the system is winding down.
		if (target == null && state != State.OUT) {
			target = findTarget(ship);
		}
		
		// Spawns only once per activation, at full effect, with a target and a fleet manager.
		if (effectLevel >= 1 && target != null && !spawned) {
			CombatFleetManagerAPI manager = Global.getCombatEngine().getFleetManager(ship.getOwner());
			if (manager != null) {
				spawned = true;
				Global.getCombatEngine().addPlugin(new LaserDroneScript(ship, target));
			}
		}
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		target = null;
		spawned = false;
	}

	/**
	 * Tries the AI's system target first, then the ship's current target. Failing those, it tries
	 * the closest enemy to the mouse for the player or the AI's maneuver target for others, then
	 * the closest enemy to the ship. Allies, fighters and ships out of range are rejected.
	 */
	protected ShipAPI findTarget(ShipAPI ship) {
		float range = getMaxRange(ship);
		boolean player = ship == Global.getCombatEngine().getPlayerShip();

		ShipAPI target = ship.getShipTarget();

		if (ship.getShipAI() != null && ship.getAIFlags().hasFlag(AIFlags.TARGET_FOR_SHIP_SYSTEM)) {
			target = (ShipAPI) ship.getAIFlags().getCustom(AIFlags.TARGET_FOR_SHIP_SYSTEM);
			if (target != null && target.getOriginalOwner() == ship.getOriginalOwner()) {
				target = null;
			}
		}
		
		if (target != null) {
			float dist = Misc.getDistance(ship.getLocation(), target.getLocation());
			float radSum = ship.getCollisionRadius() + target.getCollisionRadius();
			// Range is measured edge to edge, so both collision radii are added to the allowed
			// distance.
			if (dist > range + radSum) {
				target = null;
			}
		} else {
			if (player) {
				target = Misc.findClosestShipEnemyOf(ship, ship.getMouseTarget(), HullSize.FRIGATE, range, true);
			} else {
				Object test = ship.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET);
				if (test instanceof ShipAPI) {
					target = (ShipAPI) test;

					float dist = Misc.getDistance(ship.getLocation(), target.getLocation());
					float radSum = ship.getCollisionRadius() + target.getCollisionRadius();
					if (dist > range + radSum) target = null;
					
					if (target != null && target.isFighter())
						target = null;
					
					if (target != null && target.getOriginalOwner() == ship.getOriginalOwner()) {
						target = null;
					}
				}
			}
		}
		if (target != null && target.isFighter())
			target = null;

		// Falls back to the closest enemy to the ship itself.
		if (target == null) {
			target = Misc.findClosestShipEnemyOf(ship, ship.getLocation(), HullSize.FRIGATE, range, true);
		}

		return target;
	}
	
	public float getMaxRange(ShipAPI ship) {
		return ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE);
	}

	/**
	 * The status shows only while the system is idle and has charges. The third text means a ship
	 * target is set but no valid target was found.
	 */
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
		if (system.isOutOfAmmo()) return null;
		if (system.getState() != SystemState.IDLE) return null;

		ShipAPI target = findTarget(ship);
		if (target != null && target != ship) {
			return "就绪";
		}
		if (target == null && ship.getShipTarget() != null) {
			return "超出范围";
		}
		return "没有目标";
	}

	/**
	 * Usable whenever findTarget returns a ship other than the user.
	 */
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		ShipAPI target = findTarget(ship);
		return target != null && target != ship;
	}
	
}
