// Stand-in for the host game's type `DebrisFieldTerrainPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.terrain;

public class DebrisFieldTerrainPlugin extends BaseRingTerrain {
    public static class DebrisFieldParams extends RingParams {
        public float density;
        public float lastsDays;
        public float glowsDays;
        public DebrisFieldSource source = DebrisFieldSource.MIXED;
        public long baseSalvageXP;

        public DebrisFieldParams(float radius, float density, float lastsDays, float glowsDays) {
            super(radius, radius / 2f, null, "Debris Field");
            this.density = density;
            this.lastsDays = lastsDays;
            this.glowsDays = glowsDays;
        }
    }
    public enum DebrisFieldSource {
        /**
         * The game's enum has more sources, but only MIXED exists here.
         */
        MIXED
    }

    // Drawn from the Random the field was created with; decides what the field holds.
    public long seed;

    public DebrisFieldParams getParams() {
        return (DebrisFieldParams) params;
    }
}
