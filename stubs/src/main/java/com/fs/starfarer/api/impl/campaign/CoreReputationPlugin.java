// Stand-in for the host game's type `CoreReputationPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

public class CoreReputationPlugin {
    public static class CustomRepImpact {
    }
    public static class RepActionEnvelope {
    }
    public enum RepActions {
    }
}
