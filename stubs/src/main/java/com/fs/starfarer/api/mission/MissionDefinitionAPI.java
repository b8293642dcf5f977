// Stand-in for the host game's type `MissionDefinitionAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.mission;

import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import java.util.Map;
import java.util.List;
import java.util.EnumMap;
import java.util.ArrayList;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class MissionDefinitionAPI {
    private final Map<FleetSide, List<FleetMemberAPI>> fleetMembers = new EnumMap<>(FleetSide.class);

    private final List<EveryFrameCombatPlugin> plugins = new ArrayList<>();

    public void addFleetMember(FleetSide side, FleetMemberAPI member) {
        fleetMembers.computeIfAbsent(side, s -> new ArrayList<>()).add(member);
    }

    public List<FleetMemberAPI> getFleetMembers(FleetSide side) {
        return fleetMembers.getOrDefault(side, List.of());
    }

    public void addPlugin(EveryFrameCombatPlugin plugin) { plugins.add(plugin); }

    public List<EveryFrameCombatPlugin> getPlugins() { return plugins; }
}
