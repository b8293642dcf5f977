/*
 * Adds a cyan explosion visual where the missile hits, skipped when the target or the point is
 * null.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class missleis implements OnHitEffectPlugin {

    private static final Color EXPLOSION_COLOR = new Color(50,224,255,255);

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        if (target == null || point == null) return;

        // The explosion drifts at 45 percent of the target's velocity, so a target moving at (200,
        // 0) gives (90, 0).
        Vector2f vel = new Vector2f(target.getVelocity().x * 0.45f, target.getVelocity().y * 0.45f);
        engine.spawnExplosion(point, vel, EXPLOSION_COLOR, 200f, 1.5f);
    }
}
