// Stand-in for the host game's interface `EconomyTickListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.listeners;

public interface EconomyTickListener {
    void reportEconomyTick(int iterIndex);
    void reportEconomyMonthEnd();
}
