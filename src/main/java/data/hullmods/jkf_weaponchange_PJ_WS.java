/*
 * Chooses the weapon module fitted to two module slots, JKF_PJ_WDML and JKF_PJ_WDMR, and records
 * the choice as a selector hull mod on the variant. For each side with no selector mod yet, the
 * index comes from the base hull id of the module already in the slot, or is rolled at random when
 * the slot is empty. That index then picks both the selector mod to add and the standard module
 * variant to install. Once a side carries a selector mod, later calls leave that side alone.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

import org.lazywizard.lazylib.MathUtils;

public class jkf_weaponchange_PJ_WS extends BaseHullMod {
    /**
     * Maps an index to the module variant for the left slot. Indices must agree with
     * JKF_WEAPON_SWITCH_TO_LEFT and JKF_WEAPON_LEFTSWITCH, so that one index names the same weapon
     * in all three maps.
     */
    public Map<Integer,String> JKF_WEAPON_LEFT_SELECTOR=new HashMap<Integer,String>();
        {
            JKF_WEAPON_LEFT_SELECTOR.put(0,"JKF_module_PJ_WS_AML_standard");//前面的数字是序号，后面的是要设置的variant
            JKF_WEAPON_LEFT_SELECTOR.put(1,"JKF_module_PJ_WS_AMML_standard");
            JKF_WEAPON_LEFT_SELECTOR.put(2,"JKF_module_PJ_WS_DML_standard");
        }
    public Map<Integer,String> JKF_WEAPON_RIGHT_SELECTOR = new HashMap<Integer,String>();
        {
            JKF_WEAPON_RIGHT_SELECTOR.put(0,"JKF_module_PJ_WS_AMR_standard");
            JKF_WEAPON_RIGHT_SELECTOR.put(1,"JKF_module_PJ_WS_AMMR_standard");
            JKF_WEAPON_RIGHT_SELECTOR.put(2,"JKF_module_PJ_WS_DMR_standard");
        }

    /**
     * Maps the base hull id of a fitted left module back to its index, e.g. JKF_module_PJ_WS_DML
     * gives 2.
     */
    private final Map<String,Integer> JKF_WEAPON_SWITCH_TO_LEFT=new HashMap<String,Integer>();
        {
            JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_module_PJ_WS_AMML",1);
            JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_module_PJ_WS_DML",2);
            JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_module_PJ_WS_AML",0);
        }
    private final Map<String,Integer> JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<String,Integer>();
        {
            JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_module_PJ_WS_AMMR",1);
            JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_module_PJ_WS_DMR",2);
            JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_module_PJ_WS_AMR",0);
        }
    /**
     * Maps an index to the selector hull mod whose presence marks the left side as already chosen.
     */
    private final Map<Integer,String> JKF_WEAPON_LEFTSWITCH=new HashMap<Integer,String>();
        {
            JKF_WEAPON_LEFTSWITCH.put(0,"jkf_selector_PJ_WS_AML");
            JKF_WEAPON_LEFTSWITCH.put(1,"jkf_selector_PJ_WS_AMML");
            JKF_WEAPON_LEFTSWITCH.put(2,"jkf_selector_PJ_WS_DML");
        }
    private final Map<Integer,String> JKF_WEAPON_RIGHTSWITCH = new HashMap<Integer,String>();
        { 
            JKF_WEAPON_RIGHTSWITCH.put(0,"jkf_selector_PJ_WS_AMR");
            JKF_WEAPON_RIGHTSWITCH.put(1,"jkf_selector_PJ_WS_AMMR");
            JKF_WEAPON_RIGHTSWITCH.put(2,"jkf_selector_PJ_WS_DMR");
        }
    private final String JKF_PJ_WS_leftslotID="JKF_PJ_WDML";//slot ID
    private final String JKF_PJ_WS_rightslotID="JKF_PJ_WDMR";

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id){
        boolean slelftswitch=true;
        boolean srightswitch=true;
        int switch_type=0;
        // The loop bound is the size of the switch-to map (3) but walks indices 0..2 of the
        // selector map, so both maps need the same number of entries.
        for(int i=0;i<Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size());i++){
            if(stats.getVariant().getHullMods().contains(JKF_WEAPON_LEFTSWITCH.get(i))){slelftswitch=false;switch_type++;}
        }
        for(int i=0;i<Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size());i++){
            if(stats.getVariant().getHullMods().contains(JKF_WEAPON_RIGHTSWITCH.get(i))){srightswitch=false;switch_type++;}
        }
        
        // Example: the left slot holds a module with base hull JKF_module_PJ_WS_AMML, giving index
        // 1. So jkf_selector_PJ_WS_AMML is added and JKF_module_PJ_WS_AMML_standard is installed.
        if(slelftswitch){
            int RandNum=0;
            if(stats.getVariant().getModuleVariant(JKF_PJ_WS_leftslotID)!=null){
                // The fitted module's base hull id must be a key in the map, since the result is
                // unboxed to int.
                RandNum=JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getModuleVariant(JKF_PJ_WS_leftslotID).getHullSpec().getBaseHullId());
            }
            else {
                // For an empty slot, a random index between 0 and 2 for the three entries.
                RandNum=MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size())-1);//表的长度
            }

            stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(RandNum));
            stats.getVariant().setModuleVariant(JKF_PJ_WS_leftslotID,Global.getSettings().getVariant(JKF_WEAPON_LEFT_SELECTOR.get(RandNum)));
        }
        // The right side follows the same steps with its own maps.
        if(srightswitch){
            int RandNum=0;
            if(stats.getVariant().getModuleVariant(JKF_PJ_WS_rightslotID)!=null){
                RandNum=JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getModuleVariant(JKF_PJ_WS_rightslotID).getHullSpec().getBaseHullId());
            }
            else {
                RandNum=MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size())-1);//表的长度
            }
            stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(RandNum));
            stats.getVariant().setModuleVariant(JKF_PJ_WS_rightslotID,Global.getSettings().getVariant(JKF_WEAPON_RIGHT_SELECTOR.get(RandNum)));
        }

    }
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Letters A to D for description indices 0 to 3.
        if (index == 0) return "A";
        if (index == 1) return "B";
        if (index == 2) return "C";
        if (index == 3) return "D";
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Only hulls whose id starts with JKF_ accept this mod.
        return ship.getHullSpec().getHullId().startsWith("JKF_");
    }

}
