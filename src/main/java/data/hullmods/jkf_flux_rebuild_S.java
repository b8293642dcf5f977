/*
 * Gives a ship a timed flux-discharge cycle: an 18-second cooldown, a ready state that waits for
 * high flux, then a 6-second active phase that clears flux and strikes nearby ships.
 * advanceInCombat keeps two timers per ship in custom data and loads them into the tracker fields
 * each frame before anything else reads them. During the phase, active spaces strikes by tracker2
 * and draws an expanding ring. findtarget then picks a ship, mostly from the opposing side, and
 * applydamage cuts its hitpoints and fires a shield-piercing arc. Stat changes before creation
 * trade flux vents for capacity, zero overload time and can zero the hull bonus.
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

public class jkf_flux_rebuild_S extends BaseHullMod {
	  /**
	   * Edge-to-edge reach for target search, and the distance the ring grows past the shield
	   * radius.
	   */
	  private static final float MAX_DISTANCE=2800f;
	  ///chance of picking ally
	  private static final float CHANCE_CHOOSE_ALLY=0.05f;
	  //interval to damage targets
	  private static final float INT=0.15f;
	  //damage multiplier to enemy/ally
	 private  static final float DAMAGE=0.15f;
	 /**
	  * Per-strike hull share for a non-opposing target; after the 1-point deduction, ships at 200
	  * hitpoints or fewer are untouched.
	  */
	 private  static final float DAMAGE_ALLY=0.005f;
	  //thickness of effect
	  private  static final float THICKNESS=16;
	  //emp arc color
	  private  static final Color EMP_COLOR=new Color(255,0,0,255);
	  //emp arc core color
	  private  static final Color EMP_CORE_COLOR=new Color(255,255,255,255);
	  //visual effect color
	  private  static final Color EFFECT_COLOR=new Color(237,72,255,150);
	  //visual effect core color
	  private  static final Color EFFECT_CORE_COLOR=new Color(255,148,212,255);
	  
	  //sound of emp arc
	  private  static final String SOUND_ID="realitydisruptor_emp_impact";
	  //amount of time between activations
	  private  static final float CD=18f;
	  //duration of the active
	  private  static final float ACTIVE=6f;
	  //base weapon flux cost
	  private  static final float WEAPON_FLUX_MULT=1f;
	  private static  final String NAME="神明之怒";
	  /**
	   * EMP on each strike arc, applied only when the striking ship is on side 1.
	   */
	  private static  final float BOSS_EMP=200f;
	  /**
	   * Replaced every frame by the ship's own timer; its 54-second interval (CD*3) lies beyond
	   * the 30-second reset point, CD+2*ACTIVE.
	   */
	  private IntervalUtil tracker=new IntervalUtil(CD*3f,CD*3f);
	  private IntervalUtil tracker2=new IntervalUtil(INT,INT);
	  /**
	   * Custom-data key prefix, dissipation modifier source and status entry id.
	   */
	  private static final String KEY="JKF_flux_rebuild_fd_S";
    private void active(ShipAPI ship,float time,boolean noted, float ap){
	ship.setJitterUnder(new Object(), EMP_COLOR, 1f, 5, 4f, 8f);	
    // Strikes come once per 0.15 s of frame time in the phase, about 40 over the 6-second phase.
    tracker2.advance(ap);
    
    if(!tracker2.intervalElapsed()){
    	return;
    }
    float time2=time;
    
    
    
    // The radius runs from the shield radius to 2800 beyond it as time goes from 0 to 1; time 0
    // draws nothing.
    spawn_circular_emp_effect(ship.getLocation(),time2,ship.getShieldRadiusEvenIfNoShield(),MAX_DISTANCE+ship.getShieldRadiusEvenIfNoShield(),EFFECT_COLOR,EFFECT_CORE_COLOR,12);
    
    int owner=1;
    if (ship.getOwner()==1){
    	owner=0;
    }
    // With no candidate the strike is skipped, after the ring is drawn.
    ShipAPI target=findtarget(ship);
    if(target==null){
    	return;
    }
    boolean enemy=false;
    // enemy is true for opposing-side targets, which take the 0.15 DAMAGE rate.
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
    	// Skips progress 0 and anything past 1, such as the last frame before reset.
    	if(!(time>0&&time<=1)){
    		return;
    	}
    	
    	CombatEngineAPI engine=Global.getCombatEngine();
    	float f=6.283f*time;
    	float ff=6.283f/stages;
    	for(int i=0;i<stages;i++){
    		Vector2f from=new Vector2f();
    		Vector2f to=new Vector2f();
    		float r=(effectRadius-spawnRadius)*time+spawnRadius;
    		from.setX(r*(float)Math.cos(f+i*ff));
    		from.setY(r*(float)Math.sin(f+i*ff));
    		to.setX(r*(float)Math.cos(f+(i+1)*ff));
    		to.setY(r*(float)Math.sin(f+(i+1)*ff));;
    		
    		engine.spawnEmpArcVisual(Vector2f.add(location, from, new Vector2f()), null, Vector2f.add(location, to, new Vector2f()), null, 20, color, core);
    		
    	}
    }
    
    /**
     * Picks uniformly from alive non-fighters other than ship whose edge gap (center distance
     * minus both shield radii) is at most 2800. Opposing ships always enter the pool, while others
     * enter with a 5% chance per call. Example: 1 opposing and 1 other ship in range pick the
     * other ship only 2.5% of the time (0.05 × 0.5). An empty pool returns null.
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
    	for(ShipAPI i: engine.getShips()){
    		if(i!=ship&&!i.isFighter()&&i.isAlive()){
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
    		// Math.random() is below 1, so the index never reaches size.
    		a=ships.get((int) Math.floor(Math.random()*ships.size()));
    	}
    	return a;
    }
    
    /**
     * Lowers hitpoints by a share of their current value through setHitpoints, bypassing shields
     * and armor, so repeated strikes shrink and never reach zero.
     */
    private void applydamage(ShipAPI ship, ShipAPI target, boolean enemy){
    	float dam=0;
    	if(enemy){
    		// Example: 10000 hitpoints lose 10000*0.15-1 = 1499; at about 6.67 or fewer the loss
    		// clamps to 0.
    		dam=target.getHitpoints()*DAMAGE-1;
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
	    
	    // The arc deals 0 energy damage, so only dam2 matters; the 100000 range exceeds any
	    // distance findtarget allows.
	    Global.getCombatEngine().spawnEmpArcPierceShields(ship, ship.getLocation(), null, target, DamageType.ENERGY, 0, dam2, 100000, SOUND_ID, THICKNESS, EMP_COLOR, EMP_CORE_COLOR);
    }
    
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {

		// Ships reported as in the player's fleet get their hull bonus multiplied by 0.
		if (isInPlayerFleet(stats)) {

			stats.getHullBonus().modifyMult(id, 0f);
		}
		
		// Overload duration is multiplied by 0, and the weapon flux multipliers of 1 leave costs
		// unchanged.
		stats.getOverloadTimeMod().modifyMult(id, 0);
        stats.getEnergyWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
        stats.getBallisticWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
        stats.getMissileWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);
		// Without a variant, the vent trade and the mod removals below are skipped.
		if(stats.getVariant()==null){
			return;
		}
		stats.getVariant().removeMod("fluxbreakers");
		stats.getVariant().removeMod("jkf_vf");
		// Each vent gives +200 capacity and -10 dissipation; for example, 20 vents give +4000 and
		// -200.
		stats.getFluxCapacity().modifyFlat(id, stats.getVariant().getNumFluxVents()*200);
		stats.getFluxDissipation().modifyFlat(id, -stats.getVariant().getNumFluxVents()*10);
	}
    
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
    	// First use creates the timers with the cycle at 0; storing them on the ship gives each
    	// ship its own cycle.
    	IntervalUtil[] timers=(IntervalUtil[]) ship.getCustomData().get(KEY+"_timers");
    	if(timers==null){
    		timers=new IntervalUtil[]{new IntervalUtil(CD*3f,CD*3f),new IntervalUtil(INT,INT)};
    		ship.setCustomData(KEY+"_timers", timers);
    	}
    	tracker=timers[0];
    	tracker2=timers[1];
    	boolean post=false;
		boolean active=false;
		boolean vent=false;
    	// Cooldown counts to 18 s; after that this timer holds still, marking the ship ready.
    	if(tracker.getElapsed()<=CD){
    		tracker.advance(amount);
    	}else{
    		post=true;
    	}
    	
    	// Later branches in this same frame remove the zero multiplier set here.
    	if(ship.areAnyEnemiesInRange()) {
    		ship.getMutableStats().getFluxDissipation().modifyMult(KEY, 0f);
		}else {
			ship.getMutableStats().getFluxDissipation().unmodify(KEY);
		}
    	float time=0;
    	// The active phase covers elapsed 24 to 30. Each frame clears flux and hard flux, and
    	// progress is (elapsed-24)/6, so 27 gives 0.5. Past 30 the timer resets and cooldown
    	// restarts.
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
			// Below the threshold and outside the phase, venting is refused this frame.
			ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
    		}
    	}
    	// Status appears only on the player's ship; in the cooldown entry, elapsed 5.4 shows 12
    	// seconds left.
    	if(ship==Global.getCombatEngine().getPlayerShip()){
    		if(active){
				Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png",
				NAME+"(激活)", "系统激活", false);
    		}else if(post){
				Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png",
				NAME+"(就绪)", "系统就绪", false);
        	}else{
			Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png",
				NAME+"(冷却)", "剩余"+(int)(CD-tracker.getElapsed())+"秒", true);
			}
			// The extra warning appears only when effective dissipation is exactly zero.
			if(ship.getMutableStats().getFluxDissipation().getModifiedValue()==0f){
				Global.getCombatEngine().maintainStatusForPlayerShip(KEY+"2", "graphics/icons/hullsys/phase_cloak.png",
				NAME, "无法耗散幅能", true);
			}
		}
    }
    
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Placeholder 0 is the cooldown in whole seconds; every other index is null.
        if (index == 0) return ((int)CD)+"";
        return null;
    }
}
