// Stand-in for the host game's base class `BaseEveryFrameCombatPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class BaseEveryFrameCombatPlugin implements EveryFrameCombatPlugin {
}
