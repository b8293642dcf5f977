// Stand-in for the host game's type `ListenerManagerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.listeners;

import java.util.ArrayList;
import java.util.List;

public class ListenerManagerAPI {
    private final List<Object> listeners = new ArrayList<>();

    public void addListener(Object listener) { addListener(listener, false); }

    // Transient listeners are only left out of saves, and the stand-in never saves.
    public void addListener(Object listener, boolean isTransient) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public <T> List<T> getListeners(Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (Object listener : listeners) {
            if (cls.isInstance(listener)) result.add(cls.cast(listener));
        }
        return result;
    }
}
