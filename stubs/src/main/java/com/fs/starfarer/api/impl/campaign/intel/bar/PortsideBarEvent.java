// Stand-in for the host game's interface `PortsideBarEvent`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar;

public interface PortsideBarEvent {
}
