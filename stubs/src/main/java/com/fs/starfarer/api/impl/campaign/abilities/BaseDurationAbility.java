// Stand-in for the host game's base class `BaseDurationAbility`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.abilities;

import com.fs.starfarer.api.characters.AbilityPlugin;

public class BaseDurationAbility implements AbilityPlugin {
}
