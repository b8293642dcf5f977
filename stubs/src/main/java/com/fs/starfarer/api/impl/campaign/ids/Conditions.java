// Stand-in for the host game's type `Conditions`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Conditions {
    public static final String POLLUTION = "pollution";
    public static final String VERY_HOT = "very_hot";
    public static final String VERY_COLD = "very_cold";
}
