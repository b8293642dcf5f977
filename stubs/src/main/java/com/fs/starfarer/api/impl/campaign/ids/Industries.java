// Stand-in for the host game's type `Industries`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Industries {
    public static final String POPULATION = "population";
    public static final String SPACEPORT = "spaceport";
    public static final String MEGAPORT = "megaport";
    public static final String WAYSTATION = "waystation";
    public static final String FARMING = "farming";
    public static final String AQUACULTURE = "aquaculture";
    public static final String MINING = "mining";
    public static final String REFINING = "refining";
    public static final String LIGHTINDUSTRY = "lightindustry";
    public static final String ORBITALWORKS = "orbitalworks";
    public static final String PATROLHQ = "patrolhq";
    public static final String MILITARYBASE = "militarybase";
    public static final String HIGHCOMMAND = "highcommand";
    public static final String GROUNDDEFENSES = "grounddefenses";
    public static final String HEAVYBATTERIES = "heavybatteries";
    public static final String PLANETARYSHIELD = "planetaryshield";
    public static final String ORBITALSTATION = "orbitalstation";
    public static final String ORBITALSTATION_MID = "orbitalstation_mid";
    public static final String STARFORTRESS = "starfortress";
    public static final String TAG_BATTLESTATION = "battlestation";
    public static final String TAG_STARFORTRESS = "starfortress";
}
