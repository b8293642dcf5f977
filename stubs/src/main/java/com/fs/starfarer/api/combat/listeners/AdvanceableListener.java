// Stand-in for the host game's interface `AdvanceableListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat.listeners;

public interface AdvanceableListener {
    void advance(float amount);
}
