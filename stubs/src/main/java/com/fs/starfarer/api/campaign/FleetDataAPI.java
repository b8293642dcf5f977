// Stand-in for the host game's type `FleetDataAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import java.util.ArrayList;
import java.util.List;
import java.util.Comparator;

public class FleetDataAPI {
    private final CampaignFleetAPI fleet;
    private final List<FleetMemberAPI> members = new ArrayList<>();
    private boolean syncNeeded;

    public FleetDataAPI(CampaignFleetAPI fleet) {
        this.fleet = fleet;
    }

    public CampaignFleetAPI getFleet() {
        return fleet;
    }

    public void addFleetMember(FleetMemberAPI member) {
        members.add(member);
        member.setFleetData(this);
    }

    public FleetMemberAPI addFleetMember(String variantId) {
        FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, variantId);
        addFleetMember(member);
        return member;
    }

    public void removeFleetMember(FleetMemberAPI member) {
        if (members.remove(member)) member.setFleetData(null);
    }

    public void clear() {
        for (FleetMemberAPI member : members) member.setFleetData(null);
        members.clear();
    }

    public List<FleetMemberAPI> getMembersListCopy() {
        return new ArrayList<>(members);
    }

    public FleetMemberAPI getFlagship() {
        for (FleetMemberAPI member : members) {
            if (member.isFlagship()) return member;
        }
        return null;
    }

    // Makes the first ship the flagship when no member is one.
    public void ensureHasFlagship() {
        if (getFlagship() != null) return;
        for (FleetMemberAPI member : members) {
            if (!member.isFighterWing()) {
                member.setFlagship(true);
                return;
            }
        }
    }

    public void setSyncNeeded() {
        syncNeeded = true;
    }

    // Re-links every member to this fleet data once something marked the fleet as changed.
    public void syncIfNeeded() {
        if (!syncNeeded) return;
        // In this stub a sync only re-links each member to this fleet data, while the game also
        // refreshes the fleet's data that is worked out from its members.
        for (FleetMemberAPI member : members) member.setFleetData(this);
        syncNeeded = false;
    }
    private final List<OfficerDataAPI> officers = new ArrayList<>();

    public void addOfficer(PersonAPI person) { officers.add(new OfficerDataAPI(person)); }
    public void removeOfficer(PersonAPI person) { officers.removeIf(officer -> officer.getPerson() == person); }
    public List<OfficerDataAPI> getOfficersCopy() { return new ArrayList<>(officers); }

    public void setFlagship(FleetMemberAPI flagship) {
        for (FleetMemberAPI member : members) member.setFlagship(member == flagship);
    }

    // Flagship first, then the bigger ships by fleet points.
    public void sort() {
        members.sort(Comparator.comparing((FleetMemberAPI m) -> !m.isFlagship())
                .thenComparing(Comparator.comparingInt(FleetMemberAPI::getFleetPointCost).reversed()));
    }
}
