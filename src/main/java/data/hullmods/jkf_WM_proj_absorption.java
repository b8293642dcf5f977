/*
 * Gives a ship a pool of "ammo" that destroys or removes enemy projectiles near it. Each combat
 * frame, advanceInCombat loads the ship's own timers and pool from custom data into the instance
 * fields. It refills the pool every REGEN_TIME seconds and calls removeproj. removeproj uses
 * findproj to collect up to MAX_PER_TICK hostile projectiles and charges each one against the
 * pool. The updated pool and its 0..1 fill fraction are written back, and the per-ship
 * jkf_projabs_effect plugin reads that fraction to draw an animated sprite whose opacity follows
 * the fill.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class jkf_WM_proj_absorption extends BaseHullMod
{
    private static final float REGEN_TIME = 10.0F; // regenerate per x seconds
    private static final float RANGE = 40.0F; // max range of projectile absorption beyond the ship radius
    private static final float STANDARD_AMMO_DAMAGE = 200.0F;
    private static final float AMMO_PER_TIME = 4000.0F; // ammo regained per interval
    private static final float MAX_AMMO = 8000.0F; // Max ammo
    private static final float FADING_PROJ_MULT = 0.5f; // cost multiplier for projectiles that are fading or expired
    private static final int MAX_PER_TICK = 20; // max projectiles absorbed per tick
    /**
     * The sprite animation loops through FRAMES sprites, jkf_projabs_0 to jkf_projabs_4, over one
     * TIME-second cycle.
     */
    private static final int FRAMES = 5;
    private static final float TIME = 0.4F;
    /**
     * These three fields are overwritten on every advanceInCombat call with the current ship's
     * stored values, so they only hold data for the ship being processed.
     */
    protected IntervalUtil timer;
    protected IntervalUtil timer2;
    protected float ammo;

    public jkf_WM_proj_absorption() { this.timer = new IntervalUtil(REGEN_TIME, REGEN_TIME); this.timer2 = new IntervalUtil(0.1F, 0.1F); ammo=MAX_AMMO; }


    // Effect
    public static class jkf_projabs_effect extends BaseCombatLayeredRenderingPlugin{
        protected ShipAPI ship;
        protected float timer;
        public jkf_projabs_effect(ShipAPI ship) {
            this.ship=ship;
            timer=0;
        }
        public ShipAPI getship(){
            return ship;
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.BELOW_PHASED_SHIPS_LAYER);
        }

        @Override
        public boolean isExpired() {
            return ship==null || !ship.isAlive() || ship.isHulk();
        }

        @Override
        public float getRenderRadius() {
            return 3000;
        }

        @Override
        public void advance(float amount) {
            if(isExpired()){
                return;
            }
            // The cycle restarts once timer passes TIME. Because amount is added after the reset
            // check, timer can slightly exceed TIME, which is why render clamps the frame index.
            if(timer>TIME){
                timer=0;
            }
            timer+=amount;
            if(entity!=null) {
                entity.getLocation().set(ship.getLocation());
            }
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if(isExpired()){
                return;
            }
            float mult=0;
            // "jkf_paal" is the pool fill fraction written by advanceInCombat. Before the first
            // write, or when the pool is empty, nothing is drawn.
            if(ship.getCustomData().containsKey("jkf_paal")){
                float ammo=Math.min(1,Math.max(0,(float)ship.getCustomData().get("jkf_paal")));
                if(ammo==0){
                    return;
                }
                // Opacity runs from 0.2 at a nearly empty pool to 0.8 at a full one; half full
                // gives 0.2 + 0.5*0.6 = 0.5.
                mult=0.2F+ammo*0.6F;
            } else {
                return;
            }
            // Example: timer 0.25 gives floor(0.625*5) = 3. A timer of 0.41 would give 5, which is
            // clamped to frame 4.
            int frame=Math.min((int)Math.floor((timer/TIME)*FRAMES),FRAMES-1);
            String cat="jkf";
            String key="jkf_projabs_"+frame;
            SpriteAPI sprite=Global.getSettings().getSprite(cat,key);
            sprite.setAngle(ship.getFacing()-90);
            sprite.setSize(500,500);
            sprite.setAlphaMult(mult);
            sprite.renderAtCenter(ship.getLocation().getX(),ship.getLocation().getY());
        }
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // The "jkf_paea" flag means the plugin is added only once per ship.
        if (!ship.getCustomData().containsKey("jkf_paea")) {
            Global.getCombatEngine().addLayeredRenderingPlugin(new jkf_WM_proj_absorption.jkf_projabs_effect(ship));
            ship.setCustomData("jkf_paea",true);
        }
        // Timers and pool are the ship's own; this one hullmod instance serves every ship carrying it.
        IntervalUtil[] timers = (IntervalUtil[]) ship.getCustomData().get("jkf_pa_timers");
        if (timers == null) {
            // The pool starts full at 8000, which is 40 standard 200-damage shots.
            timers = new IntervalUtil[] {new IntervalUtil(REGEN_TIME, REGEN_TIME), new IntervalUtil(0.1F, 0.1F)};
            ship.setCustomData("jkf_pa_timers", timers);
            ship.setCustomData("jkf_pa_ammo", MAX_AMMO);
        }
        this.timer = timers[0];
        this.timer2 = timers[1];
        this.ammo = (Float) ship.getCustomData().get("jkf_pa_ammo");
        // The status row is updated before the paused or dead check below, so it still shows while
        // paused. Remaining ammo is given in STANDARD_AMMO_DAMAGE units and floored at zero.
        if (ship==Global.getCombatEngine().getPlayerShip()){
            final float ammo_temp=Math.max(0,this.ammo);
            Global.getCombatEngine().maintainStatusForPlayerShip("jkf_proj_absorption_sfp","graphics/icons/hullsys/fortress_shield.png", "吸收子弹","剩余 "+format(ammo_temp/STANDARD_AMMO_DAMAGE),ammo_temp==0);
        }
        if (ship.isHulk() || !ship.isAlive() || Global.getCombatEngine() == null || Global.getCombatEngine().isPaused()) return;
        this.timer.advance(amount);
        this.timer2.advance(amount);

        if (this.timer.intervalElapsed()){
            // Every 10 s the pool gains 4000, capped at 8000. Refilling an empty pool therefore
            // takes two intervals.
            this.ammo=Math.min(this.ammo+AMMO_PER_TIME, this.MAX_AMMO);
        }
        removeproj(ship);
        // Both values must be written back after removeproj: "jkf_pa_ammo" carries the pool to the
        // next frame, and "jkf_paal" feeds the renderer.
        ship.setCustomData("jkf_pa_ammo",ammo);
        ship.setCustomData("jkf_paal",ammo/MAX_AMMO);
    }

    private String format(float price) {
        // Rounds half-up to two decimals; for example, 400/200 becomes "2.00".
        return new BigDecimal(price).setScale(2, RoundingMode.HALF_UP).toString();
    }

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    private void removeproj(ShipAPI ship) {
        List<DamagingProjectileAPI> projs=findproj(ship);
        for (DamagingProjectileAPI proj:projs) {
            // Absorbing stops once the pool is drained. The check happens before the cost is
            // known, so the last projectile is absorbed even if it costs more than what is left.
            if (this.ammo < 0.1f) break;
            float amount=damagetoammo(proj.getDamageAmount());
            if(proj.isFading() || proj.isExpired()){
                amount*=FADING_PROJ_MULT;
            }
            this.ammo=this.ammo-amount;
            // That overshoot is floored at -0.1, which keeps the pool below the 0.1 threshold
            // until the next refill.
            this.ammo=Math.max(this.ammo,-0.1f);
            Global.getCombatEngine().addFloatingText(proj.getLocation(),"吸收 " + format(amount/STANDARD_AMMO_DAMAGE), 25, new Color(75, 255, 228, 210), ship,1f,1f);
            // Projectiles with positive max hitpoints below 100000 are destroyed by 1000000 energy
            // damage. All others are removed from the engine directly.
            if(proj.getMaxHitpoints()>0 && proj.getMaxHitpoints()<100000F){
                Global.getCombatEngine().applyDamage(proj,proj.getLocation(),1000000F, DamageType.ENERGY,0,true,false,null,false);
            } else {
                Global.getCombatEngine().removeEntity(proj);
            }
        }
    }

    private float damagetoammo(float damage) {
        if(damage<=0){
            return 0;
        }
        // Cost grows with the square root of damage. 800 damage costs sqrt(4)*200 = 400, 50 damage
        // costs 100, and 200 damage costs exactly 200.
        return (float)Math.sqrt(damage/this.STANDARD_AMMO_DAMAGE)*this.STANDARD_AMMO_DAMAGE;
    }


    private List findproj(ShipAPI SHIP) {
        // The reach is the larger of the collision and shield radius plus RANGE. Example:
        // collision radius 100 and shield radius 120 give 160.
        float collisionRadius=Math.max(SHIP.getCollisionRadius(),SHIP.getShieldRadiusEvenIfNoShield())+this.RANGE;

        final Vector2f loc = SHIP.getLocation();

        // The grid query covers a square with sides twice the reach, centred on the ship. The
        // distance check below trims it down to a circle.
        Iterator<Object> iter = Global.getCombatEngine().getAllObjectGrid().getCheckIterator(loc, collisionRadius * 2f, collisionRadius * 2f);
        int owner = SHIP.getOwner();
        int j=0;
        List all = new ArrayList();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (!(o instanceof DamagingProjectileAPI)) continue;

            DamagingProjectileAPI proj = (DamagingProjectileAPI) o;
            // Projectiles with the ship's own owner value are skipped.
            if (proj.getOwner() == owner) continue;

            if (Misc.getDistance(proj.getLocation(), loc) > collisionRadius) continue;

            all.add(proj);
            j=j+1;
            // Stops after MAX_PER_TICK matches. Any others are left for later frames.
            if (j>=this.MAX_PER_TICK) break;

        }
        return all;
    }


    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        float FADING_PROJ_MULT = 2.0f; // x% of projectiles that are fading or expired
        if (index == 0) return "" + (int) RANGE;
        if (index == 1) return "" + (int) RANGE;
        if (index == 2) return "" + (int) FADING_PROJ_MULT;
        if (index == 3) return "" + (int) STANDARD_AMMO_DAMAGE;
        return null;
    }
}
