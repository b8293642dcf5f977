// Stand-in for the host game's type `VectorUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib;

public class VectorUtils {
}
