/*
 * Gives a ship a timed flux-discharge cycle: a cooldown, then a ready state that waits for high
 * flux, then a short active phase that empties flux and strikes nearby ships. advanceInCombat
 * drives the cycle each frame. It reads two per-ship timers from the ship's custom data into the
 * tracker fields and calls active while the phase runs. active limits strikes with tracker2, draws
 * an expanding ring with spawn_circular_emp_effect, picks a victim with findtarget and hurts it
 * with applydamage. Outside the active phase, dissipation is zeroed while enemies are in range,
 * and manual venting is blocked below the flux threshold.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class jkf_flux_rebuild extends BaseHullMod {
	  /**
	   * Edge-to-edge reach used both for the target search and as how far the ring grows beyond
	   * the ship's shield radius.
	   */
	  private static final float MAX_DISTANCE=2000f;
	  ///chance of picking ally
	  private static final float CHANCE_CHOOSE_ALLY=0.5f;
	  //interval to damage targets
	  private static final float INT=0.2f;
	  //damage multiplier to enemy/ally
	 private  static final float DAMAGE=0.05f;
	 /**
	  * Per-strike hull fraction taken from a non-opposing target; with the 1-point deduction in
	  * applydamage, ships at 200 hitpoints or fewer lose nothing.
	  */
	 private  static final float DAMAGE_ALLY=0.005f;
	  //thickness of effect
	  private  static final float THICKNESS=10;
	  //emp arc color
	  private  static final Color EMP_COLOR=new Color(0,157,255,255);
	  //emp arc core color
	  private  static final Color EMP_CORE_COLOR=new Color(255,255,255,255);
	  //visual effect color
	  private  static final Color EFFECT_COLOR=new Color(72,191,255,150);
	  //visual effect core color
	  private  static final Color EFFECT_CORE_COLOR=new Color(148,233,255,255);
	  
	  //sound of emp arc
	  private  static final String SOUND_ID="realitydisruptor_emp_impact";
	  //amount of time between activations
	  private  static final float CD=35f;
	  //duration of the active
	  private  static final float ACTIVE=5f;
	  //base weapon flux cost
	  private  static final float WEAPON_FLUX_MULT=1f;
	  /**
	   * Prefix of every player-ship status title; advanceInCombat appends a state suffix to it.
	   */
	  private static  final String NAME="神明之怒";
	  /**
	   * EMP carried by each strike arc, but only when the striking ship is on side 1; arcs from
	   * any other side carry zero EMP.
	   */
	  private static  final float BOSS_EMP=200f;
	  /**
	   * Both tracker fields are overwritten at the start of every advanceInCombat call with the
	   * ship's own timers from custom data, so cycle state follows the ship rather than these
	   * initial objects; the 85-second interval lies beyond the 45-second point (CD+2*ACTIVE)
	   * where the cycle resets.
	   */
	  private IntervalUtil tracker=new IntervalUtil(85f,85f);
	  private IntervalUtil tracker2=new IntervalUtil(INT,INT);
	  /**
	   * Serves as the custom-data key prefix, the dissipation modifier source and the status entry
	   * id.
	   */
	  private static final String KEY="JKF_flux_rebuild_fd";
    /**
     * Called every frame of the active phase and once on the triggering frame; time is phase
     * progress from 0 to 1.
     */
    private void active(ShipAPI ship,float time,boolean noted, float ap){
	ship.setJitterUnder(new Object(), EMP_COLOR, 1f, 5, 4f, 8f);	
    // ap is the frame time, so one strike happens per 0.2 s spent in the phase, about 25 over the
    // 5-second phase.
    tracker2.advance(ap);
    
    if(!tracker2.intervalElapsed()){
    	return;
    }
    float time2=time;
    
    // The ring starts at the shield radius and grows to MAX_DISTANCE beyond it as time goes from 0
    // to 1.
    spawn_circular_emp_effect(ship.getLocation(),time2,ship.getShieldRadiusEvenIfNoShield(),MAX_DISTANCE+ship.getShieldRadiusEvenIfNoShield(),EFFECT_COLOR,EFFECT_CORE_COLOR,12);
    
    // owner becomes the opposing side: 0 for a side-1 ship, 1 for a ship of any other owner.
    int owner=1;
    if (ship.getOwner()==1){
    	owner=0;
    }
    // With no candidate in range the strike is skipped, though the ring has already been drawn.
    ShipAPI target=findtarget(ship);
    if(target==null){
    	return;
    }
    boolean enemy=false;
    // enemy is set for opposing-side targets, which take the larger DAMAGE rate.
    if(target.getOwner()==owner){
    	enemy=true;
    }
    applydamage(ship,target,enemy);
    
    }
    
  /**
    * 时间=1转的时候，为补全圆
    *
    * @param time 0~1
    */
    private void spawn_circular_emp_effect(Vector2f location, float time, float spawnRadius, float effectRadius, Color color, Color core, int stages) {
    	// Progress outside (0,1] draws nothing, which covers time 0 and a final frame slightly
    	// past 1.
    	if(!(time>0&&time<=1)){
    		return;
    	}
    	
    	CombatEngineAPI engine=Global.getCombatEngine();
    	if(engine==null){
    		return;
    	}
    	// 6.283 approximates 2π; f is the rotation offset and ff the angle spanned by one segment.
    	float f=6.283f*time;
    	float ff=6.283f/stages;
    	for(int i=0;i<stages;i++){
    		Vector2f from=new Vector2f();
    		Vector2f to=new Vector2f();
    		float r=(effectRadius-spawnRadius)*time+spawnRadius;
    		from.setX(r*(float)Math.cos(f+i*ff));
    		from.setY(r*(float)Math.sin(f+i*ff));
    		to.setX(r*(float)Math.cos(f+(i+1)*ff));
    		to.setY(r*(float)Math.sin(f+(i+1)*ff));
    		
    		// Offsets are added into fresh vectors, so location itself stays unchanged.
    		engine.spawnEmpArcVisual(Vector2f.add(location, from, new Vector2f()), null, Vector2f.add(location, to, new Vector2f()), null, 20, color, core);
    		
    	}
    }
    
    /**
     * Returns one ship chosen uniformly from a freshly built pool, or null if the pool is empty. A
     * ship qualifies if it is alive, is not a fighter, is not ship itself, and is within
     * MAX_DISTANCE edge to edge. Opposing ships always enter the pool, while any other ship enters
     * with chance CHANCE_CHOOSE_ALLY, rolled anew on each call. Example: 2 opposing and 2 other
     * ships in range give a pool of 2 to 4, and an ally is chosen about 29% of the time.
     */
    private ShipAPI findtarget(ShipAPI ship){
    	ShipAPI a =null;
    	List<ShipAPI> ships=new ArrayList();
    	int owner=1;
    	if(ship.getOwner()==1){
    		owner=0;
    	}
    	Vector2f loc=ship.getLocation();
    	CombatEngineAPI engine=Global.getCombatEngine();
    	if(engine==null){
    		return null;
    	}
    	for(ShipAPI i: engine.getShips()){
    		if(i!=ship&&!i.isFighter()&&i.isAlive()){
    			// Center distance minus both shield radii; overlapping ships give a negative gap
    			// and always pass.
    			float dist=Vector2f.sub(i.getLocation(), loc, new Vector2f()).length()-ship.getShieldRadiusEvenIfNoShield()-i.getShieldRadiusEvenIfNoShield();
    			if (dist<=MAX_DISTANCE){
    				if (i.getOwner()==owner){
    					ships.add(i);
    				}else{
    					if(Math.random()<CHANCE_CHOOSE_ALLY){
    						ships.add(i);
    					}
    				}
    			}
    		}
    	}
    	if(ships.size()==0){
    	}else{
    		// Math.random() stays below 1, so the floored index is always within 0 to size-1.
    		a=ships.get((int) Math.floor(Math.random()*ships.size()));
    	}
    	return a;
    }
    
    /**
     * Lowers the target's hitpoints by a share of its current value through setHitpoints, so
     * shields and armor play no part. It then fires a shield-piercing arc that does no energy
     * damage. Because each loss scales with current hitpoints, repeated strikes keep shrinking and
     * cannot reach zero.
     */
    private void applydamage(ShipAPI ship, ShipAPI target, boolean enemy){
    	float dam=0;
    	if(enemy){
    		// Example: 10000 hitpoints lose 10000*0.05-1 = 499; at 20 or fewer the result is not
    		// positive and is clamped to 0.
    		dam=target.getHitpoints()*DAMAGE-1;
    		// Same hue as the arc at one third of its opacity, alpha 85.
    		Color col= new Color(EMP_COLOR.getRed(),EMP_COLOR.getGreen(),EMP_COLOR.getBlue(),EMP_COLOR.getAlpha()/3);
    		target.setJitter(new Object(), col, 1f, 5, 4f, 8f);
	    }else{
	    	dam=target.getHitpoints()*DAMAGE_ALLY-1;
	    }    
	    if(dam<0){
	    	dam=0;
	    }
	    target.setHitpoints(target.getHitpoints()-dam);
	    float dam2=0;
	    
	    if(ship.getOwner()==1){
	    	dam2=BOSS_EMP;
	    }
	    
	    CombatEngineAPI engine=Global.getCombatEngine();
    	if(engine==null){
    		return;
    	}
	    // Energy damage 0 means only the EMP value matters; the 100000 range covers any target
	    // findtarget can return.
	    engine.spawnEmpArcPierceShields(ship, ship.getLocation(), null, target, DamageType.ENERGY, 0, dam2, 100000, SOUND_ID, THICKNESS, EMP_COLOR, EMP_CORE_COLOR);
    }
    
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {

		
		// Multiplies overload duration by 0.
		stats.getOverloadTimeMod().modifyMult(id, 0);
		
        // A multiplier of 1 leaves all three weapon flux costs as they are.
        stats.getEnergyWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
		stats.getBallisticWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
		stats.getMissileWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
		// Without a variant, the multipliers above still apply, but the vent trade and the mod
		// removals are skipped.
		if(stats.getVariant()==null){
			return;
		}
		stats.getVariant().removeMod("fluxbreakers");
		stats.getVariant().removeMod("jkf_vf");
		// Each flux vent adds 200 capacity and removes 10 dissipation; for example, 30 vents give
		// +6000 capacity and -300 dissipation.
		stats.getFluxCapacity().modifyFlat(id, stats.getVariant().getNumFluxVents()*200);
		stats.getFluxDissipation().modifyFlat(id, -stats.getVariant().getNumFluxVents()*10);
	}
    
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
    	// Timers are created on first use with the cycle at 0 and stored on the ship, so every
    	// ship runs its own cycle.
    	IntervalUtil[] timers=(IntervalUtil[]) ship.getCustomData().get(KEY+"_timers");
    	if(timers==null){
    		timers=new IntervalUtil[]{new IntervalUtil(85f,85f),new IntervalUtil(INT,INT)};
    		ship.setCustomData(KEY+"_timers", timers);
    	}
    	tracker=timers[0];
    	tracker2=timers[1];
    	boolean post=false;
		boolean active=false;
		boolean vent=false;
    	// The cooldown counts up to CD (35 s); once elapsed passes it, this timer stops here and
    	// the ship stays ready (post) until high flux triggers it.
    	if(tracker.getElapsed()<=CD){
    		tracker.advance(amount);
    	}else{
    		post=true;
    	}
    	
    	// The zero multiplier set here is lifted later in the same frame by the active, venting
    	// and forced-vent branches, because they run after this.
    	if(ship.areAnyEnemiesInRange()) {
    		ship.getMutableStats().getFluxDissipation().modifyMult(KEY, 0f);
		}else {
			ship.getMutableStats().getFluxDissipation().unmodify(KEY);
		}
    	float time=0;
    	// The active phase spans elapsed 40 to 45. Every frame sets flux and hard flux to 0, and
    	// progress is (elapsed-40)/5, so 42.5 gives 0.5. Past 45 the timer returns to 0, which
    	// starts the next cooldown.
    	if(tracker.getElapsed()>=CD+ACTIVE){
			active=true;
    		tracker.advance(amount);
    		ship.getMutableStats().getFluxDissipation().unmodify(KEY);
    		if(ship.getFluxTracker()!=null){
				ship.getFluxTracker().setCurrFlux(0);
            	ship.getFluxTracker().setHardFlux(0);
    		}
			time=(tracker.getElapsed()-CD-ACTIVE)/ACTIVE;
			active(ship,time,false,amount);
			if(tracker.getElapsed()>CD+ACTIVE*2){
				tracker.setElapsed(0f);
			}
		}else if ( ship.getFluxTracker()!=null&&ship.getFluxTracker().isVenting()){
			vent=true;
			ship.getMutableStats().getFluxDissipation().unmodify(KEY);
		}else if ((ship.getHardFluxLevel()>0.85f||ship.getFluxLevel()>0.85f)){
			vent=true;
			if(post){
				tracker.advance(ACTIVE);
				active(ship,0,true,amount);

			}else{
				ship.getMutableStats().getFluxDissipation().unmodify(KEY);
				ship.giveCommand(ShipCommand.VENT_FLUX, null, 0);
			}
			
		}else{
    		if(!vent){
			// Below the threshold, and with no phase running, the vent command is refused for this
			// frame.
			ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
    		}
    	}
    	CombatEngineAPI engine=Global.getCombatEngine();
		if(engine==null){
			return;
		}
		// Only the player's ship shows a status entry: active, ready, or cooldown with whole
		// seconds left; for example, elapsed 12.7 shows 22.
		if(ship==engine.getPlayerShip()){
			if(active){
				engine.maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png",
				NAME+"(激活)", "系统激活", false);
    		}else if(post){
				engine.maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png",
				NAME+"(就绪)", "系统就绪", false);
        	}else{
			engine.maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png",
				NAME+"(冷却)", "剩余"+(int)(CD-tracker.getElapsed())+"秒", true);
			}
			// A second entry under KEY+"2" warns whenever effective dissipation is within 0.01 of
			// zero.
			if(Math.abs(ship.getMutableStats().getFluxDissipation().getModifiedValue())<0.01f){
				engine.maintainStatusForPlayerShip(KEY+"2", "graphics/icons/hullsys/phase_cloak.png",
				NAME, "无法耗散幅能", true);
			}
		}
    }
    
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Placeholder 0 receives the cooldown in whole seconds; every other index gets null.
        if (index == 0) return ((int)CD)+"";
        return null;
    }
}
