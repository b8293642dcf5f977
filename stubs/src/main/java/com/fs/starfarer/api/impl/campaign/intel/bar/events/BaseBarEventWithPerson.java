// Stand-in for the host game's base class `BaseBarEventWithPerson`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.impl.campaign.intel.bar.BaseBarEvent;

public class BaseBarEventWithPerson extends BaseBarEvent {
}
