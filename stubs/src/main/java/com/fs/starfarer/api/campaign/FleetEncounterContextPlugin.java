// Stand-in for the host game's interface `FleetEncounterContextPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.List;
import java.util.ArrayList;

public interface FleetEncounterContextPlugin {
    public static class FleetMemberData {
            private final FleetMemberAPI member;
            private Status status;

            public FleetMemberData(FleetMemberAPI member, Status status) {
                this.member = member;
                this.status = status;
            }
            public FleetMemberAPI getMember() { return member; }
            public Status getStatus() { return status; }
            public void setStatus(Status status) { this.status = status; }
    }
    public enum Status {
        NORMAL,
        DISABLED,
        DESTROYED
    }

    public static class DataForEncounterSide {
        private final CampaignFleetAPI fleet;
        private final List<FleetMemberData> ownCasualties = new ArrayList<>();

        public DataForEncounterSide(CampaignFleetAPI fleet) {
            this.fleet = fleet;
        }

        public CampaignFleetAPI getFleet() { return fleet; }

        public List<FleetMemberData> getOwnCasualties() { return ownCasualties; }

        public void addOwn(FleetMemberAPI member, Status status) {
            ownCasualties.add(new FleetMemberData(member, status));
        }
    }
}
