// Stand-in for the host game's type `PlanetAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class PlanetAPI extends SectorEntityToken {
}
