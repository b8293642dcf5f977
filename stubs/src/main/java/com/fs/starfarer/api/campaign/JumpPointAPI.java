// Stand-in for the host game's type `JumpPointAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class JumpPointAPI extends SectorEntityToken {
    public static class JumpDestination {
    }
}
