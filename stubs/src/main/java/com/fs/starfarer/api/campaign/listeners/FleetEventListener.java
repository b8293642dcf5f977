// Stand-in for the host game's interface `FleetEventListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.listeners;

public interface FleetEventListener {
}
