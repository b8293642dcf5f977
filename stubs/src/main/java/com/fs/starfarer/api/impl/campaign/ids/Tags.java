// Stand-in for the host game's type `Tags`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Tags {
    public static final String JUMP_POINT = "jump_point";
    public static final String SYSTEM_CUT_OFF_FROM_HYPER = "system_cut_off_from_hyper";
    public static final String THEME_CORE = "theme_core";
    public static final String THEME_CORE_POPULATED = "theme_core_populated";
    public static final String THEME_CORE_UNPOPULATED = "theme_core_unpopulated";
    public static final String THEME_HIDDEN = "theme_hidden";
    public static final String THEME_MISC = "theme_misc";
    public static final String THEME_MISC_SKIP = "theme_misc_skip";
    public static final String THEME_REMNANT_DESTROYED = "theme_remnant_destroyed";
    public static final String THEME_REMNANT_MAIN = "theme_remnant_main";
    public static final String THEME_REMNANT_NO_FLEETS = "theme_remnant_no_fleets";
    public static final String THEME_REMNANT_RESURGENT = "theme_remnant_resurgent";
    public static final String THEME_REMNANT_SECONDARY = "theme_remnant_secondary";
    public static final String THEME_RUINS = "theme_ruins";
    public static final String THEME_RUINS_MAIN = "theme_ruins_main";
    public static final String THEME_UNSAFE = "theme_unsafe";
    public static final String USE_STATION_VISUAL = "use_station_visual";
}
