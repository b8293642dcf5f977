// Stand-in for the host game's base class `BaseBarEvent`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.Map;

public class BaseBarEvent implements PortsideBarEvent {
    protected InteractionDialogAPI dialog;
    protected TextPanelAPI text;
    protected OptionPanelAPI options;
    protected Map<String, MemoryAPI> memoryMap;
    protected boolean done;

    public boolean shouldShowAtMarket(MarketAPI market) { return true; }
    public boolean isAlwaysShow() { return false; }
    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {}

    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        this.dialog = dialog;
        this.memoryMap = memoryMap;
        text = dialog.getTextPanel();
        options = dialog.getOptionPanel();
        done = false;
    }

    public void optionSelected(String optionText, Object optionData) {}
    public boolean isDialogFinished() { return done; }
    public FactionAPI getFactionForUIColors() { return Global.getSector().getPlayerFaction(); }
}
