// Stand-in for the host game's type `MemoryAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.rules;

public class MemoryAPI {
}
