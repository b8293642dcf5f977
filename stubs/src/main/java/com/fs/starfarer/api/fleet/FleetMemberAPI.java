// Stand-in for the host game's type `FleetMemberAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

public class FleetMemberAPI {
    private final String id = Misc.genUID();
    private FleetMemberType type = FleetMemberType.SHIP;
    private ShipVariantAPI variant;
    private final FleetMemberStatusAPI status = new FleetMemberStatusAPI();
    private final RepairTrackerAPI repairTracker = new RepairTrackerAPI();
    private FleetDataAPI fleetData;
    private boolean flagship;
    public FleetMemberAPI() {
    }
    public FleetMemberAPI(FleetMemberType type, ShipVariantAPI variant) {
        this.type = type;
        this.variant = variant;
    }
    public String getId() { return id; }
    public FleetMemberType getType() { return type; }
    public boolean isFighterWing() { return type == FleetMemberType.FIGHTER_WING; }
    public ShipVariantAPI getVariant() { return variant; }
    /**
     * This stub stores only the variant and ignores both boolean flags, unlike the host game,
     * where those flags govern extra updates to the fleet member when its variant changes.
     */
    public void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatus) { this.variant = variant; }
    public ShipHullSpecAPI getHullSpec() { return variant == null ? null : variant.getHullSpec(); }
    public String getHullId() { return getHullSpec() == null ? null : getHullSpec().getHullId(); }
    public FleetMemberStatusAPI getStatus() { return status; }
    public RepairTrackerAPI getRepairTracker() { return repairTracker; }
    public FleetDataAPI getFleetData() { return fleetData; }
    public void setFleetData(FleetDataAPI fleetData) { this.fleetData = fleetData; }
    public boolean isFlagship() { return flagship; }
    public void setFlagship(boolean flagship) { this.flagship = flagship; }


    private boolean mothballed;

    public boolean isMothballed() { return mothballed; }

    public void setMothballed(boolean mothballed) { this.mothballed = mothballed; }

    public PersonAPI getFleetCommander() { return fleetData == null ? null : fleetData.getFleet().getCommander(); }
    private String shipName;
    private PersonAPI captain;

    public String getShipName() { return shipName; }
    public void setShipName(String shipName) { this.shipName = shipName; }
    public PersonAPI getCaptain() { return captain; }
    public void setCaptain(PersonAPI captain) { this.captain = captain; }
    public int getFleetPointCost() { return getHullSpec() == null ? 0 : getHullSpec().getFleetPoints(); }
}
