// Stand-in for the host game's interface `InstallableIndustryItemPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public interface InstallableIndustryItemPlugin {
    public enum InstallableItemDescriptionMode {
        INDUSTRY_TOOLTIP, CARGO_TOOLTIP
    }
}
