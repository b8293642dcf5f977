// Stand-in for the host game's type `Stats`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Stats {
    public static final String COMBAT_FLEET_SIZE_MULT = "combat_fleet_size_mult";
    public static final String GROUND_DEFENSES_MOD = "ground_defenses_mod";
    public static final String PRODUCTION_QUALITY_MOD = "production_quality_mod";
    public static final String PATROL_NUM_HEAVY_MOD = "patrol_num_heavy_mod";
    public static final String PATROL_NUM_MEDIUM_MOD = "patrol_num_medium_mod";
}
