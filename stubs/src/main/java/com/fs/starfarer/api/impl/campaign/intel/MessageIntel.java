// Stand-in for the host game's type `MessageIntel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel;

public class MessageIntel extends BaseIntelPlugin {
}
