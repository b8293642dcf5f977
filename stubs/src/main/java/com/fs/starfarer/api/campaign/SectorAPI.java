// Stand-in for the host game's type `SectorAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class SectorAPI {
}
