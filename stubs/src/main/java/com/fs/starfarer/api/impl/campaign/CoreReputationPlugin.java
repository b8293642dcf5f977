// Stand-in for the host game's type `CoreReputationPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.TextPanelAPI;

public class CoreReputationPlugin {
    public static class CustomRepImpact {
        public float delta;
    }
    public static class RepActionEnvelope {
        public final RepActions action;
        public final Object param;
        public final TextPanelAPI textPanel;

        public RepActionEnvelope(RepActions action, Object param, TextPanelAPI textPanel) {
            this.action = action;
            this.param = param;
            this.textPanel = textPanel;
        }
    }
    public enum RepActions {
        CUSTOM
    }
}
