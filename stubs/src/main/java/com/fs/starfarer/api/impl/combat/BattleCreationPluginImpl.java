// Stand-in for the host game's type `BattleCreationPluginImpl`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.campaign.BattleCreationPlugin;

public class BattleCreationPluginImpl implements BattleCreationPlugin {
}
