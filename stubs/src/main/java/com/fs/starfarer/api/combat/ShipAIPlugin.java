// Stand-in for the host game's interface `ShipAIPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public interface ShipAIPlugin {
    void setDoNotFireDelay(float amount);

    void forceCircumstanceEvaluation();

    void advance(float amount);

    boolean needsRefit();

    ShipwideAIFlags getAIFlags();

    void cancelCurrentManeuver();

    ShipAIConfig getConfig();
}
