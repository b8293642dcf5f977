// Stand-in for the host game's interface `PortsideBarEventCreator`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar;

public interface PortsideBarEventCreator {
    PortsideBarEvent createBarEvent();
    float getBarEventFrequencyWeight();
    float getBarEventAcceptedTimeoutDuration();
    boolean isPriority();
}
