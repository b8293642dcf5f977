/*
 * Runs mission 11, a scripted conversation with the character VINA on the planet entity
 * jkf_planet_Crystal. The overridden hooks supply the character, the location, the tooltip text
 * and a TalkDataObj that drives the dialog. optionBegin prints the opening line and offers the
 * stage 1 reply. optionSelected then matches each chosen option by mission UID, stage and choice
 * number. Choosing stage 2 choice 3 marks the mission successful and constructs mission 12, and
 * stage 3 choice 1 ends the talk.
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

public class JKF_mission11 extends JKF_BaseTalkMission
{
    public JKF_mission11(InteractionDialogAPI dialog)
    {
        super(dialog);
    }

    @Override
    protected void pickCharacter() {
        this.character= JKF_missionUtil.Character.VINA;
    }

    @Override
    protected void pickLocation() {
        // Looks up the meeting planet by entity id; when no such entity exists in the sector, the
        // next line falls back to ensureHasLocation with "jkf".
        this.location= Global.getSector().getEntityById("jkf_planet_Crystal");
        if(this.location==null) this.location= JKF_missionUtil.ensureHasLocation("jkf");
    }

    @Override
    protected void createTalkData() {
        // The talk data keeps a reference to this mission so that its option ids carry getUID()
        // and it can call setSuccess and endTalk later.
        talkData=new TalkDataObj(this);
    }

    @Override
    public int getUID() {
        // 11 is the first field of every option id built here, and data.is checks it, so options
        // carrying another UID match no branch below.
        return 11;
    }

    @Override
    protected String getName() {
        return "异空间裂缝传送计划完成";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara("再次与VINA见面", 6.0f);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        info.addPara("请到极客主星 - Crystal 再次与VINA见面", tc,initPad);
    }

    private static class TalkDataObj implements JKF_missionUtil.TalkData
    {
        protected JKF_BaseTalkMission mission;
        public TalkDataObj(JKF_BaseTalkMission mission)
        {
            this.mission=mission;
        }
        @Override
        public void optionBegin(InteractionDialogAPI dialog, int UID, String choice, Map<String, MemoryAPI> memoryMap) {
            dialog.getOptionPanel().clearOptions();
            dialog.getTextPanel().addPara("Vina：“"+ JKF_missionUtil.getPlayer().getNameString()+
                    ", 这么久了，你可是一点没变啊。我们试验成功了，但叛军也知道了这个消息，而据可靠消息，叛军中一个叫‘安德鲁’的将军打算抢夺这个装置。他是个极端主义者...他们打算大举进攻这里。如果他们真的这么做了，那我们双方都会遭到毁灭打击，有无数无辜的人将会消逝。我想你也不想看到这些吧？”",new Color(255, 100, 234, 255));
            // The exchange with Jack appears only when isJJACKInFleet is true; it adds text and a
            // second portrait but no options, so the conversation path is the same either way.
            if(JKF_missionUtil.isJJACKInFleet()) {
                dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
                dialog.getTextPanel().addPara("杰克凑过来说道\"你什么时候这么圣母了？你变化可真大啊，哈哈！\"",new Color(100, 250, 255, 255));
                dialog.getTextPanel().addPara("Vina\"闭上你的乌鸦嘴，你知道我忍你很久了！\"杰克听罢，吹了声口哨，识相的躲到一边。", new Color(255, 100, 234, 255));
            }
            // Option id (11, 1, 1) is stage 1, choice 1, and is handled by the first branch of
            // optionSelected.
            dialog.getOptionPanel().addOption("这当然不想看到，能避免还是尽量避免的好。你有什么计划么？", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
        }

        @Override
        public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
            // Each branch starts from an empty panel and adds only its own options; an id that
            // matches no branch leaves the panel empty.
            dialog.getOptionPanel().clearOptions();
            if(data.is(mission.getUID(), 1,1)) {
                dialog.getTextPanel().addPara("Vina：“计划当然是有的，可是我需要你的帮助，当然，佣金加倍！”她眨了眨眼，继续说道“计划的大概是这样的，我们会给你一个试验仿制品，然后放话出去，说你拿到了异空间裂缝传送装置。然后我们在一个地点等待叛军的舰队出现。然后你知道该怎么做。如果你觉得OK， 我稍后会把详细计划发到你的个人终端。”",new Color(255, 100, 234, 255));
                // Of the three stage 2 choices, 1 and 2 print an answer and then offer only choice
                // 3, so every path reaches (2,3).
                dialog.getOptionPanel().addOption("你们为什么这么笃定反抗军会来我这里抢装置，而不是直捣你们的黄龙？", JKF_missionUtil.OptionData.createString(mission.getUID(), 2,1));
                dialog.getOptionPanel().addOption("你怎么确定我会帮你们而不是帮反抗军？", JKF_missionUtil.OptionData.createString(mission.getUID(), 2,2));
                dialog.getOptionPanel().addOption("可以。发给我吧。", JKF_missionUtil.OptionData.createString(mission.getUID(), 2,3));
            }
            else if(data.is(mission.getUID(), 2,1)) {
                dialog.getTextPanel().addPara("Vina：这大可放心，安德鲁将军的本意就是这个装置。而且叛军也怕自己的势力减弱后，被英仙座其他势力窥视。", new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("可以。发给我吧。", JKF_missionUtil.OptionData.createString(mission.getUID(), 2,3));
            }
            else if(data.is(mission.getUID(), 2,2)) {
                dialog.getTextPanel().addPara("Vina：我相信你，毕竟我们出生入死这么多次，你我是信得过的。还说安德鲁这个人渣死不足惜。你也不是和叛军他们决裂。", new Color(255, 100, 234, 255));
                dialog.getOptionPanel().addOption("可以。发给我吧。", JKF_missionUtil.OptionData.createString(mission.getUID(), 2,3));
            }
            else if(data.is(mission.getUID(), 2,3)) {
                dialog.getTextPanel().addPara("Vina：“爽快，发送给你了，你看完确认没问题后，我就安排人手把仿制品运上你的旗舰。”", new Color(255, 100, 234, 255));
                // Success and mission 12 are triggered when (2,3) is picked, before the closing
                // option (3,1) is offered.
                mission.setSuccess();//成功 并把后续任务发放
                new JKF_mission12(dialog);
                dialog.getOptionPanel().addOption("没问题。", JKF_missionUtil.OptionData.createString(mission.getUID(), 3,1));
            }
            else if(data.is(mission.getUID(), 3,1)) {
                // Ends this talk, then fires PopulateOptions with the current memory map so that
                // the dialog's normal options are rebuilt.
                mission.endTalk();// 结束谈话
                JKF_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");//回到充满市场的界面
            }
        }
    }
}
