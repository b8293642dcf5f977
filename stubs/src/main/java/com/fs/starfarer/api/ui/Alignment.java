// Stand-in for the host game's enum `Alignment`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.ui;

public enum Alignment {
    MID
}
