/*
 * Lowers the flux cost of energy, ballistic and missile weapons in proportion to the share of a
 * ship's weapon ordnance spent on weapons that isJkfWeapon accepts, up to MAX_BONUS percent.
 * applyEffectsAfterShipCreation and addPostDescriptionSection run the same summing loop over
 * non-built-in weapons. The first applies the multiplier and the second reports the figures in the
 * tooltip, so the two loops must stay alike or the shown numbers drift from the real effect.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class jkf_jksuit_weapon_w extends BaseHullMod {

    /**
     * Ceiling of the reduction in percent, reached only when every counted weapon qualifies.
     */
    public static final float MAX_BONUS=20f;

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        float ttlOP=0f;
        float ttlOP_JK=0f;
        for(WeaponAPI w : ship.getAllWeapons()){
            // Built-in slots are left out of both totals, so they neither dilute nor add to the
            // share.
            if(w.getSlot().getWeaponType() == WeaponAPI.WeaponType.BUILT_IN){continue;}
            WeaponSpecAPI spec=w.getSpec();
            // Cost is read with the player's character stats, which can change a weapon's ordnance
            // cost.
            float cost=spec.getOrdnancePointCost(Global.getSector().getPlayerStats());
            if(isJkfWeapon(spec)){
                ttlOP_JK+=cost;
            }
            ttlOP+=cost;
        }
        float bonus=0f;
        // With no counted weapons this guard avoids dividing by zero and bonus stays 0, giving a
        // multiplier of 1. Example: 30 OP in total with 15 OP qualifying gives 20*15/30 = 10, so
        // each flux cost multiplier becomes 0.9.
        if(ttlOP>0){
            bonus=MAX_BONUS*ttlOP_JK/ttlOP;
        }

        MutableShipStatsAPI stats = ship.getMutableStats();
        stats.getEnergyWeaponFluxCostMod().modifyMult(id,1f-(bonus/100));
        stats.getBallisticWeaponFluxCostMod().modifyMult(id,1f-(bonus/100));
        stats.getMissileWeaponFluxCostMod().modifyMult(id,1f-(bonus/100));
    }

    @Override
    public String getDescriptionParam(int index,ShipAPI.HullSize hullSize) {
        if (index == 0){
            // Fills the first description placeholder with the ceiling, e.g. "20%".
            return (int)MAX_BONUS+"%";
        }
        return null;
    }
    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec){
        // The extra section needs a fitted ship, so the mod-spec view and a missing ship or
        // variant show nothing.
        if (isForModSpec) return;
        if (ship == null) return;
        if (ship.getVariant() == null) return;

        float ttlOP=0f;
        float ttlOP_JK=0f;
        for(WeaponAPI w : ship.getAllWeapons()){
            if(w.getSlot().getWeaponType() == WeaponAPI.WeaponType.BUILT_IN){continue;}
            WeaponSpecAPI spec=w.getSpec();
            float cost=spec.getOrdnancePointCost(Global.getSector().getPlayerStats());
            if(isJkfWeapon(spec)){
                ttlOP_JK+=cost;
            }
            ttlOP+=cost;
        }

        float bonus=0f;

        if(ttlOP>0){
            bonus=MAX_BONUS*ttlOP_JK/ttlOP;
            // Figures are truncated to whole numbers for display, so a 9.7 percent reduction reads
            // as 9.
            tooltip.addPara("当前武器共%s装配点，其中极客联盟或极之道武器占%s点，因此武器幅能消耗降低了百分之%s。",4f,Misc.getHighlightColor(),new String[]{(int)ttlOP+"",(int)ttlOP_JK+"",(int)bonus+""});
        }
    }

    public static boolean isJkfWeapon(WeaponSpecAPI spec){
        // A weapon qualifies through either tag or through a manufacturer string that begins with
        // either prefix, and the first match returns.
        if(spec.getTags().contains("jkf")){
            return true;
        }
        if(spec.getTags().contains("jkf_pj")){
            return true;
        }
        if(spec.getManufacturer().startsWith("极客联盟")){
            return true;
        }
        if(spec.getManufacturer().startsWith("极之道")){
            return true;
        }
        return false;
    }
}
