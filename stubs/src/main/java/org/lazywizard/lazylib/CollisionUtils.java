// Stand-in for the host game's type `CollisionUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib;

public class CollisionUtils {
}
