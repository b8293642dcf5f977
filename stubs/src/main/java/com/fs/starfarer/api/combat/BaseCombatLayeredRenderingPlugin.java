// Stand-in for the host game's base class `BaseCombatLayeredRenderingPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
}
