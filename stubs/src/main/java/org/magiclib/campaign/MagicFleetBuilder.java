// Stand-in replacement for MagicLib's `MagicFleetBuilder`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.Misc;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MagicFleetBuilder {
    private String fleetName;
    private String fleetFaction;
    private String fleetType;
    private String flagshipName;
    private String flagshipVariant;
    private PersonAPI captain;
    private Map<String, Integer> supportFleet;
    private int minFP;
    private String reinforcementFaction;
    private Float qualityOverride;
    private SectorEntityToken spawnLocation;
    private FleetAssignment assignment;
    private SectorEntityToken assignmentTarget;
    private boolean isImportant;
    private boolean transponderOn;

    public MagicFleetBuilder setFleetName(String fleetName) { this.fleetName = fleetName; return this; }
    public MagicFleetBuilder setFleetFaction(String fleetFaction) { this.fleetFaction = fleetFaction; return this; }
    public MagicFleetBuilder setFleetType(String fleetType) { this.fleetType = fleetType; return this; }
    public MagicFleetBuilder setFlagshipName(String flagshipName) { this.flagshipName = flagshipName; return this; }
    public MagicFleetBuilder setFlagshipVariant(String flagshipVariant) { this.flagshipVariant = flagshipVariant; return this; }
    public MagicFleetBuilder setCaptain(PersonAPI captain) { this.captain = captain; return this; }
    public MagicFleetBuilder setSupportFleet(Map<String, Integer> supportFleet) { this.supportFleet = supportFleet; return this; }
    public MagicFleetBuilder setMinFP(int minFP) { this.minFP = minFP; return this; }
    public MagicFleetBuilder setReinforcementFaction(String factionId) { reinforcementFaction = factionId; return this; }
    public MagicFleetBuilder setQualityOverride(Float qualityOverride) { this.qualityOverride = qualityOverride; return this; }
    public MagicFleetBuilder setSpawnLocation(SectorEntityToken spawnLocation) { this.spawnLocation = spawnLocation; return this; }
    public MagicFleetBuilder setAssignment(FleetAssignment assignment) { this.assignment = assignment; return this; }
    public MagicFleetBuilder setAssignmentTarget(SectorEntityToken target) { assignmentTarget = target; return this; }
    public MagicFleetBuilder setIsImportant(boolean isImportant) { this.isImportant = isImportant; return this; }
    public MagicFleetBuilder setTransponderOn(boolean transponderOn) { this.transponderOn = transponderOn; return this; }

    // Flagship, then support ships, then random ships of the reinforcement faction until minFP is reached.
    public CampaignFleetAPI create() {
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(fleetFaction, fleetName, true);
        if (flagshipVariant != null) {
            FleetMemberAPI flagship = fleet.getFleetData().addFleetMember(flagshipVariant);
            flagship.setShipName(flagshipName);
            flagship.setFlagship(true);
        }
        if (supportFleet != null) {
            supportFleet.forEach((variantId, count) -> {
                for (int i = 0; i < count; i++) fleet.getFleetData().addFleetMember(variantId);
            });
        }
        // Reinforcements here are random variants of hulls the faction knows, added until minFP is
        // met, and qualityOverride is never read; MagicLib instead builds them with the game's
        // fleet factory, where the quality override applies.
        reinforce(fleet);
        fleet.getFleetData().ensureHasFlagship();
        if (captain != null) {
            fleet.setCommander(captain);
            if (fleet.getFlagship() != null) fleet.getFlagship().setCaptain(captain);
        }
        fleet.setTransponderOn(transponderOn);
        if (isImportant) Misc.makeImportant(fleet, "magicFleet");
        if (spawnLocation != null) {
            spawnLocation.getContainingLocation().addEntity(fleet);
            fleet.setLocation(spawnLocation.getLocation().x, spawnLocation.getLocation().y);
        }
        if (assignment != null) {
            SectorEntityToken target = assignmentTarget != null ? assignmentTarget : spawnLocation;
            fleet.addAssignment(assignment, target, Float.MAX_VALUE);
        }
        return fleet;
    }

    private void reinforce(CampaignFleetAPI fleet) {
        FactionAPI faction = Global.getSector().getFaction(reinforcementFaction != null ? reinforcementFaction : fleetFaction);
        if (faction == null) return;
        List<String> pool = new ArrayList<>();
        for (Map.Entry<String, ShipVariantAPI> e : Global.getSettings().variants.entrySet()) {
            ShipHullSpecAPI hull = e.getValue().getHullSpec();
            if (hull != null && hull.getFleetPoints() > 0 && faction.getKnownShips().contains(hull.getHullId())) pool.add(e.getKey());
        }
        Random random = new Random();
        while (!pool.isEmpty() && fleet.getFleetPoints() < minFP) {
            fleet.getFleetData().addFleetMember(pool.get(random.nextInt(pool.size())));
        }
    }
}
