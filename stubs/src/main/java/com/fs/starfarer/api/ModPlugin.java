// Stand-in for the host game's interface `ModPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public interface ModPlugin {
}
