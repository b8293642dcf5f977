/*
 * Grants extra peak combat-readiness time to fitted ships whenever ships of the other side are
 * destroyed. Each frame advanceInCombat registers a live fitted ship into one of two sets in a
 * shared JKTGCplugin, which is kept in the engine's custom data so that one instance serves the
 * whole battle. The plugin's advance scans for hulks not yet tagged with KEY and tags them so each
 * wreck counts once. It sums seconds by hull size per owner and passes each total to every
 * registered ship on the opposing side through addPeak, which accumulates a single flat bonus
 * under KEY.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class jkf_kill_to_get_cr extends BaseHullMod {
    public static final float ADD_CR_BASE = 5f;
    public static final float WING_BONUS = 0f;
    public static final float DESTROYER_BONUS = 2f;
    public static final float CRUISER_BONUS = 3f;
    public static final float CAPITAL_BONUS = 4f;

    /**
     * Registration repeats every frame; the sets ignore duplicates, so in effect this only adds
     * ships that joined since the last frame.
     */
    public void advanceInCombat(ShipAPI ship, float amount) {
        if(ship.isHulk()){
            return;
        }
        // Owner-0 ships go to ships0 and are rewarded for wrecks of any other owner; every other
        // owner goes to ships1.
        if(ship.getOriginalOwner()==0){
            JKTGCplugin.getInstance().ships0.add(ship);
        }else{
            JKTGCplugin.getInstance().ships1.add(ship);
        }
    }
	
    @Override
    public boolean isApplicableToShip(ShipAPI ship){
        if (ship.getVariant().hasHullMod("safetyoverrides")) 
		{
            return false;
        }
        return super.isApplicableToShip(ship);
    }

	
    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (ship.getVariant().hasHullMod("safetyoverrides")) {
            return "无法与安全协议超驰兼容";
        }
        return super.getUnapplicableReason(ship);
    }
	
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Installing this mod drops safetyoverrides from the variant instead of leaving both
        // fitted.
        if (ship.getVariant().getHullMods().contains("safetyoverrides")) {			
				ship.getVariant().removeMod("safetyoverrides");			
        }
    }	
	
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Per-hull-size seconds shown in the description, matching the frigate-to-capital amounts
        // summed in the plugin's advance.
        if (index == 0) return " 5 / 10 / 15 / 20 秒";
        return null;
    }

    private static class JKTGCplugin extends BaseEveryFrameCombatPlugin{
        private static final String KEY="jkf_kill_to_get_cr";
        private CombatEngineAPI engine;
        public Set<ShipAPI> ships0=new HashSet<>();
        public Set<ShipAPI> ships1=new HashSet<>();
        /**
         * Without a combat engine there is nowhere to store or register the plugin, so a throwaway
         * instance is returned and ships added to it have no effect.
         */
        public static JKTGCplugin getInstance(){
            if(Global.getCombatEngine()==null){
                return new JKTGCplugin();
            }
            JKTGCplugin plugin=(JKTGCplugin) Global.getCombatEngine().getCustomData().get(KEY);
            // The first call in a battle creates the plugin, registers it with the engine and
            // caches it under KEY, so later calls reuse it.
            if(plugin==null){
                plugin=new JKTGCplugin();
                Global.getCombatEngine().addPlugin(plugin);
                Global.getCombatEngine().getCustomData().put(KEY,plugin);
            }
            return plugin;
        }


        @Override
        public void init(CombatEngineAPI engine){
            this.engine=engine;
            // Ships already wrecked when the plugin starts are tagged so they are never counted as
            // fresh kills.
            for(ShipAPI ship:engine.getShips()){
                if(ship.isHulk()){
                    ship.setCustomData(KEY,true);
                }
            }
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            float enemy1Crs=0f;
            float enemy0Crs=0f;
            // seconds of peak CR granted to the opposing side per newly destroyed ship, by hull size
            for(ShipAPI ai:engine.getShips()){
                if(!ai.isHulk()){
                    continue;
                }
                // The KEY tag on a hulk marks it as counted; without it every wreck would pay out
                // again each frame.
                if(ai.getCustomData().containsKey(KEY)){
                    continue;
                }
                ai.setCustomData(KEY,true);
                // A wrecked owner-0 ship adds to enemy0Crs, which rewards ships1. Example: a
                // cruiser and a frigate of owner 1 wrecked in the same frame give enemy1Crs = 15 +
                // 5 = 20 seconds for each ship in ships0.
                if(ai.getOriginalOwner()==0){
                    if(ai.isCapital()){
                        enemy0Crs+=20f;
                    }else if(ai.isCruiser()){
                        enemy0Crs+=15f;
                    }else if(ai.isDestroyer()){
                        enemy0Crs+=10f;
                    }else if(ai.isFrigate()){
                        enemy0Crs+=5f;
                    }else{
                        enemy0Crs+=0f;
                    }
                }else{
                    if(ai.isCapital()){
                        enemy1Crs+=20f;
                    }else if(ai.isCruiser()){
                        enemy1Crs+=15f;
                    }else if(ai.isDestroyer()){
                        enemy1Crs+=10f;
                    }else if(ai.isFrigate()){
                        enemy1Crs+=5f;
                    }else{
                        enemy1Crs+=0f;
                    }
                }
            }
            if (enemy1Crs > 0){
                // Wrecked ships and ships no longer in play get no bonus and are pruned while
                // iterating, which is why an explicit iterator is used.
                Iterator<ShipAPI> iter=ships0.iterator();
                while(iter.hasNext()){
                    ShipAPI ship=iter.next();
                    if ((!ship.isHulk())&&(engine.isEntityInPlay(ship))) {
                        addPeak(ship, enemy1Crs);
                    }else{
                        iter.remove();
                    }
                }
            }
            if (enemy0Crs > 0){
                Iterator<ShipAPI> iter=ships1.iterator();
                while(iter.hasNext()){
                    ShipAPI ship=iter.next();
                    if ((!ship.isHulk())&&(engine.isEntityInPlay(ship))) {
                        addPeak(ship, enemy0Crs);
                    }else{
                        iter.remove();
                    }
                }
            }
        }

        private static void addPeak(ShipAPI ship, float amount) {
            // A multiplier of zero or less leaves nothing to extend, and this check also guards
            // the division below.
            if (ship.getMutableStats().getPeakCRDuration().getMult() <= 0) return;
            // remaining is how far the ship's deployed time already runs past its current
            // effective peak duration; a positive value means peak time has run out.
            float remaining = ship.getTimeDeployedForCRReduction() - ship.getMutableStats().getPeakCRDuration().computeEffective(ship.getHullSpec().getNoCRLossTime());
            if (remaining > 0) {
                // The overrun is divided by the multiplier to put it in the flat units that the
                // multiplier scales. Example: 30 s over with a multiplier of 1.5 adds 20 to the
                // flat value.
                amount += remaining / ship.getMutableStats().getPeakCRDuration().getMult();
            }
            // Any earlier bonus under KEY is carried over, because modifyFlat with the same id
            // replaces the old value instead of adding to it.
            if (ship.getMutableStats().getPeakCRDuration().getFlatBonus(KEY)!=null) {
                amount += ship.getMutableStats().getPeakCRDuration().getFlatBonus(KEY).getValue();
            }
            ship.getMutableStats().getPeakCRDuration().modifyFlat(KEY, amount);
        }
    }
}
