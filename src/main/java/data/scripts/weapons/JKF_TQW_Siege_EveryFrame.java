/*
 * Drives the visuals of a charged beam weapon each frame. While the weapon charges, it plays a
 * loop sound and emits glow, nebula and converging spark particles at the barrel tip. At full
 * charge it flashes and sets hasFired, which stops the charge-up effects until firing ends. While
 * charge and cooldown are both present, it also puffs smoke. Once the first beam is at full
 * brightness, a short timer spawns visual EMP arcs from the beam toward nearby enemy ships and
 * missiles, or toward random points beside it, using pickArcDest and findTarget on the beam's
 * previous-frame geometry.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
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

public class JKF_TQW_Siege_EveryFrame implements EveryFrameWeaponEffectPlugin {
    /**
     * True from the first frame at full charge until the weapon stops firing; it suppresses the
     * charge-up sound and particles.
     */
    private boolean hasFired = false;
    /**
     * Charge level cached on firing frames; it tints and sizes every charge effect.
     */
    private float charge = 0;
    /**
     * Barrel-tip offset along the weapon's facing; it is overwritten each frame from the weapon
     * spec.
     */
    private float TURRET_OFFSET = 30f;

    /**
     * Spacing between charge-up particle bursts.
     */
    private final IntervalUtil particle = new IntervalUtil(0.025f, 0.05f);
    /**
     * Spacing between smoke puffs.
     */
    private final IntervalUtil particle2 = new IntervalUtil(0.1f, 0.2f);

    private static final int SMOKE_SIZE_MIN = 5;
	private static final int SMOKE_SIZE_MAX = 10;
    
    // ARC
    private static final float ARC_RANGE = 250f;
    private static final float ARC_RANGE_VS_TARGET = 400f;
    /**
     * Arc timer bounds in seconds. advance feeds the timer twice the frame time, so in combat time
     * the arcs come every 0.0075 to 0.015 s.
     */
    private static final float ARC_INTERVAL_MIN = 0.015f;
    private static final float ARC_INTERVAL_MAX = 0.03f;
    private final IntervalUtil arcInterval = new IntervalUtil(ARC_INTERVAL_MIN, ARC_INTERVAL_MAX);

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        final ShipAPI ship = weapon.getShip();
        // Nothing is drawn while paused, while the ship is overloaded or while the weapon is
        // disabled; the original-owner check also ends the frame early.
        if (engine.isPaused() || weapon.getShip().getOriginalOwner() == -1 || ship.getFluxTracker().isOverloaded() || weapon.isDisabled()){
            return;
        }
        
        // Reads the first turret fire offset, so the spec must list at least one. x runs along the
        // barrel and y across it.
        TURRET_OFFSET = weapon.getSpec().getTurretFireOffsets().get(0).x;
        float TURRET_OFFSETY = weapon.getSpec().getTurretFireOffsets().get(0).y;
        // Smoke appears only while the weapon both holds charge and has cooldown remaining.
        if (weapon.getChargeLevel() > 0 && weapon.getCooldownRemaining() > 0){
            particle2.advance(amount);
            if (particle2.intervalElapsed()){
                Vector2f origin = new Vector2f(weapon.getLocation());
                Vector2f offset = new Vector2f(TURRET_OFFSET, TURRET_OFFSETY);
                // The offset is rotated to the weapon's current angle and added to its location to
                // reach the barrel tip; the same steps recur below.
                VectorUtils.rotate(offset, weapon.getCurrAngle(), offset);
                Vector2f.add(offset, origin, origin);
                float smokeSize = MathUtils.getRandomNumberInRange(SMOKE_SIZE_MIN, SMOKE_SIZE_MAX);
                // The rotated offset doubles as the smoke velocity, so puffs drift outward along
                // the barrel. Size and the two following values scale by charge: at charge 0.5, a
                // size of 8 becomes 4.
                Global.getCombatEngine().addSmokeParticle(origin, 
                        offset, 
                        smokeSize * weapon.getChargeLevel(), 
                        1f * weapon.getChargeLevel(), 
                        1f * weapon.getChargeLevel(), 
                        new Color(1f, 1f, 1f, 0.7f));
            }
        }
        
        if (weapon.isFiring()){
            charge = weapon.getChargeLevel();
            // Large weapons double the size of the charge glow.
            float sizeMult = weapon.getSize() == WeaponAPI.WeaponSize.LARGE ? 2f : 1f;
            if (!hasFired){
                // Called on each firing frame until full charge is reached.
                Global.getSoundPlayer().playLoop("JKF_claser_charge", weapon,1f,1.2f,weapon.getLocation(), weapon.getShip().getVelocity());
                particle.advance(amount);
                if (particle.intervalElapsed()){
                    Vector2f origin = new Vector2f(weapon.getLocation());
                    Vector2f offset = new Vector2f(TURRET_OFFSET, TURRET_OFFSETY);
                    VectorUtils.rotate(offset, weapon.getCurrAngle(), offset);
                    Vector2f.add(offset, origin, origin);
                    Vector2f vel = weapon.getShip().getVelocity(); 
                    // Glow size ranges from 20 x sizeMult up to 20 + 60 x charge x sizeMult; for a
                    // small weapon at charge 0.5, that is 20 to 50.
                    engine.addHitParticle(origin, 
                            vel, 
                            MathUtils.getRandomNumberInRange(20f * sizeMult, 20f + charge * sizeMult * 60f), 
                            MathUtils.getRandomNumberInRange(0.5f, 0.5f + charge), 
                            MathUtils.getRandomNumberInRange(0.1f, 0.1f + charge/10f), 
                            new Color(charge/2, charge/1.8f, charge));
                    engine.addSwirlyNebulaParticle(origin, 
                            new Vector2f(0f,0f), 
                            MathUtils.getRandomNumberInRange(20f * sizeMult, 20f + charge * sizeMult * 60f), 
                            1.2f, 
                            0.15f, 
                            0f, 
                            .35f * charge, 
                            new Color(charge/1.7f, charge/1.5f, charge),
                            false);
                    // The sparks start displaced by a random vector of up to 35 x charge and move
                    // back along it, plus the ship's velocity, so they travel toward the barrel
                    // tip.
                    Vector2f vel2 = MathUtils.getRandomPointInCircle(new Vector2f(), 35f * charge);
                    Vector2f origin2 = Vector2f.sub(origin, vel2, null);
                    Vector2f.add(vel, vel2, vel2);
                    for (int i = 0; i < 5; i++) {
                        engine.addHitParticle(origin2, 
                                vel2, 
                                MathUtils.getRandomNumberInRange(2f, 2f + charge * 2f), 
                                MathUtils.getRandomNumberInRange(0.5f, 0.5f + charge), 
                                MathUtils.getRandomNumberInRange(0.75f, 0.75f + charge/4f), 
                                new Color(charge/2, charge/1.8f, charge));
                    }
                }
            }
            // Exact equality: this block runs on every firing frame at full charge, not only the
            // first, adding a flash particle each time.
            if (charge == 1f){
                Vector2f origin = new Vector2f(weapon.getLocation());
                Vector2f offset = new Vector2f(TURRET_OFFSET, TURRET_OFFSETY);
                VectorUtils.rotate(offset, weapon.getCurrAngle(), offset);
                Vector2f.add(offset, origin, origin);
                Vector2f vel = weapon.getShip().getVelocity();
                hasFired = true;
                engine.addHitParticle(origin, 
                        vel, 
                        MathUtils.getRandomNumberInRange(20f * sizeMult, 20f + charge * sizeMult * 60f), 
                        MathUtils.getRandomNumberInRange(0.5f, 0.5f + charge), 
                        MathUtils.getRandomNumberInRange(0.1f, 0.1f + charge/10f), 
                        new Color(charge/2, charge/1.8f, charge));
            }
            
        } else {
            // Stopping fire re-arms the charge effects for the next shot.
            hasFired = false;
        }
        
        // ARC
        List<BeamAPI> beams = weapon.getBeams();
        // Arcs need an active beam; only the first is used.
        if (beams.isEmpty()) return;

        BeamAPI beam = beams.get(0);
        // Arcs appear only once the beam is at full brightness.
        if (beam.getBrightness() < 1f) return;
        arcInterval.advance(amount * 2);
        if (arcInterval.intervalElapsed()) {
            // Skips beams too short to place arcs along.
            if (beam.getLengthPrevFrame() < 10f) return; // safety

            float arcWidth = beam.getWidth() * 1.5f;

            // Math.random() x 4 truncates to 0 to 3, so each batch has 3 to 6 arcs.
            int arcs = 3 + (int) (Math.random() * 4);

            for (int i = 0; i < arcs; i++) {
                // A new target is drawn for each arc, so one batch can strike several entities.
                CombatEntityAPI target = findTarget(beam, weapon, engine);

                Vector2f dest = null;
                // With a target found, about 85% of arcs go to it. The rest, and every arc without
                // a target, end at a random point beside the beam.
                if (target != null && Math.random() < 0.85f) {
                    dest = target.getLocation();
                } else {
                    dest = pickArcDest(beam);
                }

                // Each arc starts from the point on the beam nearest its destination.
                Vector2f from = Misc.closestPointOnSegmentToPoint(beam.getFrom(), beam.getRayEndPrevFrame(), dest);

                Vector2f to = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(from, dest));
                float dist = Misc.getDistance(from, dest);
                if (target != null) {
                    // Length is capped. A target 700 from its nearest beam point gets a 400-unit
                    // arc that stops short of it; arcs to random points cap at 250.
                    to.scale(Math.min(dist, ARC_RANGE_VS_TARGET));
                } else {
                    to.scale(Math.min(dist, ARC_RANGE));
                }

                // Visual-only arc, 1.5 to 2.25 times the beam width, with a core no narrower than
                // 20.
                EmpArcEntityAPI arc = engine.spawnEmpArcVisual(from, null, Vector2f.add(from, to, null),
                        null, arcWidth * (1f + (float) Math.random() * 0.5f),
                        beam.getFringeColor(),
                        Color.white);
                arc.setCoreWidthOverride(Math.max(20f, arcWidth * 0.7f));
            }
            
            // Half the batches also add a thinner arc between two random points beside the beam,
            // kept only when they are 30 to 600 apart.
            if (Math.random() < 0.5f) {
                Vector2f dest = pickArcDest(beam);
                Vector2f from = pickArcDest(beam);
                float dist = Misc.getDistance(from, dest);
                if (dist > 30 && dist < 600) {
                    EmpArcEntityAPI arc = engine.spawnEmpArcVisual(from, null, dest,
                            null, arcWidth * 0.8f,
                            beam.getFringeColor(),
                            Color.white);
                    arc.setCoreWidthOverride(Math.max(12f, arcWidth * 0.5f));
                }
            }
        }
    }
    
    /**
     * Returns a random point beside the beam, between 10% and 100% of last frame's length from its
     * start, then pushed sideways by up to 150 either way. Example: length 1000 and a draw of 0.5
     * give per 0.55, a point 550 along, then offset by -150 to 150 on the perpendicular.
     */
    private Vector2f pickArcDest(BeamAPI beam) {
        Vector2f beamEnd = beam.getFrom();
        Vector2f rayEnd = beam.getRayEndPrevFrame();
        float length = beam.getLengthPrevFrame();

        float min = 0.1f;
        float per = min + (float) Math.random() * (1f - min);

        Vector2f dest = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(beamEnd, rayEnd));
        dest.scale(length * per);
        Vector2f.add(beamEnd, dest, dest);

        Vector2f normal = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(beamEnd, rayEnd) + 90);
        float offsetAmount = (float) (Math.random() - 0.5f) * 300f;
        normal.scale(offsetAmount);
        Vector2f.add(dest, normal, dest);
        
        return dest;
    }
    
    /**
     * Gathers ships and missiles not owned by this ship from a 500 by 500 grid query centered on
     * the beam's end. It keeps those whose edge lies within ARC_RANGE_VS_TARGET of the beam
     * segment and picks one at random with equal weight; the caller treats a null result as no
     * target.
     */
    private CombatEntityAPI findTarget(BeamAPI beam, WeaponAPI weapon, CombatEngineAPI engine) {
        Vector2f from = beam.getRayEndPrevFrame();

        float range = 500f;

        Iterator<Object> iter = engine.getAllObjectGrid().getCheckIterator(from, range, range);
        int owner = weapon.getShip().getOwner();

        WeightedRandomPicker<CombatEntityAPI> targets = new WeightedRandomPicker<>();

        while (iter.hasNext()) {
            Object o = iter.next();
            if (!(o instanceof MissileAPI) && !(o instanceof ShipAPI)) continue;
            CombatEntityAPI other = (CombatEntityAPI) o;
            if (other.getOwner() == owner) continue;

            // Subtracting the targeting radius measures to the entity's edge, so a large ship
            // counts as in range even when its center is farther than 400 from the beam.
            float radius = Misc.getTargetingRadius(from, other, false);

            Vector2f pointOnBeam = Misc.closestPointOnSegmentToPoint(beam.getFrom(), beam.getRayEndPrevFrame(),
                    other.getLocation());
            float dist = Misc.getDistance(pointOnBeam, other.getLocation()) - radius;
            if (dist > ARC_RANGE_VS_TARGET) continue;

            targets.add(other);
        }

        return targets.pick();
    }
}
