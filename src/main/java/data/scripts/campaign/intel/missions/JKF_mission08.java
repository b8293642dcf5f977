/*
 * Runs a scripted talk mission with the character VINA, placed at a fixed sector entity or at a
 * fallback location. The base class drives the mission through the pick and create hooks
 * overridden here, and TalkDataObj supplies the dialogue. optionBegin prints the opening line and
 * offers the first choice. Each later choice in optionSelected prints a reply and offers exactly
 * one next choice, until step 5 starts JKF_mission09 and marks this mission successful. Step 6
 * ends the talk and returns the dialog to rule-driven options.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.intel.JKF_BaseTalkMission;
import data.scripts.campaign.intel.JKF_missionUtil;

import java.awt.Color;
import java.util.Map;

public class JKF_mission08 extends JKF_BaseTalkMission {
    public JKF_mission08(InteractionDialogAPI api) {
        super(api);
    }

    @Override
    protected void pickCharacter() {
        this.character = JKF_missionUtil.Character.VINA;
    }

    @Override
    protected void pickLocation() {
        // getEntityById returns null when no entity with this id exists in the sector, which
        // triggers the fallback below.
        this.location = Global.getSector().getEntityById("JKF_PJ_L_06");
        if (this.location == null) {
            // The fallback asks JKF_missionUtil.ensureHasLocation for a location tied to the
            // "independent" faction id.
            this.location = JKF_missionUtil.ensureHasLocation("independent");
        }
    }

    @Override
    protected void createTalkData() {
        // The talk data keeps a reference to this mission so its handlers can read the UID, mark
        // success and end the talk.
        this.talkData = new TalkDataObj(this);
    }

    @Override
    public int getUID() {
        // Every option below is built from this value with createString and matched with data.is,
        // so option data tagged with another mission's UID falls through all branches here.
        return 8;
    }

    @Override
    protected String getName() {
        return "想办法获取部件#5";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        // This text is identical to the bullet point below, so edits should change both.
        info.addPara("请到 Liberty 星系的 HSN IV 自由空港与 VINA 汇合", 6f);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        info.addPara("请到 Liberty 星系的 HSN IV 自由空港与 VINA 汇合", tc, initPad);
    }

    /**
     * Stateless apart from the mission reference; the dialogue position is carried entirely by the
     * option data each choice returns.
     */
    private static class TalkDataObj implements JKF_missionUtil.TalkData {
        protected JKF_BaseTalkMission mission;

        public TalkDataObj(JKF_BaseTalkMission mission) {
            this.mission = mission;
        }

        @Override
        public void optionBegin(InteractionDialogAPI dialog, int option, String text, Map<String, MemoryAPI> memMap) {
            dialog.getTextPanel().addPara(
                    "Vina：“好久不见，" + JKF_missionUtil.getPlayer().getNameString() + "舰长。" +
                            "前段时间没打招呼，实在很抱歉，我这边遇到点事情，" +
                            "好不容易解决了。这不，马上就联系你了，" +
                            "虽然我们在这个似乎不是很安全的地方，" +
                            "我指的是在我们的反抗军的地盘。”"
                    , new Color(255, 100, 234, 255));
            // Jack's line appears only when isJJACKInFleet is true; the option chain that follows
            // is the same either way.
            if (JKF_missionUtil.isJJACKInFleet()) {
                dialog.getVisualPanel().showSecondPerson(
                        JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
                dialog.getTextPanel().addPara("杰克喊道\"我是无所谓，我早就和联盟拜拜了。可你不是联盟的狗吗？来这里做什么？\""
                        , new Color(132, 226, 255, 255));
            }

            // Clearing first leaves the step-1 option as the only choice shown.
            dialog.getOptionPanel().clearOptions();
            dialog.getOptionPanel().addOption("询问VINA来这里到底想做什么。",
                    JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
        }

        @Override
        public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> memMap) {
            // Options are cleared before matching, so option data that fits no branch leaves the
            // panel with no choices.
            dialog.getOptionPanel().clearOptions();
            // The steps chain in order: picking the step-1 option adds the step-2 option, step 2
            // adds step 3, and so on up to step 6, each tagged with this mission's UID and a
            // trailing 1.
            if (data.is(mission.getUID(), 1, 1)) {
                dialog.getTextPanel().addPara(
                        "Vina：“在你手里，现在已经有4个部件了吧？我们离成功就差一步了" +
                                "，但最后一个部件，在可恶的反叛军手里，而且在他们那该死的超级母舰上。" +
                                "真见鬼！”"
                        , new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("这不完犊子了吗？我们怎么可能拿下整艘母舰？这不是要玩命吗？",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
            } else if (data.is(mission.getUID(), 2, 1)) {

                dialog.getTextPanel().addPara(
                        "Vina：“你先别急，我话还没说完呢。" +
                                "虽然我们基本不可能光明正大的进去拿，但我找到一个办法。" +
                                "你知道的，我是个特工，道上有点人脉还是可以有的。”" +
                                "她高傲的笑了笑，继续说道：" +
                                "“我和自由联盟的一个特殊联系人有着很牢固的友情，" +
                                "对，我说的是友情。正好此人与反抗军里的某位军官也有很特别的利益往来。" +
                                "然后巧的是，这位军衔并不是很高的军官，她居然担任First Hope母舰的安保工作，" +
                                "也就是说，这艘母舰的安保工作她说了算。”"
                        , new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("怎么可能就她一个小军官可以说了算？你到底有没有把握？",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
            } else if (data.is(mission.getUID(), 3, 1)) {
                dialog.getTextPanel().addPara(
                        "Vina：“你看你又开始急了吧。是的，母舰1小时轮一次班，她只是其中一个班次的长官。" +
                                "不过我也拿到了他们换班的具体时间表了呢。" +
                                "等下你跟着我出发，我这边和她联系，你要做的，只是派你强悍的陆战队进去，" +
                                "然后按照我制定好的路线和流程办就行，保证可以轻松拿到最后这个部件。" +
                                "相信我！”"
                        , new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("要多少陆战队？",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 4, 1));
            } else if (data.is(mission.getUID(), 4, 1)) {
                dialog.getTextPanel().addPara("Vina：“只需要500人就够了。”", new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("那还等什么？我们出发吧！",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 5, 1));
            } else if (data.is(mission.getUID(), 5, 1)) {
                dialog.getTextPanel().addPara("Vina：“OK，那就出发吧！”", new Color(255, 100, 234, 255));
                // The next mission is created with the same dialog before this one is marked
                // successful, while the conversation stays open for the final option.
                new JKF_mission09(dialog);
                mission.setSuccess();
                dialog.getOptionPanel().addOption("切断通讯链接",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 6, 1));
            } else if (data.is(mission.getUID(), 6, 1)) {
                // Step 6 adds no option of its own, so firing PopulateOptions after ending the
                // talk lets the game's rules refill the panel cleared at the top of this method.
                mission.endTalk();
                JKF_missionUtil.fireAll(dialog, memMap, "PopulateOptions");
            }
        }
    }

}
