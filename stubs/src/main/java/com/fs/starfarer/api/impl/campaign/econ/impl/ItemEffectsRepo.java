// Stand-in for the host game's type `ItemEffectsRepo`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.HashMap;
import java.util.Map;

public class ItemEffectsRepo {
    public static final String NOT_EXTREME_TECTONIC_ACTIVITY = "no extreme tectonic activity";
    public static final String NOT_EXTREME_WEATHER = "no extreme weather";
    // Effects by special item id, filled by the host and by mods.
    public static final Map<String, InstallableItemEffect> ITEM_EFFECTS = new HashMap<>();
}
