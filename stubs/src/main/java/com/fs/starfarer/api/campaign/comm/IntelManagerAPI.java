// Stand-in for the host game's type `IntelManagerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import java.util.ArrayList;
import java.util.List;

public class IntelManagerAPI {
    private final List<IntelInfoPlugin> intel = new ArrayList<>();
    // Intel the player was notified about (added without forceNoMessage, or updated), in order.
    public final List<IntelInfoPlugin> notifications = new ArrayList<>();

    public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage) {
        addIntel(plugin, forceNoMessage, null);
    }

    public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage, TextPanelAPI textPanel) {
        if (intel.contains(plugin)) return;
        intel.add(plugin);
        if (!forceNoMessage) notifications.add(plugin);
        if (textPanel != null) textPanel.addPara(plugin.getSmallDescriptionTitle());
    }

    public void removeIntel(IntelInfoPlugin plugin) {
        if (intel.remove(plugin)) plugin.reportRemovedIntel();
    }

    public boolean hasIntel(IntelInfoPlugin plugin) {
        return intel.contains(plugin);
    }

    public List<IntelInfoPlugin> getIntel() {
        return new ArrayList<>(intel);
    }

    public List<IntelInfoPlugin> getIntel(Class<?> cls) {
        List<IntelInfoPlugin> result = new ArrayList<>();
        for (IntelInfoPlugin plugin : intel) {
            if (cls.isInstance(plugin)) result.add(plugin);
        }
        return result;
    }

    public void sendUpdate(IntelInfoPlugin plugin, Object listInfoParam) {
        // listInfoParam is ignored here and the update only records a notification, whereas the
        // game passes the parameter on when it builds the update message.
        notifications.add(plugin);
    }
}
