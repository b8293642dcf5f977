/*
 * Turns one beam hit into a single fan of damaging fake beams. Once the beam is bright enough,
 * advance reads its end point, heading and damage, and split fires two child beams 5 degrees
 * either side. Each child that strikes something splits again from that point, for up to three
 * generations. findHitPoint traces each child ray to the nearest blocking ship, missile or
 * asteroid. The two entity fields carry state between them: split sets which entity to skip before
 * each trace, and reads back the entity struck right after it.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;

import org.lazywizard.lazylib.CollisionUtils;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.CombatUtils;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicFakeBeam;

/**
 * 低威力光柱分裂特效：光柱命中点向两侧逐级分裂出伤害光束
 */
public class JKF_lowlance_Effect implements BeamEffectPlugin {

    /**
     * Generations of splitting; with two children per split, one hit can produce at most 2 + 4 + 8
     * = 14 beams.
     */
    private static final int MAX_SPLITS = 3;
    private static final float SPLIT_HALF_ANGLE = 5f;
    private static final float BEAM_RANGE = 800f;
    private static final float BASE_WIDTH = 42f;
    /**
     * Each generation is this fraction of its parent's width, starting from BASE_WIDTH: 42 → 31.5
     * → 23.625 → about 17.7.
     */
    private static final float WIDTH_MULT = 0.75f;
    /**
     * Indexed by depth and applied to the parent's already reduced damage, so it compounds: 1.0,
     * then 0.8, then 0.8 × 0.6 = 0.48 of the beam's damage. The array needs at least MAX_SPLITS
     * entries.
     */
    private static final float[] DAMAGE_MULTS = {1.0f, 0.80f, 0.60f};
    private static final float DURATION = 0.25f;
    private static final float FADING = 0.15f;

    // ━━━ 光柱颜色：浅暖白芯 + 暖橙外圈 ━━━
    private static final Color CORE_COLOR   = new Color(255, 200, 180, 255);   // 浅暖白
    private static final Color FRINGE_COLOR = new Color(255, 140, 100, 255);   // 暖橙外圈

    /**
     * Makes the fan fire only once per plugin instance; every later frame returns at the first
     * check.
     */
    private boolean done = false;
    /** Entity the current ray starts on, skipped by findHitPoint. */
    private CombatEntityAPI ignoredEntity = null;
    /** Entity behind the last point findHitPoint returned. */
    private CombatEntityAPI lastHitEntity = null;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        if (done) return;
        // No split comes from a beam below half brightness; the fan fires on the first frame that
        // reaches 0.5.
        if (beam.getBrightness() < 0.5f) return;
        if (beam.getSource() == null) return;

        ShipAPI source = beam.getSource();
        Vector2f hitPoint = new Vector2f(beam.getTo());

        // The children branch from the main beam's own heading, from its origin to its end point.
        float angle = Misc.getAngleInDegrees(beam.getFrom(), hitPoint);
        // Without a damage object, the children carry zero damage and zero flux, typed
        // HIGH_EXPLOSIVE.
        float damage = beam.getDamage() != null ? beam.getDamage().getDamage() : 0f;
        DamageType type = beam.getDamage() != null ? beam.getDamage().getType() : DamageType.HIGH_EXPLOSIVE;
        float fluxDmg = beam.getDamage() != null ? beam.getDamage().getFluxComponent() : 0f;

