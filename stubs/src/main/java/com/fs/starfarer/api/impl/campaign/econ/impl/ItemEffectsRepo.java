// Stand-in for the host game's type `ItemEffectsRepo`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

public class ItemEffectsRepo {
}
