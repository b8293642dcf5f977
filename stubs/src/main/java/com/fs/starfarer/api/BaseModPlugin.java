// Stand-in for the host game's base class `BaseModPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public class BaseModPlugin implements ModPlugin {
}
