/*
 * Runs a scripted bar conversation with a fixed character, shown only at markets of the "jkf"
 * faction while the JKF_JJACK_Search stage is Step1. Each choice is an OptionId that
 * optionSelected maps to one dialogue node, which clears the options, prints text and offers the
 * next choices. Refusing sets the search stage to Step3 and closes the event. Accepting creates an
 * officer, adds it to the player fleet and sets several sector memory flags. Closing after that
 * sets the stage to Step2 and reports the interaction to BarEventManager.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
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

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JKF_JJACK_bar_event extends BaseBarEventWithPerson {
	private boolean portraitActive = false;
	protected CampaignFleetAPI player_fleet;
	protected PersonAPI officer;
	protected OfficerDataAPI officer_data;
	/**
	 * Sector memory key that CONTINUE6 writes when the officer joins.
	 */
	public static String JKF_JJACK_Key = "$JKF_JJACK_officer";

	/**
	 * Each call builds the person from JKF_missionUtil's JJACK character data rather than from a
	 * stored field.
	 */
	public PersonAPI getPerson() {
		return JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK);
	}

	/**
	 * Regenerates only when the market differs, so a repeat call for the same market keeps the
	 * state from the earlier regen.
	 */
	protected void regen(MarketAPI newMarket) {
		if (market == newMarket) {
			return;
		}
		super.regen(newMarket);
	}

	public boolean isAlwaysShow() {
		return true;
	}

	@Override
	public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memory) {
		super.init(dialog, memory);
		// Clears the finished flag so a reopened dialog starts live, then jumps straight to the
		// first node.
		done = false;
		dialog.getVisualPanel().showPersonInfo(getPerson());
		optionSelected(null, OptionId.AFTER_ACT_1);
	}
	public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memory) {
		// Regenerates for the current market before the prompt reads person's faction.
		regen(dialog.getInteractionTarget().getMarket());
		// put some text on screen to start off
		dialog.getTextPanel()
				.addPara(
						"你正准备离开酒吧的时候，一位黑头发的中年男子吸引了你的目光。有一双泛着蓝光的眼睛的他此时正百无聊赖地摇晃着手中的酒杯。忽然，仿佛知道你正在看他一般，他将双眼转向你，并报以微笑点头。",
						new Color(132, 226, 255, 255));

		Color partyColor = person.getFaction().getColor();

		// add option to talk to the person
		dialog.getOptionPanel().addOption("上前打招呼，并询问他在做什么。", this, new Color(132, 226, 255, 255), null);
	}
	/**
	 * Anything other than an OptionId, including the null from init's first call, returns before
	 * the options are cleared. Path: AFTER_ACT_1 leads to ACCEPT or LEAVE, ACCEPT leads through
	 * CONTINUE1 to CONTINUE5, CONTINUE5 leads to CONTINUE6 or LEAVE, and CONTINUE6 leads to
	 * CONTINUE7.
	 */
	public void optionSelected(String text, Object option) {
		// show line of dialog based on the event option chosen
		if (!(option instanceof OptionId)) {
			return;
		}
		OptionPanelAPI optionPanel = dialog.getOptionPanel();

		TextPanelAPI textPanel = dialog.getTextPanel();
		// Clearing first means each node shows only the choices it adds itself.
		optionPanel.clearOptions();
		if (portraitActive) {
		}
		switch ((OptionId) option) {
			case AFTER_ACT_1:
				textPanel.addPara("看到你向他打招呼，男子撇了撇手，示意你坐下。");
				textPanel.addPara("\"我们以前认识吗？舰长先生，我该如何称呼您？不介意的话，我可以冒昧地请求您的帮助么？只是，一点小小的要求而已\"他笑着说道。");
				optionPanel.addOption("点头并示意他继续。", OptionId.ACCEPT);
				optionPanel.addOption("摇头并起身离开。", OptionId.LEAVE);
				break;
			case ACCEPT:
				textPanel.addPara("中年男子一口把杯中酒饮尽，然后开始讲述他的委托。");
				optionPanel.addOption("继续", OptionId.CONTINUE1);
				break;
			case LEAVE:
				textPanel.addPara("可惜了，实在是太冒昧了，哈哈。别介意，我的朋友，后会有期。");
				// Refusal only sets done, so unlike CONTINUE7 the event does not call
				// notifyWasInteractedWith.
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3);
				leave();
				break;

			case CONTINUE1:
				textPanel.addPara("\"我曾在军队服役，和你一样，是一位舰长。不幸的是我误入了一场令人不安的大阴谋之中。\"");
				optionPanel.addOption("继续", OptionId.CONTINUE2);
				break;
			case CONTINUE2:
				textPanel.addPara("\"在一场战斗中，只剩下包括我在内的几十人生还，但这个任务是极度机密的，我感觉我是被出卖了。可我并不知道是谁干的。那些可怜的矿工们，哎，再老实本分的人，被逼急了也会要人命的。本来我只是被派去安抚这些所谓的叛军，可他们都是一些老弱病残的矿工啊，开着许久未被妥善维护的残破飞船。那些高高在上的人居然说他们是装备精良的叛军！军令不可违，我们只能按照上面的意思，与他们战斗...那是一场极度不公平的战斗，可以说是一边倒的杀戮，真可怕。可我们没办法，刚结束战斗，我们就被未知舰队伏击了。我侥幸活了下来，可我得到了什么？上面的人让我背了黑锅！为此我被关了10年……刚刚被放出来。\"");
				optionPanel.addOption("继续", OptionId.CONTINUE3);
				break;
			case CONTINUE3:
				textPanel.addPara("\"正好，在那次事件发生之前，我阴差阳错地得知了一些极度机密的信息。抱歉，我暂时不能向你透露更多这些机密。但总有一天，我是说，你能帮助我的前提下，我会慢慢告知你的。\"");
				optionPanel.addOption("继续", OptionId.CONTINUE4);
				break;
			case CONTINUE4:
				textPanel.addPara("\"我不急着我调查真相，因为毕竟已经过去了很久很久了。只是我想找一个靠谱并有潜力的人下注。而我在刚才注意到你的时候，我有预感，你，就是我要找的那个人，绝对没错。\"");
				optionPanel.addOption("询问他具体要如何帮助他。", OptionId.CONTINUE5);
				break;
			case CONTINUE5:
				textPanel.addPara("\"很简单，请让我加入你的舰队。\"他站起身来严肃地请求道。\n\"请允许我现在正式做自我介绍，我叫极杰克，来自另外一个维度空间。相信我的能力不会令你失望。\"");
				optionPanel.addOption("同意极杰克的请求。", OptionId.CONTINUE6);
				optionPanel.addOption("拒绝他的请求。", OptionId.LEAVE);

				break;
			case CONTINUE6:
				textPanel.addPara("\"哦呼！太好了！\"听到你接受了请求，极杰克大声笑了起来。并走向你，伸出手和你的手握在一起。");
				textPanel.addPara("\"放心，我会慢慢告诉你我所知道的一切，等时机成熟的时候。\"他凑到你耳边轻轻地说道。");

				textPanel.addPara("极杰克已经加入了你的舰队", new Color(132, 226, 255, 255));

				PersonAPI newPerson = Global.getFactory().createPerson();
				JKF_missionUtil.initCharacter(newPerson, JKF_missionUtil.Character.JJACK);

				List<String> skillIds = new ArrayList<String>();
				skillIds.add("JKF_weapon_mastery");
				skillIds.add("JKF_pilot_mastery");

				// The officer starts at level 1, with helmsmanship and both listed custom skills
				// set to level 2.
				newPerson.getStats().setLevel(1);
				newPerson.setPersonality("aggressive");
				newPerson.getStats().setSkillLevel("helmsmanship",2);
				// Added before the skill loop; the loop still sets skills on the same person
				// object.
				Global.getSector().getPlayerFleet().getFleetData().addOfficer(newPerson);
				for (String skillId : skillIds) {
					newPerson.getStats().setSkillLevel(skillId, 2);
		}

				JKF_missionUtil.setSectorMemory("isJJACKInFleet", true);
				// Written only when absent; later runs leave the existing value in place.
				if (!Global.getSector().getMemoryWithoutUpdate().contains(JKF_JJACK_Key)) {
					Global.getSector().getMemoryWithoutUpdate().set(JKF_JJACK_Key, true);
				}
				// The third argument to set is an expiry, so this flag lapses after 40 rather than
				// persisting.
				Global.getSector().getMemoryWithoutUpdate().set("$for_JKF_JJACK_mission_01", 1, 40);
				optionPanel.addOption("结束对话", OptionId.CONTINUE7);
				break;
			// Marks the event done, advances the search to Step2, then notifies the bar manager
			// through end.
			case CONTINUE7:
				leave();
				JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step2);
				end(true);
				break;
		}

	}

	public static boolean isJJACKInFleet() {
		// The cast expects the stored value to be a Boolean.
		return (boolean) JKF_missionUtil.getSectorMemory("isJJACKInFleet", true);
	}

	private void leave() {
		done = true;
	}

	/**
	 * The success argument is not read; every call marks the event done and notifies the manager.
	 */
	private void end(boolean success) {
		leave();
		BarEventManager.getInstance().notifyWasInteractedWith(this);
	}

	@Override
	public boolean shouldShowAtMarket(MarketAPI market) {
		// Logs the market name on every visibility check.
		Global.getLogger(this.getClass()).info("Eventison" + market.getName());
		if (!super.shouldShowAtMarket(market))
			return false;
		// Any faction other than "jkf" hides the event, even if the stage matches.
		if (!market.getFactionId().equals("jkf"))
			return false;
		boolean isRightStage = JKF_JJACK_Search.getStage() == JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step1;
		if (!isRightStage)
			return false;
		return true;

	}

	/**
	 * Dialogue node keys; each case in optionSelected handles exactly one of them.
	 */
	private enum OptionId {
		AFTER_ACT_1,
		ACCEPT,
		LEAVE,
		CONTINUE1,
		CONTINUE2,
		CONTINUE3,
		CONTINUE4,
		CONTINUE5,
		CONTINUE6,
		CONTINUE7,
	}
}
