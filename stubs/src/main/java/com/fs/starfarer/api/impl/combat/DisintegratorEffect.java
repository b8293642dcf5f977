// Stand-in for the host game's type `DisintegratorEffect`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.api.util.IntervalUtil;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

// An effect stuck to a ship at an offset (kept in the ship's own frame) that calls dealDamage() a fixed
// number of times at intervals, with particles that grow and fade; it ends when ticks and particles are done.
public class DisintegratorEffect extends BaseCombatLayeredRenderingPlugin implements OnHitEffectPlugin {
    public static class ParticleData {
        public final SpriteAPI sprite = new SpriteAPI();
        public final FaderUtil fader;
        public Vector2f offset = new Vector2f();
        public float baseSize;
        public float scale = 1f;
        public float angle = (float) Math.random() * 360f;
        public float maxDur;
        public float endSizeMult;
        public float elapsed;

        public ParticleData(float baseSize, float maxDur, float endSizeMult) {
            this.baseSize = baseSize;
            this.maxDur = maxDur;
            this.endSizeMult = endSizeMult;
            this.fader = new FaderUtil(0f, maxDur / 4f, maxDur / 2f);
            fader.fadeIn();
        }

        public void advance(float amount) {
            elapsed += amount;
            scale = 1f + (endSizeMult - 1f) * Math.min(1f, elapsed / maxDur);
            if (elapsed > maxDur / 2f) fader.fadeOut();
            fader.advance(amount);
        }
    }

    private static final int TICKS = 6;
    protected final List<ParticleData> particles = new ArrayList<>();
    protected final IntervalUtil interval = new IntervalUtil(0.5f, 0.5f);
    protected DamagingProjectileAPI proj;
    protected ShipAPI target;
    protected Vector2f offset;
    protected int ticks;

    public DisintegratorEffect() {
    }

    public DisintegratorEffect(DamagingProjectileAPI proj, ShipAPI target, Vector2f offset) {
        this.proj = proj;
        this.target = target;
        this.offset = offset;
    }

    /**
     * Empty here, so a hit starts nothing; in the game, a hit on a ship's hull creates this effect
     * at the hit point and adds it to the combat engine.
     */
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit,
            ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
    }

    public void advance(float amount) {
        if (entity != null && target != null) {
            double rad = Math.toRadians(target.getFacing());
            float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
            entity.getLocation().set(target.getLocation().x + offset.x * cos - offset.y * sin,
                    target.getLocation().y + offset.x * sin + offset.y * cos);
        }
        for (Iterator<ParticleData> it = particles.iterator(); it.hasNext(); ) {
            ParticleData p = it.next();
            p.advance(amount);
            if (p.elapsed >= p.maxDur) it.remove();
        }
        interval.advance(amount);
        if (interval.intervalElapsed() && ticks < TICKS) {
            ticks++;
            dealDamage();
        }
    }

    // One tick's share of the projectile's damage, on the hull under the effect.
    protected void dealDamage() {
        Global.getCombatEngine().applyDamage(target, new Vector2f(entity.getLocation()), proj.getDamageAmount() / TICKS,
                proj.getDamageType(), 0f, true, false, proj.getSource(), false);
    }

    public boolean isExpired() {
        return (ticks >= TICKS && particles.isEmpty()) || target == null || !target.isAlive();
    }

    public EnumSet<CombatEngineLayers> getActiveLayers() { return EnumSet.of(CombatEngineLayers.BELOW_INDICATORS_LAYER); }
    public float getRenderRadius() { return 500f; }
}

