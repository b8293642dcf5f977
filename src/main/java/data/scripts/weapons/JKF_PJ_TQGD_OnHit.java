/*
 * Adds effects to each hit of a projectile. A ship hit that does not land on shields has a 35%
 * chance of an extra 150 to 300 fragmentation damage, credited to the projectile's source and
 * shown with a smooth flare. Every hit, whatever the target, then adds a sharp flare and a spray
 * of particles. Each visual appears only when MagicRender.screenCheck reports the impact point as
 * visible.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicLensFlare;
import org.magiclib.util.MagicRender;

public class JKF_PJ_TQGD_OnHit implements OnHitEffectPlugin{

    private static final int HITEFT_DAMAGE_MIN = 150;
    private static final int HITEFT_DAMAGE_MAX = 300;
    private static final float HITEFT_PERCENT = 0.35f;
    private ShipAPI ship;

    private static final Color EXPLOSION_COLOR = new Color(196,3,3,255);//爆炸混合颜色
    private static final Color PARTICLE_COLOR = new Color(255,100,100,255);//爆炸颗粒颜色

    private static final float PARTICLE_SIZE = 5f;//爆炸微粒大小
    private static final float PARTICLE_BRIGHTNESS = 150f;//爆炸微粒亮度（色彩）
    private static final float PARTICLE_DURATION = 3f;//爆炸持续时间
    private static final int PARTICLE_COUNT = 6;//爆炸微粒数量
    private static final float CONE_ANGLE = 150F;//喷射角度


    /**
     * Despite their comments, these are the fractions of the projectile's speed given to each
     * particle, with the direction reversed.
     */
    private static final float VEL_MIN = 0.1f;//弹速减少多少%
    private static final float VEL_MAX = 0.15f;//到多少%




    private static final float A_2 = CONE_ANGLE / 2.0f;//算炮弹角度

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        //命中舰船且未命中护盾时，按概率追加一次随机碎片伤害
        if(target instanceof ShipAPI && !shieldHit && Math.random() <= HITEFT_PERCENT ){
            // The extra damage is an integer drawn between the two bounds and applied at the hit
            // point with no EMP.
            engine.applyDamage(target,point,MathUtils.getRandomNumberInRange(HITEFT_DAMAGE_MIN,HITEFT_DAMAGE_MAX),DamageType.FRAGMENTATION,0.0f,false,false,projectile.getSource());
            boolean screencheck = MagicRender.screenCheck(0.2f,point);
            if(screencheck) {
                MagicLensFlare.createSmoothFlare(engine,
                        projectile.getSource(),
                        point,
                        50.0f,
                        400f,
                        0f,
                        new Color(255, 23, 23),
                        new Color(200, 200, 200)
                );
            }
        }
        //命中后，喷射粒子并附带闪光
        boolean screencheck = MagicRender.screenCheck(0.2f,point);
        if(screencheck) {
            MagicLensFlare.createSharpFlare(engine,
                    projectile.getSource(),
                    point,
                    6f,
                    300f,
                    0f,
                    new Color(255, 20, 145),
                    new Color(255, 20, 20)
            );
            float velocity = projectile.getVelocity().length();
            float facing = projectile.getFacing();
            // The bound is inclusive, so the loop runs PARTICLE_COUNT + 1 times and spawns 7
            // particles.
            for (int i = 0; i <= PARTICLE_COUNT; i++) {
                // The speed is negative, so getPointOnCircumference returns a vector pointing away
                // from the chosen angle. Particles therefore fly back from the impact at 10 to 15%
                // of the projectile's speed, for example 100 to 150 for a speed of 1000, spread
                // over a 150 degree cone.
                float gvel = MathUtils.getRandomNumberInRange(velocity * -VEL_MIN, velocity * -VEL_MAX);
                float gabgle = MathUtils.getRandomNumberInRange(facing - A_2, facing + A_2);
                Vector2f pvel = MathUtils.getPointOnCircumference(null, gvel, gabgle);
                engine.addHitParticle(
                        point,
                        pvel,
                        PARTICLE_SIZE,
                        PARTICLE_BRIGHTNESS,
                        PARTICLE_DURATION,
                        PARTICLE_COLOR
                );
            }
        }
    }
}
