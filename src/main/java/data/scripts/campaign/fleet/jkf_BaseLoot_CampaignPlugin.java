/*
 * Routes campaign interactions to this mod's dialogs and battle setup. Fleets flagged as salvage
 * fleets get the trade dialog, fleets of the listed factions get the loot-aware encounter dialog,
 * and an opponent carrying the Vina mission flag gets a battle plugin that adds her support ship.
 * Every other case falls back to the base plugin's choice.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.FullName;

import data.scripts.campaign.intel.JKF_SupportShipPlugin;

import java.util.Arrays;
import java.util.List;

public class jkf_BaseLoot_CampaignPlugin extends BaseCampaignPlugin {
	/**
	 * These faction ids are matched exactly against a fleet's faction id to choose the loot
	 * dialog.
	 */
	public static final List<String> FACTIONS_ID = Arrays.asList("jkf", "jkf_PJ");

	@Override
	public String getId() {
		return "jkf_baseloot_cp";
	}

	@Override
	public boolean isTransient() {
		return true;
	}

	@Override
	public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget) {
		// The salvage flag is checked before the faction, so a flagged fleet of a listed faction
		// opens the trade dialog rather than the loot dialog. A fleet with no faction skips the
		// loot dialog.
		if (interactionTarget instanceof CampaignFleetAPI fleet) {
			// PJ salvage fleet — custom trade dialog
			if (fleet.getMemoryWithoutUpdate().getBoolean("$jkf_pj_salvage_fleet")) {
				return new PluginPick<InteractionDialogPlugin>(
						new JKF_PJ_SalvageFleetTradeDialog(fleet),
						CampaignPlugin.PickPriority.MOD_SET);
			}

			// JKF faction fleets use the custom loot encounter context
			if (fleet.getFaction() != null && FACTIONS_ID.contains(fleet.getFaction().getId()))
				return new PluginPick<InteractionDialogPlugin>(new jkf_BaseLoot_FleetInteractionDialogPlugin(null),
						CampaignPlugin.PickPriority.MOD_SET);
		}
		return super.pickInteractionDialogPlugin(interactionTarget);
	}
	@Override
	public PluginPick<BattleCreationPlugin> pickBattleCreationPlugin(SectorEntityToken opponent) {
		// Vina joins the battle with her support ship when the mission flag is set
		if (opponent.getMemoryWithoutUpdate().contains("$JKF_mission_vinaJoinBattle")) {
			// contains only tests that the key is present, whatever its value. This pick uses
			// MOD_SPECIFIC priority instead of the MOD_SET priority used for the dialogs.
			return new PluginPick<BattleCreationPlugin>(
					new JKF_SupportShipPlugin("JKF_WY_V2_OP1",
							"黑鹰 V2",
							new FullName("Vina", "", FullName.Gender.FEMALE),
							8, 8, "steady",
							Global.getSettings().getSpriteName("characters", "JKF_VINA")),
					CampaignPlugin.PickPriority.MOD_SPECIFIC);
		}
		return super.pickBattleCreationPlugin(opponent);
	}

}
