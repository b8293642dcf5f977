/*
 * Runs a talk mission in which the player accepts or declines helping the character recover a
 * device part. The overridden hooks set the character, meeting location and talk data, and the
 * nested TalkDataObj drives the conversation. optionBegin opens it, and optionSelected then
 * handles each choice by the stage and choice numbers packed into the option ids with the mission
 * UID. Stage 1 leads to stage 2, where the player accepts or declines, and stage 3 closes the
 * link. Accepting marks this mission successful and constructs the follow-up mission on the same
 * dialog.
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

/**
 * Talk mission in which Vina asks for help recovering a device part.
 *
 */
public class JKF_mission03 extends JKF_BaseTalkMission
{
    /**
     * Instantiates a new talk mission.
     *
     * @param con the current interaction dialog.
     */
    public JKF_mission03(InteractionDialogAPI con)
    {
        super(con);
    }

    @Override
    protected void pickCharacter()
    {
        character = JKF_missionUtil.Character.VINA;
    }

    @Override
    protected void pickLocation()
    {
        // Looks up the meeting planet by its entity id; the lookup yields null when no such entity
        // exists in the sector.
        location = Global.getSector().getEntityById("jkf_planet_Crystal");
        // Falls back to a location from ensureHasLocation("jkf") when the fixed planet is absent.
        if (location == null)
            location = JKF_missionUtil.ensureHasLocation("jkf");
    }

    @Override
    protected void createTalkData()
    {
        talkData = new TalkDataObj(this);
    }

    @Override
    public int getUID()
    {
        // This UID is packed into every option id built below, and optionSelected compares against
        // it to recognise this mission's options.
        return 3;
    }

    @Override
    protected String getName()
    {
        return "Vina的留言信息";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height)
    {
        // The player's name is read each time the description is built, so it follows the current
        // player.
        info.addPara("亲爱的" + JKF_missionUtil.getPlayer().getNameString() + "舰长大人，请速来极客主星 - "
                + "Crystal来见我，你的朋友 - Vina。", 6);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate,
                                   Color tc, float initPad)
    {
        info.addPara("关于异空间裂缝传送装置", tc, initPad);
    }

    /**
     * The conversation data and logic used by this mission.
     */
    private static class TalkDataObj implements JKF_missionUtil.TalkData
    {
        /**
         * The mission data.
         */
        protected JKF_BaseTalkMission mission;

        /**
         * Instantiates a new object.
         *
         * @param mission the talk mission.
         */
        public TalkDataObj(JKF_BaseTalkMission mission)
        {
            // Kept so the conversation can read the UID for option ids and call setSuccess and
            // endTalk on the owning mission.
            this.mission = mission;
        }

