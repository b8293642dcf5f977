// Stand-in for the host game's type `CombatFleetManagerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;
import java.util.Map;
import java.util.List;
import java.util.HashMap;
import java.util.ArrayList;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.characters.PersonAPI;

public class CombatFleetManagerAPI {
    public static class AssignmentInfo {
        private final CombatAssignmentType type;
        private final Object target;

        public AssignmentInfo(CombatAssignmentType type, Object target) {
            this.type = type;
            this.target = target;
        }

        public CombatAssignmentType getType() { return type; }
        public Object getTarget() { return target; }
    }

    private FleetGoal goal = FleetGoal.ATTACK;

    public FleetGoal getGoal() { return goal; }

    public void setGoal(FleetGoal goal) { this.goal = goal; }
    private int owner;
    private boolean suppressDeploymentMessages;
    private final List<DeployedFleetMemberAPI> deployed = new ArrayList<>();
    private final Map<Boolean, CombatTaskManagerAPI> taskManagers = new HashMap<>();

    public int getOwner() { return owner; }
    public void setOwner(int owner) { this.owner = owner; }
    public boolean isSuppressDeploymentMessages() { return suppressDeploymentMessages; }
    public void setSuppressDeploymentMessages(boolean suppress) { suppressDeploymentMessages = suppress; }
    public List<DeployedFleetMemberAPI> getDeployedCopy() { return new ArrayList<>(deployed); }

    // One task manager for the side's own ships and one for its allies.
    public CombatTaskManagerAPI getTaskManager(boolean ally) {
        return taskManagers.computeIfAbsent(ally, a -> new CombatTaskManagerAPI());
    }

    // The ship's deployed member; one the other side deployed is found through that side's manager.
    public DeployedFleetMemberAPI getDeployedFleetMember(ShipAPI ship) {
        DeployedFleetMemberAPI own = ownMember(ship);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (own != null || engine == null || ship.getOwner() == owner || ship.getOwner() > 1) return own;
        return engine.getFleetManager(ship.getOwner()).ownMember(ship);
    }

    private DeployedFleetMemberAPI ownMember(ShipAPI ship) {
        for (DeployedFleetMemberAPI member : deployed) if (member.getShip() == ship) return member;
        return null;
    }

    public void addDeployed(ShipAPI ship) { deployed.add(new DeployedFleetMemberAPI(ship)); }

    public ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing) {
        return spawnShipOrWing(specId, location, facing, 0f);
    }

    // A wing id spawns the wing (its leader is returned), any other id a ship of the variant, built by the
    // stand-in host; it joins this side in the running engine.
    public ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing, float initialBurnDur) {
        ShipAPI ship = Global.getSettings().fighterWingSpecs.containsKey(specId)
                ? host.Combat.spawnWing(null, specId, owner).getWingMembers().get(0)
                : host.Combat.createShip(specId, owner);
        for (ShipAPI s : ship.getWing() == null ? List.of(ship) : ship.getWing().getWingMembers()) {
            s.getLocation().set(location);
            s.setFacing(facing);
        }
        return ship;
    }

    public ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing, float initialBurnDur, PersonAPI captain) {
        ShipAPI ship = spawnShipOrWing(specId, location, facing, initialBurnDur);
        ship.setCaptain(captain);
        return ship;
    }
}
