// Stand-in for the host game's interface `ShipSystemStatsScript`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;

public interface ShipSystemStatsScript {
    public enum State {
        IN,
        ACTIVE,
        OUT,
        COOLDOWN,
        IDLE
    }
    public static class StatusData {
        public final String text;
        public final boolean isDebuff;

        public StatusData(String text, boolean isDebuff) {
            this.text = text;
            this.isDebuff = isDebuff;
        }
    }
    void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel);

    void unapply(MutableShipStatsAPI stats, String id);

    StatusData getStatusData(int index, State state, float effectLevel);

    boolean isUsable(ShipSystemAPI system, ShipAPI ship);

    String getInfoText(ShipSystemAPI system, ShipAPI ship);
}
