// Stand-in for the host game's interface `CampaignPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public interface CampaignPlugin {
    public enum PickPriority {
        // Lowest to highest: a higher pick wins.
        MOD_SET, MOD_SPECIFIC
    }

    String getId();

    boolean isTransient();

    PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget);

    PluginPick<BattleCreationPlugin> pickBattleCreationPlugin(SectorEntityToken opponent);
}
