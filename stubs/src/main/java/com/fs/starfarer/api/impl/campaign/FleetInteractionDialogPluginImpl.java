// Stand-in for the host game's type `FleetInteractionDialogPluginImpl`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import java.util.HashMap;
import java.util.Map;

public class FleetInteractionDialogPluginImpl implements InteractionDialogPlugin {
    public static class FIDConfig {
    }
    public enum OptionId {
        CUT_COMM, DISENGAGE
    }

    protected InteractionDialogAPI dialog;

    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;
    }

    public void optionSelected(String optionText, Object optionData) {
        if (optionData == OptionId.CUT_COMM && dialog != null) dialog.dismiss();
    }

    public void optionMousedOver(String optionText, Object optionData) {
    }

    public void advance(float amount) {
    }

    public void backFromEngagement(EngagementResultAPI battleResult) {
    }

    public Object getContext() {
        return context;
    }

    public Map<String, MemoryAPI> getMemoryMap() {
        return new HashMap<>();
    }

    protected FleetEncounterContext context = new FleetEncounterContext();
    protected FIDConfig config;

    public FleetInteractionDialogPluginImpl() {
    }

    public FleetInteractionDialogPluginImpl(FIDConfig config) {
        this.config = config;
    }
}
