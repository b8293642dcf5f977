// Stand-in for the host game's base class `BaseBarEvent`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar;

public class BaseBarEvent implements PortsideBarEvent {
}
