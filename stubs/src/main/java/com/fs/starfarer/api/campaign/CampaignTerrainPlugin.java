// Stand-in for the host game's interface `CampaignTerrainPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainPlugin {
    // Called by LocationAPI.addTerrain with the entity that carries the terrain and its params.
    void init(String terrainId, SectorEntityToken entity, Object params);
}
