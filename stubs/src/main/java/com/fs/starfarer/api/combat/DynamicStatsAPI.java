// Stand-in for the host game's type `DynamicStatsAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.Map;

public class DynamicStatsAPI {
    private final Map<String, StatBonus> mods = new HashMap<>();

    // Stats are made on first use, so any id can be modified.
    public StatBonus getMod(String id) {
        return mods.computeIfAbsent(id, k -> new StatBonus());
    }

    // The stat's value from a base of 1 (a multiplier that is 1 while unmodified).
    public float getValue(String id) {
        return getMod(id).computeEffective(1f);
    }
}
