/*
 * Runs one stage of a treasure quest as campaign intel: it places a hand-built remnant fleet
 * beside an uncolonized planet in a distant star system and waits for the player to destroy it.
 * The constructor spawns the fleet, registers the object as a sector script so advanceImpl runs
 * each unpaused frame, and adds it to the intel manager. advanceImpl polls the fleet, and once it
 * is empty it moves the quest to step 9, pays the reward once and lets the intel end. The UI
 * methods read picker, target and orbitCenter, which spawnFleet03 fills in, and switch their text
 * once the intel is ending.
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
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.bar.JKF_JJACK_Search;
import data.scripts.campaign.bar.JKF_JJACK_bar_event_P03;

import java.awt.Color;
import java.util.Random;
import java.util.Set;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class jkf_JJACK_bm_fleet_03 extends BaseIntelPlugin
{

    /**
     * Set after the reward is paid, so the isEmpty branch in advanceImpl runs only once even
     * though the fleet stays empty on every later frame before the intel ends.
     */
    private boolean init=false;

    /**
     * Center of the chosen system; getMapLocation returns it, so the map marker points at the
     * system rather than at the planet.
     */
    private SectorEntityToken orbitCenter = null;
    /**
     * Star system chosen by spawnFleet03; its name fills the location bullet in the intel list.
     */
    private StarSystemAPI picker = null;

    /**
     * Passed as the source market of the fleet params; it is never assigned here, so it stays
     * null.
     */
    private MarketAPI fleets = null;
    /**
     * The spawned fleet; advanceImpl treats it becoming empty as the player's victory.
     */
    private CampaignFleetAPI target = null;
    /**
     * Planet the fleet is placed at and orbits.
     */
    private PlanetAPI pick= null;
    /**
     * Market of the dialog's interaction target at creation; its faction supplies the UI colors,
     * crest, intel tag and the faction of every officer created for the fleet.
     */
    private final MarketAPI market;
    /**
     * Reduced by elapsed in-game days on each advance, starting from 0.
     */
    private float lefttime;

    /**
     * Builds a JKF_JJACK_bar_event_P03 and discards it, so any effect comes only from that
     * constructor.
     */
    static public void backDoor()
    {
        new JKF_JJACK_bar_event_P03();
    }

    public jkf_JJACK_bm_fleet_03(InteractionDialogAPI dialog)
    {
        // The dialog's interaction target must have a market, because every UI method reads its
        // faction.
        market = dialog.getInteractionTarget().getMarket();
        this.setImportant(true);
        // The fleet is spawned before the intel is registered so picker and target are already set
        // when the intel manager first renders the entry.
        spawnFleet03();
        this.setImportant(true);


        // add the intel so that it shows up in intel screen and listeners can be notified of it immediately
        Global.getSector().addScript(this);
        // With no dialog the intel is added without output; otherwise its notification goes into
        // the dialog's text panel.
        if (dialog == null) Global.getSector().getIntelManager().addIntel(this, false);
        else Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());
    }

    @Override
    public void advanceImpl(float amount) {
        // A null target makes this build a fresh fleet and send an update notification before the
        // victory check.
        if (target == null)
        {
            spawnFleet03();
            sendUpdateIfPlayerHasIntel(new Object(), false);
        }
        // amount is the frame time; convertToDays turns it into in-game days before lefttime is
        // reduced.
        float days = Global.getSector().getClock().convertToDays(amount);
        lefttime = lefttime - days;


        // isEmpty becomes true once the fleet has no ships left, which is the victory condition.
        if(target.isEmpty())
        {
            if (!init )
            {
                // The stage moves to step 9 before the update goes out, then the cargo gets two
                // drone_replicator special items and four alpha_core commodities; init is set
                // before endAfterDelay so frames during the wind-down pay nothing again.
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step9);
                sendUpdateIfPlayerHasIntel(new Object(), false);
                Global.getSector().getPlayerFleet().getCargo().addSpecial(new SpecialItemData("drone_replicator", "drone_replicator"), 2);
                Global.getSector().getPlayerFleet().getCargo().addCommodity("alpha_core",4);
                init=true;
                endAfterDelay();
            }
        }
    }

    /**
     * Picks the target planet, builds the fleet from fixed hulls and parks it there. At least one
     * system must yield a qualifying planet; otherwise picker and pick keep their earlier values,
     * which are null on the first call.
     */
    private void spawnFleet03() {
        float range = 0;
        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            // Pulsar systems are never candidates.
            if (system.hasPulsar()) continue;

            float p =0;
            // Because of the else-if chain only the first matching tag in this order sets p, so a
            // system tagged both theme_misc_skip and theme_ruins gets 5. Systems with none of
            // these tags keep p at 0 and are skipped.
            if (system.hasTag("theme_misc_skip"))
            {
                p = 5f;
            }
            else if (system.hasTag("theme_misc"))
            {
                p = 0f;
            }
            else if (system.hasTag("theme_remnant_no_fleets"))
            {
                p = 4f;
            }
            else if (system.hasTag("theme_ruins"))
            {
                p = 0f;
            }
            else if (system.hasTag("theme_remnant_destroyed"))
            {
                p = 5f;
            }
            else if (system.hasTag("theme_ruins_main"))
            {
                p = 0f;
            }
            else if (system.hasTag("theme_remnant_secondary"))
            {
                p = 1f;
            }
            else if (system.hasTag("theme_core_unpopulated"))
                p = 3.0f;
            // Any market that is not hidden zeroes p, so only systems without a visible market can
            // be chosen.
            for (MarketAPI m : Misc.getMarketsInLocation(system)) {
                if (!m.isHidden()) {
                    p = 0;
                    break;
                }
            }
            if (p <= 0) continue;
            float weight = Math.max(0, 30000 - system.getLocation().length());

            {
                // pick the planet in the system farthest from the player
                for (PlanetAPI planet : system.getPlanets()) {
                    if (planet.isStar()) continue;

                    // Planets closer than 600 units to what they orbit are skipped.
                    if (planet.getOrbitFocus() != null &&
                            MathUtils.getDistance(planet, planet.getOrbitFocus()) < 600) continue;

                    // Only planets whose market exists just to hold planet conditions qualify, so
                    // colonized worlds are excluded.
                    if (planet.getMarket() == null || !planet.getMarket().isPlanetConditionMarketOnly()) continue;

                    // dist is measured from the system's location, not the planet's, so every
                    // planet in a system gets the same value; with >= the last qualifying planet
                    // of the farthest system wins. Example: systems 12000 and 20000 units away,
                    // the second holding qualifying planets A then B, end with range 20000 and
                    // pick B.
                    float dist = Vector2f.sub(system.getLocation(), Global.getSector().getPlayerFleet().getLocation(), new Vector2f()).length();
                    if(dist >= range)
                    {
                        range = dist;
                        picker = system;
                        pick = planet;
                    }
                }
            }
        }
        // Every point budget is 0; the fleet's ships are the ones added one by one below.
        FleetParamsV3 params = new FleetParamsV3(fleets, null, "remnant", null, "patrolLarge",
                0f,     // combatPts
                0f,     // freighterPts
                0f,     // tankerPts
                0f,     // transportPts
                0f,     // linerPts
                0f,     // utilityPts
                0f     // qualityMod
        );
        // A fresh unseeded Random, so officer skills differ on every spawn.
        params.random = new Random();
        params.officerLevelBonus=8;
        params.officerNumberBonus=20;
        params.averageSMods=4;
        params.ignoreMarketFleetSizeMult=true;

        target = FleetFactoryV3.createFleet(params);
        target.setTransponderOn(false);
        Misc.makeImportant(target, "remnant");

        // Each escort follows the same pattern: add the variant, set combat readiness to full
        // (1.0), and give it a level 7 officer built with the skill preference for that hull. In
        // all 21 escorts are added, six radiant, four brilliant, six scintilla and five fulgent,
        // plus the flagship below.
        FleetMemberAPI ship_0 = target.getFleetData().addFleetMember("radiant_Assault");
        ship_0.getRepairTracker().setCR(1.0f);
        ship_0.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_0), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_2 = target.getFleetData().addFleetMember("radiant_Assault");
        ship_2.getRepairTracker().setCR(1.0f);
        ship_2.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_2), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_3 = target.getFleetData().addFleetMember("radiant_Standard");
        ship_3.getRepairTracker().setCR(1.0f);
        ship_3.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_3), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_4 = target.getFleetData().addFleetMember("radiant_Standard");
        ship_4.getRepairTracker().setCR(1.0f);
        ship_4.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_4), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_7 = target.getFleetData().addFleetMember("radiant_Strike");
        ship_7.getRepairTracker().setCR(1.0f);
        ship_7.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_7), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_8 = target.getFleetData().addFleetMember("radiant_Strike");
        ship_8.getRepairTracker().setCR(1.0f);
        ship_8.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_8), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_39 = target.getFleetData().addFleetMember("brilliant_Standard");
        ship_39.getRepairTracker().setCR(1.0f);
        ship_39.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_39), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_40 = target.getFleetData().addFleetMember("brilliant_Standard");
        ship_40.getRepairTracker().setCR(1.0f);
        ship_40.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_40), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_41 = target.getFleetData().addFleetMember("brilliant_Standard");
        ship_41.getRepairTracker().setCR(1.0f);
        ship_41.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_41), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42 = target.getFleetData().addFleetMember("brilliant_Standard");
        ship_42.getRepairTracker().setCR(1.0f);
        ship_42.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42b = target.getFleetData().addFleetMember("scintilla_Strike");
        ship_42b.getRepairTracker().setCR(1.0f);
        ship_42b.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42b), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42c = target.getFleetData().addFleetMember("scintilla_Strike");
        ship_42c.getRepairTracker().setCR(1.0f);
        ship_42c.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42c), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42d = target.getFleetData().addFleetMember("scintilla_Strike");
        ship_42d.getRepairTracker().setCR(1.0f);
        ship_42d.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42d), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42g = target.getFleetData().addFleetMember("scintilla_Support");
        ship_42g.getRepairTracker().setCR(1.0f);
        ship_42g.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42g), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42e = target.getFleetData().addFleetMember("scintilla_Support");
        ship_42e.getRepairTracker().setCR(1.0f);
        ship_42e.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42e), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42f = target.getFleetData().addFleetMember("scintilla_Support");
        ship_42f.getRepairTracker().setCR(1.0f);
        ship_42f.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42f), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_37 = target.getFleetData().addFleetMember("fulgent_Assault");
        ship_37.getRepairTracker().setCR(1.0f);
        ship_37.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_37), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_38 = target.getFleetData().addFleetMember("fulgent_Assault");
        ship_38.getRepairTracker().setCR(1.0f);
        ship_38.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_38), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_42a = target.getFleetData().addFleetMember("fulgent_Assault");
        ship_42a.getRepairTracker().setCR(1.0f);
        ship_42a.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_42a), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_38b = target.getFleetData().addFleetMember("fulgent_Assault");
        ship_38b.getRepairTracker().setCR(1.0f);
        ship_38b.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_38b), false, target, true, true, 4, params.random));

        FleetMemberAPI ship_38c = target.getFleetData().addFleetMember("fulgent_Assault");
        ship_38c.getRepairTracker().setCR(1.0f);
        ship_38c.setCaptain(
                OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(ship_38c), false, target, true, true, 4, params.random));

        // The flagship hull gets a level 14 officer, who is attached only after the sort.
        FleetMemberAPI ship_32 = target.getFleetData().addFleetMember("radiant_Assault");
        ship_32.getRepairTracker().setCR(1.0f);
        PersonAPI person14 = OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 14, FleetFactoryV3.getSkillPrefForShip(ship_32), false, target, true, true, 4, params.random);
        params.commander=person14;

        // picker must be non-null here; see the precondition on this method.
        this.orbitCenter = picker.getCenter();

        target.getFleetData().sort();

        // the flagship is set after sorting so the sort does not replace it
        target.getFleetData().setFlagship(ship_32);

        target.setCommander(person14);
        FullName name = new FullName(
                "PanKu",
                "Core",
                FullName.Gender.MALE);
        // The fleet's commander is the same object as person14, so the name and portrait apply to
        // the flagship captain as well.
        target.getCommander().setName(name);
        target.getCommander().setPortraitSprite(Global.getSettings().getSpriteName("characters", "jkf_kuafu"));
        // The commander is registered as a fleet officer and made captain of ship_32, the flagship
        // set above.
        target.getFleetData().addOfficer(person14);
        target.getFlagship().setCaptain(person14);



        // Memory flag set true on the fleet; nothing in this class reads it.
        target.getMemoryWithoutUpdate().set("$jkf_JJACK_bm_fleet3", true);
        // With these two abilities removed the fleet cannot use a sensor burst or an interdiction
        // pulse.
        target.removeAbility("sensor_burst");
        target.removeAbility("interdiction_pulse");
        // The fleet is added to the planet's location first, so the coordinates set next are
        // inside the planet's system and match the planet's own position.
        pick.getContainingLocation().addEntity(target);
        target.setLocation(pick.getLocation().x, pick.getLocation().y);

        // A 1000000-day passive orbit keeps the fleet holding position around the planet for as
        // long as any game runs.
        target.getAI().addAssignment(FleetAssignment.ORBIT_PASSIVE, pick, 1000000f, null);
        target.forceSync();
    }

    public boolean runWhilePaused() {
        // Returning false stops advanceImpl, and so the victory check and the lefttime countdown,
        // while the game is paused.
        return false;
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        float pad = 3f;
        float opad = 10f;

        float initPadVar=initPad;
        // In the description view the bullets use a 10 pad; in list mode the update and ending
        // lines keep initPad and the location line drops to 0.
        if (mode == ListInfoMode.IN_DESC) initPadVar = opad;

        getFactionForUIColors();

        bullet(info);

        // isUpdate selects the victory message for update notifications; otherwise an ending intel
        // shows the closing line and an active one shows the system line.
        if (isUpdate) {
            info.addPara("在最后一艘敌舰的爆炸轰鸣声中，战斗悄然结束。杰克派遣探索舰探索了敌方舰船的残骸，找到两个无人战舰复制器，以及几个核心。\"余晖舰队可真难对付，不过收获颇丰。危险与回报总成正比，你说对吧？\"杰克大笑着说。",initPadVar,tc,h,picker.getName());
        } else {
            if(isEnding())info.addPara("海贼王遗留的宝藏慢慢解开帷幕，等你们去慢慢解开。",initPadVar,tc,h);
            else
            {
                if(mode != ListInfoMode.IN_DESC)initPadVar = 0f;
                // Reads picker, so the fleet must already have been spawned.
                info.addPara("星系位置", initPadVar, tc, h, picker.getName());
            }

        }

        unindent(info);
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        Color c = getTitleColor(mode);
        // The title comes from getSmallDescriptionTitle, so it changes once the intel is ending.
        info.addPara(getSmallDescriptionTitle(), c, 0f);

        addBulletPoints(info, mode);
    }


    @Override
    public String getSortString() {
        // Sort key and name share the title, so the entry's sort position and name change once the
        // intel starts ending.
        return getSmallDescriptionTitle();
    }

    @Override
    public String getSmallDescriptionTitle() {
        if(isEnded() || isEnding())
        {
            return "第三个宝藏到手，英仙座的宝藏在等着你！";
        }
        return "神秘宝藏";
    }

    @Override
    public String getName() {
        return this.getSmallDescriptionTitle();
    }

    @Override
    public FactionAPI getFactionForUIColors() {
        // market is final and set in the constructor, so this faction stays the one of the market
        // where the dialog took place.
        return market.getFaction();
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getTextColor();
        float pad = 3f;
        float opad = 10f;

        FactionAPI faction = getFactionForUIColors();

        // The faction crest is drawn across the full width, 80 units high.
        info.addImages(width, 80, opad, opad*2f, faction.getCrest());

        if(isEnded() || isEnding())
        {
            info.addPara("未知余晖舰队被击败了，等待你们的是埋葬在这里的神秘宝藏。",opad, h);
        }
        else{
            // Reads the fleet's containing location, so target must already be placed.
            info.addPara("\"准备好出发了么？我的朋友。\"极杰克笑着，指了指星图说道：\"等待我们的应该是很有价值的东西，但也许旅程不会一帆风顺。\"",opad, h,target.getContainingLocation().getName());
        }
    }

    @Override
    public String getIcon() {
        return getFactionForUIColors().getCrest();
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        // Adds the market faction's id to the base tags, so the entry also appears under that
        // faction's filter.
        tags.add(this.getFactionForUIColors().getId());
        return tags;
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // Null until spawnFleet03 has run; after that it is the chosen system's center, not the
        // planet.
        return orbitCenter;
    }

}
