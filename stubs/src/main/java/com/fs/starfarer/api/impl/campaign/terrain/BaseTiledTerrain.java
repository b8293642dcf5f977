// Stand-in for the host game's base class `BaseTiledTerrain`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import java.util.List;

public class BaseTiledTerrain implements CampaignTerrainPlugin {
    public static class TileParams {
        public String tiles;
        public int w;
        public int h;
        public String cat;
        public String key;
        public int tilesWide;
        public int tilesHigh;
        public List<?> extra;

        // tiles holds w * h characters, row by row; 'x' marks a filled tile.
        public TileParams(String tiles, int w, int h, String cat, String key, int tilesWide, int tilesHigh, List<?> extra) {
            this.tiles = tiles;
            this.w = w;
            this.h = h;
            this.cat = cat;
            this.key = key;
            this.tilesWide = tilesWide;
            this.tilesHigh = tilesHigh;
            this.extra = extra;
        }
    }

    protected String terrainId;
    protected SectorEntityToken entity;
    protected TileParams params;
    // tiles[x][y] is -1 for an empty tile, 0 for a filled one.
    protected int[][] tiles;
    protected float tileSize = 400f;

    public void init(String terrainId, SectorEntityToken entity, Object params) {
        this.terrainId = terrainId;
        this.entity = entity;
        this.params = (TileParams) params;
        tiles = new int[this.params.w][this.params.h];
        for (int i = 0; i < this.params.w * this.params.h; i++) {
            char c = i < this.params.tiles.length() ? this.params.tiles.charAt(i) : ' ';
            tiles[i % this.params.w][i / this.params.w] = c == 'x' ? 0 : -1;
        }
    }

    public float getTileSize() {
        return tileSize;
    }

    public int[][] getTiles() {
        return tiles;
    }
}
