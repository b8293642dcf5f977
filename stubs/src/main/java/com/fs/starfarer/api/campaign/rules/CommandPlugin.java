// Stand-in for the host game's interface `CommandPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.rules;

public interface CommandPlugin {
}
