// Stand-in for the host game's type `Abilities`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Abilities {
    public static final String SENSOR_BURST = "sensor_burst";
    public static final String INTERDICTION_PULSE = "interdiction_pulse";
}
