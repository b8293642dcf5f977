// Stand-in for the host game's base class `BaseBarEventCreator`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator;

public abstract class BaseBarEventCreator implements PortsideBarEventCreator {
    public float getBarEventFrequencyWeight() { return 10f; }
    // Days before the creator offers an event again once one of its events was interacted with.
    public float getBarEventAcceptedTimeoutDuration() { return 30f; }
    public boolean isPriority() { return false; }
}
