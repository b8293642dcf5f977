/*
 * Changes outgoing damage to ships for TIME_ACTIVE + TIME_DOWN seconds after the ship leaves
 * phase, by where the hit lands relative to the target's facing: rear hits gain up to +100% and
 * frontal hits fall to half. JKF_splis watches phase transitions and applies the modifier.
 * advanceInCombat gives each drone whose mothership is this ship a JKF_splisDem that forwards to
 * the mothership's listener, so drone hits share the same window.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class JKF_superphase extends BaseHullMod {
    public static final float TIME_ACTIVE = 3f;
    /**
     * During the last second the effect fades linearly to nothing.
     */
    public static final float TIME_DOWN = 1f;

    /**
     * diff of 150 or more from the target's nose gets the full bonus; 120 or less, from the
     * 240-degree front arc, gets the full cut.
     */
    public static final float BACK_ARC = 60f;
    public static final float FRONT_ARC = 240f;
    public static final float MAX_DAMAGE = 2f;
    public static final float MIN_DAMAGE = 0.5f;
    
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        if (!ship.hasListenerOfClass(JKF_splis.class)) ship.addListener(new JKF_splis(ship));
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Scans every ship each frame; drones that already carry the forwarder are skipped so each
        // gets one.
        for (ShipAPI s: Global.getCombatEngine().getShips()) {
            if (!s.isDrone() || s.hasListenerOfClass(JKF_splisDem.class)) continue;
            if (s.getAIFlags() == null || !(s.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP) instanceof ShipAPI)) continue;
            ShipAPI father = (ShipAPI) s.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP);
            if (father == ship && ship.hasListenerOfClass(JKF_splis.class)) s.addListener(new JKF_splisDem(ship.getListeners(JKF_splis.class).get(0)));
        }
    }
    
    //相位结束后的伤害监听类
    public static class JKF_splis implements AdvanceableListener, DamageDealtModifier {
        public static final String KEY = "jkf_superphase_lis";
        
        protected ShipAPI ship;
        
        protected boolean phased = false;
        protected float timer = 0f;
        
        public JKF_splis(ShipAPI ship) {
            this.ship = ship;
        }

        @Override
        public String modifyDamageDealt(Object p, CombatEntityAPI e, DamageAPI d, Vector2f point, boolean s) {
            // Outside the post-phase window damage is untouched.
            if (timer <= 0f) return null;
            if (!(e instanceof ShipAPI)) return null;
            
            float hit = Misc.getAngleInDegreesStrict(e.getLocation(), point);
            // 0 means a hit on the target's nose side, 180 its rear.
            float diff = Misc.getAngleDiff(e.getFacing(), hit);
            
            float min = FRONT_ARC / 2f;
            float max = 180f - BACK_ARC / 2f;
            float mult = 1f;
            // Fade example: timer 0.5 gives mult 0.5, halving both the bonus and the cut.
            if (timer < TIME_DOWN) mult = timer / TIME_DOWN;
            
            if (diff >= max) d.getModifier().modifyPercent(KEY, 100f * mult);
            else {
                if (diff <= min) d.getModifier().modifyMult(KEY, 1f - (1f - MIN_DAMAGE) * mult);
                else {
                    // Between 120 and 150 degrees: diff 135 gives amp 0.5 and no change; 142.5
                    // gives amp 0.75 and +50%; 127.5 gives amp 0.25 and ×0.75.
                    float amp = (diff - min) / (max - min);
                    if (amp >= 0.5f) d.getModifier().modifyPercent(KEY, 100f * ((amp - 0.5f) * 2f) * mult);
                    else d.getModifier().modifyMult(KEY, 1f - (1f - MIN_DAMAGE) * ((0.5f - amp) * 2f) * mult);
                }
            }
            
            return KEY;
        }

        @Override
        public void advance(float amount) {
            boolean tog = ship.isPhased();
            
            // Leaving phase sets the timer to 4 s; each new phase exit restarts it.
            if (phased && !tog) {
                timer = TIME_ACTIVE + TIME_DOWN;
            }
            phased = tog;
            
            // The timer can end slightly below zero, which the checks treat as expired.
            if (timer > 0f) timer -= amount;
        }
    }
    
    public static class JKF_splisDem implements DamageDealtModifier {
        
        /**
         * Shares the mothership's listener, so drones use its timer rather than their own.
         */
        protected JKF_splis lis;
        
        public JKF_splisDem (JKF_splis lis) {
            this.lis = lis;
        }
        

        @Override
        public String modifyDamageDealt(Object p, CombatEntityAPI e, DamageAPI d, Vector2f point, boolean s) {
            return lis.modifyDamageDealt(p, e, d, point, s);
        }
    }
    
    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return (int) (MIN_DAMAGE * 100f) + "%";
        // (2 - 1) × 100 gives "100%", matching the literal 100 percent bonus in modifyDamageDealt.
        if (index == 1) return (int) ((MAX_DAMAGE - 1f) * 100f) + "%";
        return null;
    }
}
