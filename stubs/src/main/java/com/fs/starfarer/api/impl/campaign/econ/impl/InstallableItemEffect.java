// Stand-in for the host game's interface `InstallableItemEffect`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

public interface InstallableItemEffect {
}
