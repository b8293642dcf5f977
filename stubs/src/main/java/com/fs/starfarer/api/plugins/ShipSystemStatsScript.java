// Stand-in for the host game's interface `ShipSystemStatsScript`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.plugins;

public interface ShipSystemStatsScript {
    public enum State {
    }
    public static class StatusData {
    }
}
