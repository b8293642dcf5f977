// Stand-in for the host game's type `CombatTaskManagerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.Map;
import java.util.List;
import java.util.HashMap;
import java.util.ArrayList;

public class CombatTaskManagerAPI {
    private final List<CombatFleetManagerAPI.AssignmentInfo> assignments = new ArrayList<>();
    private final Map<ShipAPI, CombatFleetManagerAPI.AssignmentInfo> assigned = new HashMap<>();

    /**
     * The command point flag is ignored here, as it is in giveAssignment, so no points are ever
     * spent; the game spends one when the flag is true.
     */
    public CombatFleetManagerAPI.AssignmentInfo createAssignment(CombatAssignmentType type, Object target, boolean useCommandPoint) {
        CombatFleetManagerAPI.AssignmentInfo info = new CombatFleetManagerAPI.AssignmentInfo(type, target);
        assignments.add(info);
        return info;
    }

    public void giveAssignment(DeployedFleetMemberAPI member, CombatFleetManagerAPI.AssignmentInfo info, boolean useCommandPoint) {
        assigned.put(member.getShip(), info);
    }

    public CombatFleetManagerAPI.AssignmentInfo getAssignmentFor(ShipAPI ship) { return assigned.get(ship); }

    public List<CombatFleetManagerAPI.AssignmentInfo> getAllAssignments() { return new ArrayList<>(assignments); }

    public void removeAssignment(CombatFleetManagerAPI.AssignmentInfo info) {
        assignments.remove(info);
        assigned.values().removeIf(a -> a == info);
    }
}
