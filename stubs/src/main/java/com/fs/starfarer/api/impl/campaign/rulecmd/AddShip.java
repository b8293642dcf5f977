// Stand-in for the host game's type `AddShip`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

public class AddShip {
}