        // 从光柱命中点开始分裂
        ignoredEntity = beam.getDamageTarget();
        // The recursion starts at depth 0 with BASE_WIDTH as the parent width, so the first
        // children are 31.5 wide. Their traces skip the beam's damage target set just above, so
        // they aren't stopped by what the main beam is already hitting.
        split(engine, source, hitPoint, angle, damage, type, fluxDmg, 0, BASE_WIDTH);
        done = true;
    }

    /**
     * Fires a pair of child beams from the given point, then recurses from each one that hits
     * something. Width, glow, damage and flux shrink by depth, and each child's angle is the
     * parent's ±5, so third-generation beams reach up to ±15 degrees from the main beam.
     */
    private void split(CombatEngineAPI engine, ShipAPI source,
                       Vector2f from, float angle,
                       float damage, DamageType type, float fluxDmg,
                       int depth, float parentWidth) {
        if (depth >= MAX_SPLITS) return;

        float dmgMult = DAMAGE_MULTS[depth];
        float childDamage = damage * dmgMult;
        float childWidth = parentWidth * WIDTH_MULT;
        // Hit glow scales with width from a base of 30. At depth 0 that is 30 × 31.5 / 42 = 22.5.
        float childHitGlow = (30f) * childWidth / BASE_WIDTH;
        float childFlux = fluxDmg * dmgMult;

        float[] splitAngles = {-SPLIT_HALF_ANGLE, SPLIT_HALF_ANGLE};
        // Saved because the recursive call for the first child overwrites ignoredEntity. It is
        // restored before each trace, so both children skip the entity their parent ray started
        // on.
        CombatEntityAPI origin = ignoredEntity;

        for (float split : splitAngles) {
            float beamAngle = angle + split;

            ignoredEntity = origin;
            Vector2f endPoint = findHitPoint(engine, source, from, BEAM_RANGE, beamAngle);
            // Read at once, because the recursive split below runs further traces that reset
            // lastHitEntity.
            CombatEntityAPI hitEntity = lastHitEntity;

            // 绘制可造成伤害的光束
            MagicFakeBeam.spawnFakeBeam(engine, from, BEAM_RANGE,
                    beamAngle, childWidth,
                    DURATION, FADING, childHitGlow,
                    CORE_COLOR, FRINGE_COLOR,
                    childDamage, type, childFlux, source);

            // A child that hits nothing ends its branch. A child that hits something splits again
            // from the strike point and skips the struck entity, so the grandchildren aren't
            // stopped on the surface they start from. The beam drawn above spans the full
            // BEAM_RANGE whatever the trace found.
            if (endPoint != null) {
                ignoredEntity = hitEntity;
                split(engine, source, new Vector2f(endPoint),
                        beamAngle, childDamage, type, childFlux,
                        depth + 1, childWidth);
            }
        }
    }

    /**
     * Casts a straight ray of the given length and angle and returns the nearest collision point,
     * or null if there is none. lastHitEntity is cleared on entry and ends as the entity behind
     * the returned point, or null.
     */
    private Vector2f findHitPoint(CombatEngineAPI engine, ShipAPI source,
                                   Vector2f from, float range, float angle) {
        Vector2f to = MathUtils.getPoint(from, range, angle);
        Vector2f nearestHit = null;
        lastHitEntity = null;
        float nearestDistSq = Float.MAX_VALUE;

        // The search radius is the ray length plus a 500 margin around the start point.
        List<CombatEntityAPI> nearbyEntities = CombatUtils.getEntitiesWithinRange(from, range + 500f);
        for (CombatEntityAPI entity : nearbyEntities) {
            // The source ship, the entity the ray starts on and non-colliding entities never stop the ray.
            if (entity == source || entity == ignoredEntity
                    || entity.getCollisionClass() == CollisionClass.NONE) continue;

            Vector2f entityHit = null;

            if (entity instanceof ShipAPI) {
                ShipAPI ship = (ShipAPI) entity;
                if (ship.getParentStation() == ship) continue;
                // Fighters of the source's side let the ray pass unless their engines are flamed
                // out. Enemy fighters and flamed-out friendly fighters block it.
                if (entity.getCollisionClass() == CollisionClass.FIGHTER &&
                        entity.getOwner() == source.getOwner() &&
                        !ship.getEngineController().isFlamedOut()) continue;

                // A circle test against the collision radius runs first. Only a ship that passes
                // it gets the exact hull point looked up.
                if (CollisionUtils.getCollides(from, to, entity.getLocation(),
                        entity.getCollisionRadius())) {
                    entityHit = MagicFakeBeam.getShipCollisionPoint(from, to, ship, angle);
                }
            } else if (entity instanceof MissileAPI) {
                // Only missiles owned by a side other than the source's can block the ray.
                if (entity.getOwner() != source.getOwner() &&
                        CollisionUtils.getCollides(from, to, entity.getLocation(),
                                entity.getCollisionRadius())) {
                    entityHit = MagicFakeBeam.getCollisionPointOnCircumference(from, to,
                            entity.getLocation(), entity.getCollisionRadius());
                }
            } else if (entity instanceof CombatAsteroidAPI) {
                if (CollisionUtils.getCollides(from, to, entity.getLocation(),
                        entity.getCollisionRadius())) {
                    entityHit = MagicFakeBeam.getCollisionPointOnCircumference(from, to,
                            entity.getLocation(), entity.getCollisionRadius());
                }
            }

            // Keeps the closest hit by squared distance, which ranks hits the same as true
            // distance without a square root.
            if (entityHit != null) {
                float distSq = MathUtils.getDistanceSquared(from, entityHit);
                if (distSq < nearestDistSq) {
                    nearestDistSq = distSq;
                    nearestHit = entityHit;
                    lastHitEntity = entity;
                }
            }
        }
        return nearestHit;
    }

}
