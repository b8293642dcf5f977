// Stand-in for the host game's enum `GameState`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

public enum GameState {
    CAMPAIGN, COMBAT
}
