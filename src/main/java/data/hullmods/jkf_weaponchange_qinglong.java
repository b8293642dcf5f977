/*
 * Hull mod that switches the weapons in four fixed slots, two shoulder and two main, one step
 * along a fixed cycle each time the variant's pre-creation effects run. Each slot uses three
 * parallel maps: index to weapon id, current weapon id to next index, and index to a selector hull
 * mod. A slot is handled only while none of its selector mods is on the variant. Handling a slot
 * adds the selector mod for the chosen index and refits the slot, so later passes skip it. After
 * ship creation, ships with a negative original owner also lose any listed weapon from the player
 * fleet's cargo.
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

public class jkf_weaponchange_qinglong extends BaseHullMod {

    /**
     * Index to weapon id for the left shoulder slot. Entry n here pairs with selector mod n in
     * JKF_SHOLDER_LEFTSWITCH.
     */
    public Map<Integer,String> JKF_SHOLDER_LEFT_SELECTOR = new HashMap<>();
    public Map<Integer,String> JKF_SHOLDER_RIGHT_SELECTOR;
    /**
     * Maps the weapon now in the left shoulder slot to the index it switches to. Its size also
     * bounds the index loop and the random pick, so it must cover the same 0..n-1 range as the
     * index-keyed maps.
     */
    private final Map<String, Integer> JKF_SHOLDER_SWITCH_TO_LEFT;
    private final Map<String, Integer> JKF_SHOLDER_SWITCH_TO_RIGHT;
    private final Map<Integer, String> JKF_SHOLDER_LEFTSWITCH;
    private final Map<Integer, String> JKF_SHOLDER_RIGHTSWITCH;

    public Map<Integer,String> JKF_WEAPON_LEFT_SELECTOR;
    public Map<Integer,String> JKF_WEAPON_RIGHT_SELECTOR;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_LEFT;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;
    private final Map<Integer, String> JKF_WEAPON_LEFTSWITCH;
    private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;

    private final String JKF_S_leftslotID;
    private final String JKF_S_rightslotID;
    private final String JKF_W_leftslotID;
    private final String JKF_W_rightslotID;

    public jkf_weaponchange_qinglong() {
        JKF_SHOLDER_LEFT_SELECTOR.put(0,"JKF_qinglong_LS_w_due_hil");
        JKF_SHOLDER_LEFT_SELECTOR.put(1,"JKF_qinglong_LS_w");
        JKF_SHOLDER_LEFT_SELECTOR.put(2,"JKF_qinglong_LS_w_pda");

        JKF_SHOLDER_RIGHT_SELECTOR = new HashMap<>();
        JKF_SHOLDER_RIGHT_SELECTOR.put(0,"JKF_qinglong_RS_w_due_hil");
        JKF_SHOLDER_RIGHT_SELECTOR.put(1,"JKF_qinglong_RS_w");
        JKF_SHOLDER_RIGHT_SELECTOR.put(2,"JKF_qinglong_RS_w_pda");

        //当前武器 -> 切换后的编号
        JKF_SHOLDER_SWITCH_TO_LEFT = new HashMap<>();
        // Shoulder slots cycle 0 -> 1 -> 2 -> 0. A slot holding the plain weapon (index 1) gets
        // index 2, the pda one (2) gets 0, and the due_hil one (0) gets 1.
        JKF_SHOLDER_SWITCH_TO_LEFT.put("JKF_qinglong_LS_w", 2);
        JKF_SHOLDER_SWITCH_TO_LEFT.put("JKF_qinglong_LS_w_due_hil", 1);
        JKF_SHOLDER_SWITCH_TO_LEFT.put("JKF_qinglong_LS_w_pda", 0);

        JKF_SHOLDER_SWITCH_TO_RIGHT = new HashMap<>();
        JKF_SHOLDER_SWITCH_TO_RIGHT.put("JKF_qinglong_RS_w", 2);
        JKF_SHOLDER_SWITCH_TO_RIGHT.put("JKF_qinglong_RS_w_due_hil", 1);
        JKF_SHOLDER_SWITCH_TO_RIGHT.put("JKF_qinglong_RS_w_pda", 0);

        //左右炮位的机能插件对应上方对应数字的机能插件
        JKF_SHOLDER_LEFTSWITCH = new HashMap<>();
        // Finding any one of these selector mods on the variant marks the slot as already
        // switched.
        JKF_SHOLDER_LEFTSWITCH.put(0,"jkf_selector_LS_w_due_hi");
        JKF_SHOLDER_LEFTSWITCH.put(1,"jkf_selector_LS_w_m");
        JKF_SHOLDER_LEFTSWITCH.put(2,"jkf_selector_LS_w_pda");

        JKF_SHOLDER_RIGHTSWITCH = new HashMap<>();
        JKF_SHOLDER_RIGHTSWITCH.put(0,"jkf_selector_RS_w_due_hi");
        JKF_SHOLDER_RIGHTSWITCH.put(1,"jkf_selector_RS_w_m");
        JKF_SHOLDER_RIGHTSWITCH.put(2,"jkf_selector_RS_w_pda");

        //主炮变更列表
        JKF_WEAPON_LEFT_SELECTOR = new HashMap<>();
        // The main-gun maps have four entries each, so their loops and random pick run over 0..3.
        JKF_WEAPON_LEFT_SELECTOR.put(0,"JKF_qinglong_L_plasma");
        JKF_WEAPON_LEFT_SELECTOR.put(1,"JKF_qinglong_Crystalsm_m");
        JKF_WEAPON_LEFT_SELECTOR.put(2,"JKF_qinglong_sniper");
        JKF_WEAPON_LEFT_SELECTOR.put(3,"JKF_qinglong_sword_L");

        JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();
        JKF_WEAPON_RIGHT_SELECTOR.put(0,"JKF_qinglong_H_SW");
        JKF_WEAPON_RIGHT_SELECTOR.put(1,"JKF_qinglong_lowlance");
        JKF_WEAPON_RIGHT_SELECTOR.put(2,"JKF_qinglong_sword");
        JKF_WEAPON_RIGHT_SELECTOR.put(3,"JKF_qinglong_R_plasma");
        //当前武器 -> 切换后的编号
        JKF_WEAPON_SWITCH_TO_LEFT = new HashMap<>();
        // Left main gun cycles 0 -> 3 -> 2 -> 1 -> 0. L_plasma (0) becomes sword_L (3), then
        // sniper (2), then Crystalsm_m (1), then L_plasma again.
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_Crystalsm_m", 0);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_L_plasma", 3);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_sniper", 1);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_sword_L", 2);

        JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
        // Right main gun cycles 0 -> 2 -> 3 -> 1 -> 0. H_SW (0) becomes sword (2), then R_plasma
        // (3), then lowlance (1), then H_SW again.
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_lowlance", 0);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_H_SW", 2);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_sword", 3);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_R_plasma", 1);

        JKF_WEAPON_LEFTSWITCH = new HashMap<>();
        JKF_WEAPON_LEFTSWITCH.put(0,"jkf_selector_L_plasma");
        JKF_WEAPON_LEFTSWITCH.put(1,"jkf_selector_Crystalsm_m");
        JKF_WEAPON_LEFTSWITCH.put(2,"jkf_selector_sniper");
        JKF_WEAPON_LEFTSWITCH.put(3,"jkf_selector_sword_L");

        JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
        JKF_WEAPON_RIGHTSWITCH.put(0,"jkf_selector_H_SW");
        JKF_WEAPON_RIGHTSWITCH.put(1,"jkf_selector_lowlance");
        JKF_WEAPON_RIGHTSWITCH.put(2,"jkf_selector_sword");
        JKF_WEAPON_RIGHTSWITCH.put(3,"jkf_selector_R_plasma");

        // Slot ids that the four switches read, clear and refit: shoulder (S) slots first, then
        // main weapon (W) slots.
        JKF_S_leftslotID = "JKF_ql_ls";
        JKF_S_rightslotID = "JKF_ql_rs";
        JKF_W_leftslotID = "JKF_ql_lw";
        JKF_W_rightslotID = "JKF_ql_rw";
    }


    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Each flag starts true and becomes false once any selector mod of that slot is found, so
        // a slot carrying a selector mod is left untouched in this pass.
        boolean jkf_S_left_free = true;
        boolean jkf_S_right_free = true;
        boolean jkf_W_left_free = true;
        boolean jkf_W_right_free = true;
        int unusual = 0;        //异常计数

        // Scans indices 0..size-1 of the selector map. For the shoulder that is 0..2, which checks
        // all three left-shoulder selector mods.
        for (int i = 0; i < Integer.valueOf(JKF_SHOLDER_SWITCH_TO_LEFT.size()); i++){        //已装选择插件的炮位不再处理
            if (stats.getVariant().getHullMods().contains(JKF_SHOLDER_LEFTSWITCH.get(i))){
                jkf_S_left_free = false;
                unusual++;
            }
        }

        for (int i = 0; i < Integer.valueOf(JKF_SHOLDER_SWITCH_TO_RIGHT.size()); i++){
            if (stats.getVariant().getHullMods().contains(JKF_SHOLDER_RIGHTSWITCH.get(i))){
                jkf_S_right_free = false;
                unusual++;
            }
        }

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

        // Within a slot the order of steps matters. The current weapon is read before clearSlot
        // wipes it, and the selector mod added here is what stops the next pass from switching
        // this slot again.
        if (jkf_S_left_free == true){              //装载过则不进当前条件  -> 每个武器都要单独建立一个判定条件
            int RN = 0;
            boolean isRandomNumber = false;

            if (stats.getVariant().getWeaponSpec(JKF_S_leftslotID) != null){
                // An occupied slot advances one step in its cycle. For example, with
                // JKF_qinglong_LS_w installed, RN becomes 2.
                RN =  JKF_SHOLDER_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_S_leftslotID).getWeaponId());
            }else{
                // An empty slot gets a random index from 0 to size-1; the upper bound is passed as
                // size minus one, giving 0..2 here.
                RN = MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_SHOLDER_SWITCH_TO_LEFT.size())-1);
                isRandomNumber = true;
            };
            // Continuing the example: RN 2 adds the pda selector mod, then the slot is cleared and
            // refilled with JKF_qinglong_LS_w_pda.
            stats.getVariant().addMod(JKF_SHOLDER_LEFTSWITCH.get(RN));      //启用插件
            stats.getVariant().clearSlot(JKF_S_leftslotID);              //移除武器
            String weaponID = JKF_SHOLDER_LEFT_SELECTOR.get(RN);           //按数字选择武器
            stats.getVariant().addWeapon(JKF_S_leftslotID,weaponID);       //从表中添加对应数字的武器
            // Weapon groups are regenerated only when the slot started empty, so swapping an
            // existing weapon does not rebuild the variant's groups.
            if (isRandomNumber) {                   //装载武器的判定条件
                stats.getVariant().autoGenerateWeaponGroups();     //自动分组，只在被移除后才使用
            }
        }

        // The left main gun follows the same steps, and its four-entry maps give RN 0..3. For
        // example, JKF_qinglong_sniper yields RN 1 and is replaced by JKF_qinglong_Crystalsm_m.
        if (jkf_W_left_free == true){
            int RN = 0;
            boolean isRandomNumber = false;

            if (stats.getVariant().getWeaponSpec(JKF_W_leftslotID) != null){
                RN =  JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_W_leftslotID).getWeaponId());
            }else{
                RN = MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size())-1);
                isRandomNumber = true;
            };
            stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(RN));      //启用插件
            stats.getVariant().clearSlot(JKF_W_leftslotID);              //移除武器
            String weaponID = JKF_WEAPON_LEFT_SELECTOR.get(RN);           //按数字选择武器
            stats.getVariant().addWeapon(JKF_W_leftslotID,weaponID);       //从表中添加对应数字的武器
            if (isRandomNumber) {                   //装载武器的判定条件
                stats.getVariant().autoGenerateWeaponGroups();     //自动分组，只在被移除后才使用
            }
        }

        // The right shoulder uses the same steps and the same 0 -> 1 -> 2 -> 0 cycle as the left.
        if (jkf_S_right_free == true){
            int RN = 0;
            boolean isRandomNumber = false;

            if (stats.getVariant().getWeaponSpec(JKF_S_rightslotID) != null){
                RN =  JKF_SHOLDER_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_S_rightslotID).getWeaponId());
            }else{
                RN = MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_SHOLDER_SWITCH_TO_RIGHT.size())-1);
                isRandomNumber = true;
            };
            stats.getVariant().addMod(JKF_SHOLDER_RIGHTSWITCH.get(RN));      //启用插件
            stats.getVariant().clearSlot(JKF_S_rightslotID);              //移除武器
            String weaponID = JKF_SHOLDER_RIGHT_SELECTOR.get(RN);           //按数字选择武器
            stats.getVariant().addWeapon(JKF_S_rightslotID,weaponID);       //从表中添加对应数字的武器
            if (isRandomNumber) {                   //装载武器的判定条件
                stats.getVariant().autoGenerateWeaponGroups();     //自动分组，只在被移除后才使用
            }
        }

        // For the right main gun, JKF_qinglong_lowlance yields RN 0, which adds jkf_selector_H_SW
        // and fits JKF_qinglong_H_SW.
        if (jkf_W_right_free == true){
            int RN = 0;
            boolean isRandomNumber = false;

            if (stats.getVariant().getWeaponSpec(JKF_W_rightslotID) != null){
                RN =  JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_W_rightslotID).getWeaponId());
            }else{
                RN = MathUtils.getRandomNumberInRange(0,Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size())-1);
                isRandomNumber = true;
            };
            stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(RN));      //启用插件
            stats.getVariant().clearSlot(JKF_W_rightslotID);              //移除武器
            String weaponID = JKF_WEAPON_RIGHT_SELECTOR.get(RN);           //按数字选择武器
            stats.getVariant().addWeapon(JKF_W_rightslotID,weaponID);       //从表中添加对应数字的武器
            if (isRandomNumber) {                   //装载武器的判定条件
                stats.getVariant().autoGenerateWeaponGroups();     //自动分组，只在被移除后才使用
            }
        }
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Runs only for ships whose original owner is below zero. The short-circuit && makes each
        // later call in the chain run only after the sector, player fleet, cargo and stack list
        // have been found non-null, and the stack list non-empty.
        if ((ship.getOriginalOwner() < 0)
            && Global.getSector() != null                   //星域
            && Global.getSector().getPlayerFleet() != null  //编队
            && Global.getSector().getPlayerFleet().getCargo() != null   //仓库
            && Global.getSector().getPlayerFleet().getCargo().getStacksCopy() != null   //获得仓库中数据
            && !Global.getSector().getPlayerFleet().getCargo().getStacksCopy().isEmpty())    //获得仓库中数据
        {
        // Removes each weapon stack whose weapon id is a value in any of the four index-to-weapon
        // maps, whatever its size. The isWeaponStack test comes first, so getWeaponSpecIfWeapon is
        // only called on weapon stacks.
        for (CargoStackAPI playerCargo : Global.getSector().getPlayerFleet().getCargo().getStacksCopy()) {  //从仓库中找对对应武器
            if (playerCargo.isWeaponStack() && (JKF_SHOLDER_LEFT_SELECTOR.containsValue(playerCargo.getWeaponSpecIfWeapon().getWeaponId()) //在表中找对应武器并删除
                    || JKF_SHOLDER_RIGHT_SELECTOR.containsValue(playerCargo.getWeaponSpecIfWeapon().getWeaponId())
                    || JKF_WEAPON_LEFT_SELECTOR.containsValue(playerCargo.getWeaponSpecIfWeapon().getWeaponId())
                    || JKF_WEAPON_RIGHT_SELECTOR.containsValue(playerCargo.getWeaponSpecIfWeapon().getWeaponId()) )) {
                    Global.getSector().getPlayerFleet().getCargo().removeStack(playerCargo);                      //从仓库中删除武器
                }
            }
        }
    }


    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Fills description placeholders 0..3 with the letters A to D; any other index gets null.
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
