// Stand-in for the host game's base class `BaseBarEventCreator`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator;

public class BaseBarEventCreator implements PortsideBarEventCreator {
}
