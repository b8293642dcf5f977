// Stand-in for the host game's type `SectorMapAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.ui;

public class SectorMapAPI {
}
