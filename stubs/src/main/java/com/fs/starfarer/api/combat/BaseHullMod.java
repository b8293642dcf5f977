// Stand-in for the host game's base class `BaseHullMod`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * A concrete class whose hooks do nothing by default; a hull mod overrides only the ones it needs.
 */
public class BaseHullMod implements HullModEffect {
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {}
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {}
    public void advanceInCombat(ShipAPI ship, float amount) {}
    public void advanceInCampaign(FleetMemberAPI member, float amount) {}
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) { return null; }
    public boolean isApplicableToShip(ShipAPI ship) { return true; }
    public String getUnapplicableReason(ShipAPI ship) { return null; }
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {}
    public boolean affectsOPCosts() { return false; }

    public boolean isInPlayerFleet(MutableShipStatsAPI stats) { return stats != null && isInPlayerFleet(stats.getFleetMember()); }

    public boolean isInPlayerFleet(ShipAPI ship) { return ship != null && isInPlayerFleet(ship.getMutableStats()); }

    private static boolean isInPlayerFleet(FleetMemberAPI member) {
        if (member == null || member.getFleetData() == null || Global.getSector() == null) return false;
        CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
        return playerFleet != null && member.getFleetData().getFleet() == playerFleet;
    }
}
