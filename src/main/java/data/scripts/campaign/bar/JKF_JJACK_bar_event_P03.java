/*
 * A tavern event with the JJACK character, shown at markets owned by faction "jkf" while the
 * search stage is Step7 and the sector flag "$for_JKF_JJACK_mission_03" is absent. init shows the
 * person and starts the talk itself. Each click goes through optionSelected, which clears the
 * options, adds the next lines of text and offers OptionId choices. Declining moves the search
 * stage to Step3. Accepting creates the fleet intel, moves the stage to Step8 and reports the
 * event to BarEventManager.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;

import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.jkf_JJACK_bm_fleet_03;

import java.awt.Color;
import java.util.Map;

public class JKF_JJACK_bar_event_P03 extends BaseBarEventWithPerson {

    public static final String TARGET_FLEET_KEY = "$jkf_JJACK_bm_fleet";
    private jkf_JJACK_bm_fleet_03 intel = null;
    private MarketAPI market;

    private String commodityId;
    private int requiredAmount;
    private String reward;
    private float timeLeft;
    private boolean portraitActive = false;
    protected CampaignFleetAPI player_fleet;
    protected PersonAPI officer;
    protected OfficerDataAPI officer_data;
    public static String JKF_JJACK_Key = "$JKF_JJACK_officer";
    @Override
    public boolean shouldShowAtMarket(MarketAPI marketAPI) {
        // Check if player has already received this mission
        Global.getLogger(getClass()).info("Eventison"+marketAPI.getName());
        // The base class is asked first, so this event only adds limits to its rules.
        if (!super.shouldShowAtMarket(marketAPI)) return false;
        if (Global.getSector().getMemoryWithoutUpdate().contains("$for_JKF_JJACK_mission_03")) {
            return false;
        }
        if (!marketAPI.getFactionId().equals("jkf")) {
            return false;
        }
        // The stage gate keeps the event hidden before or after Step7, including after either
        // ending changes the stage.
        if(JKF_JJACK_Search.getStage() != JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step7){
            return false;
        }

        return true;
    }

    @Override
    public PersonAPI getPerson() {
        // The person comes from JKF_missionUtil on every call rather than from a field, so
        // portrait and person always match that shared character.
        return JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK);
    }

    @Override
    protected void regen(MarketAPI market) {
        // Skips the inherited regeneration when the argument is the same object as the market
        // field; any other market goes through super.regen.
        if (this.market == market) return;
        super.regen(market);
    }

    public boolean isAlwaysShow() {
        return true;
    }


    @Override
    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        // done is reset whenever the event opens, because leave() and end() set it true to close
        // the dialog.
        done = false;

        dialog.getVisualPanel().showPersonInfo(getPerson());
        // Calling optionSelected with AFTER_ACT_1 prints the first scene and its options at once,
        // with no click needed.
        optionSelected(null, OptionId.AFTER_ACT_1);
    }

    @Override
    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        regen(dialog.getInteractionTarget().getMarket());

        TextPanelAPI text = dialog.getTextPanel();
        text.addPara("\"老大，你听说过余晖么？\" 极杰克捧着一大瓶啤酒问道。", new Color(132, 226, 255, 255));


        person.getFaction().getColor();

        // The option data is the event object, not an OptionId, so optionSelected returns early if
        // it ever receives it.
        dialog.getOptionPanel().addOption("表示听说过（其实还干掉不少余晖舰队呢）。", this, new Color(132, 226, 255, 255), null);
    }

    public void optionSelected(String optionText, Object optionData) {
        if (!(optionData instanceof OptionId)) return;

        OptionPanelAPI options = dialog.getOptionPanel();
        TextPanelAPI text = dialog.getTextPanel();

        OptionId option = (OptionId) optionData;
        // Clearing first means each step shows only the options it adds below.
        options.clearOptions();

        if (portraitActive) {
        }

        switch (option) {
            case AFTER_ACT_1:
                text.addPara("\"你知道余晖其实是在速子科技公司的控制下么？\"杰克大口喝着啤酒，含糊不清的问道，\"嘿嘿，两次AI战争，AI根本没有叛乱，都是速子搞得鬼。\"");

                text.addPara("杰克又向酒保要了一瓶啤酒，然后凑到你面前压低了声音和你说道。\"我啊，很早以前闯江湖的时候，发现好多被困在不同遥远星系里的余晖舰队。\"他看了看四周，转过头和你说道。");

                options.addOption("示意他继续说", OptionId.ACCEPT);
                options.addOption("起身结账", OptionId.LEAVE);

                break;
            case ACCEPT:
                text.addPara("\"有一个星系我还没去过。那时我所在的舰队横轴跳跃进去后，发现不少大型余晖舰队正在星系内巡逻。\"杰克拿起啤酒，又喝了一大口，对你说，\"然后迫不得已，只能紧急再次横轴跳跃到深空间，不然那些余晖舰队就会像狗皮膏药一样粘着你不放。\"");
                text.addPara("\"现在咱们舰队的实力完全没问题啦，不像我当时开的大锤头。想不想去碰碰运气？\"杰克凑近你，睁大眼睛兴奋地说道。");


                options.addOption("表示很感兴趣", OptionId.CONTINUE1);
                options.addOption("起身结账", OptionId.REALYLEAVE);

                break;

            case LEAVE:
                text.addPara("你端起酒杯，泯了一口，示意他继续说。\"这是具体星系的坐标。\"杰克从个人终端上下载了一份数据，把数据U盘滑到你酒杯旁，\"你可以在你的个人终端上仔细看看。\"他微微一笑，说道，\"无人舰队，OH YEAH!\"");
                options.addOption("接过数据U盘", OptionId.CONTINUE1);
                options.addOption("起身结账", OptionId.REALYLEAVE);

                break;

            case REALYLEAVE:
                text.addPara("\"行行行，头儿，都听你的。机会错过了还有下次。\"极杰克笑了笑道，起身把瓶中啤酒一饮而尽。");
                leave();
                // With the stage at Step3, shouldShowAtMarket returns false until something sets
                // the stage back to Step7.
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
                break;
            case CONTINUE1:
                text.addPara("看到你拿了他给的数据U盘，知道你已经同意了，杰克哈哈一笑，\"答应了？还是那句话，风险往往与财富共存。危险一定会有，但收益么，嘿嘿，你懂得。\"");
                text.addPara("\"我们到时候还可能捞几个Alpha核心玩玩，那东西可是很值钱的。\"他说着，示意你打开个人终端，查看一下数据。");
                options.addOption("查看个人终端数据", OptionId.CONTINUE2);

                break;
            case CONTINUE2:
                text.addPara("\"你从数据信息中锁定了目标星系。\"");
                options.addOption("结束阅读", OptionId.CONTINUE3);
                break;

            case CONTINUE3:
                text.addPara("你看完视频数据，把U盘交还给杰克，他挑了挑眉：\"头儿，怎么样？我们马上出发吧，机不可失，失不再来啊。\"他带着期待的眼神看向你。");
                options.addOption("表示愿意碰碰运气", OptionId.CONTINUE4);
                options.addOption("表示还是算了吧", OptionId.REALYLEAVE);
                break;
            case CONTINUE4:
                text.addPara("你关闭了终端，起身和杰克一起离开酒吧。");
                text.addPara("你的任务日志已经更新");
                // The intel object is built from the live dialog and its reference is kept in the
                // intel field.
                intel = new jkf_JJACK_bm_fleet_03(dialog);
                leave();
                // Step8 fails the Step7 check, so this event does not show again after acceptance.
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step8);
                end(true);
                break;

        }

    }

    private void leave() {
        done = true;
    }

    private void end(boolean success) {
        leave();
        // Only the accepting path calls end(), so only acceptance reports an interaction to
        // BarEventManager; the decline path just sets done.
        BarEventManager.getInstance().notifyWasInteractedWith(this);
    }

    /**
     * The constants are used only as option data, and the switch matches them by name, so their
     * order has no effect.
     */
    private enum OptionId {
        REALYLEAVE,
        AFTER_ACT_1,
        ACCEPT,
        LEAVE,
        CONTINUE1,
        CONTINUE2,
        CONTINUE3,
        CONTINUE4,

    }

    @Override
    public FactionAPI getFactionForUIColors() {
        // UI colors for this event come from the "jkf" faction, the same faction required in
        // shouldShowAtMarket.
        return Global.getSector().getFaction("jkf");
    }


}
