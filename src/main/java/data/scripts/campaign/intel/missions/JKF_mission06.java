/*
 * Runs a bounty stage. It spawns a hidden hegemony fleet at the picked orbit that does not
 * auto-despawn. When success is reported, a remote dialog pays 2,000,000 credits and one
 * JKF_spec_item_03. Closing that dialog queues a DelayScript, which registers a DelayLis once its
 * delay passes. The first qualifying market the player opens after that starts JKF_mission07
 * there, and a second DelayScript then removes the listener.
 */
package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCampaignEventListener;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.DelayedActionScript;

import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;

import java.awt.Color;
import java.util.Map;

public class JKF_mission06 extends JKF_BaseBountyMission {
	public JKF_mission06(InteractionDialogAPI dialog) {
		super(dialog);
	}

	@Override
	protected void pickLocation() {
		super.pickLocation();
	}

	@Override
	protected void spawnFleet() {
		fleet
			= createFleet("目标舰队", "hegemony", "personBounty", null, null, null,
						  null, 600, "hegemony",
						  (100.0f) / 50.0f, orbit,
						  FleetAssignment.ORBIT_PASSIVE, orbit, true, true);

		// The fleet is hidden from discovery and exempt from automatic despawning, so the target
		// does not vanish while the bounty is open.
		fleet.setDiscoverable(false);
		fleet.setNoAutoDespawn(true);

		fleet.addEventListener(new JKF_BaseBountyMission.BountySuccessListener(this, fleet, true, 0.5f));
	}

	@Override
	protected void createTalkData() {
		// There is no talk data, so this stage is driven only by the fleet and the remote dialog,
		// not by an in-person conversation.
		talkData = null;
	}

	@Override
	protected void reportSuccess() {
		// The reward is granted in optionBegin, before the player picks anything, so closing the
		// link at once cannot skip the payout.
		new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
			@Override
			public void optionBegin(InteractionDialogAPI dialog, int id, String optionText,
									Map<String, MemoryAPI> memoryMap) {
				dialog.getVisualPanel()
					  .showPersonInfo(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA));
				dialog.getTextPanel().addPara(
					"Vina:“看来你已经搞到手，完美！东西先放在你这边保留。请记住2024这几个数字，或许将来对你有用。”说完，Vina和你说了句再见后，驾驶飞船离开了。",
					new Color(255, 100, 234));
				JKF_missionUtil.addCredits(dialog, 2_000_000f);
				JKF_missionUtil.addAnyItem(dialog,
										   CargoAPI.CargoItemType.SPECIAL,
										   new SpecialItemData("JKF_spec_item_03", null), 1);

				dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData.createString(0, 1, 1));
			}

			@Override
			public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData optionData,
									   Map<String, MemoryAPI> memoryMap) {
				dialog.getOptionPanel().clearOptions();
				if (optionData.is(null, 1, 1)) {
					// A null toRemove makes DelayScript create the market listener rather than
					// remove one, 30 units after the link is cut.
					Global.getSector().addScript(new DelayScript(30f, null));
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public int getUID() {
		return 6;
	}

	@Override
	protected String getName() {
		return "从霸主舰队手中夺得部件";
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		info.addPara("想办法从目标霸主舰队手中夺得部件", 6f);
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
		info.addPara("想办法从目标霸主舰队手中夺得部件", tc, initPad);
	}

	/**
	 * One-shot listener. It fires on a market that is not hidden, is not a condition-only market
	 * and is the market of its own primary entity. The market's faction must also be non-neutral
	 * and at least neutral toward the player.
	 */
	protected static class DelayLis extends BaseCampaignEventListener {
		protected boolean done;

		public DelayLis() {
			// Passing true to the base constructor registers this listener with the sector, which
			// is why DelayScript can later remove it by reference.
			super(true);
			done = false;
		}

		@Override
		public void reportPlayerOpenedMarket(MarketAPI market) {
			if (!done
				&& !market.isHidden()
				&& !market.isPlanetConditionMarketOnly()
				&& market.getPrimaryEntity() != null
				&& market.getPrimaryEntity().getMarket() == market
				&& market.getFaction() != null
				&& !market.getFaction().isNeutralFaction()
				&& market.getFaction().getRelToPlayer().isAtWorst(RepLevel.NEUTRAL)
				) {
				// Setting done blocks a second trigger in the short window before the delayed
				// removal runs, so only one JKF_mission07 is started.
				done = true;
				//延后移除监听器
				Global.getSector().addScript(new DelayScript(0.1f, this));
				new JKF_mission07(market);
			}
		}
	}

	/**
	 * The toRemove argument picks one of two roles. Null creates and registers a new DelayLis
	 * after the delay, and non-null removes that listener from the sector.
	 */
	protected static class DelayScript extends DelayedActionScript {
		protected DelayLis toRemove;

		public DelayScript(float delay, DelayLis toRemove) {
			super(delay);
			this.toRemove = toRemove;
		}

		@Override
		public void doAction() {
			if (toRemove == null) {
				new DelayLis();
			} else {
				Global.getSector().removeListener(toRemove);
			}
		}
	}
}
