// Stand-in for the host game's type `HyperspaceTerrainPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.terrain;

public class HyperspaceTerrainPlugin extends BaseTiledTerrain {
}
