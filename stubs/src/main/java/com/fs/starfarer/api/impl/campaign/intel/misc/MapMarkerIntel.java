// Stand-in for the host game's type `MapMarkerIntel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;

public class MapMarkerIntel extends BaseIntelPlugin {
}
