/*
 * Makes player-fleet ships with this mod consume a cargo commodity over campaign time in
 * proportion to their monthly supply use, and cuts their max CR while the fleet holds none.
 * advanceInCampaign adds each member's fractional share to one sector memory float, removes whole
 * units once it reaches 1 and keeps the remainder. Ships that also carry jkf_chm consume at
 * JKF_CHM.ITEM_COST_MULT of the rate.
 */
package data.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class JKF_item_cost extends BaseHullMod {
    public static final float COST_RATE = 0.25f;
    /**
     * A 0.7 multiplier is shown as a 30% cut.
     */
    public static final float CR_MULT = 0.7f;
    
    /**
     * A single accumulator shared by all members, not one per ship.
     */
    public static final String KEY = "$jkf_shipitemcost";
    public static final String ITEM = "JKF_crystal_artifact";

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        if (!isInPlayerFleet(stats)) return;
        if (Global.getCurrentState() != GameState.CAMPAIGN) return;
        
        try {
            // The quantity is rounded, so 0.4 units counts as none and triggers the penalty.
            long amount = Math.round(Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity(ITEM));
            if (amount <= 0) stats.getMaxCombatReadiness().modifyMult(id, CR_MULT, "能晶制品不足");
        } catch (Exception ex) {}
    }

    @Override
    public void advanceInCampaign(FleetMemberAPI member, float amount) {
        if (Global.getSector() == null || Global.getSector().isPaused()) return;
        if (Global.getCurrentState() != GameState.CAMPAIGN) return;
        
        if (member.isFighterWing() || member.getHullSpec() == null || member.isMothballed()) return;
        if (member.getFleetCommander() == null || !member.getFleetCommander().isPlayer()) return;
        
        if (Global.getSector().getMemoryWithoutUpdate() == null) return;
        
        MemoryAPI mem = Global.getSector().getMemoryWithoutUpdate();
        float temp = 0f;
        if (mem.contains(KEY)) temp = mem.getFloat(KEY);
        
        float mult = 1f;
        if (member.getVariant() != null && member.getVariant().hasHullMod("jkf_chm")) mult = JKF_CHM.ITEM_COST_MULT;
        
        // Example: 10 supplies per month gives 10 × 0.25 = 2.5 units per 30 days, about 0.083 per
        // day, so after 12 days temp reaches 1; with jkf_chm it is 1.875 per 30 days.
        temp += member.getHullSpec().getSuppliesPerMonth() * COST_RATE * mult * Global.getSector().getClock().convertToDays(amount) / 30f;
        
        if (temp >= 1f) {
            // Only whole units are removed, so 2.3 removes 2 and carries 0.3 forward, whether or
            // not the cargo removal succeeded.
            float erase = (float) Math.floor(temp);
            try {
                Global.getSector().getPlayerFleet().getCargo().removeCommodity(ITEM, erase);
            } catch (Exception ex) {}
            temp -= erase;
        }
        
        // Stored on every update so the fraction carries across frames.
        mem.set(KEY, temp);
    }

    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return (int) ((COST_RATE) * 100f) + "%";
        if (index == 1) return (int) ((1 - CR_MULT) * 100f) + "%";
        return null;
    }
}
