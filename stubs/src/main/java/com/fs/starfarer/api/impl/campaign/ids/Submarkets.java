// Stand-in for the host game's type `Submarkets`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Submarkets {
}
