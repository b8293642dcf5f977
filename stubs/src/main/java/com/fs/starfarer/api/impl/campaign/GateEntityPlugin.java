// Stand-in for the host game's type `GateEntityPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class GateEntityPlugin extends BaseCustomEntityPlugin {
    // Memory flags: on the sector once gate travel is open, on a gate once it is active.
    public static final String CAN_USE_GATES = "$canUseGates";
    public static final String GATE_ACTIVE = "$gateActive";

    public static boolean canUseGates() {
        return Global.getSector().getMemoryWithoutUpdate().getBoolean(CAN_USE_GATES);
    }

    public static boolean isActive(SectorEntityToken gate) {
        return gate.getMemoryWithoutUpdate().getBoolean(GATE_ACTIVE);
    }
}
