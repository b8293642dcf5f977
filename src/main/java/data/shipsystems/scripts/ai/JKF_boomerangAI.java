/*
 * Fires the ship's system when an enemy frigate or larger lies straight ahead within a corridor as
 * wide as the ship. While DEBUG is on, every frame draws a particle at TARGET_RANGE along the
 * facing, before any interval check. The decision itself runs once per 0.3 to 0.5 second interval
 * while the system is idle. Misc.findClosestShipEnemyOf limits the search to 1400 units, and its
 * filter calls isInFrontOf to keep only ships inside the corridor.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class JKF_boomerangAI implements ShipSystemAIScript {

    public static final float TARGET_RANGE = 1400f;
    /**
     * Added to the ship's collision radius to widen the corridor's half-width; at 0 the corridor
     * is exactly the ship's width.
     */
    public static final float EXTRA_WIDTH = 0;

    /**
     * A public static flag, so one change affects every instance of this AI.
     */
    public static boolean DEBUG = true;

    public ShipAPI ship;
    public ShipSystemAPI system;
    public CombatEngineAPI engine;

    public IntervalUtil interval = new IntervalUtil(0.3f, 0.5f);

    @Override
    public void init(ShipAPI ship,
            ShipSystemAPI system,
            ShipwideAIFlags flags,
            CombatEngineAPI engine) {
        this.ship = ship;
        this.system = system;
        this.engine = engine;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        if (DEBUG) {
            Vector2f point = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
            point.scale(TARGET_RANGE);
            Vector2f.add(ship.getLocation(), point, point);
            engine.addHitParticle(point, ship.getVelocity(), 24f, 1f, new Color(0, 208, 255, 255));
        }

        interval.advance(amount);
        if (!interval.intervalElapsed()){
			return;
		}

        if (system.isActive() || system.isCoolingDown()){
			return;
		}

        // Location and facing are captured into final locals so the anonymous filter can read
        // them, with loc copied as a snapshot.
        final Vector2f loc = new Vector2f(ship.getLocation());
        final float radius = ship.getCollisionRadius() + EXTRA_WIDTH;
        final float facing = ship.getFacing();

        ShipAPI e = Misc.findClosestShipEnemyOf(ship,
                loc,
                ShipAPI.HullSize.FRIGATE,
                TARGET_RANGE,
                true, new Misc.FindShipFilter() {
                    @Override
                    public boolean matches(ShipAPI e) {
                        return isInFrontOf(loc, radius, facing, e.getLocation());
                    }
                });

        if (e != null) {
            ship.useSystem();
        }
    }

    // true if p lies ahead of origin within a corridor of the given half-width along the facing
    protected static boolean isInFrontOf(Vector2f origin, float radius, float facing, Vector2f p) {
        // With no width, only a point exactly on the facing line counts, compared by strict angle
        // equality.
        if (radius <= 0) {
            float angle = Misc.getAngleInDegreesStrict(origin, p);
            return (angle == Misc.normalizeAngle(facing));
        }

        // The 180-degree arc keeps only points in the half-plane ahead of origin; the corridor
        // test below cannot tell front from back.
        if (!Misc.isInArc(facing, 180f, origin, p)) {
            return false;
        }

        // l and r are the corridor's edges, radius to either side of origin, perpendicular to the
        // facing.
        Vector2f v = Misc.getUnitVectorAtDegreeAngle(facing + 90f);
        v.scale(radius);
        Vector2f l = Vector2f.add(origin, v, new Vector2f());

        v.scale(-1);
        Vector2f r = Vector2f.add(origin, v, new Vector2f());

        // t is p's projection onto the l-to-r segment. With radius 100 and facing 0, l is (0,100)
        // and r is (0,-100); p at (500,50) gives 10000/40000 = 0.25, inside, and p at (500,150)
        // gives -0.25, outside.
        float t = ((p.x - l.x) * (r.x - l.x) + (p.y - l.y) * (r.y - l.y)) / Vector2f.sub(r, l, new Vector2f()).lengthSquared();
        return t >= 0 && t <= 1;
    }

}
