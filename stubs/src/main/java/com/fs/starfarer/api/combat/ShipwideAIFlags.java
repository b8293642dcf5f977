// Stand-in for the host game's type `ShipwideAIFlags`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Map;

public class ShipwideAIFlags {
    public enum AIFlags {
        DRONE_MOTHERSHIP, MANEUVER_TARGET, SYSTEM_TARGET_COORDS, TARGET_FOR_SHIP_SYSTEM
    }

    private final Map<AIFlags, Float> timeLeft = new EnumMap<>(AIFlags.class);
    private final Map<AIFlags, Object> custom = new EnumMap<>(AIFlags.class);

    public void setFlag(AIFlags flag) { setFlag(flag, 1f, null); }

    public void setFlag(AIFlags flag, float duration, Object data) {
        timeLeft.put(flag, duration);
        custom.put(flag, data);
    }

    public boolean hasFlag(AIFlags flag) { return timeLeft.containsKey(flag); }
    public Object getCustom(AIFlags flag) { return custom.get(flag); }

    // The host's clock for the flags: each one lapses once its duration has run out.
    public void advance(float amount) {
        timeLeft.replaceAll((flag, left) -> left - amount);
        timeLeft.entrySet().removeIf(entry -> entry.getValue() <= 0f);
        custom.keySet().retainAll(timeLeft.keySet());
    }
}
