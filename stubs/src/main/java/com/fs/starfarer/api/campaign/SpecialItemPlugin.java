// Stand-in for the host game's interface `SpecialItemPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public interface SpecialItemPlugin {
}
