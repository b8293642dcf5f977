// Stand-in for the host game's interface `FleetEncounterContextPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public interface FleetEncounterContextPlugin {
    public static class FleetMemberData {
    }
    public enum Status {
    }
}
