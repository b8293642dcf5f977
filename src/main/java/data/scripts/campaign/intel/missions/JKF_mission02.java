/*
 * Places a pirate base in a remote, unsettled star system, spawns a named pirate commander's fleet
 * orbiting it, and runs a conversation where the player either pays the commander or fights him.
 * pickLocation stores the base entity in orbit, and spawnFleet reads orbit both as the spawn point
 * and as the orbit target, so it must run after pickLocation. TalkDataObj drives the talk as a
 * chain of option ids built from this mission's UID, a stage and a choice. reportSuccess pays the
 * reward in a remote call, then queues a second call that starts JKF_mission03.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.intel.bases.PirateBaseIntel;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;

import java.awt.Color;
import java.util.Map;

public class JKF_mission02 extends JKF_BaseBountyMission {
	
	public JKF_mission02(InteractionDialogAPI dialog) { super(dialog); }
	
	@Override
	protected void pickLocation() {
		WeightedRandomPicker<StarSystemAPI> locs = new WeightedRandomPicker<>();
		// Each system is first filtered out if it has a pulsar or carries a hidden, cut-off,
		// unsafe, core or remnant theme tag, so only quiet outer systems remain as candidates.
		for (StarSystemAPI sys : Global.getSector().getStarSystems()) {
			if (sys.hasPulsar()) continue;
			if (sys.hasTag(Tags.THEME_HIDDEN)) continue;
			if (sys.hasTag(Tags.SYSTEM_CUT_OFF_FROM_HYPER)) continue;
			if (sys.hasTag(Tags.THEME_UNSAFE)) continue;
			if (sys.hasTag(Tags.THEME_CORE)) continue;
			if (sys.hasTag(Tags.THEME_CORE_POPULATED)) continue;
			if (sys.hasTag(Tags.THEME_CORE_UNPOPULATED)) continue;
			if (sys.hasTag(Tags.THEME_REMNANT_MAIN)) continue;
			if (sys.hasTag(Tags.THEME_REMNANT_RESURGENT)) continue;
			if (sys.hasTag(Tags.THEME_REMNANT_SECONDARY)) continue;
			
			// only systems with at least one non-star planet
			boolean hasMarket = false;
			boolean hasPlanet = false;
			for (PlanetAPI loc : sys.getPlanets()) {
				if (!loc.isStar()) {
					hasPlanet = true;
					break;
				}
			}
			if (!hasPlanet) continue;
			
			// skip systems with visible markets; hidden markets lower the weight
			float weight = 100f;
			// Hidden markets do not exclude a system but each one cuts the weight a hundredfold.
			// For example, two hidden markets give 100 * 0.01 * 0.01 = 0.01. The first visible
			// market met sets hasMarket and stops the loop, which removes the system.
			for (MarketAPI market : Misc.getMarketsInLocation(sys)) {
				if (market.isHidden()) {
					weight *= 0.01f;
					continue;
				}
				hasMarket = true;
				break;
			}
			if (hasMarket) continue;
			
			locs.add(sys, weight);
		}
		// A tier-5 pirate base is created in the picked system, and its entity becomes orbit, the
		// anchor that spawnFleet places and parks the fleet at.
		orbit = new PirateBaseIntel(locs.pick(), "pirates", PirateBaseIntel.PirateBaseTier.TIER_5_3MODULE).getEntity();
	}
	
	@Override
	protected void spawnFleet() {
		fleet = createFleet("目标舰队", "pirates", "personBounty", null, null, createCaptain(
			false, null, "罗杰特", "野狼", null, FullName.Gender.MALE, "pirates", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER,
			null, 8, 8, OfficerManagerEvent.SkillPickPreference.ANY, null
		), null, 600, "pirates", 2f, orbit, FleetAssignment.ORBIT_PASSIVE, orbit, true, true);
		// The fleet cannot be discovered and does not despawn on its own, so it stays at the base
		// until the player deals with it.
		fleet.setDiscoverable(false);
		fleet.setNoAutoDespawn(true);
		fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));
		// The flag is stored in this fleet's own memory, so any rule that checks it has to read it
		// from this fleet.
		fleet.getMemoryWithoutUpdate().set("$JKF_mission_vinaJoinBattle", true);
	}
	
	@Override
	protected void createTalkData() {
		// The talk object keeps a reference to this mission so that every option id it builds
		// carries getUID().
		talkData = new TalkDataObj(this);
	}
	
	@Override
	protected void reportSuccess() {
		new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
			
			@Override
			public void optionBegin(InteractionDialogAPI dialog, int option, String str, Map<String, MemoryAPI> localMemory) {
				// The reward call shows Vina, then adds the second speaker's line only when
				// isJJACKInFleet() holds. It pays 2,000,000 credits and one JKF_spec_item_01.
				dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
				dialog.getTextPanel().addPara(
					"“做得非常完美！" +
						" 这是一个非常好的开头。" +
						" 我现在越来越期待我们后续的合作可能性了。”" +
						" Vina眯着眼，点头说道：" +
						"“我后面会回到极客联盟首都星待命。我们到时候可以在那里碰头。我到时候再给你新的任务。回头见！”",
					new Color(255, 100, 234, 255)
				);
				if (JKF_missionUtil.isJJACKInFleet()) {
					dialog.getVisualPanel().showSecondPerson(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JJACK));
					dialog.getTextPanel().addPara("“最好永远别见...”你似乎听见了杰克的低语声。", new Color(132, 226, 255, 255));
				}
				
				JKF_missionUtil.addCredits(dialog, 2000000);
				JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_01", null), 1);
				
				// The close option is created with ids 1,1, and optionSelected below checks for
				// those same ids.
				dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0, 1, 1));
			}
			
			@Override
			public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData opt, Map<String, MemoryAPI> localMemory) {
				dialog.getOptionPanel().clearOptions();
				if (opt.is(null, 1, 1)) {
					// follow-up call that starts the next mission
					new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
						@Override
						public void optionBegin(InteractionDialogAPI dialog, int option, String str, Map<String, MemoryAPI> localMemory) {
							dialog.getVisualPanel().showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
							dialog.getTextPanel().addPara(
								JKF_missionUtil.getPlayer().getNameString() + "舰长，有段时间没有联系了。" +
									"最近过得怎么样？" +
									"直接开门见山吧，我需要你的协助，当然不是免费的！" +
									"具体情况，等你到了极客联盟首都 - Crystal，" +
									" 再联系我吧。我们到时候见面聊。",
								new Color(255, 100, 234, 255)
							);
							new JKF_mission03(dialog);
							dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0, 1, 1));
						}
						
						@Override
						public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData opt, Map<String, MemoryAPI> localMemory) {
							dialog.getOptionPanel().clearOptions();
							if (opt.is(null, 1, 1)) dialog.dismiss();
						}
					}, 60);
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public int getUID() {
		// Every option id in TalkDataObj starts with this value, which is how a selection is
		// routed back to this mission's branches.
		return 2;
	}
	
	@Override
	protected String getName() {
		return "从海盗王手里取得特殊组件#1";
	}
	
	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		info.addPara("前往目标星系，与海盗王谈判，或者干掉他们，获取特殊组件#1", 6f);
	}
	
	@Override
	protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
		info.addPara("前往目标星系，与海盗王谈判，或者干掉他们，获取特殊组件#1", tc, initPad);
	}
	
	/**
	 * Works as a small state machine over (uid, stage, choice). 1,1 leads to the price offers 2,1
	 * or 2,2. Choice 2,1 insults the commander and only allows the fight, 3,1. Choice 2,2 offers
	 * either payment, 3,2, or the fight, 3,1. Payment leads to 4,1, where the fleet withdraws and
	 * the mission succeeds.
	 */
	private static class TalkDataObj implements JKF_missionUtil.TalkData {
		protected JKF_BaseBountyMission mission;
		
		public TalkDataObj(JKF_BaseBountyMission mission) {
			this.mission = mission;
		}
		
		@Override
		public void optionBegin(InteractionDialogAPI dialog, int option, String str, Map<String, MemoryAPI> localMemory) {
			dialog.getTextPanel().addPara("你TM什么人？敢到老子这里来撒野？！", new Color(255, 100, 100, 255));
			dialog.getOptionPanel().clearOptions();
			dialog.getOptionPanel().addOption(
				"罗杰特，尊贵的英仙座海盗王，我是谁不重要，听说你手里有一个新奇的玩意儿？",
				JKF_missionUtil.OptionData.createString(mission.getUID(), 1, 1)
			);
		}
		
		@Override
		public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData opt, Map<String, MemoryAPI> localMemory) {
			dialog.getOptionPanel().clearOptions();
			if (opt.is(mission.getUID(), 1, 1)) {
				dialog.getTextPanel().addPara("“什么玩意儿？哦，你说的是那个东西。老子可是花了好大的代价才搞到手的。" +
					"你准备出多少？”", new Color(255, 100, 100, 255));
				dialog.getOptionPanel().addOption("10星币", JKF_missionUtil.OptionData.createString(mission.getUID(), 2, 1));
				dialog.getOptionPanel().addOption("100万星币", JKF_missionUtil.OptionData.createString(mission.getUID(), 2, 2));
			} else if (opt.is(mission.getUID(), 2, 1)) {
				dialog.getTextPanel().addPara("你TM什么鸟东西？敢戏弄老子。小的们，给我干死他！", new Color(255, 100, 100, 255));
				dialog.getOptionPanel().addOption("开战", JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
			} else if (opt.is(mission.getUID(), 2, 2)) {
				dialog.getTextPanel().addPara("嘿，你倒是个有钱的傻子，东西就给你吧，一手交钱，一手交货。敢耍老子，老子把你扔到太空，不给你戴头盔！", new Color(255, 100, 100, 255));
				// This only puts up the payment option. The 1,000,000 credits are actually
				// deducted when 3,2 is chosen.
				JKF_missionUtil.addStandardCreditOption(dialog, JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 2), "付钱", 1000000, true);
				dialog.getOptionPanel().addOption("开战！", JKF_missionUtil.OptionData.createString(mission.getUID(), 3, 1));
			} else if (opt.is(mission.getUID(), 3, 1)) {
				// CUT_COMM hands control back to the standard fleet interaction dialog so that
				// combat can begin. The memory flag stops this fleet from opening the talk again.
				dialog.getOptionPanel().addOption("切断通讯链接", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
				dialog.getInteractionTarget().getMemoryWithoutUpdate().set("$ignorePlayerCommRequests", true);
				mission.endTalk();
			} else if (opt.is(mission.getUID(), 3, 2)) {
				JKF_missionUtil.addCredits(dialog, -1000000);
				dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(mission.getUID(), 4, 1));
			} else if (opt.is(mission.getUID(), 4, 1)) {
				// paid off: the fleet turns peaceful and leaves through the nearest jump point
				CampaignFleetAPI fleet = mission.getFleet();
				// The non-hostile flag is set with a Float.MAX_VALUE duration, so it stays in
				// force for the rest of the game. The hostile flag is cleared so the two do not
				// conflict, and the fleet is set to ignore other fleets and be ignored by them.
				Misc.setFlagWithReason(fleet.getMemoryWithoutUpdate(), "$cfai_makeNonHostile", "jkfmission", true, Float.MAX_VALUE);
				Misc.clearFlag(fleet.getMemoryWithoutUpdate(), "$cfai_makeHostile");
				fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
				fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
				fleet.setNoEngaging(1000f);
				fleet.clearAssignments();
				// The cast assumes that the fleet's current location is a star system. That holds
				// here because the fleet was placed at a base inside a picked system.
				StarSystemAPI sys = (StarSystemAPI) fleet.getContainingLocation();
				if (sys != null) {
					SectorEntityToken bestToken = null;
					float minDist = Float.MAX_VALUE;
					// A linear scan keeps the closest jump point. If the system has none, or the
					// location is null, the fleet fades out where it is instead.
					for (SectorEntityToken token : sys.getEntitiesWithTag(Tags.JUMP_POINT)) {
						float dist = Misc.getDistance(fleet, token);
						if (dist < minDist) {
							minDist = dist;
							bestToken = token;
						}
					}
					if (bestToken != null) fleet.addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, bestToken, 1000f);
					else Misc.fadeAndExpire(fleet);
				} else Misc.fadeAndExpire(fleet);
				dialog.getInteractionTarget().getMemoryWithoutUpdate().set("$ignorePlayerCommRequests", true);
				mission.endTalk();
				// The paid branch marks the mission successful directly, without any battle.
				mission.setSuccess();
				dialog.getOptionPanel().addOption("确认离开", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
			}
		}
	}
}
