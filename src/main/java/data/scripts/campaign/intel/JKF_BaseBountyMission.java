/*
 * Builds a bounty-style mission: on construction it picks a jump point, stable location or gate in
 * an outlying star system, spawns a large pirate fleet parked there, registers itself as intel and
 * as a sector script, then runs subclass hooks. Success comes from the attached
 * BountySuccessListener, which watches the target fleet's battles and calls setSuccess once the
 * fleet is badly enough beaten; the inherited advance then reports and ends the mission. The
 * captain and fleet helpers wrap the MagicLib builders so subclasses can spawn other fleets the
 * same way.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.BaseFleetEventListener;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.magiclib.campaign.MagicCaptainBuilder;
import org.magiclib.campaign.MagicFleetBuilder;
import org.magiclib.util.MagicCampaign;

/**
 * Subclasses change the outcome by overriding pickLocation, spawnFleet, createTalkData or
 * afterCreation; the constructor calls them in that order.
 */
public class JKF_BaseBountyMission extends JKF_BaseMission {
    protected boolean isWaiting = true;

    /**
     * The target fleet. It stays null until spawnFleet runs.
     */
    protected CampaignFleetAPI fleet = null;
    /**
     * The entity the fleet orbits and the point the intel shows on the map. It is null if no
     * system qualified.
     */
    protected SectorEntityToken orbit;

    public JKF_BaseBountyMission(InteractionDialogAPI dialog) {
        super();
        // pickLocation must run before spawnFleet, because the fleet spawns at and orbits the
        // orbit token it chooses.
        pickLocation();
        spawnFleet();
        createTalkData();
        important = true;
        neverClicked = true;

        // With a dialog, the new-intel notice is written into that dialog's text panel; without
        // one it goes through the usual intel notification.
        if (dialog == null) Global.getSector().getIntelManager().addIntel(this, false);
        else Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());

        // Registering as a script is what makes the sector call advance every frame, which is
        // where the inherited success handling runs.
        Global.getSector().addScript(this);

