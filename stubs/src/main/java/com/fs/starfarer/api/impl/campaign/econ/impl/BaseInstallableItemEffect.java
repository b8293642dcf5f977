// Stand-in for the host game's base class `BaseInstallableItemEffect`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.ArrayList;
import java.util.List;

public class BaseInstallableItemEffect implements InstallableItemEffect {
    protected String id;

    public BaseInstallableItemEffect(String id) {
        this.id = id;
    }

    public void apply(Industry industry) {
    }

    public void unapply(Industry industry) {
    }

    public String[] getSimpleReqs(Industry industry) {
        return new String[0];
    }

    public List<String> getUnmetRequirements(Industry industry) {
        return new ArrayList<>();
    }

    public void addItemDescription(Industry industry, TooltipMakerAPI tooltip, SpecialItemData data, InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode) {
        addItemDescriptionImpl(industry, tooltip, data, mode, "", 10f);
    }

    protected void addItemDescriptionImpl(Industry industry, TooltipMakerAPI tooltip, SpecialItemData data, InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {
    }
}
