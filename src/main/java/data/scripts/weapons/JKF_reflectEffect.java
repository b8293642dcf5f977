/*
 * Makes a beam held on a ship throw off reflected fake beams. Every 0.15 seconds while the beam is
 * fully bright with positive damage, advance spawns up to two beams from just outside the hit
 * point. They point 60 to 90 degrees to either side of the outward direction. Each round narrows
 * the reflections, and after five rounds the plugin does nothing more, since bounceCount only
 * grows.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicFakeBeam;

public class JKF_reflectEffect implements BeamEffectPlugin {

    /**
     * When true and the beam has a source, a reflection is kept only if it points within 90
     * degrees of the direction from the firing ship to the target, that is, onward rather than
     * back toward the shooter.
     */
    private static boolean NEED_FACE_ENEMY = true; // 如果为true，那么反射光束只在朝向敌方的半圆内生成

    /**
     * How far the reflection origin is pushed outward from the hit point, away from the target's
     * centre.
     */
    private static final float OFFSET = 30f;
    private static final float DAMAGE_MULT = 0.8f;
    private static final float EMP_MULT = 0.5f;
    private static final float WIDTH_MULT = 0.25f;
    /**
     * The width factor per round is WIDTH_MULT × (1 − rounds × 0.2): 0.25, 0.2, 0.15, 0.1, then
     * about 0.05, which the floor below holds.
     */
    private static final float WIDTH_DECREASE_PER_BOUNCE = 0.2f;

    private static final int MAX_BOUNCES = 5;
    private static final float RANGE_MULT = 1.0f;
    private static final float REFLECT_ARC = 30f;

    private static final float BOUNCE_INTERVAL = 0.15f;

    private int bounceCount = 0;
    /**
     * Equal minimum and maximum give a fixed 0.15 second interval. The timer advances only after
     * all the checks above pass, so time with the beam dim or off a ship doesn't count.
     */
    private final IntervalUtil bounceTimer = new IntervalUtil(BOUNCE_INTERVAL, BOUNCE_INTERVAL);

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        if (bounceCount >= MAX_BOUNCES) return;
        if (!(beam.getDamageTarget() instanceof ShipAPI)) return;
        if (beam.getBrightness() < 1f) return;
        if (beam.getDamage().getDamage() <= 0) return;

        bounceTimer.advance(amount);
        if (!bounceTimer.intervalElapsed()) return;

        ShipAPI target = (ShipAPI) beam.getDamageTarget();
        // Angle from the target's centre out through the hit point; both reflection angles are
        // measured from this outward direction.
        float angleToBoss = Misc.getAngleInDegreesStrict(target.getLocation(), beam.getTo());

        Vector2f adjustedFrom = new Vector2f(
                beam.getTo().getX() + OFFSET * (float) Math.cos(angleToBoss / Misc.DEG_PER_RAD),
                beam.getTo().getY() + OFFSET * (float) Math.sin(angleToBoss / Misc.DEG_PER_RAD)
        );

        boolean faceEnemy = NEED_FACE_ENEMY && beam.getSource() != null;
        float angleToEnemy = 0f;
        if (faceEnemy) {
            angleToEnemy = Misc.getAngleInDegreesStrict(beam.getSource().getLocation(), target.getLocation());
        }

        float currentWidthMult = WIDTH_MULT * (1f - bounceCount * WIDTH_DECREASE_PER_BOUNCE);
        if (currentWidthMult < 0.05f) currentWidthMult = 0.05f;

        // 反射角度：偏离命中方向 60~90 度
        float angle1 = angleToBoss + (60f + 30f * (float) Math.random());
        // Example: if the shooter sits due west of the target, angleToEnemy is 0 and only
        // reflections aimed within ±90 degrees of east are spawned. A rejected side spawns
        // nothing, but the round is still used up.
        if (!faceEnemy || Misc.isInArc(angleToEnemy, 180f, angle1)) {
            MagicFakeBeam.spawnFakeBeam(engine, adjustedFrom,
                    beam.getWeapon().getRange() * RANGE_MULT,
                    angle1,
                    beam.getWidth() * currentWidthMult,
                    0.2f, 0.1f,
                    beam.getHitGlowRadius() * currentWidthMult,
                    new Color(255, 255, 255, 255),
                    new Color(255, 180, 180, 255),
                    beam.getDamage().getDamage() * DAMAGE_MULT,
                    beam.getDamage().getType(),
                    beam.getDamage().getFluxComponent() * EMP_MULT,
                    beam.getSource()
            );
        }

        float angle2 = angleToBoss - (60f + 30f * (float) Math.random());
        if (!faceEnemy || Misc.isInArc(angleToEnemy, 180f, angle2)) {
            MagicFakeBeam.spawnFakeBeam(engine, adjustedFrom,
                    beam.getWeapon().getRange() * RANGE_MULT,
                    angle2,
                    beam.getWidth() * currentWidthMult,
                    0.2f, 0.1f,
                    beam.getHitGlowRadius() * currentWidthMult,
                    new Color(255, 255, 255, 255),
                    new Color(255, 180, 180, 255),
                    beam.getDamage().getDamage() * DAMAGE_MULT,
                    beam.getDamage().getType(),
                    beam.getDamage().getFluxComponent() * EMP_MULT,
                    beam.getSource()
            );
        }

        // Counted once per round, whether two, one or no beams were spawned.
        bounceCount++;
    }
}
