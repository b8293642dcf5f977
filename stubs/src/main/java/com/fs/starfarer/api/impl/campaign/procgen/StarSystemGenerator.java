// Stand-in for the host game's type `StarSystemGenerator`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.procgen;

public class StarSystemGenerator {
}
