/*
 * Runs a treasure-hunt intel entry. Once created from a dialog, it hides a strong fleet in orbit
 * of an uncolonized planet and rewards the player when that fleet is wiped out. The constructor
 * takes the market of the dialog target and calls spawnFleet, which picks the eligible system
 * farthest from the player and builds and places the fleet there. The constructor then registers
 * the object both as a sector script and as intel. advanceImpl runs on each unpaused frame; the
 * first time it finds the fleet empty, it advances the search stage, adds the rewards and ends the
 * intel. The remaining methods draw the intel text, icon, tags and map marker from the chosen
 * system and the market's faction.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.ids.Abilities;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.bar.JKF_JJACK_Search;
import data.scripts.campaign.bar.JKF_JJACK_bar_event_P01;

import java.awt.Color;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class jkf_JJACK_bm_fleet_01 extends BaseIntelPlugin {
    /**
     * Builds one bar event object and drops it at once, so any effect comes only from that class's
     * constructor.
     */
    public static void backDoor (){
        JKF_JJACK_bar_event_P01 backDoor  = new JKF_JJACK_bar_event_P01();
    }

    /**
     * Set once the reward has been handed out, so the empty-fleet branch in advanceImpl pays out
     * only on the first frame it is reached.
     */
    private boolean init = false;
    /**
     * Center of the chosen system; getMapLocation returns it, so the map marker points at the
     * system rather than at the planet.
     */
    private SectorEntityToken orbitCenter = null;
    /**
     * Chosen by spawnFleet and read by the bullet-point text; the loop variable of the same name
     * in spawnFleet shadows this field.
     */
    private StarSystemAPI system = null;
    private MarketAPI sourceMarket = null;
    private CampaignFleetAPI fleet = null;
    private PlanetAPI planet = null;

    /**
     * Lowered by the elapsed in-game days on each advance.
     */
    private float timeLeft;
    /**
     * Market of the dialog's interaction target; its faction colors the intel and is also passed
     * to every officer that spawnFleet creates.
     */
    private final MarketAPI market;


    /**
     * Assigning market must come before spawnFleet, because the fleet build calls
     * getFactionForUIColors, which reads it. Adding this object as a sector script is what makes
     * advanceImpl run each frame.
     */
    public jkf_JJACK_bm_fleet_01(InteractionDialogAPI dialog) {
        MarketAPI tempM = dialog.getInteractionTarget().getMarket();
        this.market = tempM;
        setImportant(true);
        spawnFleet();
        setImportant(true);
        Global.getSector().addScript(this);
        if (dialog == null)
        {
            Global.getSector().getIntelManager().addIntel(this, false);
        } else {
            // Passing the text panel prints the new-intel notice in the open dialog.
            Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());
        }

    }
    @Override
    public void advanceImpl(float amount) {
        // Rebuilds the fleet if none exists, which runs the whole system and planet search again.
        if (this.fleet == null) {
            spawnFleet();
            sendUpdateIfPlayerHasIntel(new Object(), false);
        }
        // The clock converts the frame's real-time amount into in-game days.
        float days = Global.getSector().getClock().convertToDays(amount);
        this.timeLeft -= days;

        // isEmpty turns true once every member is gone, and that is how the player's victory is
        // detected.
        if (this.fleet.isEmpty())
        {
            // The init guard keeps this reward branch one-shot, even though the empty fleet stays
            // empty on every later frame.
            if (!this.init) {
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step5);
                // A non-null update parameter makes the notice render through the isUpdate branch
                // of addBulletPoints, which reports the salvage.
                sendUpdateIfPlayerHasIntel(new Object(), false);
                Global.getSector().getPlayerFleet().getCargo().addSpecial(new SpecialItemData("pristine_nanoforge", "pristine_nanoforge"), 1f);
                Global.getSector().getPlayerFleet().getCargo().addCommodity("alpha_core", 3f);
                this.init = true;
                // endAfterDelay moves the intel into its ending state, which switches the title,
                // bullet and description text.
                endAfterDelay();
            }
        }
    }
    /**
     * Scans every system for a hiding spot, then builds the fleet and places it there. The scan
     * must find at least one eligible planet, because the steps after it read this.planet and the
     * system field.
     */
    private void spawnFleet() {
        float dis = 0f;
        for (StarSystemAPI system :
                Global.getSector().getStarSystems()) {
            if (system.hasPulsar())continue;
            float priority = 0;

            // Only whether priority ends above zero matters below, so the values 1, 2 and 4 all
            // count the same. A system with none of these tags stays at 0 and is dropped.
            if (system.hasTag("theme_misc_skip")) {
                priority = 1;
            } else if (system.hasTag("theme_misc")) {
                priority = 1;
            } else if (system.hasTag("theme_remnant_no_fleets")) {
                priority = 1;
            } else if (system.hasTag("theme_ruins")) {
                priority = 2;
            } else if (system.hasTag("theme_remnant_destroyed")) {
                priority = 1;
            } else if (system.hasTag("theme_remnant_main")) {
                priority = 4;
            } else if (system.hasTag("theme_remnant_secondary")) {
                priority = 1;
            } else if (system.hasTag("theme_core_unpopulated")) {
                priority = 1;
            }

            // systems with a visible market are skipped
            for (MarketAPI market : Misc.getMarketsInLocation(system)) {
                // Hidden markets don't count, so a system whose markets are all hidden stays
                // eligible.
                if (market.isHidden()) continue;
                priority = 0;
                break;
            }

            if (priority <= 0) continue;
            float dist = system.getLocation().length();
            dist = Math.max(0, 10000 - dist);
            List<PlanetAPI> planets =  system.getPlanets();
            // pick the planet in the system farthest from the player
            for (PlanetAPI planet : planets) {
                if (planet.isStar()) continue;

                // Planets orbiting within 500 units of their focus, such as close moons, are
                // passed over.
                if (planet.getOrbitFocus() != null) {
                    if (MathUtils.getDistance(planet, planet.getOrbitFocus()) < 500f) {
                        continue;
                    }
                }
                if (planet.getMarket() == null) continue;
                // Only planets whose market exists just to hold planet conditions qualify, which
                // leaves out planets with a colony on them.
                if (!planet.getMarket().isPlanetConditionMarketOnly()) continue;

                // The test measures the system's location, not the planet's. Every planet of one
                // system therefore ties, and with >= the last eligible one wins. Example: dis
                // starts at 0; a system 8000 away is taken, then one 12000 away replaces it, while
                // one 5000 away is ignored.
                if(Vector2f.sub(system.getLocation(), Global.getSector().getPlayerFleet().getLocation(), new Vector2f()).length() >= dis)
                {
                    dis = Vector2f.sub(system.getLocation(), Global.getSector().getPlayerFleet().getLocation(), new Vector2f()).length();
                    this.system = system;
                    this.planet = planet;
                }
            }

        }


        // The factory call uses the pirate faction with every point budget at zero; the ships
        // listed below are added by hand afterwards.
        FleetParamsV3 params = new FleetParamsV3(
                sourceMarket,
                null, // locInHyper
                "pirates", // faction
                null, // quality override
                "scavengerLarge", // fleet type
                0f, // combatPts
                0f, // freighterPts
                0f, // tankerPts
                0f, // transportPts
                0f, // linerPts
                0f, // utilityPts
                0f // qualityBonus
        );

        params.random = new Random();
        params.officerLevelBonus = 3;
        params.officerNumberBonus = 20;
        params.averageSMods = 0;
        params.ignoreMarketFleetSizeMult = true;
        fleet = FleetFactoryV3.createFleet(params);

        fleet.setTransponderOn(false);
        Misc.makeImportant(fleet, "jkf");
        // Each escort gets full combat readiness and a level-7 officer of the intel's faction,
        // with skills chosen to suit its hull.
        FleetMemberAPI ship0 = fleet.getFleetData().addFleetMember("onslaught_xiv_Elite");
        ship0.getRepairTracker().setCR(1.0f);
        PersonAPI person = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship0), false, fleet, true, true, 4, params.random);
        ship0.setCaptain(person);

        FleetMemberAPI ship1 = fleet.getFleetData().addFleetMember("onslaught_xiv_Elite");
        ship1.getRepairTracker().setCR(1.0f);
        PersonAPI person1 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship1), false, fleet, true, true, 4, params.random);
        ship1.setCaptain(person1);

        FleetMemberAPI ship2 = fleet.getFleetData().addFleetMember("mora_Support");
        ship2.getRepairTracker().setCR(1.0f);
        PersonAPI person2 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship2), false, fleet, true, true, 4, params.random);
        ship2.setCaptain(person2);

        FleetMemberAPI ship3 = fleet.getFleetData().addFleetMember("guardian_Standard");
        ship3.getRepairTracker().setCR(1.0f);
        PersonAPI person3 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship3), false, fleet, true, true, 4, params.random);
        ship3.setCaptain(person3);

        FleetMemberAPI ship4 = fleet.getFleetData().addFleetMember("guardian_Standard");
        ship4.getRepairTracker().setCR(1.0f);
        PersonAPI person4 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship4), false, fleet, true, true, 4, params.random);
        ship4.setCaptain(person4);

        FleetMemberAPI ship5 = fleet.getFleetData().addFleetMember("astral_Elite");
        ship5.getRepairTracker().setCR(1.0f);
        PersonAPI person5 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship5), false, fleet, true, true, 4, params.random);
        ship5.setCaptain(person5);

        FleetMemberAPI ship6 = fleet.getFleetData().addFleetMember("monitor_Starting");
        ship6.getRepairTracker().setCR(1.0f);
        PersonAPI person6 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship6), false, fleet, true, true, 4, params.random);
        ship6.setCaptain(person6);

        FleetMemberAPI ship7 = fleet.getFleetData().addFleetMember("monitor_Starting");
        ship7.getRepairTracker().setCR(1.0f);
        PersonAPI person7 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship7), false, fleet, true, true, 4, params.random);
        ship7.setCaptain(person7);

        FleetMemberAPI ship8 = fleet.getFleetData().addFleetMember("aurora_Assault");
        ship8.getRepairTracker().setCR(1.0f);
        PersonAPI person8 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship8), false, fleet, true, true, 4, params.random);
        ship8.setCaptain(person8);

        FleetMemberAPI ship10 = fleet.getFleetData().addFleetMember("mora_Support");
        ship10.getRepairTracker().setCR(1.0f);
        PersonAPI person10 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship10), false, fleet, true, true, 4, params.random);
        ship10.setCaptain(person10);

        FleetMemberAPI ship11 = fleet.getFleetData().addFleetMember("mora_Support");
        ship11.getRepairTracker().setCR(1.0f);
        PersonAPI person11 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship11), false, fleet, true, true, 4, params.random);
        ship11.setCaptain(person11);

        FleetMemberAPI ship12 = fleet.getFleetData().addFleetMember("conquest_Elite");
        ship12.getRepairTracker().setCR(1.0f);
        PersonAPI person12 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship12), false, fleet, true, true, 4, params.random);
        ship12.setCaptain(person12);

        // This hull gets a level-14 officer, who becomes the fleet commander and flagship captain
        // below.
        FleetMemberAPI ship14 = fleet.getFleetData().addFleetMember("odyssey_Balanced");
        ship14.getRepairTracker().setCR(1.0f);
        PersonAPI person14 = OfficerManagerEvent.createOfficer(getFactionForUIColors(), 14, FleetFactoryV3.getSkillPrefForShip(ship14), false, fleet, true, true, 4, params.random);

        params.commander = person14;
        
        // Here system means the field picked by the scan, because the loop variable that shadowed
        // it is out of scope.
        this.orbitCenter = system.getCenter();

        fleet.getFleetData().sort();
        // Making ship14 the flagship is what lets getFlagship reach it a few steps later, when
        // person14 is seated as its captain.
        fleet.getFleetData().setFlagship(ship14);
        fleet.setCommander(person14);
        fleet.getCommander().setName(new FullName("Lucas", "Steven", FullName.Gender.MALE));
        fleet.getCommander().setPortraitSprite(Global.getSettings().getSpriteName("characters", "JJACK_Lucas"));
        fleet.getFleetData().addOfficer(person14);
        fleet.getFlagship().setCaptain(person14);
        // Flag stored in the fleet's own memory, where rules or scripts can test for this fleet.
        fleet.getMemoryWithoutUpdate().set("$jkf_JJACK_bm_fleet", true);
        // With sensor burst and interdiction pulse removed, the fleet can use neither ability.
        fleet.removeAbility(Abilities.SENSOR_BURST);
        fleet.removeAbility(Abilities.INTERDICTION_PULSE);
        // The fleet joins the planet's location, starts at the planet's coordinates and then
        // orbits it passively for 1000000 days, so it stays put. forceSync applies the new
        // position at once.
        this.planet.getContainingLocation().addEntity(this.fleet);
        this.fleet.setLocation(this.planet.getLocation().x, this.planet.getLocation().y);
        this.fleet.getAI().addAssignment(FleetAssignment.ORBIT_PASSIVE, this.planet, 1000000, null);
        this.fleet.forceSync();
    }
    @Override
    public boolean runWhilePaused() {
        // The reward check runs only while the game is unpaused.
        return false;
    }
    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        float pad = 3f;
        float opad = 10f;

        // In the description view, the first bullet gets the larger 10-pixel gap.
        if (mode == ListInfoMode.IN_DESC) initPad = opad;
        getFactionForUIColors();
        bullet(info);
        // Branch order matters: an update notice shows the salvage text even while the intel is
        // ending. Otherwise the ending text is shown, and failing that, the text passed the chosen
        // system's name.
        if (isUpdate) {
            info.addPara(("杰克派遣探索舰探索了敌方舰船的残骸，找到一个全新的纳米锻炉，及几个核心。"), initPad, tc, h, this.system.getName());
        } else if (isEnding()) {
            info.addPara(("海贼王遗留的宝藏慢慢解开帷幕，等你们去慢慢解开。"), initPad, tc, h);
            initPad = 0f;
        } else
        {
            if (mode != ListInfoMode.IN_DESC) initPad = 0f;
            info.addPara(("星系位置"), initPad, tc, h, this.system.getName());
        }
        unindent(info);
    }
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        Color c = getTitleColor(mode);
        info.addPara(getSmallDescriptionTitle(), c, 0f);
        addBulletPoints(info, mode);
    }
    public String getSortString() {
        return getSmallDescriptionTitle();
    }
    public String getSmallDescriptionTitle() {
        // One title while the hunt is active and another once it is ending or ended; getName and
        // getSortString both reuse it.
        if (!isEnded() && !isEnding()) return "神秘宝藏";
        return "第一个宝藏到手，这只是刚刚开始。";
    }
    @Override
    public String getName() {
        return getSmallDescriptionTitle();
    }
    @Override
    public FactionAPI getFactionForUIColors() {
        return this.market.getFaction();
    }
    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getTextColor();
        float pad = 3f;
        float opad = 10f;
        float largePad = 20f;

        FactionAPI faction = getFactionForUIColors();

        info.addImages(width, 80f, opad, opad * 2f, new String[] { faction.getCrest() });
        // The active-state text reads the fleet's containing location for its highlight, so it
        // needs the fleet to exist.
        if (!isEnded() && !isEnding()) {
            info.addPara("\"准备好出发了么？我的朋友。\"极杰克笑着，指了指星图说道：\"等待我们的应该是很有价值的东西，但也许旅程不会一帆风顺。\"", opad, h, fleet.getContainingLocation().getName());
        }
        else{
            info.addPara("寻宝者被击败了，等待你们的是埋葬在这里的神秘宝藏。", opad, h);
        }
    }
    public String getIcon() {

        return getFactionForUIColors().getCrest();

    }
    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        // Adding the faction id files this intel under that faction's filter on the intel screen.
        tags.add(getFactionForUIColors().getId());
        return tags;
    }
    /**
     * Returns the system center rather than the planet, so the marker shows the whole system.
     */
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return this.orbitCenter;
    }
}
