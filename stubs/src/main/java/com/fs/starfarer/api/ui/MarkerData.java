// Stand-in for the host game's type `MarkerData`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.ui;

public class MarkerData {
}
