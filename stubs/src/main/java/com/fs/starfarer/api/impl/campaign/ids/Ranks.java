// Stand-in for the host game's type `Ranks`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Ranks {
    public static final String UNKNOWN = "unknown";
    public static final String SPACE_ADMIRAL = "spaceAdmiral";
    public static final String SPACE_COMMANDER = "spaceCommander";
    public static final String SPECIAL_AGENT = "specialAgent";
    public static final String POST_ADMINISTRATOR = "administrator";
    public static final String POST_BASE_COMMANDER = "baseCommander";
    public static final String POST_FLEET_COMMANDER = "fleetCommander";
    public static final String POST_OUTPOST_COMMANDER = "outpostCommander";
    public static final String POST_PORTMASTER = "portmaster";
    public static final String POST_SPECIAL_AGENT = "specialAgent";
    public static final String POST_STATION_COMMANDER = "stationCommander";
    public static final String POST_SUPPLY_OFFICER = "supplyOfficer";
}
