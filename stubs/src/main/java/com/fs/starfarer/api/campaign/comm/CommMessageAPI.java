// Stand-in for the host game's type `CommMessageAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.comm;

public class CommMessageAPI {
    /**
     * Only two of the game's click actions exist here.
     */
    public enum MessageClickAction {
        NOTHING, COLONY_INFO
    }
}
