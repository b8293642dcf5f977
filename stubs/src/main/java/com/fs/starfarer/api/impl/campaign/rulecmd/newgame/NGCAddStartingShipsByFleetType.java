// Stand-in for the host game's type `NGCAddStartingShipsByFleetType`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd.newgame;

public class NGCAddStartingShipsByFleetType {
}
