// Stand-in for the host game's type `BarEventManager`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BarEventManager {
    private static final String KEY = "BarEventManager";
    private final List<PortsideBarEventCreator> creators = new ArrayList<>();
    private final Map<PortsideBarEventCreator, PortsideBarEvent> active = new LinkedHashMap<>();
    private final Map<PortsideBarEventCreator, Float> timeouts = new HashMap<>();

    // One manager per sector, kept in the sector's persistent data.
    public static BarEventManager getInstance() {
        return (BarEventManager) Global.getSector().getPersistentData().computeIfAbsent(KEY, k -> new BarEventManager());
    }

    public boolean hasEventCreator(Class<?> creatorClass) {
        for (PortsideBarEventCreator creator : creators) {
            if (creatorClass.isInstance(creator)) return true;
        }
        return false;
    }

    public void addEventCreator(PortsideBarEventCreator creator) { creators.add(creator); }
    public List<PortsideBarEventCreator> getCreators() { return creators; }

    // Each creator not timed out keeps one live event; those that want this market are offered.
    public List<PortsideBarEvent> getEventsAt(MarketAPI market) {
        List<PortsideBarEvent> result = new ArrayList<>();
        // Every creator that is not timed out is offered here, while the game picks only a few by
        // frequency weight and priority, which this stub never reads.
        for (PortsideBarEventCreator creator : creators) {
            if (timeouts.containsKey(creator)) continue;
            PortsideBarEvent event = active.computeIfAbsent(creator, PortsideBarEventCreator::createBarEvent);
            if (event.shouldShowAtMarket(market)) result.add(event);
        }
        return result;
    }

    public void notifyWasInteractedWith(PortsideBarEvent event) {
        for (Map.Entry<PortsideBarEventCreator, PortsideBarEvent> e : active.entrySet()) {
            if (e.getValue() != event) continue;
            timeouts.put(e.getKey(), e.getKey().getBarEventAcceptedTimeoutDuration());
            active.remove(e.getKey());
            return;
        }
    }

    public void advance(float days) {
        timeouts.replaceAll((creator, left) -> left - days);
        timeouts.values().removeIf(left -> left <= 0);
    }
}
