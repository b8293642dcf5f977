// Stand-in for the host game's type `FireAll`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

public class FireAll {
}
