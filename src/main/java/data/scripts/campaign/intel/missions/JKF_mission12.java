/*
 * Runs the twelfth and final story bounty. It picks a quiet planet and parks two fleets there, one
 * of faction "jkf" and one of "jkf_PJ", then runs a branching talk. In that talk the player either
 * fights the "jkf_PJ" fleet as planned or turns on the "jkf" fleet. The "jkf_PJ" fleet (the
 * inherited `fleet`) carries a BountySuccessListener, and the "jkf" fleet (`fleet1`) carries a
 * BountyFailListener whose return hook calls setFail. reportSuccess and reportFail each open a
 * remote dialog that grants credits and a special item and shifts faction relations. The fail
 * branch may also hand a "jkf_PJ" market to the player through doMarketTransfer.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.rulecmd.AddShip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;

import exerelin.campaign.SectorManager;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JKF_mission12 extends JKF_BaseBountyMission {

    /**
     * Holds the "jkf" fleet. The inherited `fleet` holds the "jkf_PJ" one. TalkDataObj reaches
     * this field through a cast when the player switches sides, so it must be set by spawnFleet
     * before that branch runs.
     */
    protected CampaignFleetAPI fleet1;


    public JKF_mission12(InteractionDialogAPI dialog) {
        super(dialog);
    }

    //故事结束的标志
    public void setSuccess() {
        // The base bookkeeping runs first. Then a sector-wide memory key is set, so anything
        // reading sector memory can tell that the whole story line is finished.
        super.setSuccess();
        Global.getSector().getMemoryWithoutUpdate().set("$jkf_story_ended", true);
    }

    @Override
    protected void pickLocation() {
        // Collects candidate planets across all star systems, each weighted by how busy its system
        // is.
        WeightedRandomPicker<SectorEntityToken> picker = new WeightedRandomPicker<>();
        for (StarSystemAPI curr : Global.getSector().getStarSystems()) {
            // Pulsar systems and systems with no jump point are skipped outright.
            if (curr.hasPulsar()) continue;
            if (curr.getEntitiesWithTag("jump_point").isEmpty()) continue;

            // Hidden systems and systems cut off from hyperspace are dropped as well.
            if (curr.hasTag("theme_hidden")) continue;
            if (curr.hasTag("system_cut_off_from_hyper")) continue;

            // Any core, unsafe or remnant themed system, or one already used for a story, is
            // excluded.
            if (curr.hasTag("theme_unsafe") ||
                    curr.hasTag("theme_core") ||
                    curr.hasTag("theme_core_populated") ||
                    curr.hasTag("theme_core_unpopulated") ||
                    curr.hasTag("theme_remnant_main") ||
                    curr.hasTag("theme_remnant_resurgent") ||
                    curr.hasTag("theme_remnant_secondary") ||
                    curr.hasTag("system_already_used_for_story")) {
                continue;
            }

            // Weight applies per planet. With 10 for an empty system and 0.1 for one with markets,
            // a system with no markets and one planet (10) beats a market system with three
            // eligible planets (0.3) about 97% of the time.
            float w = 10f;

            // systems with markets are much less likely to be picked
            if (!Misc.getMarketsInLocation(curr).isEmpty()) {
                w = 0.1f;
            }

            // A planet with a real market is skipped. A planet whose market only carries
            // conditions still counts as empty.
            for (PlanetAPI planet : curr.getPlanets()) {
                if (planet.getMarket() != null) {
                    if (!planet.getMarket().isPlanetConditionMarketOnly()) continue;
                }

                // Planets marked as story-critical or mission-important, by tag or by memory flag,
                // are left alone so two missions don't claim the same body.
                if (planet.hasTag("story_critical")) continue;
                if (planet.hasTag("not_random_mission_target")) continue;
                if (planet.getMemoryWithoutUpdate().getBoolean("$story_critical")) continue;
                if (planet.getMemoryWithoutUpdate().getBoolean("$missionImportant")) continue;

                // Only ordinary planets remain: gas giants, moons, stars and black holes are
                // excluded.
                if (planet.isGasGiant() || planet.isMoon() || planet.isStar() || planet.isBlackHole()) continue;
                picker.add(planet, w);
            }
        }

        // `orbit` is inherited and becomes both the spawn point and the orbit target of both
        // fleets in spawnFleet.
        orbit = picker.pick();
    }

    @Override
    protected void spawnFleet() {
        // The first fleet is faction "jkf". Its captain comes from createCaptain with admiral rank
        // and fleet-commander post. It orbits the picked planet passively.
        fleet1 = createFleet("目标舰队", "jkf", "personBounty", null, null,
                createCaptain(false, null, "Vina", "", null, FullName.Gender.FEMALE,
                        "jkf", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER, null,
                        8, 8, OfficerManagerEvent.SkillPickPreference.ANY, null), null, 600, "jkf", 2f,
                orbit, FleetAssignment.ORBIT_PASSIVE, orbit, true, true);

        // Undiscoverable and exempt from auto-despawn, so the fleet stays where it was put until
        // the encounter resolves.
        fleet1.setDiscoverable(false);
        fleet1.setNoAutoDespawn(true);

        // The two ignore flags keep other fleets from engaging this one and this one from engaging
        // them. The non-hostile flag uses reason "jkfmission" with an unbounded expiry, so it
        // lasts until TalkDataObj clears it on the side-switch branch.
        fleet1.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
        fleet1.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
        Misc.setFlagWithReason(fleet1.getMemoryWithoutUpdate(), "$cfai_makeNonHostile", "jkfmission", true, Float.MAX_VALUE);
        // If this fleet ever reaches its fail listener's return hook before the mission has
        // succeeded, the mission fails.
        fleet1.addEventListener(new BountyFailListener(this, fleet1, true, 0.5f));

        // The second fleet, of faction "jkf_PJ", is stored in the inherited `fleet` and is the one
        // TalkDataObj reaches through mission.getFleet().
        fleet = createFleet("目标舰队", "jkf_PJ", "personBounty", null, null,
                createCaptain(false, null, "安德鲁", "", null, FullName.Gender.MALE,
                        "jkf_PJ", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER, null,
                        8, 8, OfficerManagerEvent.SkillPickPreference.ANY, null), null, 600, "jkf_PJ", 2f,
                orbit, FleetAssignment.ORBIT_PASSIVE, orbit, true, true);

        fleet.setDiscoverable(false);
        fleet.setNoAutoDespawn(true);

        fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
        // Starts hostile to the player, mirroring fleet1's non-hostile flag. Both flags use the
        // same reason key, so the side-switch branch can flip them.
        Misc.setFlagWithReason(fleet.getMemoryWithoutUpdate(), "$cfai_makeHostile", "jkfmission", true, Float.MAX_VALUE);


        // This fleet carries the success listener, making it the default target of the bounty.
        fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));

    }

    @Override
    protected void createTalkData() {
        // The talk object keeps a reference to this mission for getUID, endTalk, getFleet and the
        // fleet1 cast.
        talkData = new TalkDataObj(this);
    }

    @Override
    public int getUID() {
        // Used as the first part of every option id in TalkDataObj. For example, (12,1,2) is the
        // fight option, so option.is only matches this mission's choices.
        return 12;
    }

    @Override
    protected String getName() {
        return "最终决战！";
    }

        @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        // Padding in pixels above the single paragraph.
        float p = 6;

        info.addPara("请做出最终选择：选择帮助联盟还是帮助反抗军（请注意，不同的选择会导致不同的结局，也对获得所对应的奖励）", p);

    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate,
                                   Color tc, float initPad) {
        // Uses the caller's text colour and padding so the bullet lines up with the rest of the
        // intel list.
        info.addPara("请做出最终选择：选择帮助联盟还是帮助反抗军", tc, initPad);
    }

    @Override
    protected void reportSuccess() {

        // Opens a one-off dialog whose optionBegin grants every success reward as soon as it
        // starts. The player's only action afterwards is to close it.
        new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
            @Override
            public void optionBegin(InteractionDialogAPI dialog, int optionId, String optionText, Map<String, MemoryAPI> memoryMap) {
                dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
                dialog.getTextPanel().addPara("你干的真漂亮！" +
                        JKF_missionUtil.getPlayer().getNameString() + "，我代表联盟由衷的感谢你。装置其实已经在我的舰船上了，我马上给你送过去。" +
                        "正好，我也厌倦了特工这种见不得光的生活。联盟已经批准我恢复正常人的请求，我可以加入你的舰队，包括我的旗舰。" ,  new Color(255, 100, 234, 255));

                // 6e6f is 6,000,000 credits, three times the 2,000,000 of the fail branch.
                JKF_missionUtil.addCredits(dialog, 6e6f);
                // A new ship of the given hull variant goes straight into the player fleet.
                // addShipGainText prints the gain notice into this dialog.
                FleetMemberAPI fm = Global.getFactory().createFleetMember(FleetMemberType.SHIP, "JKF_WY_V2_OP1");
                Global.getSector().getPlayerFleet().getFleetData().addFleetMember(fm);
                AddShip.addShipGainText(fm, dialog.getTextPanel());

                //获得组合水晶组合
                JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_combo", null), 1);
                // A fresh person is initialised as the VINA character, then forced to level 1 with
                // three skills at level 2 before joining the player's officers.
                PersonAPI vina = Global.getFactory().createPerson();
                JKF_missionUtil.initCharacter(vina, JKF_missionUtil.Character.VINA);
                vina.getStats().setLevel(1);
                vina.getStats().setSkillLevel("helmsmanship", 2);
                vina.getStats().setSkillLevel("JKF_VINA_Repair", 2);
                vina.getStats().setSkillLevel("JKF_VINA_speed", 2);
                Global.getSector().getPlayerFleet().getFleetData().addOfficer(vina);

                // Shifts the player's standing by 1.5 away from "jkf_PJ" and toward "jkf".
                // reportFail applies the same shift with the signs swapped.
                Global.getSector().getFaction("player").adjustRelationship("jkf_PJ", -1.5f);
                Global.getSector().getFaction("player").adjustRelationship("jkf", 1.5f);

                dialog.getOptionPanel().clearOptions();
                // The single option carries id (0,1,1). optionSelected checks it with
                // option.is(null, 1, 1) and dismisses the dialog when it matches.
                dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0,1,1));

            }

            @Override
            public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData option, Map<String, MemoryAPI> memoryMap) {
                // Options are cleared before the check, so the panel is empty when the dialog
                // closes.
                dialog.getOptionPanel().clearOptions();

                if (option.is(null, 1, 1)){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void reportFail() {
        // The counterpart branch, reached when the player sided with "jkf_PJ". It shows the ANDREW
        // character and grants smaller rewards but possibly a market.
        new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
            @Override
            public void optionBegin(InteractionDialogAPI dialog, int optionId, String optionText, Map<String, MemoryAPI> memoryMap) {
                dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.ANDREW));
                dialog.getTextPanel().addPara("感谢你的帮助，" + JKF_missionUtil.getPlayer().getNameString() + "舰长！" +
                        "我代表反抗军这些矿工们由衷的感谢你。我们的探子果然没白白牺牲，Vina真的带着货真价实的装置，而不是你手里的这个冒牌货。" +
                                "我和我的舰队决定返回我曾经的故乡了，离开这个叫英仙座的是非纷争之地。" +
                                "再见了，我的朋友，在我走之前，请允许我把我私人的领地交接给你，" +
                                "那里美的就像我的故乡一样，但我用不上了，送给你吧。珍重，愿能晶与你同在。",  new Color(255, 147, 100, 255));
                // 2e6f is 2,000,000 credits. The same special item as the success branch is
                // granted, but no ship or officer.
                JKF_missionUtil.addCredits(dialog, 2e6f);
                //获得组合水晶组合
                JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_combo", null), 1);


                Global.getSector().getFaction("player").adjustRelationship("jkf_PJ", 1.5f);
                Global.getSector().getFaction("player").adjustRelationship("jkf", -1.5f);

                // Ownership moves only if the entity exists, has a market that is more than
                // conditions, and that market still belongs to "jkf_PJ". Any other state leaves it
                // as it is.
                SectorEntityToken destroyedGate = Global.getSector().getEntityById("JKF_PJ_Andrews_03");
                if (destroyedGate != null && destroyedGate.getMarket() != null &&
                        !destroyedGate.getMarket().isPlanetConditionMarketOnly() &&
                        "jkf_PJ".equals(destroyedGate.getMarket().getFactionId())) {
                    doMarketTransfer(destroyedGate.getMarket(), "player");
                }


                dialog.getOptionPanel().clearOptions();
                dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0,1,1));

            }

            @Override
            public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData option, Map<String, MemoryAPI> memoryMap) {
                dialog.getOptionPanel().clearOptions();

                if (option.is(null, 1, 1)){
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * Reuses the success listener's setup and replaces only the return hook. That way this fleet's
     * return fails the mission instead of completing it.
     */
    protected static class BountyFailListener extends BountySuccessListener {
        public BountyFailListener(JKF_BaseBountyMission mission, CampaignFleetAPI fleet, boolean taunt, float withResult) {
            super(mission, fleet, taunt, withResult);
        }

        protected void reportFleetReturn(CampaignFleetAPI fleet, boolean afterDespawn) {
            // The isSuccess check stops a late return hook from overwriting a mission that was
            // already won. afterDespawn returns are ignored.
            if (!afterDespawn && !mission.isSuccess()) {
                mission.setFail();
            }
        }
    }



    /**
     * Conversation driven by option ids of the form (UID, stage, choice). The stage 1 choices open
     * with listen (1,1) or fight (1,2). Stage 2 offers three questions, (2,1) to (2,3). Every path
     * ends in either fight (1,2) or switch sides (3,1).
     */
    private static class TalkDataObj implements JKF_missionUtil.TalkData{

        protected JKF_BaseBountyMission mission;

        public TalkDataObj(JKF_BaseBountyMission mission){this.mission = mission;}

        @Override
        public void optionBegin(InteractionDialogAPI dialog, int optionId, String optionText, Map<String, MemoryAPI> memoryMap) {
            // Clears any options the opening dialog put up before this mission's own choices are
            // added.
            dialog.getOptionPanel().clearOptions();
            dialog.getTextPanel().addPara("反抗军舰长“安德鲁”：你就是传说中的" + JKF_missionUtil.getPlayer().getNameString() + "舰长？" +
                    "久仰大名啊。我听说你上次在First Hope搞了场大动作，好不威风！",  new Color(255, 154, 100, 255));
            dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
            dialog.getTextPanel().addPara("Vina：少和他废话，速战速决，亲爱的！",  new Color(255, 100, 234, 255));
            // These are the only two entry choices. Every later branch must eventually offer (1,2)
            // or (3,1), or the talk cannot end.
            dialog.getOptionPanel().addOption("等等，我想先听他想说什么。", JKF_missionUtil.OptionData.createString(mission.getUID(),1,1));
            dialog.getOptionPanel().addOption("安德鲁是吧？开打吧！", JKF_missionUtil.OptionData.createString(mission.getUID(),1,2));

        }

        @Override
        public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData option, Map<String, MemoryAPI> memoryMap) {
            dialog.getOptionPanel().clearOptions();
            // Options are cleared once at the top, so each branch only has to add its own
            // follow-ups.
            if (option.is(mission.getUID() ,1,1)){
                dialog.getTextPanel().addPara("反抗军舰长“安德鲁”：“Vina也在？正好，人都齐了。" +
                        JKF_missionUtil.getPlayer().getNameString() + "舰长，我就在她面前把话说清楚。" +
                        "你知道我们为什么叫反抗军吗？我们反抗什么？" +
                        "你知道作为一个曾经的矿工，一天到晚在暗无天日的地下矿洞中的生活吗？" +
                        "你知道没日没夜的干活，然而一日三餐吃不好，睡不足，没有休息的日子是怎么过的吗？" +
                        "你知道我们其实没有自由可言，等于把自己卖给了公司，但没有收到足够的报酬的事实吗？" +
                        "不，Vina她这种人不会告诉你这些，取而代之的是，她会和你说她的圣母道理。”他轻蔑的笑了笑，继续说道“我们这些老矿工们，和联盟的高层相比，我们就是奴隶一般的存在！我们终于忍无可忍了，我们反抗了。" +
                        "把他们赶出了那里，我们也来到了这个叫英仙座的陌生的地方。这么多年的对抗下来，让我感到疲惫不堪，我累了...”他沉默了一会儿，说“我想家了，可我们回不去了。本以为再也回不去了，可现在我得到消息说，联盟居然试验成功了我梦寐以求的装置。”他眼里仿佛闪出亮光“我只想拿到它，然后返回我的故乡。我的要求只是这样！可是联盟并不想把故乡分享给我们，他们曾经的奴隶，现在的抗争者！" +
                        JKF_missionUtil.getPlayer().getNameString() + "舰长，听完我的故事，现在轮到你做决定了。”说完，安德鲁直直的看着你，仿佛想把你的灵魂吸干。",  new Color(255, 154, 100, 255));
                dialog.getOptionPanel().addOption("Vina，他说的都是真的吗？", JKF_missionUtil.OptionData.createString(mission.getUID(),2,1));
                dialog.getOptionPanel().addOption("你们就不能和平相处吗？", JKF_missionUtil.OptionData.createString(mission.getUID(),2,2));
                dialog.getOptionPanel().addOption("让我想一想。Vina，要么把装置给他算了。", JKF_missionUtil.OptionData.createString(mission.getUID(),2,3));
                // This option reuses the fight id (1,2), so it is handled exactly like choosing to
                // fight at stage 1.
                dialog.getOptionPanel().addOption("我不相信你。要战便战吧！", JKF_missionUtil.OptionData.createString(mission.getUID(),1,2));
            } else if (option.is(mission.getUID() ,1,2)) {
                dialog.getTextPanel().addPara("准备战斗");
                dialog.getOptionPanel().addOption("为武器充能", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);

                // Marks the fleet being talked to so it ignores further comm requests from the
                // player after the talk ends.
                dialog.getInteractionTarget().getMemoryWithoutUpdate().set("$ignorePlayerCommRequests", true);
                mission.endTalk();
            }
            else if (option.is(mission.getUID() ,2,1)){
                // The three stage 2 replies differ only in their text. Each offers the same two
                // closing ids, (1,2) to fight and (3,1) to switch sides.
                dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
                dialog.getTextPanel().addPara("Vina: 我说他说的都是谎言，你自己判断吧。",  new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("Vina，按原计划进行。", JKF_missionUtil.OptionData.createString(mission.getUID(),1,2));
                dialog.getOptionPanel().addOption("安德鲁，我选择相信你，Vina，看来我们不得不翻脸了。", JKF_missionUtil.OptionData.createString(mission.getUID(),3,1));
            } else if (option.is(mission.getUID() ,2,2)){
                dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
                dialog.getTextPanel().addPara("Vina，安德鲁异口同声道：“不能，乱世先杀圣母，你也不能左右逢源。你必须现在做出选择！”",
                        new Color(255, 154, 100, 255));
                dialog.getOptionPanel().addOption("Vina，按原计划进行。", JKF_missionUtil.OptionData.createString(mission.getUID(),1,2));
                dialog.getOptionPanel().addOption("安德鲁，我选择相信你，Vina，看来我们不得不翻脸了。", JKF_missionUtil.OptionData.createString(mission.getUID(),3,1));

            } else if (option.is(mission.getUID() ,2,3)){
                dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
                dialog.getTextPanel().addPara("Vina：你确定你真的想这样做吗？我可是会翻脸的哦！",  new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("Vina，按原计划进行。", JKF_missionUtil.OptionData.createString(mission.getUID(),1,2));
                dialog.getOptionPanel().addOption("安德鲁，我选择相信你，Vina，看来我们不得不翻脸了。", JKF_missionUtil.OptionData.createString(mission.getUID(),3,1));
            } else if (option.is(mission.getUID() ,3,1)){
                // Switching sides reverses the setup from spawnFleet. The "jkf_PJ" fleet becomes
                // non-hostile and loses its ignore flags and mission-important flag. The "jkf"
                // fleet becomes hostile, joins normal fleet behaviour and is marked
                // mission-important.
                dialog.getInteractionTarget().getMemoryWithoutUpdate().set("$ignorePlayerCommRequests", true);
                mission.endTalk();
                // The non-hostile flag is set before the hostile flag is cleared, both under the
                // same "jkfmission" reason used at spawn.
                Misc.setFlagWithReason(mission.getFleet().getMemoryWithoutUpdate(), "$cfai_makeNonHostile", "jkfmission", true, Float.MAX_VALUE);
                Misc.clearFlag(mission.getFleet().getMemoryWithoutUpdate(), "$cfai_makeHostile");
                mission.getFleet().getMemoryWithoutUpdate().unset("$cfai_ignoredByOtherFleets");
                mission.getFleet().getMemoryWithoutUpdate().unset("$cfai_ignoreOtherFleets");
                mission.getFleet().getMemoryWithoutUpdate().unset("$missionImportant");

                // The cast holds because createTalkData always passes this mission's own instance.
                CampaignFleetAPI fleet0 = ((JKF_mission12) mission).fleet1;
                Misc.setFlagWithReason(fleet0.getMemoryWithoutUpdate(), "$cfai_makeHostile", "jkfmission", true, Float.MAX_VALUE);
                Misc.clearFlag(fleet0.getMemoryWithoutUpdate(), "$cfai_makeNonHostile");
                fleet0.getMemoryWithoutUpdate().unset("$cfai_ignoredByOtherFleets");
                fleet0.getMemoryWithoutUpdate().unset("$cfai_ignoreOtherFleets");
                fleet0.getMemoryWithoutUpdate().set("$missionImportant", true);
                dialog.getTextPanel().addPara("在Vina惊愕的眼神中，你调转船头朝向了一旁的联盟舰队，并升起了护盾");
                // DISENGAGE is another fleet interaction plugin id, so leaving is handled by that
                // plugin rather than by optionSelected here.
                dialog.getOptionPanel().addOption("切断通讯链接", FleetInteractionDialogPluginImpl.OptionId.DISENGAGE);
            }
        }
    }

    /**
     * Transfers a market two ways. If the mod with id "nexerelin" is disabled, the owner of the
     * market and everything tied to it is rewritten by hand; otherwise the work goes to
     * SectorManager.transferMarket. newOwnerId must be non-null because of the equals call below.
     */
    public static void doMarketTransfer(MarketAPI market, String newOwnerId) {
        if (!Global.getSettings().getModManager().isModEnabled("nexerelin")) {
            market.setFactionId(newOwnerId);
            // The player-owned flag follows the new owner, so a later transfer away from "player"
            // turns it off again.
            market.setPlayerOwned(newOwnerId.equals("player"));
            if (market.getPrimaryEntity() != null) {
                market.getPrimaryEntity().setFaction(newOwnerId);
            }

            // Every connected entity, not just the primary one, takes the new faction so the whole
            // market changes colours together.
            Iterator entityIterator = market.getConnectedEntities().iterator();

            while(entityIterator.hasNext()) {
                SectorEntityToken entity = (SectorEntityToken)entityIterator.next();
                entity.setFaction(newOwnerId);
            }

            // Both station fleets are recoloured when present. Each lookup runs twice, once for
            // the check and once for the call.
            if (Misc.getStationFleet(market) != null) {
                Misc.getStationFleet(market).setFaction(newOwnerId, true);
            }

            if (Misc.getStationBaseFleet(market) != null) {
                Misc.getStationBaseFleet(market).setFaction(newOwnerId, true);
            }

            // market staff whose posts follow the new owner
            List<String> keys = Arrays.asList(Ranks.POST_BASE_COMMANDER, Ranks.POST_OUTPOST_COMMANDER,
                    Ranks.POST_STATION_COMMANDER, Ranks.POST_PORTMASTER, Ranks.POST_SUPPLY_OFFICER,
                    Ranks.POST_ADMINISTRATOR);
            // Iterates the copy returned by getPeopleCopy. Only people holding one of the listed
            // posts change faction; anyone else on the market keeps theirs.
            Iterator personIterator = market.getPeopleCopy().iterator();

            while(personIterator.hasNext()) {
                PersonAPI person = (PersonAPI)personIterator.next();
                if (keys.contains(person.getPostId())) {
                    person.setFaction(newOwnerId);
                }
            }

        } else {
            // Any Throwable from transferMarket is caught, so a failure there does not propagate
            // into the dialog that called doMarketTransfer.
            try {
                SectorManager.transferMarket(market, Global.getSector().getFaction(newOwnerId),
                        market.getFaction(), true, false, null, 0.0F, false);
            } catch (Throwable e) {
            }
        }
    }

}
