/*
 * A bar event for the faction with id "jkf" that runs a branching conversation with one fixed
 * character and can start a fleet-hunt intel. shouldShowAtMarket offers it only while the
 * JKF_JJACK_Search stage is Step5 and a sector memory flag is absent. addPromptAndOption adds the
 * opening line and an option whose data is the event itself. Once the event is chosen, init jumps
 * straight into optionSelected, and each OptionId choice then writes text and adds the next
 * options. The conversation ends in one of two ways: declining moves the stage to Step3, and
 * accepting moves it to Step6, sets a sector flag and creates the intel.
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
import data.scripts.campaign.intel.jkf_JJACK_bm_fleet_02;

import java.awt.Color;
import java.util.Map;

public class JKF_JJACK_bar_event_P02 extends BaseBarEventWithPerson {

    public static final String TARGET_FLEET_KEY = "$jkf_JJACK_bm_fleet";

    private String commodityId;
    private jkf_JJACK_bm_fleet_02 intel = null;
    private MarketAPI market;
    private int requiredAmount;
    private String reward;
    private float timeLeft;
    private boolean portraitActive = false;
    protected CampaignFleetAPI player_fleet;
    protected PersonAPI officer;
    protected OfficerDataAPI officer_data;

    public static String JKF_JJACK_Key = "$JKF_JJACK_officer";

    /**
     * The gates run in order and any failure hides the event: the base class check, then no
     * sector-level "$for_JKF_JJACK_mission_02" key, then a market faction id of exactly "jkf",
     * then the search stage equal to Step5. Both exit branches move the stage away from Step5, so
     * the event is not offered again while the stage stays there.
     */
    @Override
    public boolean shouldShowAtMarket(MarketAPI market) {
        Global.getLogger(getClass()).info("Eventison"+market.getName());
        if (!super.shouldShowAtMarket(market)) return false;
        if (Global.getSector().getMemoryWithoutUpdate().contains("$for_JKF_JJACK_mission_02"))return false;
        if (!market.getFactionId().equals("jkf")) return false;
        boolean onMission = JKF_JJACK_Search.getStage() == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step5;
        if (!onMission) return false;

        return true;
    }

    /**
     * The person comes from JKF_missionUtil rather than the inherited random person, so the same
     * character appears at every market.
     */
    @Override
    public PersonAPI getPerson() {
        return JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK);
    }

    /**
     * Regeneration is skipped when the event is asked to regen for the market it already holds,
     * which keeps its state unchanged across repeated prompts there.
     */
    @Override
    protected void regen(MarketAPI market) {
        if (this.market == market) return;
        super.regen(market);
    }


    public boolean isAlwaysShow()
    {
        return true;
    }


    /**
     * done is reset so the dialog stays open. The first act is then run directly through
     * optionSelected with AFTER_ACT_1, so the first text shown is that case's text, not the
     * prompt.
     */
    @Override
    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        done = false;

        dialog.getVisualPanel().showPersonInfo(getPerson());

        // 直接调用Act1的结果
        optionSelected(null, OptionId.AFTER_ACT_1);
    }

    /**
     * The option's data is this event object, not an OptionId, so optionSelected returns at its
     * first check if it ever receives it.
     */
    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        regen(dialog.getInteractionTarget().getMarket());
        TextPanelAPI text = dialog.getTextPanel();

        text.addPara("\"不得不说，上次那一仗打得既突然又刺激！居然连改装守护者都给我们碰上了。哈哈！\"" +
                        " 极杰克一屁股坐在吧台高脚椅上，回头对我说道。", new Color(132, 226, 255, 255));


        FactionAPI faction = person.getFaction();
        Color base = faction.getColor();
        OptionPanelAPI options = dialog.getOptionPanel();

        options.addOption("叫酒保来，给自己和他各来一杯威士忌。" , this, new Color(132, 226, 255, 255), null);


    }

    /**
     * Each call clears the current options and then adds only the choices for the chosen step. One
     * path is AFTER_ACT_1, then ACCEPT or LEAVE, then CONTINUE1 through CONTINUE5. CONTINUE1 is
     * reachable from both ACCEPT and LEAVE, and REALYLEAVE can be chosen from ACCEPT, LEAVE and
     * CONTINUE4.
     */
    public void optionSelected(String optionText, Object optionData) {
        // Any non-OptionId data, including null, is ignored.
        if(!(optionData instanceof JKF_JJACK_bar_event_P02.OptionId))return;

        OptionPanelAPI options = dialog.getOptionPanel();
        TextPanelAPI text = dialog.getTextPanel();

        options.clearOptions();

        if (portraitActive) {
        }

        switch ((JKF_JJACK_bar_event_P02.OptionId) optionData) {
            case AFTER_ACT_1:
                text.addPara("\"嘿伙计，这就可真带劲！\"杰克一口饮尽杯中酒，哈哈大笑地对你说道，\"干了几票大的，谁曾想我们又坐在了极客联盟的酒吧中畅谈人生啊。联盟，呵呵，都是些自以为和平且正义的高高在上的人与野心勃勃，勾心斗角的人的完美组合罢了。想想真的可笑，我当时还对这帮人有所憧憬，想成为这样的人。哈哈。太可笑了！可惜我现在已经醒悟了，对，在我入狱之前就已经看透了这一切。他们是如何对待那些矿工的，那些矿工可都是人啊，但联盟的高高在上的人怎么能理所应当地把这些矿工剥削到这种地步？所谓的反叛也是因果循环罢了，咎由自取...\"");
                text.addPara("杰克又向酒保要了两杯，回头望了望你，然后凑到你面前压低了声音和你说道。" +
                        "\"不说这些了，你就当我是在发发牢骚罢了。对了，你知道我原来在极客军方里干过是吧？其实我一直和几位老熟人有着联系，当然，这些人可都是我过命的朋友。\"他看了看四周，转过头和你说道。");

                options.addOption("示意他继续说", JKF_JJACK_bar_event_P02.OptionId.ACCEPT);
                options.addOption("起身结账", JKF_JJACK_bar_event_P02.OptionId.LEAVE);
                break;
            case ACCEPT:
                text.addPara("酒保送来两杯烈酒。\"这酒还真是不错！\"杰克拿起一杯，喝了一口，对你说，\"我的一位老朋友无意间透露，在这片星域，居然目击到我老东家的死对头 - 反抗军的身影。\"他露出惊讶的表情，\"你能想象吗？这怎么可能？他们是怎么找到这里来的？这些矿工虽然人数众多，不过...\"");
                text.addPara("\"金色与暗红色配装的舰船，不会有错！绝对是反抗军舰队。我敢打包票，他们一定带了不少好东西！毕竟这些矿工朋友们从我们高高在上的联盟手中抢到不少好东西呢。  \"杰克凑近你，睁大眼睛兴奋地说道。");
                options.addOption("表示很感兴趣", JKF_JJACK_bar_event_P02.OptionId.CONTINUE1);
                options.addOption("起身结账", JKF_JJACK_bar_event_P02.OptionId.REALYLEAVE);
                break;
            case LEAVE:
                text.addPara("你端起酒杯，喝了一大口，示意他继续说。\"这份视频数据里记录了这支反抗军舰队的一些模糊影像。\"杰克从个人终端上下载了一份视频数据，把数据U盘滑到你酒杯旁，\"你可以在你的个人终端上仔细看看，反正极客军方的线人说，他们可能会再派侦察队去探探虚实。\"他微微一笑，说道，\"但我们倒是可以捷足先登！\"");
                options.addOption("接过数据U盘", JKF_JJACK_bar_event_P02.OptionId.CONTINUE1);
                options.addOption("起身结账", JKF_JJACK_bar_event_P02.OptionId.REALYLEAVE);
                break;
            // Declining only marks the event done. Unlike CONTINUE5, it does not call end, so the
            // bar event manager is not notified here.
            case REALYLEAVE:
                text.addPara("\"行行行，头儿，都听你的。机会错过了还有下次。\"极杰克笑了笑道，起身把杯中酒一饮而尽。");
                leave();

                // Setting the stage to Step3 fails the Step5 check in shouldShowAtMarket.
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);

                break;
            case CONTINUE1:
                text.addPara("看到你拿了他给的数据U盘，知道你已经同意了，杰克两眼闪着金光，\"兄弟，够爽快！还是那句话，风险往往与财富共存。" +
                        "危险一定会有，但收益么，嘿嘿，你懂得。\"");
                text.addPara("\"虽然反抗军主力舰队的实力还是很强的，但看在收益的份上，你说呢，呵呵。\"他说着，示意你打开个人终端，查看一下数据。");
                options.addOption("查看个人终端数据", JKF_JJACK_bar_event_P02.OptionId.CONTINUE2);
                break;
            case CONTINUE2:
                text.addPara("\"你从视频数据中看到一支庞大的黄金的装甲与暗红色配装的舰队在某个不知名的星域航行。\"");
                text.addPara("\"因为距离太远，视频显示的舰队异常模糊，但也能看出这支舰队有不少你从未见过的舰船型号，以及武器。\"");
                text.addPara("\"最后你注意到视频下方的一段文字：极联历1859年8月17日，B7DF02勘探小队在UXX-0345未知星域发现极客叛军踪迹，从侦查设备录制的视频上看，这支舰队装备精良，为中型探索敢死队...\"");
                options.addOption("继续", JKF_JJACK_bar_event_P02.OptionId.CONTINUE3);
                break;
            case CONTINUE3:
                text.addPara("\"...建议尽快派遣有战斗能力的特遣队前去做进一步核实。\"");
                options.addOption("结束阅读", JKF_JJACK_bar_event_P02.OptionId.CONTINUE4);
                break;
            case CONTINUE4:
                text.addPara("你看完视频数据，把U盘交还给杰克，他挑了挑眉：\"头儿，怎么样？我们马上出发吧，机不可失，失不再来啊。\"他带着期待的眼神看向你。");
                options.addOption("表示愿意碰碰运气", JKF_JJACK_bar_event_P02.OptionId.CONTINUE5);
                options.addOption("表示还是算了吧", JKF_JJACK_bar_event_P02.OptionId.REALYLEAVE);
                break;
            case CONTINUE5:
                text.addPara("你在个人终端的数据中下载了具体星域坐标后，关闭了终端，起身和杰克一起离开酒吧。");
                text.addPara("你的任务日志已经更新");
                // The value 1 is stored in sector memory with a 50-day expiry, so the flag
                // disappears after that time.
                Global.getSector().getMemoryWithoutUpdate().set("$for_JKF_JJACK_mission_03",1,50f);
                // The intel object is built from the live dialog and is kept in the intel field.
                intel = new jkf_JJACK_bm_fleet_02(dialog);
                leave();
                // Advancing the stage to Step6 both records acceptance and stops this event from
                // being shown again.
                JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step6);

                // end sets done and then reports the interaction to BarEventManager. The boolean
                // argument is not read.
                end(true);
                break;
        }
    }

    /**
     * Setting done is all this method does. The dialog's closing is left to the base class.
     */
    private void leave() {
        done = true;
    }

    /**
     * Calls leave first, then notifies BarEventManager.getInstance() that this event was
     * interacted with.
     */
    private void end(boolean withContinue) {
        leave();
        BarEventManager.getInstance().notifyWasInteractedWith(this);

    }


    /**
     * UI colours are taken from the "jkf" faction instead of the market's own faction.
     */
    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction("jkf");
    }




    /**
     * These constants are used only as option data. Their order has no effect, because the flow
     * follows the switch cases in optionSelected.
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
        CONTINUE5
    }
}
