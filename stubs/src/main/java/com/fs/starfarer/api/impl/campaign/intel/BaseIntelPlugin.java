// Stand-in for the host game's base class `BaseIntelPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public class BaseIntelPlugin implements IntelInfoPlugin, EveryFrameScript {
}
