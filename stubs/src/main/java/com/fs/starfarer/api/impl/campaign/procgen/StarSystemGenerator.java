// Stand-in for the host game's type `StarSystemGenerator`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.procgen;

import java.util.Random;

public class StarSystemGenerator {
    public static Random random = new Random();
}
