// Stand-in for the host game's type `FleetInteractionDialogPluginImpl`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import java.util.HashMap;
import java.util.Map;

public class FleetInteractionDialogPluginImpl implements InteractionDialogPlugin {
    public static class FIDConfig {
    }
    public enum OptionId {
        CUT_COMM, DISENGAGE
    }

    protected InteractionDialogAPI dialog;
    private Map<String, MemoryAPI> memoryMap = new HashMap<>();

    // The encounter runs the rules: BeginFleetEncounter with the fleet (and its commander) when it opens.
    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;
        if (!(dialog.getInteractionTarget() instanceof CampaignFleetAPI fleet)) return;
        memoryMap = host.Rules.memoryMap(fleet, fleet.getCommander());
        FireAll.getRunner().fire(null, dialog, memoryMap, "BeginFleetEncounter", false);
    }

    // Cutting the comm link or disengaging closes the dialog; any other option goes to the rules.
    public void optionSelected(String optionText, Object optionData) {
        if (dialog == null) return;
        if (optionData == OptionId.CUT_COMM || optionData == OptionId.DISENGAGE) {
            dialog.dismiss();
            return;
        }
        memoryMap.get("local").set("$option", optionData);
        FireAll.getRunner().fire(null, dialog, memoryMap, "DialogOptionSelected", false);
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
        return memoryMap;
    }

    protected FleetEncounterContext context = new FleetEncounterContext();
    protected FIDConfig config;

    public FleetInteractionDialogPluginImpl() {
    }

    public FleetInteractionDialogPluginImpl(FIDConfig config) {
        this.config = config;
    }
}
