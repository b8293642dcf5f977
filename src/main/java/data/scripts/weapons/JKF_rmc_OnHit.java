/*
 * When a projectile hits a ship, rolls a 35% chance; on success it strikes the ship with three
 * purple EMP arcs from the impact point. Each arc deals no regular damage and 50 energy EMP, 150
 * EMP in all. Hits on anything other than a ship never arc.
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

import org.lwjgl.util.vector.Vector2f;

/**
 * 命中舰船时概率释放紫色电弧
 */
public class JKF_rmc_OnHit implements OnHitEffectPlugin {

    // 核心常量
    private static final float ARC_CHANCE = 0.35f;
    private static final int ARC_COUNT = 3;
    private static final float ARC_DAMAGE = 50f;
    private static final float ARC_RANGE = 300f;
    /**
     * ARC_COLOR is passed as the arc's fringe and ARC_CORE as its centre, in spawnEmpArc's
     * fringe-then-core order.
     */
    private static final Color ARC_COLOR = new Color(210, 0, 255, 255);
    private static final Color ARC_CORE = new Color(255, 200, 255, 255);

    @Override
    public void onHit(
            DamagingProjectileAPI projectile,
            CombatEntityAPI target,
            Vector2f point,
            boolean shieldHit,
            ApplyDamageResultAPI damageResult,
            CombatEngineAPI engine
    ) {
        if (!(target instanceof ShipAPI)) return;
        // Math.random() returns a value in [0, 1), so the arcs fire when the roll is at most 0.35,
        // about 35% of ship hits.
        if (Math.random() > ARC_CHANCE) return;

        ShipAPI ship = (ShipAPI) target;

        for (int i = 0; i < ARC_COUNT; i++) {
            Vector2f arcPoint = new Vector2f(ship.getLocation());
            float randomAngle = (float) (Math.random() * 360f);
            float randomDist = (float) (Math.random() * ship.getCollisionRadius() * 0.8f);
            double radians = Math.toRadians(randomAngle);
            arcPoint.x += (float) Math.cos(radians) * randomDist;
            arcPoint.y += (float) Math.sin(radians) * randomDist;

            // Each arc starts at the impact point and both anchors to and targets the struck ship,
            // with damage 0, EMP ARC_DAMAGE, range ARC_RANGE, no impact sound and thickness 10.
            // The projectile's firing ship is credited as the source.
            engine.spawnEmpArc(
                    projectile.getSource(),
                    point,
                    target,
                    target,
                    DamageType.ENERGY,
                    0f,
                    ARC_DAMAGE,
                    ARC_RANGE,
                    null,
                    10f,
                    ARC_COLOR,
                    ARC_CORE
            );
        }
    }
}
