/*
 * Runs one quest step in the campaign: it places a large hostile fleet beside an uninhabited
 * planet in a distant, unsettled star system, shows the step as intel, and pays the player once
 * that fleet is wiped out. The constructor reads the market of the dialog's interaction target,
 * spawns the fleet with spawnFleet02, registers itself as a sector script and adds itself to the
 * intel manager. Each unpaused advance checks whether the fleet has any members left; the first
 * time it has none, the step moves the JJACK search on, adds rewards to the player's cargo and
 * ends the intel after a delay. The market's faction sets the intel colours and crest and the
 * officers' faction, while the chosen system supplies the text and the map pin.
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
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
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
import data.scripts.campaign.bar.JKF_JJACK_bar_event_P02;

import java.awt.Color;
import java.util.Random;
import java.util.Set;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

/**
 * Intel plugin that is also added as a sector script, so the same instance both draws the intel
 * entries and watches the fleet.
 */
public class jkf_JJACK_bm_fleet_02 extends BaseIntelPlugin {
   /**
    * Set once the reward has been granted; it keeps the payout in advanceImpl from repeating on
    * later frames while the emptied fleet still exists.
    */
   private boolean init;
   private SectorEntityToken orbitCenter;
   /**
    * System chosen by spawnFleet02; its name is passed to the intel text and its centre becomes
    * the map location.
    */
   private StarSystemAPI picker;
   /**
    * Stays null here, so the fleet parameters are built with no source market.
    */
   private MarketAPI fleets;
   /**
    * The spawned fleet; advanceImpl treats it becoming empty as the player's victory.
    */
   private CampaignFleetAPI target;
   /**
    * Planet the fleet is placed at and told to orbit.
    */
   private PlanetAPI pick;
   /**
    * Market of the dialog's interaction target, fixed at construction; its faction drives UI
    * colours, crest, intel tags and officer creation.
    */
   private final MarketAPI market;
   private float lefttime;

   /**
    * Builds a JKF_JJACK_bar_event_P02 and drops the reference, so any effect comes from that
    * class's constructor alone.
    */
   public static void backDoor() {
      JKF_JJACK_bar_event_P02 jjack_bar_event_p02 = new JKF_JJACK_bar_event_P02();
   }

