/*
 * Fires the ship system when an enemy ship of frigate size or larger, found by
 * Misc.findClosestShipEnemyOf within TARGET_RANGE, lies in a straight strip ahead of the ship. The
 * strip's half-width is the ship's collision radius plus EXTRA_WIDTH. advance runs every frame,
 * but the search only runs when the 0.3–0.5 s interval elapses and the system is neither active
 * nor cooling down. The filter passed to the search calls isInFrontOf to do the strip test.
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

public class JKF_boomerangAI_WS implements ShipSystemAIScript {
    /**
     * TARGET_RANGE is both the enemy search radius and the distance of the debug marker ahead of
     * the ship.
     */
    public static final float TARGET_RANGE = 1800f;

    /**
     * Added to the collision radius to get the strip half-width; at 0 the strip is exactly as wide
     * as the ship's collision diameter.
     */
    public static final float EXTRA_WIDTH = 0f;

    /**
     * This flag is static, so it switches the marker on or off for every ship using this AI at
     * once.
     */
    public static boolean DEBUG = true;

    public ShipAPI ship;
    public ShipSystemAPI system;
    public CombatEngineAPI engine;
    public IntervalUtil interval = new IntervalUtil(0.3f, 0.5f);

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.system = system;
        this.engine = engine;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        // The marker is drawn before the interval check, so it appears every frame at the point
        // TARGET_RANGE straight ahead and moves with the ship's velocity.
        if (DEBUG) {
            Vector2f lastPos = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
            lastPos.scale(TARGET_RANGE);
            Vector2f.add(ship.getLocation(), lastPos, lastPos);
            engine.addHitParticle(lastPos, ship.getVelocity(), 24, 1f, new Color(0,208,255,255));
        }

        interval.advance(amount);
        if (!interval.intervalElapsed()) return;

        if (system.isActive() || system.isCoolingDown()) return;

        // The location is copied into a final local so the anonymous filter can capture it.
        final Vector2f loc = new Vector2f(ship.getLocation());
        final float rad = ship.getCollisionRadius() + EXTRA_WIDTH;
        final float fac = ship.getFacing();
        if (Misc.findClosestShipEnemyOf(ship, loc, ShipAPI.HullSize.FRIGATE,
                                   TARGET_RANGE, true, new Misc.FindShipFilter(){
            // This parameter shadows the field, so here ship is the candidate enemy and not this
            // AI's ship.
            public boolean matches(ShipAPI ship) {
                return isInFrontOf(loc, rad, fac, ship.getLocation());
            }}) != null) {
            ship.useSystem();
        }
    }

    /**
     * Checks whether a position lies in the strip ahead of loc along the facing.
     * @param loc position to check in front of
     * @param rad half-width of the strip
     * @param fac facing direction
     * @param entity position to check against
     * @return whether that position is in front of the object
     */
    protected static boolean isInFrontOf(Vector2f loc, float rad, float fac, Vector2f entity) {

        // With no width, the bearing to the position must exactly equal the normalized facing.
        if (rad <= 0) {
            return Misc.getAngleInDegreesStrict(loc, entity) == Misc.normalizeAngle(fac);
        }

        // The projection test below cannot tell front from back, so this 180° arc check first
        // rejects anything behind the ship.
        if (!Misc.isInArc(fac, 180, loc, entity)) return false;

        // locLeft is the strip edge point rad units to the left of loc, perpendicular to the
        // facing.
        Vector2f locLeft = Misc.getUnitVectorAtDegreeAngle(fac + 90f);
        locLeft.scale(rad);
        Vector2f.add(loc, locLeft, locLeft);

        // locRight uses the same perpendicular scaled by -rad, so it is the mirror point rad units
        // to the right.
        Vector2f locRight = Misc.getUnitVectorAtDegreeAngle(fac + 90f);
        locRight.scale(-rad);
        Vector2f.add(loc, locRight, locRight);

        // u projects the entity onto the left-to-right segment. For example, with loc (0,0),
        // facing 0 and rad 50, the entity (100,20) gives u = (20-50)*(-100)/10000 = 0.3, which is
        // inside; the entity (100,80) gives -0.3, which is outside.
        float u = ((entity.x - locLeft.x)*(locRight.x - locLeft.x)+(entity.y-locLeft.y)*(locRight.y - locLeft.y))
                /Vector2f.sub(locRight, locLeft, new Vector2f()).lengthSquared();

        return u >= 0 && u <= 1;
  }

}
