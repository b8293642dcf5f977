/*
 * Cycles the weapons in both arm slots of a "JKF_" hull, each arm through four weapons, and
 * records each arm's choice with its own selector hull mod. Before the ship is built the left and
 * right slots are handled separately. An arm holding a weapon moves to the index its switch table
 * gives, an empty arm gets a random index, and that index picks both the selector mod and the
 * weapon. Selector mods on the variant block only their own arm, so one arm can change while the
 * other stays, and after the ship is built all eight arm weapons are removed from the player
 * fleet's cargo.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

import org.lazywizard.lazylib.MathUtils;

public class jkf_weaponchange_baihu_a extends BaseHullMod {
    /**
     * Maps left indexes to weapon ids, keyed 0 to 3 like JKF_WEAPON_LEFTSWITCH. Its ids differ
     * from the right table's, so the cargo check must test both tables.
     */
    public Map<Integer, String> JKF_WEAPON_LEFT_SELECTOR = new HashMap<>();
    public Map<Integer, String> JKF_WEAPON_RIGHT_SELECTOR;

    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_LEFT;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;

    private final Map<Integer, String> JKF_WEAPON_LEFTSWITCH;
    private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;
    private final String JKF_bhW_leftslotID;
    private final String JKF_bhW_rightslotID;

    {
        JKF_WEAPON_LEFT_SELECTOR.put(0, "JKF_baihu_r_fist_r");
        JKF_WEAPON_LEFT_SELECTOR.put(1, "JKF_baihu_cutlaser_L_r");
        JKF_WEAPON_LEFT_SELECTOR.put(2, "JKF_baihu_shotgun_L");
        JKF_WEAPON_LEFT_SELECTOR.put(3, "JKF_baihu_lighting_bot_L");
        // Maps right indexes to weapon ids, keyed 0 to 3 like JKF_WEAPON_RIGHTSWITCH.
        JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();
        JKF_WEAPON_RIGHT_SELECTOR.put(0, "JKF_baihu_r_fist");
        JKF_WEAPON_RIGHT_SELECTOR.put(1, "JKF_baihu_cutlaser_L");
        JKF_WEAPON_RIGHT_SELECTOR.put(2, "JKF_baihu_shotgun_R");
        JKF_WEAPON_RIGHT_SELECTOR.put(3, "JKF_baihu_lighting_bot_R");

        // Maps each left weapon to the next index: cutlaser gives 3 (lighting bot), fist gives 2
        // (shotgun), shotgun gives 1 (cutlaser) and lighting bot gives 0 (fist). A pass thus
        // advances the left arm one step around the cycle.
        JKF_WEAPON_SWITCH_TO_LEFT = new HashMap<>();
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_cutlaser_L_r", 3);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_r_fist_r", 2);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_shotgun_L", 1);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_lighting_bot_L", 0);

        // Gives the same cycle for the right arm: cutlaser gives 3 (lighting bot), fist gives 2
        // (shotgun), shotgun gives 1 (cutlaser) and lighting bot gives 0 (fist). This table's size
        // of 4 bounds the right loop and the right random range.
        JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_cutlaser_L", 3);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_r_fist", 2);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_shotgun_R", 1);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_lighting_bot_R", 0);

        // The left and right selector mods have distinct names. A mod from one side therefore
        // never blocks the other side's swap.
        JKF_WEAPON_LEFTSWITCH = new HashMap<>();
        JKF_WEAPON_LEFTSWITCH.put(0, "jkf_selector_L_fist");
        JKF_WEAPON_LEFTSWITCH.put(1, "jkf_selector_L_cutlaser");
        JKF_WEAPON_LEFTSWITCH.put(2, "jkf_selector_L_shotgun");
        JKF_WEAPON_LEFTSWITCH.put(3, "jkf_selector_L_lighting_bot");
        JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
        JKF_WEAPON_RIGHTSWITCH.put(0, "jkf_selector_R_fist");
        JKF_WEAPON_RIGHTSWITCH.put(1, "jkf_selector_R_cutlaser");
        JKF_WEAPON_RIGHTSWITCH.put(2, "jkf_selector_R_shotgun");
        JKF_WEAPON_RIGHTSWITCH.put(3, "jkf_selector_R_lighting_bot");
        JKF_bhW_leftslotID = "jkf_bh_lhw";
        JKF_bhW_rightslotID = "jkf_bh_rhw";
    }


    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        boolean canSwitchLeft = true;
        boolean canSwitchRight = true;
        int weaponhasbeenswitched = 0;
        // Checks the four left selector mods. Any one of them keeps the left slot unchanged.
        for (int i = 0; i < Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size()); i++) {
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_LEFTSWITCH.get(i))) {
                canSwitchLeft = false;
                weaponhasbeenswitched++;

            }

        }
        // Checks the four right selector mods, independent of the left result.
        for (int i = 0; i < Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size()); i++) {
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_RIGHTSWITCH.get(i))) {
                canSwitchRight = false;
                weaponhasbeenswitched++;
            }

        }
        if (canSwitchLeft) {
            int generateWeaponGroup = 0;
            int weaponSelect =0;
            // The installed left weapon must be a key of JKF_WEAPON_SWITCH_TO_LEFT; otherwise the
            // null lookup throws when unboxed to int.
            if (stats.getVariant().getWeaponSpec(JKF_bhW_leftslotID) != null) {
                weaponSelect = JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_bhW_leftslotID).getWeaponId());
            } else {
                // An empty left slot gets a random index from 0 to 3 and is flagged for
                // regrouping.
                weaponSelect = MathUtils.getRandomNumberInRange(0, Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size()) - 1);
                generateWeaponGroup = 1;
            }

            // The selector mod added here blocks further left swaps on later calls.
            stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(weaponSelect));
            // Clearing first leaves only the chosen weapon in the slot.
            stats.getVariant().clearSlot(JKF_bhW_leftslotID);
            String useWeapon = JKF_WEAPON_LEFT_SELECTOR.get(weaponSelect);
            stats.getVariant().addWeapon(JKF_bhW_leftslotID, useWeapon);
            if (generateWeaponGroup == 1)
                stats.getVariant().autoGenerateWeaponGroups();
        }
        // Mirrors the left block for the right slot, using the right tables and slot id.
        if (canSwitchRight) {
            int generateWeaponGroup = 0;
            int weaponSelect =0;
            // The installed right weapon must be a key of JKF_WEAPON_SWITCH_TO_RIGHT, or the
            // unboxing of null throws.
            if (stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID) != null) {
                weaponSelect = JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID).getWeaponId());
            } else {
                weaponSelect = MathUtils.getRandomNumberInRange(0, Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size()) - 1);
                generateWeaponGroup = 1;
            }

            stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(weaponSelect));
            stats.getVariant().clearSlot(JKF_bhW_rightslotID);
            String useWeapon = JKF_WEAPON_RIGHT_SELECTOR.get(weaponSelect);
            stats.getVariant().addWeapon(JKF_bhW_rightslotID, useWeapon);
            // If both slots were empty, groups are regenerated twice, and the second run sees both
            // new weapons.
            if (generateWeaponGroup == 1)
                stats.getVariant().autoGenerateWeaponGroups();
        }
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {

        // Acts only when the ship's original owner is below zero and the sector, player fleet and
        // cargo all exist.
        if(ship.getOriginalOwner()<0 && Global.getSector()!=null && Global.getSector().getPlayerFleet()!=null && Global.getSector().getPlayerFleet().getCargo()!=null) {
            CargoAPI cargoAPI = Global.getSector().getPlayerFleet().getCargo();
            if(cargoAPI.getStacksCopy()!=null && !cargoAPI.getStacksCopy().isEmpty()){
                for (CargoStackAPI cargoStackAPI : cargoAPI.getStacksCopy()) {
                    if(cargoStackAPI.isWeaponStack()){
                        // Removes a weapon stack whole if its id is in either table, covering all
                        // eight arm weapons.
                        if(JKF_WEAPON_LEFT_SELECTOR.containsValue(cargoStackAPI.getWeaponSpecIfWeapon().getWeaponId()) || JKF_WEAPON_RIGHT_SELECTOR.containsValue(cargoStackAPI.getWeaponSpecIfWeapon().getWeaponId())){
                            Global.getSector().getPlayerFleet().getCargo().removeStack(cargoStackAPI);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns A to D for indexes 0 to 3, and null for anything else.
     */
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return "A";
        if (index == 1) return "B";
        if (index == 2) return "C";
        if (index == 3) return "D";
        return null;
    }
    /**
     * Only hulls whose id starts with "JKF_" accept this mod.
     */
    public boolean isApplicableToShip(ShipAPI ship) {
        boolean valid = false;
        if (ship.getHullSpec().getHullId().startsWith("JKF_")) {
            valid = true;
        }
        return valid;
    }

}