   public jkf_JJACK_bm_fleet_02(InteractionDialogAPI dialog) {
      this.init = false;
      this.orbitCenter = null;
      this.picker = null;
      this.fleets = null;
      this.target = null;
      this.pick = null;
      // The market has to be set before spawnFleet02 runs, because every officer there is created
      // with this market's faction.
      this.market = dialog.getInteractionTarget().getMarket();
      this.setImportant(true);
      this.spawnFleet02();
      this.setImportant(true);
      // Adding the plugin as a script is what makes the sector call advanceImpl each frame.
      Global.getSector().addScript(this);
      // With a dialog, the new-intel notice is printed into that dialog's text panel; without one,
      // it is only added to the intel manager.
      if (dialog == null) {
         Global.getSector().getIntelManager().addIntel(this, false);
      } else {
         Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());
      }

   }

   @Override
   public void advanceImpl(float amount) {
      // If no fleet exists, a new one is spawned with a fresh system pick and the player is sent
      // an update.
      if (this.target == null) {
         this.spawnFleet02();
         this.sendUpdateIfPlayerHasIntel(new Object(), false);
      }

      // Converts this frame's elapsed time into campaign days.
      float days = Global.getSector().getClock().convertToDays(amount);
      this.lefttime -= days;
      // An empty fleet means every member has been destroyed or removed; with init still false,
      // this branch runs exactly once.
      if (this.target.isEmpty()) {
         if (!this.init) {
            // Records in the shared JKF_JJACK_Search state that the search has reached step 7.
            JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step7);
            this.sendUpdateIfPlayerHasIntel(new Object(), false);
            // The reward is two special items, each with the same id as its data, plus three alpha
            // cores, all put straight into the player fleet's cargo.
            Global.getSector()
                  .getPlayerFleet()
                  .getCargo()
                  .addSpecial(new SpecialItemData("cryoarithmetic_engine", "cryoarithmetic_engine"), 1.0F);
            Global.getSector()
                  .getPlayerFleet()
                  .getCargo()
                  .addSpecial(new SpecialItemData("mantle_bore", "mantle_bore"), 1.0F);
            Global.getSector().getPlayerFleet().getCargo().addCommodity("alpha_core", 3.0F);
            // init is set before the intel winds down, so later frames skip the payout while
            // endAfterDelay lets the entry stay visible for a while before removal.
            this.init = true;
            this.endAfterDelay();
         }
      }

   }

   /**
    * Picks a planet and builds the bounty fleet there. Each system without a pulsar gets a weight
    * from the first tag that matches in the chain below; a system with none of the listed tags, a
    * zero-weight tag or any non-hidden market is dropped. Only whether the weight is above zero
    * matters, not its size. Among the systems left, the planet kept is the last qualifying one in
    * the system farthest from the player fleet.
    */
   private void spawnFleet02() {
      // Largest player-to-system distance found so far; it starts at zero, so the first qualifying
      // planet is always accepted.
      float closestDist = 0.0F;

      for (StarSystemAPI system : Global.getSector().getStarSystems()) {
         if (!system.hasPulsar()) {
            float weight = 0.0F;
            // The chain stops at the first match: a system tagged both theme_misc_skip and
            // theme_misc gets 2, not 5.
            if (system.hasTag("theme_misc_skip")) {
               weight = 2.0F;
            } else if (system.hasTag("theme_misc")) {
               weight = 5.0F;
            } else if (system.hasTag("theme_remnant_no_fleets")) {
               weight = 1.0F;
            } else if (system.hasTag("theme_ruins")) {
               weight = 2.0F;
            } else if (system.hasTag("theme_remnant_destroyed")) {
               weight = 1.0F;
            } else if (system.hasTag("theme_ruins_main")) {
               weight = 3.0F;
            } else if (system.hasTag("theme_remnant_secondary")) {
               weight = 0.0F;
            } else if (system.hasTag("theme_core_unpopulated")) {
               weight = 0.0F;
            }

            // A single visible market, such as a colony, zeroes the weight; hidden markets do not
            // count.
            for (MarketAPI systemMarket : Misc.getMarketsInLocation(system)) {
               if (!systemMarket.isHidden()) {
                  weight = 0.0F;
                  break;
               }
            }

            if (!(weight <= 0.0F)) {
               float distToCenter = Math.max(0.0F, 20000.0F - system.getLocation().length());

               // Keep an uninhabited planet from the system farthest from the player
               for (PlanetAPI planet : system.getPlanets()) {
                  // A planet is skipped if it is a star, sits within 800 units of what it orbits,
                  // has no market, has a market that is more than planet conditions (an inhabited
                  // world), or lies in a system nearer to the player than the best found so far.
                  if (planet.isStar()
                        || planet.getOrbitFocus() != null && MathUtils.getDistance(planet, planet.getOrbitFocus()) < 800.0F
                        || planet.getMarket() == null
                        || !planet.getMarket().isPlanetConditionMarketOnly()
                        || !(Vector2f.sub(system.getLocation(), Global.getSector().getPlayerFleet().getLocation(), new Vector2f()).length() >= closestDist)) {
                     continue;
                  }

                  // Every planet in one system shares this distance, and the test above uses >=,
                  // so each later qualifying planet in that system replaces the earlier one.
                  closestDist = Vector2f.sub(system.getLocation(), Global.getSector().getPlayerFleet().getLocation(), new Vector2f()).length();
                  this.picker = system;
                  this.pick = planet;
               }
            }
         }
      }

      // Every fleet-point category is zero, so the fleet starts as an empty jkf_bounty
      // patrolMedium fleet and its ships come from the explicit additions below.
      FleetParamsV3 params = new FleetParamsV3(this.fleets, null, "jkf_bounty", null, "patrolMedium", 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
      params.random = new Random();
      // These bonuses feed the factory's own officer and s-mod generation.
      params.officerLevelBonus = 8;
      params.officerNumberBonus = 20;
      params.averageSMods = 2;
      params.ignoreMarketFleetSizeMult = true;
      this.target = FleetFactoryV3.createFleet(params);
      // With the transponder off and the fleet marked important under the jkf_bounty reason, it
      // shows as a quest target.
      this.target.setTransponderOn(false);
      Misc.makeImportant(this.target, "jkf_bounty");
      // Each hand-added member gets full combat readiness and its own level-7 officer of the
      // market's faction, with skills matched to its hull; twenty-one members are added this way,
      // some variants repeated.
      FleetMemberAPI fleetMember = this.target.getFleetData().addFleetMember("JKF_PJ_Odyssey_standard");
      fleetMember.getRepairTracker().setCR(1.0F);
      fleetMember.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember1 = this.target.getFleetData().addFleetMember("JKF_PJ_QS_standard");
      fleetMember1.getRepairTracker().setCR(1.0F);
      fleetMember1.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember1), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember2 = this.target.getFleetData().addFleetMember("JKF_PJ_BZHL_standard");
      fleetMember2.getRepairTracker().setCR(1.0F);
      fleetMember2.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember2), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember3 = this.target.getFleetData().addFleetMember("JKF_PJ_JYTL_standard");
      fleetMember3.getRepairTracker().setCR(1.0F);
      fleetMember3.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember3), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember4 = this.target.getFleetData().addFleetMember("JKF_PJ_BZHL_support");
      fleetMember4.getRepairTracker().setCR(1.0F);
      fleetMember4.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember4), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember5 = this.target.getFleetData().addFleetMember("JKF_PJ_JYTL_missile");
      fleetMember5.getRepairTracker().setCR(1.0F);
      fleetMember5.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember5), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember6 = this.target.getFleetData().addFleetMember("JKF_PJ_QS_standard");
      fleetMember6.getRepairTracker().setCR(1.0F);
      fleetMember6.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember6), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember7 = this.target.getFleetData().addFleetMember("JKF_PJ_SCV_Standard");
      fleetMember7.getRepairTracker().setCR(1.0F);
      fleetMember7.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember7), false, this.target, true, true, 4, params.random));
      FleetMemberAPI fleetMember8 = this.target.getFleetData().addFleetMember("JKF_Hammer_Standard");
      fleetMember8.getRepairTracker().setCR(1.0F);
      fleetMember8.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(fleetMember8), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember9 = this.target.getFleetData().addFleetMember("JKF_PJ_JYTL_missile");
      leetMember9.getRepairTracker().setCR(1.0F);
      leetMember9.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember9), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember10 = this.target.getFleetData().addFleetMember("JKF_PJ_SCV_Standard");
      leetMember10.getRepairTracker().setCR(1.0F);
      leetMember10.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember10), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember11 = this.target.getFleetData().addFleetMember("JKF_PJ_HYI_standard");
      leetMember11.getRepairTracker().setCR(1.0F);
      leetMember11.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember11), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember12 = this.target.getFleetData().addFleetMember("JKF_PJ_HYI_standard");
      leetMember12.getRepairTracker().setCR(1.0F);
      leetMember12.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember12), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember13 = this.target.getFleetData().addFleetMember("JKF_PJ_HY_standard");
      leetMember13.getRepairTracker().setCR(1.0F);
      leetMember13.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember13), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember14 = this.target.getFleetData().addFleetMember("JKF_PJ_HY_standard");
      leetMember14.getRepairTracker().setCR(1.0F);
      leetMember14.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember14), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember15 = this.target.getFleetData().addFleetMember("JKF_PJ_HS_standard");
      leetMember15.getRepairTracker().setCR(1.0F);
      leetMember15.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember15), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember16 = this.target.getFleetData().addFleetMember("JKF_PJ_LS_Standard");
      leetMember16.getRepairTracker().setCR(1.0F);
      leetMember16.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember16), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember17 = this.target.getFleetData().addFleetMember("JKF_PJ_HYI_scout");
      leetMember17.getRepairTracker().setCR(1.0F);
      leetMember17.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember17), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember18 = this.target.getFleetData().addFleetMember("JKF_PJ_HY_standard");
      leetMember18.getRepairTracker().setCR(1.0F);
      leetMember18.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember18), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember19 = this.target.getFleetData().addFleetMember("JKF_PJ_HY_standard");
      leetMember19.getRepairTracker().setCR(1.0F);
      leetMember19.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember19), false, this.target, true, true, 4, params.random));
      FleetMemberAPI leetMember20 = this.target.getFleetData().addFleetMember("JKF_PJ_HS_defence");
      leetMember20.getRepairTracker().setCR(1.0F);
      leetMember20.setCaptain(OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 7, FleetFactoryV3.getSkillPrefForShip(leetMember20), false, this.target, true, true, 4, params.random));
      // The twenty-second member, another Odyssey, becomes the flagship and is crewed by a
      // level-14 commander instead of a level-7 captain.
      FleetMemberAPI flagshipMember = this.target.getFleetData().addFleetMember("JKF_PJ_Odyssey_standard");
      flagshipMember.getRepairTracker().setCR(1.0F);
      PersonAPI commander = OfficerManagerEvent.createOfficer(this.getFactionForUIColors(), 14, FleetFactoryV3.getSkillPrefForShip(flagshipMember), false, this.target, true, true, 4, params.random);
      params.commander = commander;
      // The map pin points at the chosen system's centre rather than at the planet itself.
      this.orbitCenter = this.picker.getCenter();
      this.target.getFleetData().sort();
      // The same PersonAPI is made fleet commander, renamed and given a portrait, added to the
      // officer list and seated on the flagship, so the named character is the one aboard that
      // Odyssey.
      this.target.getFleetData().setFlagship(flagshipMember);
      this.target.setCommander(commander);
      this.target.getCommander().setName(new FullName("Sophia", "Leon", FullName.Gender.FEMALE));
      this.target.getCommander().setPortraitSprite(Global.getSettings().getSpriteName("characters", "JJACK_Sophia"));
      this.target.getFleetData().addOfficer(commander);
      this.target.getFlagship().setCaptain(commander);
      // Memory flag that marks this particular fleet so other game logic can recognise it.
      this.target.getMemoryWithoutUpdate().set("$jkf_JJACK_bm_fleet2", true);
      // Removes these two abilities from the fleet.
      this.target.removeAbility("sensor_burst");
      this.target.removeAbility("interdiction_pulse");
      // The fleet joins the planet's location at the planet's position, and an orbit assignment
      // lasting a million days keeps it there for the rest of the quest.
      this.pick.getContainingLocation().addEntity(this.target);
      this.target.setLocation(this.pick.getLocation().x, this.pick.getLocation().y);
      this.target.getAI().addAssignment(FleetAssignment.ORBIT_PASSIVE, this.pick, 1000000.0F, null);
      this.target.forceSync();
   }

   /**
    * Returning false stops advanceImpl while the game is paused, so the victory check waits for
    * play to resume.
    */
   public boolean runWhilePaused() {
      return false;
   }

   /**
    * Chooses one of three texts: the after-battle text for update notifications, a closing line
    * once the intel is ending, and otherwise the system label with the chosen system's name as its
    * highlight.
    */
   protected void addBulletPoints(TooltipMakerAPI tooltip, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
      Color h = Misc.getHighlightColor();
      Color g = Misc.getGrayColor();
      float pad = 3.0F;
      float opad = 10.0F;
      // Inside the full description the first bullet gets the wider 10-unit gap; in list mode the
      // active-state line below drops it to zero.
      if (mode == IntelInfoPlugin.ListInfoMode.IN_DESC) {
         initPad = opad;
      }

      this.getFactionForUIColors();
      this.bullet(tooltip);
      if (isUpdate) {
         tooltip.addPara("在最后一艘敌舰的爆炸轰鸣声中，战斗悄然结束。杰克派遣探索舰探索了敌方舰船的残骸，找到一个全自动地幔钻机，一个完好的低温运算引擎，及几个核心。\"看来他们想在这里建立重型防御堡垒，结果被我们误打误撞给消灭了。也罢，请安息吧...\"杰克悠悠地嘀咕。", initPad, tc, h, new String[]{this.picker.getName()});
      } else if (this.isEnding()) {
         tooltip.addPara("海贼王遗留的宝藏慢慢解开帷幕，等你们去慢慢解开。", initPad, tc, h, new String[0]);
      } else {
         if (mode != IntelInfoPlugin.ListInfoMode.IN_DESC) {
            initPad = 0.0F;
         }

         tooltip.addPara("星系位置", initPad, tc, h, new String[]{this.picker.getName()});
      }

      this.unindent(tooltip);
   }

   /**
    * Writes the state-dependent title, then the bullets through the two-argument overload
    * inherited from BaseIntelPlugin.
    */
   public void createIntelInfo(TooltipMakerAPI tooltip, IntelInfoPlugin.ListInfoMode mode) {
      Color c = this.getTitleColor(mode);
      tooltip.addPara(this.getSmallDescriptionTitle(), c, 0.0F);
      this.addBulletPoints(tooltip, mode);
   }

   public String getSortString() {
      return this.getSmallDescriptionTitle();
   }

   /**
    * Returns one title while the step is active and another once it is ending or ended;
    * getSortString and getName reuse it, so sorting and naming follow the same state.
    */
   public String getSmallDescriptionTitle() {
      return !this.isEnded() && !this.isEnding() ? "神秘宝藏" : "第二个宝藏到手，英仙座的宝藏在等着你！";
   }

   public String getName() {
      return this.getSmallDescriptionTitle();
   }

   /**
    * Every colour, crest, tag and officer here comes from this faction, so the market must be
    * non-null from construction on.
    */
   @Override
   public FactionAPI getFactionForUIColors() {
      return this.market.getFaction();
   }

   /**
    * Draws the faction crest across the panel width, then either the victory text or Jack's
    * briefing, depending on whether the intel is ending.
    */
   public void createSmallDescription(TooltipMakerAPI tooltip, float width, float height) {
      Color h = Misc.getHighlightColor();
      Color g = Misc.getGrayColor();
      Color tc = Misc.getTextColor();
      float pad = 3.0F;
      float opad = 10.0F;
      float initPad = 20.0F;
      FactionAPI faction = this.getFactionForUIColors();
      tooltip.addImages(width, 80.0F, opad, opad * 2.0F, new String[]{faction.getCrest()});
      if (this.isEnded() || this.isEnding()) {
         tooltip.addPara("叛军舰队被击败了，等待你们的是埋葬在这里的神秘宝藏。", opad, h);
      } else {
         // Reads target, so it relies on spawnFleet02 having run in the constructor.
         tooltip.addPara("\"准备好出发了么？我的朋友。\"极杰克笑着，指了指星图说道：\"等待我们的应该是很有价值的东西，但也许旅程不会一帆风顺。\"", opad, h, new String[]{this.target.getContainingLocation().getName()});
      }

   }

   public String getIcon() {
      return this.getFactionForUIColors().getCrest();
   }

   /**
    * Adding the faction id lets the intel screen list this entry under that faction.
    */
   @Override
   public Set<String> getIntelTags(SectorMapAPI map) {
      Set<String> tags = super.getIntelTags(map);
      tags.add(this.getFactionForUIColors().getId());
      return tags;
   }

   /**
    * Returns the system centre stored by spawnFleet02, so the map centres on the system, not on
    * the planet or the moving fleet.
    */
   public SectorEntityToken getMapLocation(SectorMapAPI map) {
      return this.orbitCenter;
   }
}
