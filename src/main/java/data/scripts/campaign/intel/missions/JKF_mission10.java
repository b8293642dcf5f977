/*
 * A bounty mission that puts a hostile fleet in orbit at a fixed location and then runs a chain of
 * remote dialogs once it is beaten. spawnFleet reads the orbit field, so it relies on pickLocation
 * having set it first. On success, reportSuccess opens a dialog that grants special item 05 and
 * registers a JumpOutLis. The player's next jump then opens a dialog that pays credits, passes -1
 * for items 01 to 05 and removes that listener. A follow-up dialog starts JKF_mission11.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;

import java.awt.Color;
import java.util.Map;

public class JKF_mission10 extends JKF_BaseBountyMission{

    public JKF_mission10(InteractionDialogAPI dialog){
        super(dialog);
    }

    @Override
    protected void pickLocation() {
        // Looks up a fixed entity first and only falls back to ensureHasLocation("jkf_PJ") when
        // the sector has no entity with that id.
        orbit = Global.getSector().getEntityById("JKF_PJ_L_03");
        if (orbit == null) {
            orbit = JKF_missionUtil.ensureHasLocation("jkf_PJ");
        }
    }

    @Override
    protected void spawnFleet() {
        // The fleet orbits the same orbit token that pickLocation chose, using ORBIT_AGGRESSIVE,
        // so it stays at that location instead of roaming.
        fleet = createFleet("目标舰队", "jkf_bounty",
                "personBounty", null, null, null, null, 600, "jkf_PJ",
                2f, orbit, FleetAssignment.ORBIT_AGGRESSIVE, orbit, true, true);
        fleet.setDiscoverable(false);
        // The fleet must survive until the player fights it, since its BountySuccessListener is
        // what ends the mission.
        fleet.setNoAutoDespawn(true);
        // These memory flags are set before the listener is attached and are read elsewhere; this
        // class only sets them and never clears them.
        fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_doNotIgnorePlayer", true);
        fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));
        fleet.getMemoryWithoutUpdate().set("$JKF_mission_vinaJoinBattle", true);
    }

    @Override
    protected void createTalkData() {
        // This mission supplies no talk data of its own; its dialogs are all built in
        // reportSuccess and JumpOutLis.
        talkData = null;
    }

    @Override
    public int getUID() {
        // The mission's identifier is 10, matching the class name; JKF_mission11 is the mission
        // chained after it.
        return 10;
    }

    @Override
    protected String getName() {
        return "异空间裂缝传送计划 - 部件#5夺取";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara("请击败极客反抗军阻截部队", 6f);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
        info.addPara("请击败极客反抗军阻截部队", tc, initPad);
    }

    @Override
    protected void reportSuccess(){
        new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
            @Override
            public void optionBegin(InteractionDialogAPI dialog, int i, String s, Map<String, MemoryAPI> memoryMap) {
                dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
                dialog.getTextPanel().addPara("陆战队队长：“BOSS，我们的接驳船顺利登舰了。东西顺利带回。任务完成。顺便感谢您的帮助，等有机会我一定请您喝一杯。Over。”", new Color(100, 131, 255, 255));
                dialog.getTextPanel().addPara("Vina：“终于，我们赶紧离开这片星域。可恶的叛军！杀千刀的。”", new Color(255, 100, 234, 255));
                if(JKF_missionUtil.isJJACKInFleet()){
                    dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
                    dialog.getTextPanel().addPara("杰克喊道\"哟，联盟还不是一样的鬼德行？反抗军们只是为了活着，为了自己的权益而已！\"", new Color(100, 255, 250, 255));
                }
                // Grants one unit of special item 05, which the later dialog takes back along with
                // items 01 to 04.
                JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_05", null), 1);
                // The option built with createString(0, 1, 1) is matched by data.is(null, 1, 1) in
                // optionSelected through the same last two numbers.
                dialog.getOptionPanel().addOption("全速马力撤离.", JKF_missionUtil.OptionData.createString(0, 1, 1));
            }

            @Override
            public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
                dialog.getOptionPanel().clearOptions();
                if(data.is(null, 1, 1)){
                    // The new instance is not stored; the true passed to the base constructor
                    // registers it with the sector, so it keeps listening after this dialog
                    // closes.
                    new JumpOutLis();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Waits for the player's first jump after reportSuccess and then opens the dialog that closes
     * the mission.
     */
    protected static class JumpOutLis extends BaseCampaignEventListener{

        /**
         * Guards against a second jump opening another dialog before optionBegin removes this
         * listener from the sector.
         */
        protected boolean done = false;

        public JumpOutLis(){
            super(true);
        }

        @Override
        public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
            if(!done){
                // Jumps by any other fleet are ignored and leave done false.
                if(fleet.isPlayerFleet()){
                    done = true;
                    new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
                        private CampaignEventListener toRemove;
                        {
                            // Inside the anonymous class a bare this would mean the TalkData, so
                            // the qualified JumpOutLis.this is needed to reach the listener for
                            // removeListener.
                            toRemove = JumpOutLis.this;
                        }

                        @Override
                        public void optionBegin(InteractionDialogAPI dialog, int i, String s, Map<String, MemoryAPI> memoryMap) {
                            dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
                            dialog.getTextPanel().addPara("Vina：“好了，目前我们已经拿到所有必须的部件了，这是你的赏金，你应得的。现在不再隐瞒你了，这些部件其实是我们秘密研究的异空间裂缝传送装置的子部件，被叛徒盗走后，不知去向，现在多亏了你，又收集齐了。请先把这些部件给我，我马上回到联盟去重启试验。相信我，我到时候会送一件礼物。但你需要耐心等待。再会”说完，Vina离开舰队，独自离去。", new Color(255, 100, 234, 255));
                            // Unregistering here, once the dialog is shown, means no later jump
                            // reaches this listener again.
                            Global.getSector().removeListener(toRemove);
                            JKF_missionUtil.addCredits(dialog, 3e6f);
                            // Each of the five items is passed with -1, the opposite sign of the
                            // +1 used when item 05 was granted.
                            JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_01", null), -1);
                            JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_02", null), -1);
                            JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_03", null), -1);
                            JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_04", null), -1);
                            JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_05", null), -1);
                            dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0, 1, 1));
                        }

                        @Override
                        public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
                            dialog.getOptionPanel().clearOptions();
                            if(data.is(null, 1, 1)){
                                // The next dialog is created before this one is dismissed, so the
                                // conversation continues without a gap.
                                new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
                                    @Override
                                    public void optionBegin(InteractionDialogAPI dialog, int i, String s, Map<String, MemoryAPI> memoryMap) {
                                        dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
                                        dialog.getTextPanel().addPara("Vina:“亲爱的" + JKF_missionUtil.getPlayer().getNameString() + "舰长，抱歉，这么久才联系你。我有一个好消息和一个坏消息，你想先知道哪个？”", new Color(255, 100, 234, 255));
                                        dialog.getOptionPanel().addOption("别卖关子了，是不是你说的那个什么异空间什么的试验有进展了？", JKF_missionUtil.OptionData.createString(0, 1, 1));
                                    }

                                    @Override
                                    public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
                                        dialog.getOptionPanel().clearOptions();
                                        if(data.is(null, 1, 1)){
                                            dialog.getTextPanel().addPara("Vina:“真聪明！不是有进展了，而是试验成功了！本来呢，我准备马上送你这份礼物的。可是，该死的反抗军也听说我们试验成功了，不知道又是哪里走漏的风声...”她顿了顿“先不说了，详细的我们见面再聊。老地方见，极客联盟首都星 - Crystal。”说完，她关闭了屏幕。", new Color(255, 100, 234, 255));
                                            // Starting JKF_mission11 here chains the next mission
                                            // from the dialog that was just opened.
                                            new JKF_mission11(dialog);
                                            // The option uses the pair 2, 1 so that selecting it
                                            // takes the dismiss branch below instead of running
                                            // the step above again.
                                            dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0, 2, 1));
                                        } else if(data.is(null, 2, 1)){
                                            dialog.dismiss();
                                        }
                                    }
                                }, 150f);
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }
}
