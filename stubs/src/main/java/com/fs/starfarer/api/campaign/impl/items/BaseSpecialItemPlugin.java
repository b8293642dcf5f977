// Stand-in for the host game's base class `BaseSpecialItemPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.impl.items;

import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseSpecialItemPlugin implements SpecialItemPlugin {
    protected CargoStackAPI stack;
    protected String itemId;

    public void init(CargoStackAPI stack) {
        this.stack = stack;
        itemId = ((SpecialItemData) stack.getData()).getId();
    }

    public String getId() { return itemId; }
    public SpecialItemSpecAPI getSpec() { return Global.getSettings().getSpecialItemSpec(itemId); }
    public String getName() { return getSpec().getName(); }
    public boolean hasRightClickAction() { return false; }

    public void performRightClickAction() {
    }

    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded) {
        tooltip.addTitle(getName());
    }
}
