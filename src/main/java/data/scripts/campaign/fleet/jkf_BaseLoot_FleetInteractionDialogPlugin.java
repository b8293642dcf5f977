/*
 * This encounter dialog swaps in jkf_BaseLoot_FleetEncounterContext, so battles started from it
 * add the mod's commodity loot.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;

public class jkf_BaseLoot_FleetInteractionDialogPlugin extends FleetInteractionDialogPluginImpl {

	public jkf_BaseLoot_FleetInteractionDialogPlugin(FleetInteractionDialogPluginImpl.FIDConfig config) {
		super(config);
		context = new jkf_BaseLoot_FleetEncounterContext();
	}
}
