/*
 * Runs a talk mission in which the character VINA, placed at the entity "chicomoztoc" or at a
 * location from ensureHasLocation("hegemony") when that entity is absent, sends the player to
 * plant a comm sniffer on a relay in her star system and then return. The nested TalkDataObj
 * drives the conversation: optionBegin picks the opening from the waitForInstall flag, and
 * optionSelected walks option codes built from the mission UID plus a stage and a choice number.
 * Choosing 4,1 sets the flag and closes the dialog. On a later visit, a sniffer on any relay
 * unlocks 5,1, and 6,1 marks success and starts JKF_mission06.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.intel.misc.CommSnifferIntel;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.intel.JKF_BaseTalkMission;
import data.scripts.campaign.intel.JKF_missionUtil;

import java.awt.Color;
import java.util.List;
import java.util.Map;

public class JKF_mission05 extends JKF_BaseTalkMission {

    /**
     * Stays false until the player accepts the job through option 4,1; it then switches both the
     * tooltip text and the branch optionBegin takes.
     */
    protected boolean waitForInstall = false;
    public JKF_mission05(InteractionDialogAPI dialog) {
        super(dialog);
    }

    @Override
    protected void advanceImpl(float amount) {
        super.advanceImpl(amount);

    }

    @Override
    protected void pickCharacter() {
        character = JKF_missionUtil.Character.VINA;
    }

    @Override
    protected void pickLocation() {
        // getEntityById gives null when no entity has this id, and the fallback covers that case.
        location = Global.getSector().getEntityById("chicomoztoc");
        if (location == null) location = JKF_missionUtil.ensureHasLocation("hegemony");
    }

    @Override
    protected void createTalkData() {
        talkData = new TalkDataObj(this);
    }

    @Override
    public int getUID() {
        // Every option this mission creates carries 5 as its first number, and each is() check in
        // TalkDataObj compares against the same value.
        return 5;
    }

    @Override
    protected String getName() {
        return "搜寻异空间裂缝传送装置剩余部件";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        // While waiting, the player is told to install the program; before accepting, to come back
        // and talk to Vina.
        if (waitForInstall){
            info.addPara("去星系内的通讯卫星上安装间谍程序",6f);
        }else{
            info.addPara("返回霸主首都 chicomoztoc ，再次与Vina对话",6f);
        }
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        info.addPara("去霸主首都 chicomoztoc 碰碰运气，尝试联系VINA", tc, initPad);

    }

    @Override
    protected void notifyEnded() {
        super.notifyEnded();
    }

    /**
     * Holds the mission as the base type and casts it to JKF_mission05 to read or set
     * waitForInstall; the cast holds because createTalkData is the only place that builds this
     * object, passing this.
     */
    private static class TalkDataObj implements JKF_missionUtil.TalkData {
        protected JKF_BaseTalkMission mission;
        public TalkDataObj(JKF_BaseTalkMission mission) {
            this.mission = mission;
        }

        @Override
        public void optionBegin(InteractionDialogAPI dialog, int index, String optionName, Map<String, MemoryAPI> memoryMap) {
            // Clearing first keeps options from an earlier step from piling up with the new ones.
            dialog.getOptionPanel().clearOptions();
            if (((JKF_mission05)mission).waitForInstall){
                boolean hasInst = false;
                //检测星系内的通讯中继站上是否已有comm_sniffer_intel
                for(SectorEntityToken relay : (List<SectorEntityToken>) mission.getLocation().getContainingLocation().getEntitiesWithTag("comm_relay")) {
                    if (CommSnifferIntel.getExistingSnifferIntelForRelay(relay) != null) {
                        hasInst = true;
                    }
                }
                if (hasInst){
                    dialog.getTextPanel().addPara("Vina:“怎么样？搞定了吗？”", new Color(255,100,234,255));
                    dialog.getOptionPanel().addOption("是的，搞定了。", JKF_missionUtil.OptionData.createString(mission.getUID(),5,1));
                }else{
                    dialog.getTextPanel().addPara("通讯嗅探器安装中，请耐心等待...");
                    // Reuses code 4,1, which only sets the already true flag again and dismisses
                    // the dialog, so the player can leave and come back later.
                    dialog.getOptionPanel().addOption("继续等待", JKF_missionUtil.OptionData.createString(mission.getUID(),4,1));
                }
            }else {
                dialog.getTextPanel().addPara("Vina:“" + JKF_missionUtil.getPlayer().getNameString() + "舰长，你是专程来找我的？还是只是路过？”", new Color(255,100,234,255));
                // First visit: this option leads to stage 1,1 in optionSelected.
                dialog.getOptionPanel().addOption("不是你留言给我说你在这里吗？我是专程来找你的！", JKF_missionUtil.OptionData.createString(mission.getUID(),1,1));
            }
        }
        @Override
        public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
            dialog.getOptionPanel().clearOptions();
            // Each branch matches a stage and a choice number, shows its text and offers the
            // options that lead to the next stage.
            if (data.is(mission.getUID(),1,1)){
                dialog.getTextPanel().addPara("Vina：“我就知道，呵呵！这里人多眼杂，来我飞船上，我们私聊。”", new Color(255,100,234,255));

                // The extra JJACK line and portrait appear only when isJJACKInFleet reports him in
                // the fleet.
                if (JKF_missionUtil.isJJACKInFleet()) {
                    dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
                    dialog.getTextPanel().addPara("极杰克：“神神秘秘的，搞什么玩意儿...”", new Color(132, 226, 255, 255));
                }
                dialog.getTextPanel().addPara("众人离开酒吧，穿过熙熙攘攘的街道，只见Vina快速钻入一辆无人taxi中，示意你跟上。你一头钻进车内，然后闭目养神，大约过了30分钟，车子缓缓停下。映入眼帘的是偌大的航空港。Vina指了指其中一艘小型舰船，招呼你过去。你们不一会儿就登上了她的飞船。",new Color(255,100,234,255));
                dialog.getTextPanel().addPara("你喝着Vina给你递过来的一罐啤酒");
                // The three replies, 2,1, 2,2 and 2,3, differ only in Vina's answer, and all of
                // them lead to 3,1.
                dialog.getOptionPanel().addOption("说吧，要我过来到底有什么事情。", JKF_missionUtil.OptionData.createString(mission.getUID(),2,1));
                dialog.getOptionPanel().addOption("麻雀虽小，五脏俱全，想不到你这艘飞船挺精致啊！找我来就是喝酒的吗？", JKF_missionUtil.OptionData.createString(mission.getUID(),2,2));
                dialog.getOptionPanel().addOption("你随手打开身边的古董式留声机，音乐缓缓想起。", JKF_missionUtil.OptionData.createString(mission.getUID(),2,3));
            }

            // 2. Story
            else if (data.is(mission.getUID(),2,1)){
                dialog.getTextPanel().addPara("Vina: “那我就开门见山了，你手上已经拿到2个部件了，对吧？我现在打听到了第三个部件的方位了，有没有兴趣？”",new Color(255,100,234,255));
                dialog.getOptionPanel().addOption("当然有兴趣！", JKF_missionUtil.OptionData.createString(mission.getUID(),3,1));
            }
            else if (data.is(mission.getUID(),2,2)){
                dialog.getTextPanel().addPara("Vina: “那是！本小姐的要求很高的。行了，言归正传，你手上已经拿到2个部件了，对吧？我现在打听到了第三个部件的方位了，有没有兴趣？”",new Color(255,100,234,255));
                dialog.getOptionPanel().addOption("当然有兴趣！", JKF_missionUtil.OptionData.createString(mission.getUID(),3,1));
            }
            else if (data.is(mission.getUID(),2,3)){
                dialog.getTextPanel().addPara("Vina: “我劝你最好还是别碰，这玩意儿整个英仙座也就几台，弄坏了，我可找不到代替品了。好了，这里说话很安全。你手上已经拿到2个部件了，对吧？我现在打听到了第三个部件的方位了，有没有兴趣？”",new Color(255,100,234,255));
                dialog.getOptionPanel().addOption("当然有兴趣！", JKF_missionUtil.OptionData.createString(mission.getUID(),3,1));
            }

            else if (data.is(mission.getUID(),3,1)){
                dialog.getTextPanel().addPara("Vina: “那就好，我来这里就是为了打听这个东西的下落，我只知道在这个星系的某处，但具体在什么地方，我还没有打听到，你知道的，很有难度。”",new Color(255,100,234,255));
                dialog.getTextPanel().addPara("Vina:“我需要你先去信息传输空间站植入一个间谍程序，然后回到我这里来，怎么样？成交？霸主巡逻队是真的很烦，我一个人搞不定，我知道你本事大。",new Color(255,100,234,255));

                if (JKF_missionUtil.isJJACKInFleet()) {
                    dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
                    dialog.getTextPanel().addPara("极杰克：“哈哈，终于承认了，你就是个小菜鸡。”", new Color(132, 226, 255, 255));
                }
                dialog.getOptionPanel().addOption("包在我身上！", JKF_missionUtil.OptionData.createString(mission.getUID(),4,1));
            }
            else if (data.is(mission.getUID(),4,1)){
                ((JKF_mission05)mission).waitForInstall = true;
                // Ends this visit; the next optionBegin sees waitForInstall true and checks the
                // relays instead of restarting the story.
                dialog.dismiss();
            }

            //5. done with mission
            else if (data.is(mission.getUID(),5,1)){
                dialog.getTextPanel().addPara("Vina:“很好。接下来，让我们看看这小玩意儿到底藏在哪里。”说着，Vina熟练的打开了设备，开始接收信号。“难怪找不到确切地点，霸主这帮家伙居然把这玩意儿放在舰队中，还不定时轮换。目前它在这个星系的某个舰队中，我把具体信息标注出来，你赶紧去把它弄到手。”",new Color(255,100,234,255));
                if (JKF_missionUtil.isJJACKInFleet()) {
                    dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
                    dialog.getTextPanel().addPara("极杰克：“你倒是站着说话不腰疼。”", new Color(132, 226, 255, 255));
                }
                dialog.getOptionPanel().addOption("行，我来想办法。", JKF_missionUtil.OptionData.createString(mission.getUID(),6,1));
            }
            else if (data.is(mission.getUID(),6,1)){
                // Order matters: success is set and the talk ended before JKF_mission06 is built
                // on the still open dialog. fireAll with "PopulateOptions" then refills the option
                // panel, which was cleared at the top of this method.
                mission.setSuccess();
                mission.endTalk();
                new JKF_mission06(dialog);
                JKF_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
            }
        }
    }
}
