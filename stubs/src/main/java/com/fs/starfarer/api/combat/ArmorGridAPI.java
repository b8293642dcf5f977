// Stand-in for the host game's type `ArmorGridAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class ArmorGridAPI {
    private final float[][] grid;
    private final float maxArmorInCell;
    private final float cellSize;

    public ArmorGridAPI(int width, int height, float maxArmorInCell, float cellSize) {
        this.grid = new float[width][height];
        this.maxArmorInCell = maxArmorInCell;
        this.cellSize = cellSize;
        for (float[] column : grid) java.util.Arrays.fill(column, maxArmorInCell);
    }

    public float[][] getGrid() { return grid; }
    public float getMaxArmorInCell() { return maxArmorInCell; }
    public float getCellSize() { return cellSize; }
    public float getArmorValue(int x, int y) { return grid[x][y]; }
    public void setArmorValue(int x, int y, float value) { grid[x][y] = Math.max(0f, value); }
}

