// Stand-in for the host game's base class `BaseCampaignPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public class BaseCampaignPlugin implements CampaignPlugin {
    public String getId() { return null; }

    public boolean isTransient() { return true; }

    public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget) {
        return null;
    }

    public PluginPick<BattleCreationPlugin> pickBattleCreationPlugin(SectorEntityToken opponent) {
        return null;
    }
}
