// Stand-in for the host game's base class `BaseCommandPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.rules.CommandPlugin;

public class BaseCommandPlugin implements CommandPlugin {
}
