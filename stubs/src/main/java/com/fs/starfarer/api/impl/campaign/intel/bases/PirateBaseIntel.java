// Stand-in for the host game's type `PirateBaseIntel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bases;

import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;

public class PirateBaseIntel extends BaseIntelPlugin {
    public enum PirateBaseTier {
    }
}
