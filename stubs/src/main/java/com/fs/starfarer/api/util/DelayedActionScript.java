// Stand-in for the host game's type `DelayedActionScript`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.EveryFrameScript;

public class DelayedActionScript implements EveryFrameScript {
}
