// Stand-in for the host game's type `NebulaEditor`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain;

public class NebulaEditor {
    private final BaseTiledTerrain plugin;

    public NebulaEditor(BaseTiledTerrain plugin) {
        this.plugin = plugin;
    }

    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle) {
        clearArc(x, y, innerRadius, outerRadius, startAngle, endAngle, 0f);
    }

    // Empties every tile whose centre lies in the ring sector; the grid is centred on (0, 0).
    // The noise value only roughens the edge in the host and is not used here.
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle, float noise) {
        int[][] tiles = plugin.getTiles();
        float size = plugin.getTileSize();
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                float dx = (i + 0.5f - tiles.length / 2f) * size - x;
                float dy = (j + 0.5f - tiles[i].length / 2f) * size - y;
                float dist = (float) Math.hypot(dx, dy);
                float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360f) % 360f);
                if (dist >= innerRadius && dist <= outerRadius && angle >= startAngle && angle <= endAngle) tiles[i][j] = -1;
            }
        }
    }
}
