/*
 * Toggles the left-arm slot of a "JKF_" hull between a fist and a cutlaser, recording the pick
 * with a selector hull mod. Before the ship is built, the installed weapon's id maps to the other
 * weapon's index, and that index picks both the selector mod to add and the weapon to install. An
 * empty slot gets a random index. A variant that already carries either selector mod is left
 * alone, and after the ship is built both weapons are removed from the player fleet's cargo.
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

public class jkf_weaponchange_baihu_L extends BaseHullMod {
    /**
     * Index 0 is the fist and index 1 the cutlaser. These keys must match JKF_WEAPON_LEFTSWITCH,
     * because one index picks from both tables.
     */
    public Map<Integer, String> JKF_WEAPON_LEFT_SELECTOR = new HashMap<>();

    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_LEFT;

    private final Map<Integer, String> JKF_WEAPON_LEFTSWITCH;
    private final String JKF_bhW_leftslotID;

    {
        JKF_WEAPON_LEFT_SELECTOR.put(0, "JKF_baihu_r_fist_r");
        JKF_WEAPON_LEFT_SELECTOR.put(1, "JKF_baihu_cutlaser_L_r");

        // Maps each weapon to the other one's index: cutlaser gives 0 (fist) and fist gives 1
        // (cutlaser), so each pass flips the slot. Its size of 2 also bounds the selector loop and
        // the random range.
        JKF_WEAPON_SWITCH_TO_LEFT = new HashMap<>();
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_cutlaser_L_r", 0);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_r_fist_r", 1);
        // Holds one selector mod per index. The added mod marks the chosen weapon and blocks later
        // swaps.
        JKF_WEAPON_LEFTSWITCH = new HashMap<>();
        JKF_WEAPON_LEFTSWITCH.put(0, "jkf_selector_L_fist");
        JKF_WEAPON_LEFTSWITCH.put(1, "jkf_selector_L_cutlaser");
        JKF_bhW_leftslotID = "jkf_bh_lhw";
    }


    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        boolean canSwitchLeft = true;
        int weaponhasbeenswitched = 0;
        // Checks indexes 0 and 1. Either selector mod on the variant keeps the left slot as it is.
        for (int i = 0; i < Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size()); i++) {
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_LEFTSWITCH.get(i))) {
                canSwitchLeft = false;
                weaponhasbeenswitched++;

            }

        }
        if (canSwitchLeft) {
            int generateWeaponGroup = 0;
            int weaponSelect =0;
            if (stats.getVariant().getWeaponSpec(JKF_bhW_leftslotID) != null) {
                // A weapon that is not a key here yields null, and unboxing that null to int
                // throws.
                weaponSelect = JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_bhW_leftslotID).getWeaponId());
            } else {
                // An empty slot gets 0 or 1 at random. Only in this case are weapon groups
                // regenerated afterwards.
                weaponSelect = MathUtils.getRandomNumberInRange(0, Integer.valueOf(JKF_WEAPON_SWITCH_TO_LEFT.size()) - 1);
                generateWeaponGroup = 1;
            }

            // The selector mod added here is what makes the loop above skip the slot next time.
            stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(weaponSelect));
            // Clearing before adding leaves only the new weapon in the slot.
            stats.getVariant().clearSlot(JKF_bhW_leftslotID);
            String useWeapon = JKF_WEAPON_LEFT_SELECTOR.get(weaponSelect);
            stats.getVariant().addWeapon(JKF_bhW_leftslotID, useWeapon);
            if (generateWeaponGroup == 1)
                stats.getVariant().autoGenerateWeaponGroups();
        }
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {

        // Acts only when the ship's original owner is below zero and the sector, player fleet and
        // cargo are all present.
        if(ship.getOriginalOwner()<0 && Global.getSector()!=null && Global.getSector().getPlayerFleet()!=null && Global.getSector().getPlayerFleet().getCargo()!=null) {
            CargoAPI cargoAPI = Global.getSector().getPlayerFleet().getCargo();
            if(cargoAPI.getStacksCopy()!=null && !cargoAPI.getStacksCopy().isEmpty()){
                for (CargoStackAPI cargoStackAPI : cargoAPI.getStacksCopy()) {
                    if(cargoStackAPI.isWeaponStack()){
                        // Removes whole weapon stacks of either left-arm weapon from the player
                        // fleet's cargo.
                        if(JKF_WEAPON_LEFT_SELECTOR.containsValue(cargoStackAPI.getWeaponSpecIfWeapon().getWeaponId())){
                            Global.getSector().getPlayerFleet().getCargo().removeStack(cargoStackAPI);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns A to D for indexes 0 to 3, and null otherwise.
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
