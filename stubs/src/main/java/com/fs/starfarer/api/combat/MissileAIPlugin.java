// Stand-in for the host game's interface `MissileAIPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public interface MissileAIPlugin {
    void advance(float amount);
}

