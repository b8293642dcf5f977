/*
 * Hull mod that switches the weapons in two fixed slots, left and right, one step along a fixed
 * three-weapon cycle each time the variant's pre-creation effects run. Each side uses three maps:
 * index to weapon id, current weapon id to next index, and index to a selector hull mod. Finding
 * any of a side's selector mods on the variant leaves that side alone, and switching a side adds
 * one, so later passes skip it. After ship creation, ships with a negative original owner lose any
 * listed weapon from the player fleet's cargo.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

import org.lazywizard.lazylib.MathUtils;

public class jkf_weaponchange_zhuque extends BaseHullMod {

    /**
     * Index to weapon id for the left slot. Index n here pairs with selector mod n in
     * JKF_WEAPON_LEFTSWITCH.
     */
    public Map<Integer,String> JKF_WEAPON_LEFT_SELECTOR = new HashMap<>();
    public Map<Integer,String> JKF_WEAPON_RIGHT_SELECTOR;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_LEFT;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;
    private final Map<Integer, String> JKF_WEAPON_LEFTSWITCH;
    private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;

    private final String JKF_zqW_leftslotID;
    private final String JKF_zqW_rightslotID;

    public jkf_weaponchange_zhuque() {

        JKF_WEAPON_LEFT_SELECTOR.put(0,"JKF_zhuque_LW_1");
        JKF_WEAPON_LEFT_SELECTOR.put(1,"JKF_zhuque_LW_2");
        JKF_WEAPON_LEFT_SELECTOR.put(2,"JKF_zhuque_LW_3");

        JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();
        JKF_WEAPON_RIGHT_SELECTOR.put(0,"JKF_zhuque_RW_1");
        JKF_WEAPON_RIGHT_SELECTOR.put(1,"JKF_zhuque_RW_2");
        JKF_WEAPON_RIGHT_SELECTOR.put(2,"JKF_zhuque_RW_3");

        //当前武器 -> 切换后的编号
        JKF_WEAPON_SWITCH_TO_LEFT = new HashMap<>();
        // Each side cycles 0 -> 2 -> 1 -> 0. LW_1 (0) becomes LW_3 (2), LW_3 becomes LW_2 (1), and
        // LW_2 becomes LW_1 again; the right side mirrors this.
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_zhuque_LW_1", 2);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_zhuque_LW_3", 1);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_zhuque_LW_2", 0);

        JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_zhuque_RW_1", 2);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_zhuque_RW_3", 1);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_zhuque_RW_2", 0);

        JKF_WEAPON_LEFTSWITCH = new HashMap<>();
        JKF_WEAPON_LEFTSWITCH.put(0,"jkf_selector_zq_lw1");
        JKF_WEAPON_LEFTSWITCH.put(1,"jkf_selector_zq_lw2");
        JKF_WEAPON_LEFTSWITCH.put(2,"jkf_selector_zq_lw3");

        JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
        JKF_WEAPON_RIGHTSWITCH.put(0,"jkf_selector_zq_rw1");
        JKF_WEAPON_RIGHTSWITCH.put(1,"jkf_selector_zq_rw2");
        JKF_WEAPON_RIGHTSWITCH.put(2,"jkf_selector_zq_rw3");

        // Slot ids that the two switches read, clear and refit.
        JKF_zqW_leftslotID = "jkf_zq_LW";
        JKF_zqW_rightslotID = "jkf_zq_RW";
    }


    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // A side stays free only if none of its three selector mods is on the variant.
        boolean jkf_W_left_free = true;
        boolean jkf_W_right_free = true;
        int unusual = 0;        //异常计数

        // Checks indices 0..2, bounded by the switch map's size, against the left selector mods.
        for (int i = 0; i < Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size()); i++){
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_LEFTSWITCH.get(i))){
                jkf_W_left_free = false;
                unusual++;
            }
        }

        for (int i = 0; i < Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size()); i++){
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_RIGHTSWITCH.get(i))){
                jkf_W_right_free = false;
                unusual++;
            }
        }

        if (jkf_W_left_free == true){
            int RN = 0;
            boolean isRandomNumber = false;

            // With a weapon fitted, RN is the next index in the cycle, read before clearSlot
            // removes the weapon. For example, JKF_zhuque_LW_1 gives RN 2.
            if (stats.getVariant().getWeaponSpec(JKF_zqW_leftslotID) != null){
                RN =  JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_zqW_leftslotID).getWeaponId());
            }else{
                // With the slot empty, RN is a random index from 0 to size-1, here 0..2.
                RN = MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size())-1);
                isRandomNumber = true;
            };
            // Continuing the example: RN 2 adds jkf_selector_zq_lw3 and fits JKF_zhuque_LW_3 into
            // the cleared slot.
            stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(RN));      //启用插件
            stats.getVariant().clearSlot(JKF_zqW_leftslotID);              //移除武器
            String weaponID = JKF_WEAPON_LEFT_SELECTOR.get(RN);           //按数字选择武器
            stats.getVariant().addWeapon(JKF_zqW_leftslotID,weaponID);       //从表中添加对应数字的武器
            // Weapon groups are rebuilt only for a slot that started empty, not for a plain swap.
            if (isRandomNumber) {                   //装载武器的判定条件
                stats.getVariant().autoGenerateWeaponGroups();     //自动分组，只在被移除后才使用
            }
        }

        if (jkf_W_right_free == true){
            int RN = 0;
            boolean isRandomNumber = false;

            // The right side uses the same steps. For example, JKF_zhuque_RW_2 gives RN 0, which
            // adds jkf_selector_zq_rw1 and fits JKF_zhuque_RW_1.
            if (stats.getVariant().getWeaponSpec(JKF_zqW_rightslotID) != null){
                RN =  JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_zqW_rightslotID).getWeaponId());
            }else{
                RN = MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size())-1);
                isRandomNumber = true;
            };
            stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(RN));      //启用插件
            stats.getVariant().clearSlot(JKF_zqW_rightslotID);              //移除武器
            String weaponID = JKF_WEAPON_RIGHT_SELECTOR.get(RN);            //按数字选择武器
            stats.getVariant().addWeapon(JKF_zqW_rightslotID,weaponID);       //从表中添加对应数字的武器
            if (isRandomNumber) {                  //装载武器的判定条件
                stats.getVariant().autoGenerateWeaponGroups();    //自动分组，只在被移除后才使用
            }
        }
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Runs only for ships with an original owner below zero. The short-circuit && lets each
        // later call run only after the sector, player fleet, cargo and stack list have been found
        // present, and the stack list non-empty.
        if ((ship.getOriginalOwner() < 0)
            && Global.getSector() != null                   //星域
            && Global.getSector().getPlayerFleet() != null  //编队
            && Global.getSector().getPlayerFleet().getCargo() != null   //仓库
            && Global.getSector().getPlayerFleet().getCargo().getStacksCopy() != null   //获得仓库中数据
            && !Global.getSector().getPlayerFleet().getCargo().getStacksCopy().isEmpty())    //获得仓库中数据
        {
        // Removes each weapon stack whose weapon id appears in either index-to-weapon map,
        // whatever its size.
        for (CargoStackAPI playerCargo : Global.getSector().getPlayerFleet().getCargo().getStacksCopy()) {  //从仓库中找对对应武器
            if (playerCargo.isWeaponStack() && (JKF_WEAPON_LEFT_SELECTOR.containsValue(playerCargo.getWeaponSpecIfWeapon().getWeaponId()) //在表中找对应武器并删除
                    || JKF_WEAPON_RIGHT_SELECTOR.containsValue(playerCargo.getWeaponSpecIfWeapon().getWeaponId()))) {
                    Global.getSector().getPlayerFleet().getCargo().removeStack(playerCargo);                      //从仓库中删除武器
                }
            }
        }
    }


    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Description placeholders 0..3 become A to D; other indices get null.
        if (index == 0) return "A";
        if (index == 1) return "B";
        if (index == 2) return "C";
        if (index == 3) return "D";
        return null;
    }

    /**
     * Accepts any hull whose id begins with "JKF_".
     */
    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Check that it's on the correct hull
        return ship.getHullSpec().getHullId().startsWith("JKF_");
    }
}
