// Stand-in for the host game's type `MathUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib;

public class MathUtils {
}
