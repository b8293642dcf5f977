/*
 * Runs a scripted talk mission that waits until the player fleet carries at least 500 marines,
 * then plays a four-step dialog that ends in success. The overridden hooks fill the character,
 * location and talkData fields inherited from JKF_BaseTalkMission. TalkDataObj drives the
 * conversation. optionBegin offers step 1, and each optionSelected call matches an OptionData
 * built from this mission's UID and a step number, prints narration and offers the next step. The
 * last step records success, ends the talk, constructs the next mission and closes the dialog.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.intel.JKF_BaseTalkMission;
import data.scripts.campaign.intel.JKF_missionUtil;

import java.awt.Color;
import java.util.Map;

public class JKF_mission09 extends JKF_BaseTalkMission {

	public JKF_mission09(InteractionDialogAPI dialog) {
		super(dialog);
	}

	@Override
	protected void pickCharacter() {
		// No character is attached to this mission.
		this.character = null;
	}

	@Override
	protected void pickLocation() {
		// A fixed entity id is tried first; JKF_missionUtil.ensureHasLocation is used only when
		// the sector returns no entity for it.
		this.location = Global.getSector().getEntityById("JKF_PJ_L_03");
		if (this.location==null) {
			this.location = JKF_missionUtil.ensureHasLocation("jkf_PJ");
		}
	}

	@Override
	protected void createTalkData() {
		this.talkData = new TalkDataObj(this);
	}
	
	@Override
	public boolean isWaiting() {
		// The null checks short-circuit before the quantity read, so a missing fleet or cargo
		// counts as waiting; 499 marines keeps waiting, and 500 ends it.
		return (Global.getSector().getPlayerFleet()==null||Global.getSector().getPlayerFleet().getCargo()==null||Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity("marines")<500);
	}

	@Override
	public int getUID() {
		return 9;
	}

	@Override
	protected String getName() {
		return "派遣陆战队作战";
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		// The text follows the same marine check, so it reflects the cargo at the moment the
		// tooltip is built.
		if (this.isWaiting()) {
			info.addPara("陆战队数量不足，请补充足够的陆战队以完成任务", 6);
		} else {
			info.addPara("请到极客反抗军母舰 - First Hope 派遣陆战队完成作战任务", 6);
		}
	}
	
	@Override
	protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc,
			float initPad) {
			info.addPara("请到极客反抗军母舰 - First Hope 派遣陆战队完成作战任务", tc, initPad);
	}
	
	private static class TalkDataObj implements JKF_missionUtil.TalkData {
		/**
		 * Supplies the UID that tags every option and receives the final setSuccess and endTalk
		 * calls.
		 */
		protected JKF_BaseTalkMission mission;
		protected boolean battleOver = false;
		
		public TalkDataObj(JKF_BaseTalkMission mission) {
			this.mission = mission;
		}
		
		@Override
		public void optionBegin(InteractionDialogAPI dialog, int option, String action, Map<String, MemoryAPI> memoryMap) {
			OptionPanelAPI options = dialog.getOptionPanel();
			options.clearOptions();
			
			dialog.getTextPanel().addPara(
				"Vina：“先停在这里，等我消息”"
				+ "说罢，她用个人终端联系了那个所谓的军官“嘿，我到了，还记得我们之间的约定么？"
				+ "我现在准备开始了...”"
				+ "Vina和对方大约聊了差不多5分钟，她关闭个人终端，转过头来，说“搞定了，一切照旧。你按照我说的，正常把舰队开过去，母舰的港口会按照商队让你的人进去。然后进入后按照我们计划好的来，千万别出什么岔子，机会只有一次，错过了就没有第二次了。",
				new Color(255, 100, 234, 255)
			);
			
			// The data pairs this mission's UID (9) with the values 1, 1, which the first branch
			// of optionSelected matches through option.is.
			options.addOption("停靠母舰，派出“商队”。", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
		}
		
		@Override
		public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData option, Map<String, MemoryAPI> memoryMap) {
			OptionPanelAPI options = dialog.getOptionPanel();
			// Clearing first means each step shows only the single option its branch adds; an
			// option that matches no branch leaves the panel empty.
			options.clearOptions();
			
			if (option.is(mission.getUID(), 1, 1)) {
				dialog.getTextPanel().addPara(
					"陆战队队长：“BOSS，我们顺利进来了，我们会按照计划进行，请给我们25分钟。”",
					new Color(100, 113, 255, 255)
				);
				
				dialog.getTextPanel().addPara(
					"Vina：“但愿一切顺利。”",
					new Color(255, 100, 234, 255)
				);
				
				options.addOption("好的，保持通讯畅通。", JKF_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
			} else if (option.is(mission.getUID(), 2, 1)) {
				//等待
				dialog.getTextPanel().addPara(
					"通讯频道在寂静中度过了21分钟后，突然响了起来，你听到队长的声音的同时，也听见了尖利的警报声：“BOSS，BOSS，我们拿到东西了，但不知道怎么的，在返回港口的路上，突然警报响了，冲出来不少卫队，但我们目前还能应付。请保证等舰闸门畅通。听到请回答，听到请回答！”你又听到了激烈的枪声，以及有人中弹呻吟的声音。",
					new Color(100, 121, 255, 255)
				);
				
				dialog.getTextPanel().addPara(
					"Vina：“见鬼！还是不能信这些叛军所谓的军官。" + JKF_missionUtil.getPlayer().getNameString() + "舰长，看来我们需要活络活络筋骨了。让你的船保证港口空间的安全，确保陆战队的接驳机可以顺利返航！”",
					new Color(255, 100, 234, 255)
				);
				
				options.addOption("好的，现在也只能搏一搏了。队长，请确保你们可以顺利到达港口并带上东西登上接驳船，我这边会确保你们返航航程顺利的，Over.", JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
			} else if (option.is(mission.getUID(), 3, 1)) {
				//进入战斗
				dialog.getTextPanel().addPara(
					"陆战队队长：“好的，BOSS，如你所愿，Over。”",
					new Color(100, 131, 255, 255)
				);
				
				// The extra portrait and line appear only when JKF_missionUtil reports that
				// character in the player fleet.
				if (JKF_missionUtil.isJJACKInFleet()) {
					dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
					
					dialog.getTextPanel().addPara(
						"杰克喊道\"我也来帮忙！但必须答应我，别攻击他们的逃生舱！\"",
						new Color(132, 226, 255, 255)
					);
				}
				
				dialog.getTextPanel().addPara(
					"Vina：“还等什么？动起来我的小宝贝们！”",
					new Color(255, 100, 234, 255)
				);
				
				options.addOption("进入战斗", JKF_missionUtil.OptionData.createString(mission.getUID(), 4, 1));
			} else if (option.is(mission.getUID(), 4, 1)) {
				//完成
				mission.setSuccess();
				mission.endTalk();
											
				new JKF_mission10(null);//进入mission10
				dialog.dismiss();
			}
		}
	}
}