        @Override
        public void optionBegin(InteractionDialogAPI dialog, int optionId, String optionText,
                                Map<String, MemoryAPI> memoryMap)
        {
            dialog.getTextPanel().addPara("Vina：“你终于来了，很好。我们在英仙座的某个偏远星区，" +
                    "似乎发现了什么有意思的东西。 应该是某个部件。 虽然单个部件一点用处都没有。”",
                    new Color(255, 100, 234, 255));

            // The second character's interjection, with his portrait as second person, appears
            // only when he is in the player's fleet.
            if (JKF_missionUtil.isJJACKInFleet())
            {
                dialog.getVisualPanel().showSecondPerson(JKF_missionUtil
                        .getCharacterPerson(JKF_missionUtil.Character.JJACK));
                dialog.getTextPanel().addPara("杰克喊道\"那你叫我们大老远跑过来搞毛啊！\"",
                        new Color(132, 226, 255, 255));
            }

            dialog.getTextPanel().addPara("“别急，先听我说完，”Vina撩拨了一下她的秀发，" +
                            "继续说道：“目前关于这个部件，我只能说到这里了。" +
                            "但关于任务嘛，倒是需要你的全权协助。”",
                    new Color(255, 100, 234, 255));

            // Options are cleared first so the single stage-1 option is the only choice offered.
            dialog.getOptionPanel().clearOptions();
            // Encodes UID 3, stage 1, choice 1, which the first branch of optionSelected matches.
            dialog.getOptionPanel().addOption("有话快说。",
                    JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
        }

        @Override
        public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData optionData,
                                   Map<String, MemoryAPI> memoryMap)
        {
            // Clearing up front means each branch shows only the options it adds itself; the two
            // stage-3 branches add none.
            dialog.getOptionPanel().clearOptions();

            if (optionData.is(mission.getUID(), 1, 1))
            {
                dialog.getTextPanel().addPara("Vina：“在那个星区的某个星球上，我们侦测到这个部件的信号，" +
                                "但我们还侦测到大量敌对的武力威胁。怎么说呢，" +
                                "好像不是碳基生命体的威胁。有意思，不是吗？" +
                                "我需要你的舰队的帮助，去取回这个部件。" +
                                "我会和你一起去，当然，我会开我自己的船，不会给你添麻烦的。" +
                                "部件到手后，就让你暂时保管吧，反正我也暂时不需要这个东西。如何？" +
                                "你跟不跟？”",
                        new Color(255, 100, 234, 255));

                // Stage 2, choice 1 is the accept path; choice 2 below is the decline path.
                dialog.getOptionPanel().addOption("跟，我加入！",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
                dialog.getOptionPanel().addOption("没兴趣。",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 2, 2));
            }
            else if (optionData.is(mission.getUID(), 2, 1))
            {
                if (JKF_missionUtil.isJJACKInFleet())
                {
                    dialog.getVisualPanel().showSecondPerson(JKF_missionUtil
                            .getCharacterPerson(JKF_missionUtil.Character.JJACK));
                    dialog.getTextPanel().addPara("极杰克：“老大，你就这么答应了？" +
                                    "到时候她给你下个套，咱们怎么办？”",
                            new Color(132, 226, 255, 255));
                }

                dialog.getTextPanel().addPara("Vina：“好，爽快！ 那我们直接出发吧，" +
                        "我等下把坐标发到你的PAD上。在港口等我。”说完，她快步离开。",
                        new Color(255, 100, 234, 255));

                // Shown in the panel's default colour, since no colour argument is passed.
                dialog.getTextPanel().addPara("你的任务日志已经更新。Vina带舰船加入部队。");

                // 完成当前任务，设置下一个任务为可用.
                mission.setSuccess();
                // Runs right after setSuccess, so the follow-up mission is constructed on the same
                // dialog in the accept path only.
                new JKF_mission04(dialog);

                // 并加入一次会话选项，切断通讯.
                dialog.getOptionPanel().addOption("切断通讯链接",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 1));

            }
            else if (optionData.is(mission.getUID(), 2, 2))
            {
                // Declining never calls setSuccess and offers option 3/2, which dismisses the
                // dialog without calling endTalk.
                dialog.getTextPanel().addPara("\"没关系，你什么时候回心转意了，记住，我一直会在这。\"" +
                        "说完，Vina笑了笑，转身离开。", new Color(255, 100, 234, 255));

                // Same fleet check as at the start, so the interjection depends on the fleet at
                // the moment of this choice.
                if (JKF_missionUtil.isJJACKInFleet())
                {
                    dialog.getVisualPanel().showSecondPerson(JKF_missionUtil
                            .getCharacterPerson(JKF_missionUtil.Character.JJACK));
                    dialog.getTextPanel().addPara("极杰克：“死缠烂打！”", new Color(132, 226, 255, 255));
                }

                // And add a dialog option to cut the link.
                dialog.getOptionPanel().addOption("切断通讯链接",
                        JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 2));
            }
            else if (optionData.is(mission.getUID(), 3, 1))
            {
                // End the talk.
                mission.endTalk();

                // Refresh the dialog options list.
                JKF_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
            }
            else if (optionData.is(mission.getUID(), 3, 2))
                // Close the dialog.
                dialog.dismiss();
        }
    }
}
