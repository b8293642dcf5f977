// Stand-in for the host game's base class `BaseSpecialItemPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.impl.items;

import com.fs.starfarer.api.campaign.SpecialItemPlugin;

public class BaseSpecialItemPlugin implements SpecialItemPlugin {
}
