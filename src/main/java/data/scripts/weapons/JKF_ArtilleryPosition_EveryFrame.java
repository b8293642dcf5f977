/*
 * Per-frame visuals and targeting for a charged beam weapon, keeping state across frames in
 * fields. First it shortens the cooldown when full charge is lost, and that step runs even while
 * paused. Then it emits smoke during cooldown, and a looping sound plus particles while charging,
 * until charge reaches 1. Once the beam is at full brightness, it periodically picks an enemy
 * missile, fighter or drone near the beam, or a random point along it. It then steps from the beam
 * toward that point by at most RIFT_RANGE.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class JKF_ArtilleryPosition_EveryFrame implements EveryFrameWeaponEffectPlugin{

	/**
	 * Divisor applied to the remaining cooldown: 3.5 seconds left becomes 2 seconds.
	 */
	public static final float ACTIVE_ROF = 1.75f;

	/**
	 * Whether charge was full on the previous frame; together with the current value it detects
	 * the frame charge drops below 1.
	 */
	protected boolean fire_last_frame = false;

	private static final Vector2f ZERO = new Vector2f();

	private float CHARGEUP_PARTICLE_ANGLE_SPREAD = 360f;
	private float CHARGEUP_PARTICLE_BRIGHTNESS = 0.1f;
	private float CHARGEUP_PARTICLE_DISTANCE_MAX = 200f;
	private float CHARGEUP_PARTICLE_DISTANCE_MIN = 50f;
	private float CHARGEUP_PARTICLE_DURATION = 1f;
	private float CHARGEUP_PARTICLE_SIZE_MAX = 5f;
	private float CHARGEUP_PARTICLE_SIZE_MIN = 1f;
	/**
	 * Overwritten each unpaused frame with the x of the weapon's first turret fire offset.
	 */
	public float TURRET_OFFSET = 30f;

	private boolean charging = false;
	private boolean cooling = false;
	private boolean firing = false;
	private final IntervalUtil interval = new IntervalUtil(0.015f, 0.015f);
	
	/**
	 * Random interval of 0.015 to 0.25 seconds; it is advanced at double speed below, so it
	 * elapses about every 0.0075 to 0.125 seconds of combat time.
	 */
	protected IntervalUtil interval2 = new IntervalUtil(0.015f, 0.25f);
	
	private float level = 0f;
	
	/**
	 * Largest allowed gap, after subtracting the target's radius, between the beam segment and a
	 * candidate target.
	 */
	public static float TARGET_RANGE = 100f;
	/**
	 * Used as the half-size of the search box at the beam end, the scatter radius for random
	 * points, and the cap on the step from the beam.
	 */
	public static float RIFT_RANGE = 50f;
	private boolean runOnce = false;

	/**
	 * Set once charge hits 1 while firing, which stops the charge-up sound and particles; cleared
	 * when the weapon stops firing.
	 */
	private boolean hasFired = false;
	/**
	 * Spawn cadence for the charge-up particles and the cooldown smoke respectively.
	 */
	private final IntervalUtil particle = new IntervalUtil(0.025f, 0.05f);
	private final IntervalUtil particle2 = new IntervalUtil(.1f, .2f);

	float charge = 0f;

	/**
	 * Smoke size range before it is scaled by charge level.
	 */
	private static final int SMOKE_SIZE_MIN = 5;
	private static final int SMOKE_SIZE_MAX = 10;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

    	// just stopped being fully charged: shorten the remaining cooldown
		boolean current_fire = weapon.getChargeLevel() >= 1;

		// Falling edge only: it fires on the one frame where the previous charge was full and the
		// current one is not.
		if (fire_last_frame && !current_fire) {
			weapon.setRemainingCooldownTo(Math.max(weapon.getCooldownRemaining() / ACTIVE_ROF, 0f));
		}

		// Must be updated after the check above, or the falling edge would never be seen.
		fire_last_frame = current_fire;

		ShipAPI ship = weapon.getShip();
		
		Color coreColor = new Color(52, 172, 247, 255);
		Color fringeColor = new Color(188, 247, 236, 255);
        
        // Everything below is skipped while paused, overloaded, disabled or when the original
        // owner is -1; the cooldown change above is not.
        if (engine.isPaused() || weapon.getShip().getOriginalOwner() == -1 || ship.getFluxTracker().isOverloaded() || weapon.isDisabled()) {
			return;
		}
		
				// Requires the spec to have at least one turret fire offset.
				TURRET_OFFSET = weapon.getSpec().getTurretFireOffsets().get(0).x;
		float TURRET_OFFSET_Y = weapon.getSpec().getTurretFireOffsets().get(0).y;
		
				// Charge above zero with cooldown running covers the period after firing while the
				// charge drains.
				if (weapon.getChargeLevel() > 0 && weapon.getCooldownRemaining() > 0) {
			particle2.advance(amount);
			if (particle2.intervalElapsed()) {
				Vector2f origin = new Vector2f(weapon.getLocation());
				Vector2f offset = new Vector2f(TURRET_OFFSET, TURRET_OFFSET_Y);
				// Rotating the offset by the weapon angle and adding it to the weapon location
				// gives the muzzle position; the rotated offset itself is then passed as the
				// smoke's velocity.
				VectorUtils.rotate(offset, weapon.getCurrAngle(), offset);
				Vector2f.add(offset, origin, origin);
				
				float smokeSize = MathUtils.getRandomNumberInRange(SMOKE_SIZE_MIN, SMOKE_SIZE_MAX);
				float smokeX = MathUtils.getRandomNumberInRange(-10, 10);
				float smokeY = MathUtils.getRandomNumberInRange(-10, 10);

				// Size, opacity and duration all scale with charge level, so the smoke fades out
				// as the charge drains.
				Global.getCombatEngine().addSmokeParticle(origin, offset, smokeSize*weapon.getChargeLevel(), 1f*weapon.getChargeLevel(), 1f*weapon.getChargeLevel(), new Color(1f, 1f, 1f, .7f));
			}
		}	
		
				if (weapon.isFiring()) {

			float charge = weapon.getChargeLevel();
			float size = 1f;

			// Large weapons double the particle size scale.
			if (weapon.getSize() == WeaponAPI.WeaponSize.LARGE) size = 2f;
			
			if (!hasFired)
			{
				// Started on every frame while charging, until hasFired is set.
				Global.getSoundPlayer().playLoop("JKF_claser_charge", weapon, 1f, 1.2f, weapon.getLocation(), weapon.getShip().getVelocity());

				particle.advance(amount);
				if (particle.intervalElapsed())
				{
					Vector2f origin = new Vector2f(weapon.getLocation());
					Vector2f offset = new Vector2f(TURRET_OFFSET, TURRET_OFFSET_Y);
					VectorUtils.rotate(offset, weapon.getCurrAngle(), offset);
					Vector2f.add(offset, origin, origin);
					
					Vector2f point = MathUtils.getPoint(weapon.getLocation(), 18.5f, weapon.getCurrAngle());
					Vector2f velocity = weapon.getShip().getVelocity();

					// With charge 0.5 and size 1, the glow size is random between 20 and 50.
					engine.addHitParticle(origin, velocity, MathUtils.getRandomNumberInRange(20f*size, 20f + (charge*size*60f)),  
						MathUtils.getRandomNumberInRange(.5f, .5f + charge), MathUtils.getRandomNumberInRange(.1f, .1f + (charge/10f)), 
										  new Color(charge/2f, charge/1.8f, charge));
										  
					engine.addSwirlyNebulaParticle(origin, new Vector2f(0f, 0f), MathUtils.getRandomNumberInRange(20f*size, 20f + (charge*size*60f)),  
												  1.2f, .15f, 0f, .35f*charge, new Color(charge/1.7f, charge/1.5f, charge), false);
	
					// Random offset within a circle of radius 35 times charge, so it widens as
					// charge builds.
					Vector2f offCenter =  MathUtils.getRandomPointInCircle(new Vector2f(), 35f * charge);

					Vector2f locationBehindShooter = new Vector2f();
					// Particles start at the muzzle minus the offset and move at ship velocity
					// plus the offset, so relative to the ship they travel back to the muzzle in
					// about one second.
					Vector2f.sub(origin, new Vector2f(offCenter), locationBehindShooter);	
					
					Vector2f.add(velocity, offCenter, offCenter);	

					// Five particles per elapsed interval, all sharing the same start point and
					// velocity.
					for (int i=0;i<5;++i)
					{
						engine.addHitParticle(locationBehindShooter, offCenter, MathUtils.getRandomNumberInRange(2f, 2f + (charge*2f)),  
								  MathUtils.getRandomNumberInRange(.5f, .5f + charge), MathUtils.getRandomNumberInRange(.75f, .75f + (charge/4f)), 
								  new Color(charge/2f, charge/1.8f, charge));
					}
				}
			}
		
			// Exact full charge; it sets hasFired so the charge-up effects above stop for the rest
			// of this firing.
			if (charge == 1)
			{
				Vector2f origin = new Vector2f(weapon.getLocation());
				Vector2f offset = new Vector2f(TURRET_OFFSET, TURRET_OFFSET_Y);
				VectorUtils.rotate(offset, weapon.getCurrAngle(), offset);
				Vector2f.add(offset, origin, origin);
				
				Vector2f point = MathUtils.getPoint(weapon.getLocation(), 18.5f, weapon.getCurrAngle());
				Vector2f velocity = weapon.getShip().getVelocity();

				hasFired = true;
				
				engine.addHitParticle(origin, velocity, MathUtils.getRandomNumberInRange(20f*size, 20f + (charge*size*60f)),  
					MathUtils.getRandomNumberInRange(.5f, .5f + charge), MathUtils.getRandomNumberInRange(.1f, .1f + (charge/10f)), 
									  new Color(charge/2f, charge/1.8f, charge));
			}
		}  else {
			// Reset when not firing so the next charge plays its effects again.
			hasFired = false;
		}
		
		List<BeamAPI> beams = weapon.getBeams();
		// Weapons with no active beam stop here.
		if (beams.isEmpty()) {
			return;
		}
		
		
		BeamAPI beam = beams.get(0);
		// Targeting runs only once the beam is at full brightness.
		if (beam.getBrightness() < 1f) return;
		interval2.advance(amount * 2);
		if (interval2.intervalElapsed()) {
			// Beams shorter than 10 units skip this tick.
			if (beam.getLengthPrevFrame() < 10f) return;
			
			CombatEntityAPI target = findTarget(beam, beam.getWeapon(), engine);
			
			Vector2f dest;
			// Even with a target found, there is a 25% chance to use a random point along the
			// beam.
			if (target == null || Math.random() < 0.25) {
				dest = pickNoTargetDest(beam, beam.getWeapon(), engine);
			} else {
				dest = target.getLocation();
			}
			
			// From the beam's nearest point to the destination, step toward it: a destination 120
			// units away gives a 50-unit step, and one 30 units away is reached exactly.
			Vector2f loc2 = Misc.closestPointOnSegmentToPoint(beam.getFrom(), beam.getRayEndPrevFrame(), dest);
			Vector2f rayDir = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(loc2, dest));
			float diff = Misc.getDistance(loc2, dest);
			rayDir.scale(Math.min(diff, RIFT_RANGE));
			Vector2f dest2 = Vector2f.add(loc2, rayDir, new Vector2f());
			
		}
    }
	
	/**
	 * Picks a point 25% to 100% of the way along the previous frame's beam, then scatters it
	 * within RIFT_RANGE. For a 400-unit beam, the base point lies 100 to 400 units from the start.
	 */
	public Vector2f pickNoTargetDest(BeamAPI beam, WeaponAPI weapon, CombatEngineAPI engine) {
		Vector2f from = beam.getFrom();
		Vector2f point = beam.getRayEndPrevFrame();
		float length = beam.getLengthPrevFrame();
		
		float f = 0.25f + 0.75f * (float) Math.random();
		Vector2f dest = new Vector2f();
		
		Vector2f dir = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(from, point));
		dir.scale(length * f);
		Vector2f.add(from, dir, dest);
		
		dest = Misc.getPointWithinRadius(dest, RIFT_RANGE);
		
		
		return dest;
	}
	
		/**
		 * Collects enemy missiles, fighters and drones near the beam end and returns one at random
		 * with equal weight; the caller treats a null pick as no target.
		 */
		public CombatEntityAPI findTarget(BeamAPI beam, WeaponAPI weapon, CombatEngineAPI engine){
			Vector2f loc = beam.getRayEndPrevFrame();
		
		// The grid is queried only in a 100 by 100 box around the beam end, so entities near the
		// middle of a long beam are not found.
		Iterator<Object> iter = Global.getCombatEngine().getAllObjectGrid().getCheckIterator(loc, RIFT_RANGE * 2, RIFT_RANGE * 2);
		int owner = weapon.getShip().getOwner();
		
		WeightedRandomPicker<CombatEntityAPI> picker = new WeightedRandomPicker<CombatEntityAPI>();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (!(o instanceof MissileAPI) && !(o instanceof ShipAPI)) continue;
			CombatEntityAPI other = (CombatEntityAPI) o;
			if (other.getOwner() == owner) continue;
			
			if (other instanceof ShipAPI) {
				ShipAPI ship = (ShipAPI) other;
				// Ships count only if they are fighters or drones; larger ships are ignored.
				if (!ship.isFighter() && !ship.isDrone()) continue;
			}
			
			
			float radSum = Misc.getTargetingRadius(loc, other, false);
			float dist = Misc.getDistance(Misc.closestPointOnSegmentToPoint(beam.getFrom(), beam.getRayEndPrevFrame(), other.getLocation()), other.getLocation());
			
			// A candidate 130 units from the beam with a 40-unit radius has a gap of 90 and is
			// kept.
			if (dist - radSum > TARGET_RANGE) continue;
			
			picker.add(other);
		}
		
		CombatEntityAPI pick = picker.pick();
		return pick;
	}
	
}
