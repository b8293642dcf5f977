// Stand-in for the host game's interface `IntelInfoPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.comm;

public interface IntelInfoPlugin {
    public static class ArrowData {
    }
    public enum ListInfoMode {
    }
}
