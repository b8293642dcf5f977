// Stand-in for the host game's base class `BaseRingTerrain`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BaseRingTerrain implements CampaignTerrainPlugin {
    public static class RingParams {
        public float bandWidthInEngine;
        public float middleRadius;
        public SectorEntityToken relatedEntity;
        public String name;

        public RingParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity, String name) {
            this.bandWidthInEngine = bandWidthInEngine;
            this.middleRadius = middleRadius;
            this.relatedEntity = relatedEntity;
            this.name = name;
        }
    }

    protected String terrainId;
    protected SectorEntityToken entity;
    protected RingParams params;

    public void init(String terrainId, SectorEntityToken entity, Object params) {
        this.terrainId = terrainId;
        this.entity = entity;
        this.params = (RingParams) params;
        if (this.params.name != null) entity.setName(this.params.name);
    }
}
