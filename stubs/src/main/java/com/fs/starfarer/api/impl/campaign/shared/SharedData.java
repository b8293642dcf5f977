// Stand-in for the host game's type `SharedData`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.shared;

public class SharedData {
}
