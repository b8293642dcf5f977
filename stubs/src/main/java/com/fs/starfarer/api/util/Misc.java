// Stand-in for the host game's type `Misc`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

public class Misc {
    public interface FindShipFilter {
    }
}
