/*
 * Offers a portside bar conversation with the JJACK character. It appears only at markets of
 * faction "jkf", only while the shared JKF_JJACK_Search stage is Step9, and only while sector
 * memory lacks "$for_JKF_JJACK_mission_04". addPromptAndOption adds one prompt option whose data
 * is the event itself. init then shows the portrait and enters the option chain at AFTER_ACT_1.
 * Declining at any offer sets the stage back to Step3, while accepting at CONTINUE4 creates the
 * fleet intel, moves the stage to Step10 and reports the interaction to BarEventManager.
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
import data.scripts.campaign.intel.jkf_JJACK_bm_fleet_04;

import org.apache.log4j.Logger;

import java.awt.Color;
import java.util.Map;

public class JKF_JJACK_bar_event_P04 extends BaseBarEventWithPerson {

    public static final String TARGET_FLEET_KEY = "$jkf_JJACK_bm_fleet";
    private String commodityId;
    /**
     * Holds the mission intel created on acceptance at CONTINUE4; null until that step runs.
     */
    private jkf_JJACK_bm_fleet_04 intel = null;
    private MarketAPI market;
    private int requiredAmount;
    private String reward;
    private float timeLeft;
    private boolean portraitActive;
    protected CampaignFleetAPI player_fleet;
    protected PersonAPI officer;
    protected OfficerDataAPI officer_data;
    public static String JKF_JJACK_Key = "$JKF_JJACK_officer";

    public JKF_JJACK_bar_event_P04() {
        this.portraitActive = false;
    }

    /**
     * Any failed check hides the event, tested in order: base-class rules, the global memory flag,
     * the market faction, then the search stage. Both conversation outcomes move the stage away
     * from Step9 (to Step3 or Step10), so this returns false after either one.
     */
    public boolean shouldShowAtMarket(MarketAPI market) {
        // Logs at info level on every call, before any filter is applied.
        Logger log = Global.getLogger(this.getClass());
        log.info("Eventison" + market.getName());
        if (!super.shouldShowAtMarket(market)) {
            return false;
        } else if (Global.getSector().getMemoryWithoutUpdate().contains("$for_JKF_JJACK_mission_04")) {
            return false;
        } else if (!market.getFactionId().equals("jkf")) {
            return false;
        } else {
            JKF_JJACK_Search.JKF_JJACK_Step stage = JKF_JJACK_Search.getStage();
            boolean result = stage == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step9;
            if (!result) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the shared JJACK character from JKF_missionUtil, so the portrait shown in init is
     * that character.
     */
    public PersonAPI getPerson() {
        return JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK);
    }

    /**
     * Skips base-class regeneration when called with the same market object held in this.market;
     * any other market is passed on to super.regen.
     */
    protected void regen(MarketAPI market) {
        if (this.market == market) {
            return;
        }
        super.regen(market);
    }

    public boolean isAlwaysShow() {
        return true;
    }

    /**
     * Starts the conversation. It clears done so the dialog stays open even if a previous
     * REALYLEAVE or CONTINUE4 set it, shows the person card, then feeds AFTER_ACT_1 straight into
     * optionSelected with no option text.
     */
    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        this.done = false;
        dialog.getVisualPanel().showPersonInfo(this.getPerson());
        this.optionSelected((String)null, JKF_JJACK_bar_event_P04.OptionId.AFTER_ACT_1);
    }

    /**
     * regen runs first with the dialog's current market, before the prompt line and the single
     * option are added. The option's data is this event, not an OptionId, so optionSelected does
     * nothing for it.
     */
    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        this.regen(dialog.getInteractionTarget().getMarket());
        TextPanelAPI text = dialog.getTextPanel();
        text.addPara("\"嘿，老大，又来活了！\" 极杰克对你喊道。", new Color(132, 226, 255, 255));
        Color color = this.person.getFaction().getColor();
        dialog.getOptionPanel().addOption("啥活？有的赚吗？", this, new Color(132, 226, 255, 255), (String)null);
    }

    public void optionSelected(String optionText, Object optionData) {
        // Only OptionId values are handled; any other data passes through with no effect.
        if (optionData instanceof JKF_JJACK_bar_event_P04.OptionId) {
            OptionPanelAPI options = this.dialog.getOptionPanel();
            TextPanelAPI text = this.dialog.getTextPanel();
            // Each step clears the previous choices, so only the options added by the chosen case
            // remain visible.
            options.clearOptions();
            JKF_JJACK_bar_event_P04.OptionId id = (JKF_JJACK_bar_event_P04.OptionId)optionData;
            if (this.portraitActive) {
            }

            // AFTER_ACT_1 offers ACCEPT or LEAVE; both of those offer CONTINUE1 or REALYLEAVE.
            // CONTINUE1 and CONTINUE2 each have one way forward, and CONTINUE3 offers CONTINUE4 or
            // REALYLEAVE. REALYLEAVE and CONTINUE4 add no options and end the chain.
            switch (id) {
                case AFTER_ACT_1:
                    text.addPara("\"那当然！\"杰克大口喝着啤酒，笑着说道，\"嘿嘿，这次是单大的。\"");
                    text.addPara("杰克凑到你面前压低了声音和你说道。\"联盟的极限攻势你听说过的吧？一头撞上去，彭！灰飞烟灭！这玩意儿一般都是伤敌一千，自损八百。但我听说...\"他看了看四周，转过头和你说道。");
                    options.addOption("示意他继续说", JKF_JJACK_bar_event_P04.OptionId.ACCEPT);
                    options.addOption("起身结账", JKF_JJACK_bar_event_P04.OptionId.LEAVE);
                    break;
                case ACCEPT:
                    text.addPara("\"我听说，联盟那帮孙子们在秘密研究此舰船的改进版本。\"杰克拿起啤酒，又喝了一大口，对你说，\"改进版本在保留对敌造成大伤害同时，确保自身舰船的安全性，是不是很带劲？\"");
                    text.addPara("\"你想不想搞一艘玩玩？当然，在脸不黑的前提下，嘿嘿。而且他们的试验还有副产品，我听说他们还在同时研究战斗太空电梯制品技术，不知道我们欧不欧。\"杰克凑近你，睁大眼睛兴奋地说道。");
                    options.addOption("表示很感兴趣", JKF_JJACK_bar_event_P04.OptionId.CONTINUE1);
                    options.addOption("起身结账", JKF_JJACK_bar_event_P04.OptionId.REALYLEAVE);
                    break;
                // Decline path: marks the event done and sets the stage back to Step3, without
                // notifying BarEventManager as end does.
                case REALYLEAVE:
                    text.addPara("\"行行行，头儿，都听你的。机会错过了还有下次。\"极杰克笑了笑道，起身把瓶中啤酒一饮而尽。");
                    this.leave();
                    JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
                    break;
                case LEAVE:
                    text.addPara("你端起酒杯，泯了一口，示意他继续说。\"这是具体星系的坐标。\"杰克从个人终端上下载了一份数据，把数据U盘滑到你酒杯旁，\"你可以在你的个人终端上仔细看看。\"他微微一笑，说道，\"太空泥头船！改良版！！OH YEAH!\"");
                    options.addOption("接过数据U盘", JKF_JJACK_bar_event_P04.OptionId.CONTINUE1);
                    options.addOption("起身结账", JKF_JJACK_bar_event_P04.OptionId.REALYLEAVE);
                    break;
                case CONTINUE1:
                    text.addPara("看到你拿了他给的数据U盘，知道你已经同意了，杰克哈哈一笑，\"答应了？还是那句话，风险往往与财富共存，我的舰长大人。\"");
                    text.addPara("\"啥都不说了，直接看吧。\"他说着，示意你打开个人终端，查看一下数据。");
                    options.addOption("查看个人终端数据", JKF_JJACK_bar_event_P04.OptionId.CONTINUE2);
                    break;
                case CONTINUE2:
                    text.addPara("\"你从数据信息中锁定了目标星系。\"");
                    options.addOption("结束阅读", JKF_JJACK_bar_event_P04.OptionId.CONTINUE3);
                    break;
                case CONTINUE3:
                    text.addPara("你看完视频数据，把U盘交还给杰克，他挑了挑眉：\"头儿，怎么样？我们现在就出发吧，赶在他们离开那片星域之前。\"他带着期待的眼神看向你。");
                    options.addOption("表示愿意碰碰运气", JKF_JJACK_bar_event_P04.OptionId.CONTINUE4);
                    options.addOption("表示还是算了吧", JKF_JJACK_bar_event_P04.OptionId.REALYLEAVE);
                    break;
                // Accept path: builds the fleet intel from the open dialog, moves the stage to
                // Step10, then calls end, which marks the event done and reports it to
                // BarEventManager.
                case CONTINUE4:
                    text.addPara("你关闭了终端，起身和杰克一起离开酒吧。");
                    text.addPara("你的任务日志已经更新");
                    this.intel = new jkf_JJACK_bm_fleet_04(this.dialog);
                    this.leave();
                    JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step10);
                    this.end(true);
            }

        }
    }

    /**
     * Sets only the inherited done flag; the search stage and the manager are left untouched.
     */
    private void leave() {
        this.done = true;
    }

    private void end(boolean success) {
        this.leave();
        BarEventManager.getInstance().notifyWasInteractedWith(this);
    }

    /**
     * UI colors always come from the "jkf" faction, which matches every market that
     * shouldShowAtMarket accepts.
     */
    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction("jkf");
    }

    /**
     * Option data for each step after the prompt; the switch in optionSelected picks the case by
     * value.
     */
    private static enum OptionId {
        REALYLEAVE,
        AFTER_ACT_1,
        ACCEPT,
        LEAVE,
        CONTINUE1,
        CONTINUE2,
        CONTINUE3,
        CONTINUE4;

        private OptionId() {
        }
    }
}
