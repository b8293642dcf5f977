/*
 * Runs a talk stage at the market where the previous stage triggered it. The constructor fixes the
 * location to that market's primary entity, so no character is picked. TalkDataObj drives the
 * dialog through OptionData ids made of mission UID, stage and choice. Stage 1 is a three-way code
 * entry and stage 2 recovers the part and grants the rewards. Stage 3 returns to the market menu.
 * Success also queues a remote dialog from Vina that starts JKF_mission08.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import data.scripts.campaign.intel.JKF_BaseTalkMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;

import java.awt.Color;
import java.util.Map;

public class JKF_mission07 extends JKF_BaseTalkMission {
	public JKF_mission07(MarketAPI market) {
		super(null);

		//已经重写了pickCharacter和pickLocation,这里填什么都没用。
		location = market.getPrimaryEntity();
		// The primary entity is marked important under this mission's UID, 7, so the player can
		// find the location.
		JKF_missionUtil.setImportant(location, true, getUID());
	}

	@Override
	protected void pickCharacter() {
		// No contact person is assigned, so the talk is tied to the location alone.
		character = null;
	}

	@Override
	protected void pickLocation() {
		//地点在构造函数中设置
	}

	@Override
	protected void createTalkData() {
		// TalkDataObj keeps the mission so that option ids carry its UID and the later stages can
		// call setSuccess and endTalk.
		talkData = new TalkDataObj(this);
	}

	@Override
	protected void afterCreation() {

	}

	@Override
	public int getUID() {
		return 7;
	}

	@Override
	protected String getName() {
		return "神秘的包裹";
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		info.addPara("请用VINA留下的密码解锁包裹", 6f);
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
		info.addPara("请用VINA留下的密码解锁包裹", tc, initPad);
	}

	private static class TalkDataObj implements JKF_missionUtil.TalkData {
		protected JKF_BaseTalkMission mission;

		public TalkDataObj(JKF_BaseTalkMission mission) {
			this.mission = mission;
		}

		@Override
		public void optionBegin(InteractionDialogAPI dialog, int id, String optionText,
								Map<String, MemoryAPI> memoryMap) {
			dialog.getTextPanel().addPara(
				"你刚降落到地面，忽然有人跑过来往你怀里塞了个东西，然后马上就跑开了。"
					+" "
					+"你紧张的心情油然而生。你拿起手中的包裹，看见上面写着“V”的字样，这才稍微缓下心神。你带着包裹走到一条无人小巷，四处看了一会儿，才缓缓打开包裹，里面有一个精致的带密码的盒子。",
				new Color(255, 100, 234));
			dialog.getTextPanel().addPara("你尝试输入：");

			// Clears any options already shown so that only the three code choices remain.
			dialog.getOptionPanel().clearOptions();

			dialog.getOptionPanel()
				  .addOption("8888", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
			dialog.getOptionPanel()
				  .addOption("2024", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 2));
			dialog.getOptionPanel()
				  .addOption("1234", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 3));
		}

		@Override
		public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData optionData,
								   Map<String, MemoryAPI> memoryMap) {
			// Every selection clears the panel first, so each branch must add the options for its
			// own next step.
			dialog.getOptionPanel().clearOptions();
			// Choices 1 and 3 of stage 1 are wrong and re-add the same three options, so retries
			// are unlimited. Picking 8888 (choice 1), for example, prints the error and offers
			// 8888, 2024 and 1234 again.
			if (optionData.is(mission.getUID(), 1, 1) || optionData.is(mission.getUID(), 1, 3)) {
				dialog.getTextPanel().addPara("密码不正确，你需要重新输入。");
				dialog.getOptionPanel().addOption("8888", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 1));
				dialog.getOptionPanel().addOption("2024", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 2));
				dialog.getOptionPanel().addOption("1234", JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 3));
			} else if (optionData.is(mission.getUID(), 1, 2)) {
				// Choice 2, code 2024, is the accepted one: it shows the postcard and offers stage
				// 2, choice 1.
				dialog.getTextPanel().addPara(
					"打开盒子后，里有一张明信片，上面写着“"+JKF_missionUtil.getPlayer().getNameString()+"舰长，很抱歉通过这种方式联系你。我目前不方便出现在公共场合。希望你顺利看到这张卡片。其实上次我已经在你舰船某处藏了一样东西，那就是我找到的部件4。本来想等到你找到其他所有部件后再拿出来的，但你知道的，我遇到了不小的麻烦，呵呵，所以我决定现在就告诉你...”",
					new Color(255, 100, 234));
				dialog.getTextPanel().addPara("你看完了Vina给你的所有信息。注意到最后的那句“小心哦，我设置了盒子开启10分钟后自动销毁，请别伤着你那迷人的脸庞，哈哈！”你赶快把明信片放回盒子，关好后，用力扔了它。盒子刚脱手，就自动燃烧了起来，在落地之前都化为了灰烬。",
											new Color(255, 100, 234));

				dialog.getOptionPanel().addOption("返回舰船", JKF_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
			} else if (optionData.is(mission.getUID(), 2, 1)) {
				dialog.getTextPanel().addPara("你赶紧赶回了舰船，在Vina给到的信息对应的地点，找到了部件4。");

				// The second portrait and the extra line appear only when JJACK is in the player's
				// fleet.
				if (JKF_missionUtil.isJJACKInFleet()) {
					dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
					dialog.getTextPanel().addPara("极杰克：“还好这娘们没骗你，但我觉得还是很危险。如果找到的不是这东西，而是炸弹怎么办？老大，我觉得我们不能100%信任她，需要留个心眼。”", new Color(132, 226, 255));
				}

				// The mission is marked successful before the rewards are paid and the follow-up
				// is queued.
				mission.setSuccess();

				JKF_missionUtil.addCredits(dialog, 2_000_000f);
				JKF_missionUtil.addAnyItem(dialog,
										   CargoAPI.CargoItemType.SPECIAL,
										   new SpecialItemData("JKF_spec_item_04", null), 1);

				// Queues a remote dialog with 60f as its second argument. Its optionBegin creates
				// JKF_mission08 at once, before the player cuts the link.
				new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
					@Override
					public void optionBegin(InteractionDialogAPI dialog, int id, String optionText,
											Map<String, MemoryAPI> memoryMap) {
						dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
						dialog.getTextPanel().addPara(
							"Vina:“"+JKF_missionUtil.getPlayer().getNameString()+"舰长，请来Liberty的HSN IV自由联盟酒馆找我，有要事相商。”",
							new Color(255, 100, 234));

						new JKF_mission08(dialog);
						dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0, 1, 1));
					}

					@Override
					public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData optionData,
											   Map<String, MemoryAPI> memoryMap) {
						dialog.getOptionPanel().clearOptions();
						if (optionData.is(null, 1, 1)) {
							dialog.dismiss();
						}
					}
				}, 60f);

				// Only the exit option follows, so the stage-2 rewards cannot be claimed twice in
				// this dialog.
				dialog.getOptionPanel().addOption("离开", JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
			} else if (optionData.is(mission.getUID(), 3, 1)) {
				// Ends the talk, then resets the target's menu state and trade mode in memory and
				// fires PopulateOptions so the normal market options are rebuilt.
				mission.endTalk();

				dialog.getInteractionTarget().getMemoryWithoutUpdate().set("$menuState", "main", 0);
				dialog.getInteractionTarget().getMemoryWithoutUpdate().set("$tradeMode", "OPEN", 0);
				JKF_missionUtil.fireAll(dialog, memoryMap, "PopulateOptions");
			}
		}
	}
}
