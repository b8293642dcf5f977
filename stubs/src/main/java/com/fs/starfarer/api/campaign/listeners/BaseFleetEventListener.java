// Stand-in for the host game's base class `BaseFleetEventListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.listeners;

public class BaseFleetEventListener implements FleetEventListener {
}
