/*
 * Swaps the weapon in the right-arm slot of a hull whose id starts with "JKF_" among four fixed
 * weapons, and records the choice with a matching selector hull mod. Before the ship is built, the
 * installed weapon's id is looked up in the switch table to get an index, and that index picks
 * both the selector mod to add and the weapon to install. An empty slot gets a random index
 * instead. A variant that already carries any selector mod keeps its weapon, and after the ship is
 * built the four weapons are removed from the player fleet's cargo.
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

public class jkf_weaponchange_baihu extends BaseHullMod {
    /**
     * Maps an index to a weapon id. The index from the switch table or the random pick also
     * chooses the selector mod in JKF_WEAPON_RIGHTSWITCH, so both tables must share the keys 0 to
     * 3.
     */
    public Map<Integer, String> JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;
    private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;
    private final String JKF_bhW_rightslotID;

    {
        JKF_WEAPON_RIGHT_SELECTOR.put(0, "JKF_baihu_r_fist");
        JKF_WEAPON_RIGHT_SELECTOR.put(1, "JKF_baihu_cutlaser_L");
        JKF_WEAPON_RIGHT_SELECTOR.put(2, "JKF_baihu_shotgun_R");
        JKF_WEAPON_RIGHT_SELECTOR.put(3, "JKF_baihu_lighting_bot_R");

        // Maps the installed weapon to the next index, not its own: cutlaser gives 3 (lighting
        // bot), fist gives 2 (shotgun), shotgun gives 1 (cutlaser) and lighting bot gives 0
        // (fist). Each pass therefore moves the slot one step along the cycle fist, shotgun,
        // cutlaser, lighting bot. Its size also bounds the selector loop and the random range.
        JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_cutlaser_L", 3);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_r_fist", 2);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_shotgun_R", 1);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_lighting_bot_R", 0);

        // Holds one selector hull mod per index. The mod that gets added marks which weapon was
        // put in.
        JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
        JKF_WEAPON_RIGHTSWITCH.put(0, "jkf_selector_R_fist");
        JKF_WEAPON_RIGHTSWITCH.put(1, "jkf_selector_R_cutlaser");
        JKF_WEAPON_RIGHTSWITCH.put(2, "jkf_selector_R_shotgun");
        JKF_WEAPON_RIGHTSWITCH.put(3, "jkf_selector_R_lighting_bot");
        JKF_bhW_rightslotID = "jkf_bh_rhw";
    }


    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        boolean canSwitchRight = true;
        int weaponhasbeenswitched=0;
        // Checks indexes 0 to 3 of the selector table. If the variant carries any selector mod,
        // the right slot is left untouched.
        for (int i = 0; i < Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size()); i++) {
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_RIGHTSWITCH.get(i))) {
                canSwitchRight = false;
                weaponhasbeenswitched++;
            }

        }
        if (canSwitchRight) {
            int generateWeaponGroup = 0;
            int weaponSelect = 0;
            // The installed weapon must be a key of the switch table; otherwise the lookup returns
            // null and unboxing it to int throws.
            if (stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID) != null) {
                weaponSelect = JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID).getWeaponId());
            } else {
                // An empty slot gets a random index from 0 to 3 for the four entries. It is also
                // flagged so the weapon groups are rebuilt to include the new weapon.
                weaponSelect = MathUtils.getRandomNumberInRange(0, Integer.valueOf(JKF_WEAPON_SWITCH_TO_RIGHT.size()) - 1);
                generateWeaponGroup = 1;
            }

            // Adding the selector mod here makes the check above skip this slot on later calls.
            stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(weaponSelect));
            // Clearing before adding leaves only the chosen weapon in the slot.
            stats.getVariant().clearSlot(JKF_bhW_rightslotID);
            String useWeapon = JKF_WEAPON_RIGHT_SELECTOR.get(weaponSelect);
            stats.getVariant().addWeapon(JKF_bhW_rightslotID, useWeapon);
            if (generateWeaponGroup == 1)
                stats.getVariant().autoGenerateWeaponGroups();
        }
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {

        // Runs only for a ship whose original owner is below zero, and only when a sector, player
        // fleet and cargo all exist. Each null check guards the chained calls after it.
        if(ship.getOriginalOwner()<0 && Global.getSector()!=null && Global.getSector().getPlayerFleet()!=null && Global.getSector().getPlayerFleet().getCargo()!=null) {
            CargoAPI cargoAPI = Global.getSector().getPlayerFleet().getCargo();
            if(cargoAPI.getStacksCopy()!=null && !cargoAPI.getStacksCopy().isEmpty()){
                for (CargoStackAPI cargoStackAPI : cargoAPI.getStacksCopy()) {
                    if(cargoStackAPI.isWeaponStack()){
                        // Any weapon stack whose id is one of the four selector weapons is removed
                        // whole, whatever its count.
                        if(JKF_WEAPON_RIGHT_SELECTOR.containsValue(cargoStackAPI.getWeaponSpecIfWeapon().getWeaponId())){
                            Global.getSector().getPlayerFleet().getCargo().removeStack(cargoStackAPI);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the letters A to D for description indexes 0 to 3, and null for any other index.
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
