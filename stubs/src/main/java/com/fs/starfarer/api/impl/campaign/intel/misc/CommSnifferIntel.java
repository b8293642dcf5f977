// Stand-in for the host game's type `CommSnifferIntel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;

public class CommSnifferIntel extends BaseIntelPlugin {
    private final SectorEntityToken relay;

    public CommSnifferIntel(SectorEntityToken relay) { this.relay = relay; }
    public SectorEntityToken getRelay() { return relay; }

    public static CommSnifferIntel getExistingSnifferIntelForRelay(SectorEntityToken relay) {
        for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(CommSnifferIntel.class)) {
            if (((CommSnifferIntel) intel).relay == relay) return (CommSnifferIntel) intel;
        }
        return null;
    }
}
