/*
 * Quest intel for the fourth treasure step. It is created from a bar dialog and spawns a heavily
 * officered bounty fleet orbiting an uncolonized planet in a distant system, then rewards the
 * player once that fleet is destroyed. The constructor records the dialog's market, builds and
 * places the fleet through spawnFleet04, then registers itself as both a sector script and intel,
 * so advanceImpl runs on every unpaused frame. advanceImpl watches the fleet; when it becomes
 * empty, it advances the shared JKF_JJACK_Search stage, adds cargo rewards once and starts the end
 * delay. The tooltip methods switch their text on isUpdate and on the ending or ended state.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.bar.JKF_JJACK_Search;
import data.scripts.campaign.bar.JKF_JJACK_bar_event_P04;

import java.awt.Color;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class jkf_JJACK_bm_fleet_04 extends BaseIntelPlugin{

    /**
     * Set once the rewards are granted. The empty-fleet branch in advanceImpl keeps running until
     * the intel ends, so this flag is what makes it pay out only once.
     */
    private boolean init = false;
    /**
     * Center entity of the chosen system, set near the end of spawnFleet04 and returned as the map
     * location.
     */
    private SectorEntityToken orbitCenter = null;
    /**
     * System chosen by the search in spawnFleet04; its name is passed to the bullet points.
     */
    private StarSystemAPI pickedSystem = null;
    /**
     * Never assigned here, so FleetParamsV3 receives a null source market.
     */
    private MarketAPI spawnMarket = null;
    /**
     * The spawned bounty fleet; advanceImpl treats it becoming empty as the player's victory.
     */
    private CampaignFleetAPI target = null;
    /**
     * Planet the fleet is placed at and ordered to orbit, chosen by the same search as
     * pickedSystem.
     */
    private PlanetAPI pickedPlanet = null;
    /**
     * Market of the dialog's interaction target. Through getFactionForUIColors, its faction drives
     * officer creation, the crest, the icon and the intel tags.
     */
    private final MarketAPI market;
    /**
     * Reduced by elapsed in-game days on each advance.
     */
    private float lefttime;

    /**
     * Constructs a JKF_JJACK_bar_event_P04 and drops the reference, so whatever it does happens
     * inside that constructor.
     */
    public static void backDoor(){
        new JKF_JJACK_bar_event_P04();
    }

    public jkf_JJACK_bm_fleet_04(InteractionDialogAPI dialog){
        // Must run before spawnFleet04, which creates officers from getFactionForUIColors and
        // therefore reads market.
        market = dialog.getInteractionTarget().getMarket();
        setImportant(true);
        // Builds and places the fleet before registration, so target, pickedSystem and orbitCenter
        // are set before any advance or tooltip call reads them.
        spawnFleet04();
        this.setImportant(true);
        // Registering as a sector script is what makes advanceImpl run each frame; the intel
        // manager only lists the entry.
        Global.getSector().addScript(this);
        if(dialog==null){
            Global.getSector().getIntelManager().addIntel(this,false);
        }
        else{
            // With a dialog, the intel notice is also printed into the dialog's text panel.
            Global.getSector().getIntelManager().addIntel(this,false,dialog.getTextPanel());
        }
    }
    @Override
    public void advanceImpl(float amount){
        // Respawns the fleet and notifies the player if no fleet exists; the constructor has
        // already set target.
        if(target == null){
            spawnFleet04();
            this.sendUpdateIfPlayerHasIntel(new Object(),false);
        }
        // Converts the frame's real-time amount into in-game days using the sector clock.
        float days =Global.getSector().getClock().convertToDays(amount);
        lefttime -=days;
        // isEmpty becomes true once the fleet has no members left, which here counts as the fight
        // being won.
        if(target.isEmpty()){
            // Without this guard, every frame until the end delay expires would grant the rewards
            // again.
            if(!init){
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step11);
                // Sends an update notice to the player, the case that addBulletPoints handles
                // under isUpdate.
                this.sendUpdateIfPlayerHasIntel(new Object(),false);
                CargoAPI cargo=Global.getSector().getPlayerFleet().getCargo();
                Global.getSettings().getSpecialItemSpec("JKF_space_elev");
                // Adds two of the special item JKF_space_elev with null data to the player fleet's
                // cargo, followed by four alpha_core commodities.
                cargo.addSpecial(new SpecialItemData("JKF_space_elev", null),2);
                Global.getSector().getPlayerFleet().getCargo().addCommodity("alpha_core",4);
                init = true;
                // Starts the intel's end delay. isEnding turns true during it, which switches the
                // titles and descriptions below.
                endAfterDelay();
            }
        }
    }

    /**
     * Picks a spawn planet, then builds the fleet from FleetFactoryV3 plus twenty-two hand-added
     * ships. It names the commander and places the fleet in orbit. pickedSystem, pickedPlanet,
     * orbitCenter and target are all written here.
     */
    private void spawnFleet04(){
        // Largest system-to-player distance seen so far. Later candidates must meet or beat it, so
        // the farthest qualifying system wins.
        float maxdistance =0;
        for(StarSystemAPI pack : Global.getSector().getStarSystems()){
            if(pack.hasPulsar()){
                continue;
            }
            // Tag score. The if/else chain takes only the first matching tag, and below it only
            // matters whether the score is above zero. Example: a system tagged THEME_MISC and
            // THEME_RUINS_MAIN stops at THEME_MISC with 0 and is skipped, while one tagged only
            // THEME_RUINS_MAIN scores 3 and stays. A system with none of these tags keeps 0 and is
            // skipped.
            float distance = 0f;
            if(pack.hasTag(Tags.THEME_MISC_SKIP)){
                distance = 2;
            }else if(pack.hasTag(Tags.THEME_MISC)){
                distance = 0;
            }else if(pack.hasTag(Tags.THEME_REMNANT_NO_FLEETS)){
                distance = 1;
            }else if(pack.hasTag(Tags.THEME_RUINS)){
                distance = 0;
            }else if(pack.hasTag(Tags.THEME_REMNANT_DESTROYED)){
                distance = 2;
            }else if(pack.hasTag(Tags.THEME_RUINS_MAIN)){
                distance = 3;
            }else if(pack.hasTag(Tags.THEME_REMNANT_SECONDARY)){
                distance = 1;
            }else if(pack.hasTag(Tags.THEME_CORE_UNPOPULATED)){
                distance = 1;
            }

            // Any market that is not hidden zeroes the score, so only systems whose markets are
            // all hidden, or that have no markets, remain.
            for(MarketAPI thismarket : Misc.getMarketsInLocation(pack)){
                if(!thismarket.isHidden()){
                    distance = 0;
                    break;
                }
            }
            if(distance <= 0){
                continue;
            }
            // Overwrites the tag score with a value based on the system's distance from the sector
            // origin; the planet loop below does not read it.
            distance = Math.max(0, 10000 - pack.getLocation().length());


            // pick the uninhabited planet in the system farthest from the player
            for(PlanetAPI star : pack.getPlanets()){
                if(star.isStar()){
                    continue;
                }
                // Skips planets that orbit within 600 units of their focus.
                if(star.getOrbitFocus()!=null && MathUtils.getDistance(star,star.getOrbitFocus())<600){
                    continue;
                }
                // A planet needs a market object to be checked. isPlanetConditionMarketOnly then
                // keeps only planets whose market holds conditions and no colony.
                if(star.getMarket()==null){
                    continue;
                }
                if(!star.getMarket().isPlanetConditionMarketOnly()){
                    continue;
                }
                // Distance is measured from the system's location, not the planet's, so all
                // planets in one system tie. Because the test is '<', a tie passes and the last
                // qualifying planet in getPlanets order is kept. Example: with systems 5000 and
                // 8000 units from the player, the 8000 one wins in either order.
                if(Vector2f.sub(pack.getLocation(),Global.getSector().getPlayerFleet().getLocation(),new Vector2f()).length()<maxdistance){
                    continue;
                }
                maxdistance = Vector2f.sub(pack.getLocation(),Global.getSector().getPlayerFleet().getLocation(),new Vector2f()).length();
                pickedSystem = pack;
                pickedPlanet = star;
            }
        }

        // Faction id jkf_bounty and fleet type patrolLarge, with every numeric argument 0; the
        // listed ships are then added one by one below.
        FleetParamsV3 params =new FleetParamsV3(spawnMarket,null,"jkf_bounty",null,"patrolLarge",0f,0f,0f,0f,0f,0f,0f);

        params.random = new Random();
        // These bonuses shape only the factory's own generation; the hand-added ships below get
        // their officers from createOfficer.
        params.officerLevelBonus = 8;
        params.officerNumberBonus = 20;
        params.averageSMods = 4;
        params.ignoreMarketFleetSizeMult = true;

        target = FleetFactoryV3.createFleet(params);
        // Transponder is off and the fleet is marked important under the jkf_bounty reason.
        target.setTransponderOn(false);
        Misc.makeImportant(target,"jkf_bounty");

        // Each hand-added ship follows the same pattern: add it by variant id, set combat
        // readiness to 1 (full), then create a level 7 officer with skills suited to the hull,
        // using the params' random. Twenty-one ships get officers this way before the flagship is
        // added.
        FleetMemberAPI birds1 = target.getFleetData().addFleetMember("JKF_onslaught_MK2_special");
        birds1.getRepairTracker().setCR(1f);

        // The officer's faction comes from the stored market, not from jkf_bounty.
        PersonAPI birds_9 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds1),
                false,
                target,
                true,
                true,
                4,
                params.random
        );

        birds1.setCaptain(birds_9);

        FleetMemberAPI birds2 = target.getFleetData().addFleetMember("JKF_onslaught_SP1");
        birds2.getRepairTracker().setCR(1f);
        PersonAPI birds_2 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds2),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds2.setCaptain(birds_2);

        FleetMemberAPI birds3 = target.getFleetData().addFleetMember("JKF_onslaught_SP1");
        birds3.getRepairTracker().setCR(1f);
        PersonAPI birds_3 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds3),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds3.setCaptain(birds_3);

        FleetMemberAPI birds4 = target.getFleetData().addFleetMember("JKF_onslaught_standard");
        birds4.getRepairTracker().setCR(1f);
        PersonAPI birds_4 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds4),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds4.setCaptain(birds_4);

        FleetMemberAPI birds5 = target.getFleetData().addFleetMember("JKF_onslaught_standard");
        birds5.getRepairTracker().setCR(1f);
        PersonAPI birds_5 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds5),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds5.setCaptain(birds_5);

        FleetMemberAPI birds6 = target.getFleetData().addFleetMember("JKF_TAIJI_special1");
        birds6.getRepairTracker().setCR(1f);
        PersonAPI birds_6 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds6),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds6.setCaptain(birds_6);

        FleetMemberAPI birds7 = target.getFleetData().addFleetMember("JKF_TAIJI_standard");
        birds7.getRepairTracker().setCR(1f);
        PersonAPI birds_7 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds7),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds7.setCaptain(birds_7);

        FleetMemberAPI birds8 = target.getFleetData().addFleetMember("JKF_RINGBLADE_SP1");
        birds8.getRepairTracker().setCR(1f);
        PersonAPI birds_8 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds8),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds8.setCaptain(birds_8);

        FleetMemberAPI birds9 = target.getFleetData().addFleetMember("JKF_RINGBLADE_SP1");
        birds9.getRepairTracker().setCR(1f);
        PersonAPI birds_9b = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds9),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds9.setCaptain(birds_9b);

        FleetMemberAPI birds10 = target.getFleetData().addFleetMember("JKF_RINGBLADE_SP2");
        birds10.getRepairTracker().setCR(1f);
        PersonAPI birds_10 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds10),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds10.setCaptain(birds_10);

        FleetMemberAPI birds11 = target.getFleetData().addFleetMember("JKF_RINGBLADE_SP2");
        birds11.getRepairTracker().setCR(1f);
        PersonAPI birds_11 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds11),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds11.setCaptain(birds_11);

        FleetMemberAPI birds12 = target.getFleetData().addFleetMember("JKF_RINGBLADE_Standard");
        birds12.getRepairTracker().setCR(1f);
        PersonAPI birds_12 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds12),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds12.setCaptain(birds_12);

        FleetMemberAPI birds13 = target.getFleetData().addFleetMember("JKF_RINGBLADE_Standard");
        birds13.getRepairTracker().setCR(1f);
        PersonAPI birds_13 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds13),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds13.setCaptain(birds_13);

        FleetMemberAPI birds14 = target.getFleetData().addFleetMember("JKF_Hammer_Standard");
        birds14.getRepairTracker().setCR(1f);
        PersonAPI birds_14 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds14),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds14.setCaptain(birds_14);

        FleetMemberAPI birds15 = target.getFleetData().addFleetMember("JKF_Hammer_Standard");
        birds15.getRepairTracker().setCR(1f);
        PersonAPI birds_15 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds15),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds15.setCaptain(birds_15);

        FleetMemberAPI birds16 = target.getFleetData().addFleetMember("JKF_DING_standard");
        birds16.getRepairTracker().setCR(1f);
        PersonAPI birds_16 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds16),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds16.setCaptain(birds_16);

        FleetMemberAPI birds17 = target.getFleetData().addFleetMember("JKF_DING_standard");
        birds17.getRepairTracker().setCR(1f);
        PersonAPI birds_17 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds17),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds17.setCaptain(birds_17);

        FleetMemberAPI birds18 = target.getFleetData().addFleetMember("JKF_HUNTER_SP2");
        birds18.getRepairTracker().setCR(1f);
        PersonAPI birds_18 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds18),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds18.setCaptain(birds_18);

        FleetMemberAPI birds19 = target.getFleetData().addFleetMember("JKF_BFZ_standard");
        birds19.getRepairTracker().setCR(1f);
        PersonAPI birds_19 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds19),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds19.setCaptain(birds_19);

        FleetMemberAPI birds20 = target.getFleetData().addFleetMember("JKF_BFZ_standard");
        birds20.getRepairTracker().setCR(1f);
        PersonAPI birds_20 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds20),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds20.setCaptain(birds_20);


        FleetMemberAPI birds21 = target.getFleetData().addFleetMember("JKF_BFZ_standard");
        birds21.getRepairTracker().setCR(1f);
        PersonAPI birds_21 = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                7,
                FleetFactoryV3.getSkillPrefForShip(birds21),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        birds21.setCaptain(birds_21);

        // Fourth BFZ hull, added without its own officer here; it becomes the flagship and takes
        // BOSS as captain.
        FleetMemberAPI birds_mother = target.getFleetData().addFleetMember("JKF_BFZ_standard");
        birds_mother.getRepairTracker().setCR(1f);

        // Level 14 commander, double the level of the other officers.
        PersonAPI BOSS = OfficerManagerEvent.createOfficer(
                getFactionForUIColors(),
                14,
                FleetFactoryV3.getSkillPrefForShip(birds_mother),
                false,
                target,
                true,
                true,
                4,
                params.random
        );
        // Set after createFleet has already run.
        params.commander = BOSS;

        // Reads pickedSystem, so the search above must have chosen a system by this point.
        orbitCenter = pickedSystem.getCenter();

        target.getFleetData().sort();
        target.getFleetData().setFlagship(birds_mother);

        // BOSS becomes the commander, gets the fixed name and a portrait from the characters
        // sprite category, is registered as an officer and captains the flagship.
        target.setCommander(BOSS);
        target.getCommander().setName(new FullName("Wills", "Steven",FullName.Gender.MALE));
        target.getCommander().setPortraitSprite(Global.getSettings().getSpriteName("characters", "JJACK_Wills"));
        target.getFleetData().addOfficer(BOSS);
        target.getFlagship().setCaptain(BOSS);



        // Sets a boolean memory flag on the fleet under $jkf_JJACK_bm_fleet4.
        target.getMemoryWithoutUpdate().set("$jkf_JJACK_bm_fleet4",true);
        // Removing these two abilities stops the fleet from using sensor burst and interdiction
        // pulse.
        target.removeAbility("sensor_burst");
        target.removeAbility("interdiction_pulse");
        // Adds the fleet to the planet's location and puts it at the planet's current position
        // before giving it the orbit order.
        pickedPlanet.getContainingLocation().addEntity(target);
        target.setLocation(pickedPlanet.getLocation().x,pickedPlanet.getLocation().y);
        // A passive orbit around the planet lasting 1,000,000 days keeps the fleet there for
        // practical purposes.
        target.getAI().addAssignment(FleetAssignment.ORBIT_PASSIVE,pickedPlanet,1000000f,null);
        target.forceSync();
    }

    @Override
    public boolean runWhilePaused() {
        // Returning false keeps advanceImpl from running while the game is paused, so the reward
        // check only progresses in unpaused time.
        return false;
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        float pad = 3f;
        float opad = 10f;


        // In the description view, the first paragraph gets the 10-pixel gap; the active branch
        // below zeroes it in other views.
        if (mode == IntelInfoPlugin.ListInfoMode.IN_DESC) {
            initPad = opad;
        }
        FactionAPI faction = getFactionForUIColors();
        bullet(info);

        // Branch order: an update notice shows the victory text. Otherwise, an ending intel shows
        // the closing line. Otherwise, the active intel shows the system label with pickedSystem's
        // name passed as highlight.
        if(isUpdate){
            info.addPara("在最后一艘敌舰的爆炸轰鸣声中，战斗悄然结束。杰克派遣探索舰探索了敌方舰船的残骸，找到两个极客联盟空间站太空电梯组件，以及几个核心。\"收获颇丰。危险与回报总成正比，你说对吧？\"杰克大笑着说。 PS：后续故事请等待mod更新", initPad, tc,
                    h,pickedSystem.getName());
        }
        else if(this.isEnding()){
            info.addPara("海贼王遗留的宝藏慢慢解开帷幕，等你们去慢慢解开。",initPad,tc,h);
            initPad =0;
        }
        else{
        if(mode != IntelInfoPlugin.ListInfoMode.IN_DESC){
            initPad = 0;
        }
            info.addPara("星系位置",initPad,tc,h,pickedSystem.getName());
        }
        unindent(info);
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {

        // Title first, then the bullets from the base two-argument addBulletPoints.
        Color c = getTitleColor(mode);

        info.addPara(getSmallDescriptionTitle(), c, 0);
        addBulletPoints(info, mode);
    }
    @Override
    public String getSortString() {
        // Sorting and the name both follow the title, so they change once the intel starts ending.
        return getSmallDescriptionTitle();
    }

    @Override
    public String getSmallDescriptionTitle() {

        // Ended or ending gives the title for the fourth treasure being obtained; otherwise it
        // gives the mystery-treasure title.
        if (this.isEnded()||this.isEnding()) {
            return "第四个宝藏到手，英仙座的宝藏在等着你！";
        }
        return "神秘宝藏";
    }
    @Override
    public String getName() {
        return getSmallDescriptionTitle();
    }

    @Override
    public FactionAPI getFactionForUIColors() {
        // Every UI color, crest, icon and tag reads the market stored by the constructor.
        return market.getFaction();
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getTextColor();
        float pad = 3f;
        float large = 10f;
        float opad = 20f;

        FactionAPI faction = getFactionForUIColors();
        // Faction crest image in an 80-pixel-high row.
        info.addImages(width, 80, large, large*2, new String[]{faction.getCrest()});
        // While active, shows the departure quote with the fleet's current location name passed as
        // highlight. It reads target, so it relies on the fleet existing; after the end, the
        // defeated text is shown instead.
        if(!isEnded()&&!isEnding())
            info.addPara("\"准备好出发了么？我的朋友。\"极杰克笑着，指了指星图说道：\"等待我们的应该是很有价值的东西，但也许旅程不会一帆风顺。\"",large,h,target.getContainingLocation().getName());
        else{
            info.addPara("舰队被击败了，等待你们的是埋葬在这里的神秘宝藏。",large,h);
        }
    }
    @Override
    public String getIcon() {
        return getFactionForUIColors().getCrest();
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        // Adds the market faction's id so the intel is listed under that faction's filter.
        tags.add(getFactionForUIColors().getId());
        return tags;
    }
    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // System center rather than the planet or the fleet, so the marker stays fixed while the
        // fleet orbits.
        return orbitCenter;
    }

}
