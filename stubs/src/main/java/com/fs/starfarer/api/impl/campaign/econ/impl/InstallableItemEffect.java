// Stand-in for the host game's interface `InstallableItemEffect`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.List;

public interface InstallableItemEffect {
    void apply(Industry industry);
    void unapply(Industry industry);
    String[] getSimpleReqs(Industry industry);
    List<String> getUnmetRequirements(Industry industry);
    void addItemDescription(Industry industry, TooltipMakerAPI tooltip, SpecialItemData data, InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode);
}
