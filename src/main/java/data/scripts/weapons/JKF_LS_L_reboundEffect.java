/*
 * Gives a projectile weapon bonus hit effects and a bounce. In onHit, a hull hit on a ship may
 * deal extra fragmentation damage; flares and particles are drawn when the point passes the screen
 * check. Unless the target was itself a projectile, a new WEAPON_ID shot is then spawned,
 * deflected off the target, with a bounce count stored in projectile custom data under KEY.
 * advance attaches one DamageDealtModifier to the firing ship, and that modifier cuts PROJ_ID hits
 * on same-side targets to a fifth.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.MagicLensFlare;
import data.scripts.util.MagicRender;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class JKF_LS_L_reboundEffect implements OnHitEffectPlugin,EveryFrameWeaponEffectPlugin {

    private static final int HITEFT_DAMAGE_MIN=150;
    private static final int HITEFT_DAMAGE_MAX=300;
    private static final float HITEFT_PERCENT=0.35f;
    private ShipAPI ship;
    private static final Color EXPLOSION_COLOR=new Color(196,3,3,255);

    private static final Color PARTICLE_COLOR = new Color(255, 100, 100, 255);
    private static final float PARTICLE_SIZE = 5f;

    private static final float PARTICLE_BRIGHTNESS = 150f;

    private static final float PARTICLE_DURATION = 3f;

    private static final int PARTICLE_COUNT = 6;

    private static final float CONE_ANGLE = 150f;

    private static final float VEL_MIN = 0.1f;
    private static final float VEL_MAX = 0.15f;
    private static final float A_2 = CONE_ANGLE / 2f;
    private static final String WEAPON_ID = "JKF_PJ_TQGD_L_LS_L";
    private static final String PROJ_ID = "JKF_PJ_TQGD_L_LS_shot_L";

    private static final String KEY = "jkf_rebound_datakey";
    /**
     * A shot without the key counts as 0, and a shot carrying 5 no longer bounces, so one fired
     * shot can lead to at most five bounces in a chain.
     */
    private static final int MAX_REBOUND = 5;
    private static final float OFFSET = 30;

    private static final float DAMAGE_ALLY_MULT = 0.2f;
    private static final float REFLECT_ARC = 30;

    //reflect specs
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {

        boolean shipOnHit = target instanceof ShipAPI;

        // Shield hits and non-ship targets skip the bonus; Math.random() <= 0.35 passes on about
        // 35% of the rest, adding 150 to 300 fragmentation damage.
        if (shipOnHit && !shieldHit) {
            if(Math.random()<=HITEFT_PERCENT) {
                engine.applyDamage(target, point, MathUtils.getRandomNumberInRange(
                                HITEFT_DAMAGE_MIN, HITEFT_DAMAGE_MAX), DamageType.FRAGMENTATION,
                        0, false, false, projectile.getSource());
                if (MagicRender.screenCheck(0.2f, point)) {
                    MagicLensFlare.createSmoothFlare(engine, projectile.getSource(), point,
                            50, 400, 0, new Color(255, 23, 23),
                            new Color(200, 200, 200));
                }
            }
        }

        if (MagicRender.screenCheck(0.2f, point)) {
            MagicLensFlare.createSharpFlare(engine, projectile.getSource(), point,
                    6, 300, 0, new Color(255,20,145),
                    new Color(255,20,20));
            Vector2f vel = projectile.getVelocity();
            float speed = vel.length();
            float facing = projectile.getFacing();
            // The inclusive bound gives seven particles for PARTICLE_COUNT 6. Each direction lies
            // within A_2 (75 degrees) of the shot's facing, but the radius passed is negative, so
            // particles fly backward: a shot moving at 1000 sprays them at 100 to 150.
            for(int x = 0; x <= PARTICLE_COUNT; x++) {
                float angle = MathUtils.getRandomNumberInRange(
                        facing - A_2, facing + A_2);
                engine.addHitParticle(point, MathUtils.getPointOnCircumference(null,
                        MathUtils.getRandomNumberInRange(speed * -VEL_MIN, speed *
                                -VEL_MAX), angle), PARTICLE_SIZE, PARTICLE_BRIGHTNESS,
                        PARTICLE_DURATION, PARTICLE_COLOR);
            }
        }

        // Projectile targets such as missiles still get the visuals above but never cause a
        // bounce.
        if (target instanceof DamagingProjectileAPI) {
            return;
        }

        int hasRebound = 0;
        if (projectile.getCustomData().containsKey(KEY)) {
            hasRebound = (int) projectile.getCustomData().get(KEY);
        }

        if (!(hasRebound >= MAX_REBOUND || hasRebound == -1)) {
            // Marking the shot with -1 before spawning makes any later onHit for the same shot
            // fail the check above, so it bounces only once.
            projectile.setCustomData(KEY, -1);
            // reflect
            float facing = Misc.getAngleInDegreesStrict(target.getLocation(), point);
            // Deflection of 60 to 90 degrees to either side with equal odds; facing 0 with ex -75
            // sends the new shot off at -75 degrees.
            float ex = 60f + 30f * (float)Math.random();
            if (Math.random() < 0.5) {
                ex *= -1f;
            }
            // Dividing by DEG_PER_RAD turns degrees into radians; with facing 90 the spawn point
            // sits OFFSET (30) units above the hit point, clear of the target's edge.
            Vector2f newapos = new Vector2f(point.getX() + OFFSET * (float)Math.cos(facing / 1f / Misc.DEG_PER_RAD), point.getY()
                    + OFFSET * (float)
                    Math.sin(facing / 1f / Misc.DEG_PER_RAD));
            // The bounced shot keeps the original source and weapon and takes the target's
            // velocity as its inherited motion.
            DamagingProjectileAPI fragments = (DamagingProjectileAPI) Global.getCombatEngine().spawnProjectile(projectile.getSource(),
                    projectile.getWeapon(), WEAPON_ID, newapos, facing + ex, target.getVelocity());
            // The child holds the parent count plus one, e.g. 4 becomes 5, which ends the chain.
            fragments.setCustomData(KEY, hasRebound + 1);

        }

    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

        // Runs every frame, so the listener is added as soon as the weapon has a ship; the class
        // check keeps it to one copy per ship.
        if(weapon.getShip()!=null&&!weapon.getShip().hasListenerOfClass(JKF_reboundEffect_DDM.class)){
            weapon.getShip().addListener(new JKF_reboundEffect_DDM());
        }
    }
    /**
     * Lowers damage only when a projectile's owner equals the target's owner and its spec id is
     * PROJ_ID; 500 damage becomes 100 via DAMAGE_ALLY_MULT, and KEY names the modification.
     */
    private static class JKF_reboundEffect_DDM implements DamageDealtModifier {
        @Override
        public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage,
                                        Vector2f point, boolean shieldHit) {
            if (param instanceof DamagingProjectileAPI){
                DamagingProjectileAPI dp= (DamagingProjectileAPI) param;
                if(dp.getOwner()!=target.getOwner()){return null;}
                if (PROJ_ID.equals(dp.getProjectileSpecId())) {
                    damage.getModifier().modifyMult(KEY, DAMAGE_ALLY_MULT);
                    return KEY;
                }
            }
            return null;
        }
    }

}
