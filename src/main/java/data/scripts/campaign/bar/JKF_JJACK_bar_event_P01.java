/*
 * Runs a scripted bar conversation with the JJACK character at markets of faction "jkf" while the
 * JJACK search quest sits at Step2. shouldShowAtMarket decides visibility, addPromptAndOption adds
 * the entry option, and init shows the person and opens the first step. Each later click passes an
 * OptionId to optionSelected, whose switch writes text and offers the next options. Declining ends
 * the event and moves the quest stage to Step3. Accepting sets a sector memory flag, creates the
 * fleet intel, moves the stage to Step4 and notifies BarEventManager.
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
import data.scripts.campaign.intel.jkf_JJACK_bm_fleet_01;

import java.awt.Color;
import java.util.Map;

public class JKF_JJACK_bar_event_P01 extends BaseBarEventWithPerson {

	public static final String TARGET_FLEET_KEY = "$jkf_JJACK_bm_fleet";

	private String commodityId;
	private jkf_JJACK_bm_fleet_01 intel = null;
	private MarketAPI market;
	private int requiredAmount;
	private String reward;
	private float timeLeft;
	private boolean portraitActive = false;
	protected CampaignFleetAPI player_fleet;
	protected PersonAPI officer;
	protected OfficerDataAPI officer_data;
	public static String JKF_JJACK_Key = "$JKF_JJACK_officer";

	@Override
	public boolean shouldShowAtMarket(MarketAPI market) {
		// Logs every market checked, before any filtering.
		Global.getLogger(getClass()).info("Eventison" + market.getName());
		if (!super.shouldShowAtMarket(market))
			return false;
		// Keeps the event hidden while sector memory holds this key.
		if (Global.getSector().getMemoryWithoutUpdate().contains("$for_JKF_JJACK_mission_01") ) return false;
		if(! (market.getFactionId()).equals("jkf")) return false;
		// Requires exactly Step2; both ending paths move the stage to Step3 or Step4, so the event
		// stops appearing after either.
		if (!(JKF_JJACK_Search.getStage() == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step2)) return false;
		return true;
	}

	@Override
	public PersonAPI getPerson() {
		// Returns the shared JJACK character from JKF_missionUtil on every call, so text and
		// portrait always refer to the same person.
		return JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK);
	}


	@Override
	protected void regen(MarketAPI market) {
		// Skips regeneration when the given market is the same object already held in the market
		// field.
		if (this.market == market) {
			return;
		}

		super.regen(market);
	}

	@Override
	public boolean isAlwaysShow() {
		return true;
	}

	@Override
	public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		super.init(dialog, memoryMap);

		// Resets done so a revisited event can run again; the direct AFTER_ACT_1 call then shows
		// the opening text without waiting for a click.
		done = false;
		dialog.getVisualPanel().showPersonInfo(getPerson());
		optionSelected(null, OptionId.AFTER_ACT_1);
	}

	@Override
	public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		regen(dialog.getInteractionTarget().getMarket());
		Color color = new Color(132, 226, 255, 255);


		dialog.getTextPanel().addPara("\"嘿，哥们，有时间么? 我们喝一杯如何？\" 极杰克在酒吧门口微笑着对你说道。", color);
		person.getFaction().getColor();
		// The option data is the event itself, not an OptionId, so optionSelected returns at its
		// instanceof check if it ever receives this value.
		dialog.getOptionPanel().addOption("请他来一杯。", this, color, null);
	}

	@Override
	public void optionSelected(String optionText, Object optionData) {

		if (!(optionData instanceof OptionId))
			return;

		OptionId option = (OptionId) optionData;

		OptionPanelAPI options = dialog.getOptionPanel();
		TextPanelAPI text = dialog.getTextPanel();
		// Every case below adds its own full set of options, so the previous step's choices must
		// be cleared first.
		options.clearOptions();
		if (portraitActive) {
		}

			switch (option) {

			case AFTER_ACT_1:

				text.addPara("\"伙计，感谢你的这杯酒。\"杰克摇晃着手中的酒杯，目光从你身上移开，"
						+ "\"相处这段时间下来，我感觉你是个值得信赖的家伙。\"");
				text.addPara("杰克放下手中的酒杯，先四周张望了一下，然后压低了声音和你说道。\"就如同第一次见面我说的，"
						+ "等到时机成熟，我会慢慢告诉你一些有趣的事情。来，先来干上一杯如何？\"他微笑着举起了酒杯。");

				options.addOption("和他碰杯", OptionId.ACCEPT);
				options.addOption("起身结账", OptionId.LEAVE);
				break;

			case ACCEPT:
				text.addPara("你们碰了碰杯，饮尽杯中酒。\"好酒啊！过瘾！\"杰克打了个响指，又要了两杯酒后，"
						+ "对你说，\"其实在我服役期间，是负责探索这该死的英仙座的一支舰队的长官，"
						+ "至少在我被抓进去之前是的，对了，请千万小心一个叫Vina的女特工，她可是个狠角色。在我还在职的时候，我的舰队探索到了很多有趣的东西。\"他顿了顿，\"以及，不少很有价值的东西。\"");
				text.addPara("\"不管你信不信，这鬼地方居然有不少藏宝图，我是说信息U盘。\"杰克凑到你耳边，轻轻地低语道。");

				options.addOption("示意继续", OptionId.CONTINUE1);
				options.addOption("起身结账", OptionId.REALYLEAVE);
				break;
			// Despite its name, LEAVE does not end the talk: it is the second choice of the
			// opening step and leads to the same CONTINUE1 or REALYLEAVE pair as ACCEPT.
			case LEAVE:
				text.addPara("你端起酒杯，和他手里的杯子碰了碰，他继续说道。\"这次我们先从软柿子捏起吧。\"杰克从个人终端上下载了一份数据，把数据U盘滑到你酒杯旁，"
						+ "\"你可以在你的个人终端上仔细看看，在我从局子里出来之后，我还没去这片区域探查过。\"他看向远处，悠悠地说道，\"或许可以去碰碰运气。\"");

				options.addOption("示意继续", OptionId.CONTINUE1);
				options.addOption("起身结账", OptionId.REALYLEAVE);
				break;

			case REALYLEAVE:
				text.addPara("\"还是那句话，有钱大家赚，不等这一天。\"极杰克微笑道，起身把杯中酒一饮而尽。");

				// Marking done and moving to Step3 means the Step2 check in shouldShowAtMarket now
				// fails, so the event is no longer offered.
				leave();
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
				break;

			case CONTINUE1:
				text.addPara("听到你依然感兴趣，杰克两眼闪着金光，\"兄弟，这鬼地方我也好一段时间没去过了，风险往往与财富共存。危险一定会有，但收益么，嘿嘿。\"");
				text.addPara("\"不用我说，你自然了解。\"他边说边撇了撇嘴，示意你打开个人终端，查看一下数据。");

				options.addOption("查看个人终端数据", OptionId.CONTINUE2);

				break;

			case CONTINUE2:
				text.addPara("\"极联历259年2月18日，找到一片新的星域，或许可以碰碰运气，探索周边星云。目前没有任何发现。\"");
				text.addPara("\"极联历259年2月22日，在本星域一片未知古战场残骸区探索到一个全新的纳米锻炉，一些原材料，以及核心数枚。\"");
				text.addPara("\"极联历259年2月25日，舰队突然遭遇未知时空风暴，多艘舰船损毁，其中装载探索物品的舰船也失联了。我们为数不多的舰船强行启动横轴跳跃躲过一劫。祝他们好运吧。\"");
				options.addOption("继续", OptionId.CONTINUE3);

				break;
			case CONTINUE3:
				text.addPara("\"极联历259年2月26日，标记此星域，等待时机尝试再次探索。\"");

				options.addOption("结束阅读", OptionId.CONTINUE4);

				break;
			case CONTINUE4:
				text.addPara("你看完日志数据，抬起头看向杰克，他做了一个无奈状：\"伙计，这么多年过去了，可能现在已经没有危险了也说不定啊，哈哈。\"他带着期待的眼神看向你。");

				options.addOption("表示愿意碰碰运气", OptionId.CONTINUE5);
				options.addOption("表示还是算了吧", OptionId.REALYLEAVE);

				break;

			case CONTINUE5:

				text.addPara("你从数据中下载了具体星域坐标后，关闭了终端，并起身离开酒吧。");
				text.addPara("你的任务日志已经更新");
				// Sets the mission_02 flag with a 40-day expiry, a different key from the
				// mission_01 key checked in shouldShowAtMarket.
				Global.getSector().getMemoryWithoutUpdate().set("$for_JKF_JJACK_mission_02", 1, 40f);
				// Creates the fleet intel from the live dialog and keeps the reference in the
				// intel field.
				intel = new jkf_JJACK_bm_fleet_01(dialog);

				leave();
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step4);
				// end repeats leave and also reports the interaction to BarEventManager, which the
				// decline path never does.
				end(true);
				break;
			default:
				break;
			}
	}

	private enum OptionId {
		REALYLEAVE, AFTER_ACT_1, ACCEPT, LEAVE, CONTINUE1, CONTINUE2, CONTINUE3, CONTINUE4, CONTINUE5,
	}

	/**
	 * Only sets done; it does not notify BarEventManager.
	 */
	private void leave() {

		done = true;

	}

	private void end(boolean success) {
		leave();
		BarEventManager.getInstance().notifyWasInteractedWith(this);
	}

	@Override
	public FactionAPI getFactionForUIColors() {
		// Dialog UI colors come from the "jkf" faction.
		return Global.getSector().getFaction("jkf");
	}
}
