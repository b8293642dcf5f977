// Stand-in for the host game's type `BarEventManager`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

public class BarEventManager {
}
