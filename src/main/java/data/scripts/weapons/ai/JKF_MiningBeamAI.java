/*
 * Autofire AI that turns a weapon onto asteroids, or onto hulks and ship pieces when no asteroid
 * qualifies, and fires only once the barrel points at the chosen target. Every 0.3 to 0.4 seconds,
 * advance picks the nearest candidate that is in range and inside the slot's arc. On every frame
 * it turns the weapon toward that target through turnWeapon, which uses addAngle and limitAngle to
 * keep the turn inside the slot's arc, and then recomputes targetLock. shouldFire and getTarget
 * read the target and lock that advance leaves behind, and forceOff clears both.
 */
package data.scripts.weapons.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class JKF_MiningBeamAI implements AutofireAIPlugin {

    protected WeaponAPI weapon;
    /**
     * Kept between reselections and cleared at each reselection and by forceOff; every use checks
     * isEntityInPlay, because the entity may have left combat since it was picked.
     */
    protected CombatEntityAPI target = null;
    /**
     * True when the weapon's current facing lies within the tolerance arc toward the target;
     * recomputed every frame and required by shouldFire.
     */
    protected boolean targetLock = false;
    protected CombatEngineAPI engine;
    /**
     * Randomized reselection timer, so the target search runs a few times per second rather than
     * every frame.
     */
    protected IntervalUtil inter = new IntervalUtil(0.3f, 0.4f);

    public JKF_MiningBeamAI(WeaponAPI weapon) {
        this.weapon = weapon;
        engine = Global.getCombatEngine();
    }

    @Override
    public void advance(float amount) {

        inter.advance(amount);
        if (inter.intervalElapsed()) {
            // Dropping the old target first means a reselection that finds nothing leaves the
            // weapon idle until the next one.
            target = null;
            float maxRange = weapon.getRange();
            // Starting the bound at the range means only entities strictly closer than weapon
            // range qualify, and each closer hit shrinks the bound.
            float closest = maxRange;
            // Without a slot or ship, these defaults make every direction count as in arc.
            float arc = 360;
            float aimAngle = 0;

            if (weapon.getSlot() != null && weapon.getShip() != null) {
                arc = weapon.getSlot().getArc();
                aimAngle = weapon.getSlot().computeMidArcAngle(weapon.getShip());
            }

            // The raw-list cast lets the engine's asteroid list be iterated as plain combat
            // entities.
            for (CombatEntityAPI a : (List<CombatEntityAPI>) (List) engine.getAsteroids()) {
                float dist = Misc.getDistance(weapon.getLocation(), a.getLocation());
                if (dist < closest && Misc.isInArc(aimAngle, arc, weapon.getLocation(), a.getLocation())) {
                    target = a;
                    closest = dist;
                }
            }

            // No asteroid in reach: fall back to hulks and ship pieces
            if (target == null) {
                closest = weapon.getRange();
                // The grid query covers a square of side twice the range, centred on the weapon,
                // which holds every point within range; the distance test below trims it.
                float rangeCheck = closest * 2f;
                Iterator<Object> iter = engine.getAllObjectGrid().getCheckIterator(weapon.getLocation(), rangeCheck, rangeCheck);
                while (iter.hasNext()) {
                    Object o = iter.next();
                    if (!(o instanceof ShipAPI)) {
                        continue;
                    }

                    ShipAPI ship = (ShipAPI) o;
                    // Only wrecks and detached pieces count; live ships of any side are skipped.
                    if (!ship.isHulk() && !ship.isPiece()) {
                        continue;
                    }

                    float dist = Misc.getDistance(weapon.getLocation(), ship.getLocation());
                    if (dist < closest && Misc.isInArc(aimAngle, arc, weapon.getLocation(), ship.getLocation())) {
                        target = ship;
                        closest = dist;
                    }
                }
            }
        }

        if (target != null && engine.isEntityInPlay(target)) {
            float intendedAngle = Misc.getAngleInDegreesStrict(weapon.getLocation(), target.getLocation());
            // Turning is skipped while the weapon is disabled or the frame has zero time, but lock
            // is still evaluated.
            if (!weapon.isDisabled() && amount > 0) {

                turnWeapon(weapon, amount, intendedAngle, null, null, null);
            }

            float dist = Misc.getDistance(weapon.getLocation(), target.getLocation());
            // A target that drifts out of range between reselections is still tracked but cannot
            // be fired on.
            if (dist > weapon.getRange()) {
                targetLock = false;
                return;
            }
            float radius = target.getCollisionRadius();
            // When the weapon is inside the target's collision circle, any facing hits, so it
            // locks at once; this also keeps the square root below from seeing a negative value.
            if (radius >= dist) {
                targetLock = true;
                return;
            }

            // Half the angle the target's collision circle covers as seen from the weapon
            float arcFacing = 0f;
            if (radius > 0) {
                float x = radius;
                float y = dist;
                // r over sqrt(d²−r²) is the tangent of the angle to the circle's tangent line, so
                // the result equals asin(r/d); e.g. r=50 and d=100 give tan≈0.577, which is 30
                // degrees.
                float tanVal = x / (float) Math.sqrt(y * y - x * x);
                arcFacing = (float) Math.atan(tanVal) * Misc.DEG_PER_RAD;
            }
            float baseArc = 30f;
            float arcLeft = Math.max(arcFacing, 1f);
            // The tolerance is at least 30 degrees and widens for large or close targets; isInArc
            // treats it as a total width centred on the intended angle, so at 30 the barrel must
            // be within 15 degrees either side.
            float arc = Math.max(baseArc, arcLeft);
            targetLock = Misc.isInArc(weapon.getCurrAngle(), arc, intendedAngle);
        } else {
            targetLock = false;
        }
    }

    @Override
    public boolean shouldFire() {
        return target != null && engine.isEntityInPlay(target) && targetLock;
    }

    @Override
    public void forceOff() {
        target = null;
        targetLock = false;
    }

    @Override
    public Vector2f getTarget() {
        return target != null && engine.isEntityInPlay(target) ? target.getLocation() : null;
    }

    @Override
    public ShipAPI getTargetShip() {
        // Hulk and piece targets are exposed only as a location through getTarget, never as a
        // ship.
        return null;
    }

    @Override
    public WeaponAPI getWeapon() {
        return weapon;
    }

    @Override
    public MissileAPI getTargetMissile() {
        return null;
    }

    /**
     * A null turnRate, baseAngle or arc falls back to the weapon's turn rate, the slot angle plus
     * ship facing, and the slot arc.
     */
    private static void turnWeapon(WeaponAPI weapon, float amount, float targetAngle, Float turnRate, Float baseAngle, Float arc) {
        if (turnRate == null) {
            turnRate = weapon.getTurnRate();
        }

        if (baseAngle == null) {
            baseAngle = weapon.getSlot().getAngle() + weapon.getShip().getFacing();
        }

        if (arc == null) {
            arc = weapon.getSlot().getArc();
        }

        float currAngle = weapon.getCurrAngle();
        // The width reachable this frame, turnRate·amount to each side; e.g. 60 deg/s over 0.016 s
        // gives 1.92, so a target within ±0.96 degrees is snapped onto exactly.
        float diff = 2 * turnRate * amount;

        // Snapping also requires the target to lie inside the slot's arc, so the weapon is never
        // set outside its mount.
        if (Misc.isInArc(Misc.normalizeAngle(baseAngle), arc, targetAngle)
                && Misc.isInArc(currAngle, diff, targetAngle)) {
            weapon.setCurrAngle(targetAngle);
        } else {
            // Turn in whichever direction reaches the target angle sooner
            if (Misc.isInArc(currAngle + 90f, 180f, targetAngle)) {
                // The 180-degree arc centred 90 degrees above the current angle is the half-turn
                // where stepping toward higher angles is shorter; otherwise amount is negated to
                // step the other way.
                turnWeapon(weapon, amount, turnRate, baseAngle, arc);
            } else {
                turnWeapon(weapon, -amount, turnRate, baseAngle, arc);
            }
        }
    }

    /**
     * Steps the current angle by turnRate·amount, where a negative amount turns the other way, and
     * clamps the result into the arc through addAngle; the same null fallbacks apply.
     */
    private static void turnWeapon(WeaponAPI weapon, float amount, Float turnRate, Float baseAngle, Float arc) {
        if (turnRate == null) {
            turnRate = weapon.getTurnRate();
        }

        if (baseAngle == null) {
            baseAngle = weapon.getSlot().getAngle() + weapon.getShip().getFacing();
        }

        if (arc == null) {
            arc = weapon.getSlot().getArc();
        }

        weapon.setCurrAngle(addAngle(weapon.getCurrAngle(), turnRate * amount, baseAngle, arc));
    }

    // Adds to the angle while keeping the result inside the arc around centerAngle
    private static float addAngle(float currentAngle, float addedAngle, float centerAngle, float arc) {
        float maxAngle = Misc.normalizeAngle(centerAngle + arc / 2f);
        float minAngle = Misc.normalizeAngle(centerAngle - arc / 2f);
        // An angle outside the arc is first pulled to the nearer edge.
        currentAngle = limitAngle(currentAngle, minAngle, maxAngle);

        float maxDiff = maxAngle - currentAngle;
        float minDiff = minAngle - currentAngle;
        // minAngle above maxAngle means the arc wraps through 0/360, so one edge is shifted by 360
        // to measure both diffs without the jump; e.g. centre 0 and arc 90 give max 45 and min
        // 315, and from 10 that makes maxDiff 35 and minDiff −55.
        if (maxAngle < minAngle) {
            if (currentAngle <= maxAngle) {
                maxDiff = maxAngle - currentAngle;
                minDiff = (minAngle - 360f) - currentAngle;
            } else {
                maxDiff = (maxAngle + 360f) - currentAngle;
                minDiff = minAngle - currentAngle;
            }
        }

        // Clamping the step between minDiff and maxDiff stops the turn at an arc edge; e.g. centre
        // 90, arc 60, current 100 and a step of 30 is cut to 20, ending at 120.
        addedAngle = Math.max(minDiff, Math.min(addedAngle, maxDiff));
        return currentAngle + addedAngle;
    }

    private static float limitAngle(float angle, float minAngle, float maxAngle) {
        angle = Misc.normalizeAngle(angle);
        minAngle = Misc.normalizeAngle(minAngle);
        maxAngle = Misc.normalizeAngle(maxAngle);

        // For an arc that does not wrap, inside means between the bounds; an angle outside snaps
        // to whichever edge getAngleDiff finds nearer, with ties going to minAngle.
        if (maxAngle >= minAngle) {
            if (angle >= minAngle && angle <= maxAngle) {
                return angle;
            }

            if (Misc.getAngleDiff(angle, minAngle) <= Misc.getAngleDiff(angle, maxAngle)) {
                return minAngle;
            } else {
                return maxAngle;
            }
        }

        // For an arc that wraps, inside means at or above min, or at or below max.
        if (angle >= minAngle || angle <= maxAngle) {
            return angle;
        }

        if (Misc.getAngleDiff(angle, minAngle) <= Misc.getAngleDiff(angle, maxAngle)) {
            return minAngle;
        } else {
            return maxAngle;
        }
    }
}