        afterCreation();
    }

    /**
     * Each qualifying system gets a total weight, and that weight is split evenly across its jump
     * points, stable locations and gates, so a system with many such entities is not picked more
     * often. The chosen entity becomes orbit.
     */
    protected void pickLocation() {
        WeightedRandomPicker<SectorEntityToken> picker = new WeightedRandomPicker<>();
        for (StarSystemAPI star : Global.getSector().getStarSystems()) {
            // Pulsar systems, hidden, cut-off and unsafe systems, core-world systems and Remnant
            // systems are all excluded.
            if (star.hasPulsar()) continue;
            if (star.hasTag("theme_hidden")) continue;
            if (star.hasTag("system_cut_off_from_hyper")) continue;
            if (star.hasTag("theme_unsafe")) continue;

            if (star.hasTag("theme_core")) continue;
            if (star.hasTag("theme_core_populated")) continue;
            if (star.hasTag("theme_core_unpopulated")) continue;

            if (star.hasTag("theme_remnant_main"))
                continue;
            if (star.hasTag("theme_remnant_resurgent"))
                continue;
            if (star.hasTag("theme_remnant_secondary"))
                continue;

            // The base weight is 1 by default, 4 for "interesting" systems, 3 for
            // minor-interesting systems and 2 for misc systems.
            float weight = 1f;
            if (star.hasTag("theme_interesting")) weight = 4;
            else if (star.hasTag("theme_interesting_minor")) weight = 3;
            else if (star.hasTag("theme_misc")) weight = 2;


            // Any visible market drops the weight to 0 for good, because 0 times 0.5 stays 0. Each
            // hidden market halves it. For example, an interesting system with two hidden markets
            // has weight 4 * 0.5 * 0.5 = 1.
            for (MarketAPI market : Misc.getMarketsInLocation(star))
                if (market.isHidden()) weight *= 0.5f;
                else weight = 0;
            if (weight<=0) continue;

            List<SectorEntityToken> entities = new ArrayList<>();
            entities.addAll(star.getEntitiesWithTag("jump_point"));
            entities.addAll(star.getEntitiesWithTag("stable_location"));
            entities.addAll(star.getEntitiesWithTag("gate"));
            if (entities.isEmpty())
                continue;
            // For example, weight 4 spread over 8 entities gives each entity 0.5, so the system's
            // total stays 4.
            float subWeight = weight / (float) entities.size();
            for (SectorEntityToken entity : entities)
                picker.add(entity, subWeight);
        }

        // If no system passed the filters, the picker is empty and orbit comes back empty too.
        orbit = picker.pick();
    }

    protected void spawnFleet() {
        // The fleet is a pirate bounty fleet of at least 600 fleet points with quality override 2.
        // Its generated level-8 captain has no elite skills, and the fleet passively orbits orbit,
        // is marked important and has its transponder on.
        fleet = createFleet(
                "目标舰队",
                "pirates",
                "personBounty",
                null,
                null,
                createCaptain(
                        false, null,
                        "罗杰特",
                        "",
                        null,
                        FullName.Gender.MALE,
                        "pirates",
                        Ranks.SPACE_ADMIRAL,
                        Ranks.POST_FLEET_COMMANDER,
                        null,
                        8,
                        0,
                        OfficerManagerEvent.SkillPickPreference.ANY,
                        null
                ),
                null,
                600,
                "pirates",
                2f,
                orbit,
                FleetAssignment.ORBIT_PASSIVE,
                orbit, true, true);
        // Setting discoverable to false keeps the fleet from being revealed by the discovery
        // mechanic. The player reaches it through the intel's map location instead.
        fleet.setDiscoverable(false);
        // Without this flag the campaign could despawn the fleet on its own before the bounty is
        // resolved.
        fleet.setNoAutoDespawn(true);
        // The listener requires the initial flagship to be gone and at least half of the fleet
        // points to be lost.
        fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));
    }

    /**
     * Hook for subclasses to fill talkData. It runs after the fleet exists and before the intel is
     * registered.
     */
    protected void createTalkData() {

    }

    /**
     * Hook that runs last in the constructor, after the intel and script are registered.
     */
    protected void afterCreation() {}

    @Override
    protected String getName() {
        return "待补充";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI tooltip, float w, float h) {
        tooltip.addPara("待补充", 6);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI tooltip, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        tooltip.addPara("待补充", tc, initPad);
    }

    @Override
    public String getIcon() {
        return "graphics/JKF/icons/missions/JKF_mission.png";
    }

    /**
     * The parent already adds the faction id and "Accepted". Adding them again changes nothing
     * because the tags are a set.
     */
    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add(getFactionForUIColors().getId());
        tags.add("Story");
        tags.add("Bounties");
        tags.add("Accepted");
        return tags;
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return orbit;
    }

    /**
     * Fleet listener that turns a beaten target fleet into mission success. It records the
     * flagship and fleet points at creation to compare against after each battle.
     */
    public static class BountySuccessListener extends BaseFleetEventListener {
        protected JKF_BaseBountyMission mission;

        protected CampaignFleetAPI fleet;
        protected FleetMemberAPI initFlagShip;
        protected float initFP;
        protected boolean mustDestroyFlagShip;
        protected float leftFraction;
        /**
         * lostFraction is the share of fleet points the fleet must lose. It is stored as the share
         * that may remain, for example 0.5 lost leaves 0.5.
         */
        public BountySuccessListener(JKF_BaseBountyMission mission, CampaignFleetAPI fleet, boolean mustDestroyFlagShip, float lostFraction) {
            super();

            this.fleet = fleet;
            initFlagShip = fleet.getFlagship();
            initFP = fleet.getFleetPoints();
            this.mustDestroyFlagShip = mustDestroyFlagShip;
            this.leftFraction = 1 - lostFraction;
            this.mission = mission;
        }

        @Override
        public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
            // If the flagship must be destroyed, nothing happens while the fleet still has the
            // same flagship object it started with.
            if (mustDestroyFlagShip && (this.fleet.getFlagship() == initFlagShip)) return;
            // The fleet must drop to or below leftFraction of its starting points. For example,
            // with 200 initial points and leftFraction 0.5, 101 points returns here, but 100 gives
            // a ratio of 0.5 and continues.
            if ((this.fleet.getFleetPoints() / initFP) > leftFraction) return;
            // The beaten fleet is sent back toward its source before the mission is marked
            // complete.
            Misc.giveStandardReturnToSourceAssignments(this.fleet);
            reportFleetReturn(this.fleet, false);
        }

        @Override
        public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
            // Despawn passes true, which reportFleetReturn ignores, so a fleet that despawns
            // without losing a qualifying battle never counts as a success.
            reportFleetReturn(this.fleet, true);
        }

        protected void reportFleetReturn(CampaignFleetAPI fleet, boolean despawnedFleet) {
            // Only a return after a qualifying battle gets past this check.
            if (despawnedFleet) return;
            // A mission already failed is not switched to success. Otherwise success is set, and
            // the next advance reports it and ends the intel.
            if (mission.isFail()) return;
            else mission.setSuccess();
        }
    }

    /**
     * Passes every argument straight to a MagicLib captain builder for the given faction.
     * noCaptain is forwarded as the builder's AI flag, and a null customSkills map is passed along
     * as given.
     */
    public PersonAPI createCaptain (
            boolean noCaptain,
            String AICoreType,

            String firstName,
            String lastName,
            String portrait,
            FullName.Gender gender,
            String faction,

            String rank,
            String post,
            String personality,
            Integer level,
            Integer eliteSkills,
            OfficerManagerEvent.SkillPickPreference skillPickPreference,
            Map<String, Integer> customSkills
    ) {
        MagicCaptainBuilder builder = MagicCampaign.createCaptainBuilder(faction);

        builder.setIsAI(noCaptain);
        builder.setAICoreType(AICoreType);

        builder.setFirstName(firstName);
        builder.setLastName(lastName);
        builder.setPortraitId(portrait);
        builder.setGender(gender);

        builder.setRankId(rank);
        builder.setPostId(post);
        builder.setPersonality(personality);

        builder.setLevel(level);
        builder.setEliteSkillsOverride(eliteSkills);

        builder.setSkillPreference(skillPickPreference);
        builder.setSkillLevels(customSkills);

        return builder.create();
    }

    /**
     * Passes every argument straight to a MagicLib fleet builder and returns the created fleet.
     * The spawn location, assignment and target all take effect at creation.
     */
    public CampaignFleetAPI createFleet(
            String fleetName,
            String fleetFaction,
            String fleetType,
            String flagshipName,
            String flagshipVariant,

            PersonAPI captain,
            Map<String, Integer> supportFleet,
            int minFP,
            String reinforcementFaction,
            Float flagshipQualityOverride,

            SectorEntityToken spawnLocation,
            FleetAssignment AIAssignment,
            SectorEntityToken AITarget,
            boolean isImportant,
            boolean transponderOn
    ) {
        MagicFleetBuilder builder = MagicCampaign.createFleetBuilder();

        builder.setFleetName(fleetName);
        builder.setFleetFaction(fleetFaction);
        builder.setFleetType(fleetType);
        builder.setFlagshipName(flagshipName);
        builder.setFlagshipVariant(flagshipVariant);

        builder.setCaptain(captain);
        builder.setSupportFleet(supportFleet);
        builder.setMinFP(minFP);
        builder.setReinforcementFaction(reinforcementFaction);
        builder.setQualityOverride(flagshipQualityOverride);

        builder.setSpawnLocation(spawnLocation);
        builder.setAssignment(AIAssignment);
        builder.setAssignmentTarget(AITarget);
        builder.setIsImportant(isImportant);
        builder.setTransponderOn(transponderOn);

        CampaignFleetAPI fleet = builder.create();

        // The spawn entity's market id is stored in the fleet's memory under $sourceMarket, but
        // only when the spawn point has a market.
        if (spawnLocation!=null && spawnLocation.getMarket() != null)
            fleet.getMemoryWithoutUpdate().set("$sourceMarket", spawnLocation.getMarket().getId());

        return fleet;
    }

    public CampaignFleetAPI getFleet() {
        return fleet;
    }
};
