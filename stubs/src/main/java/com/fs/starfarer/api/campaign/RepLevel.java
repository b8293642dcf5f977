// Stand-in for the host game's enum `RepLevel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public enum RepLevel {
    /**
     * Only four of the game's reputation levels exist here, so isAtWorst, isAtBest and getLevelFor
     * work over this shorter order.
     */
    VENGEFUL(-1f), SUSPICIOUS(-0.5f), NEUTRAL(-0.1f), WELCOMING(0.25f);

    private final float min;

    RepLevel(float min) {
        this.min = min;
    }

    public float getMin() {
        return min;
    }

    public boolean isAtWorst(RepLevel level) {
        return ordinal() >= level.ordinal();
    }

    public boolean isAtBest(RepLevel level) {
        return ordinal() <= level.ordinal();
    }

    // The level a relationship value (-1..1) falls in.
    public static RepLevel getLevelFor(float rel) {
        RepLevel result = VENGEFUL;
        for (RepLevel level : values()) {
            if (rel >= level.min) result = level;
        }
        return result;
    }
}
