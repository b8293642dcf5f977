// Stand-in for the host game's base class `BaseTiledTerrain`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.terrain;

public class BaseTiledTerrain {
    public static class TileParams {
    }
}
