// Stand-in for the host game's type `GenericSpecialItemPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.impl.items;

public class GenericSpecialItemPlugin extends BaseSpecialItemPlugin {
}
