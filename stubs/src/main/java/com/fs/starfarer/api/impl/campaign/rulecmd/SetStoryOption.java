// Stand-in for the host game's type `SetStoryOption`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;

public class SetStoryOption {
    // Makes the option a story option: it costs the points when taken and is disabled while the player has too few.
    public static void set(InteractionDialogAPI dialog, int numPoints, Object optionId, String bonusXPID, String soundId, String logText) {
        // bonusXPID, soundId and logText are ignored here, unlike in the game.
        boolean canAfford = Global.getSector().getPlayerStats().getStoryPoints() >= numPoints;
        for (OptionPanelAPI.Option option : dialog.getOptionPanel().getOptions()) {
            if (!option.data.equals(optionId)) continue;
            option.storyPoints = numPoints;
            if (!canAfford) option.enabled = false;
        }
    }
}
