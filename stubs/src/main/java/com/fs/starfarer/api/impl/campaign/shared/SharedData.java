// Stand-in for the host game's type `SharedData`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.shared;

import java.util.ArrayList;
import java.util.List;

public class SharedData {
    public static class PersonBountyEventData {
        private final List<String> participatingFactions = new ArrayList<>();

        public void addParticipatingFaction(String factionId) {
            if (!participatingFactions.contains(factionId)) participatingFactions.add(factionId);
        }

        public List<String> getParticipatingFactions() { return participatingFactions; }
    }

    private static SharedData data = new SharedData();
    private final PersonBountyEventData personBountyEventData = new PersonBountyEventData();

    public static SharedData getData() { return data; }
    // The stand-in host starts each new game with fresh shared data.
    public static void setData(SharedData value) { data = value; }
    public PersonBountyEventData getPersonBountyEventData() { return personBountyEventData; }
}
