// Stand-in for the host game's type `Factions`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Factions {
    public static final String PLAYER = "player";
    public static final String LUDDIC_CHURCH = "luddic_church";
}
