// Stand-in for the host game's type `CombatUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib.combat;

public class CombatUtils {
}
