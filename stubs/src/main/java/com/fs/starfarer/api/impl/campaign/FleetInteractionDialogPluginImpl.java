// Stand-in for the host game's type `FleetInteractionDialogPluginImpl`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.InteractionDialogPlugin;

public class FleetInteractionDialogPluginImpl implements InteractionDialogPlugin {
    public static class FIDConfig {
    }
    public enum OptionId {
    }
}
