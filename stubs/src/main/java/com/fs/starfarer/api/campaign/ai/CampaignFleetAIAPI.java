// Stand-in for the host game's type `CampaignFleetAIAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import java.util.ArrayList;
import java.util.List;

public class CampaignFleetAIAPI {
    private final List<FleetAssignmentDataAPI> assignments = new ArrayList<>();

    public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays,
            Script onCompletion) {
        // Assignments are only queued here: none is ever carried out, timed out or removed except
        // by clearAssignments, whereas the game works through them in turn.
        assignments.add(new FleetAssignmentDataAPI(assignment, target, maxDurationInDays, onCompletion));
    }

    public void clearAssignments() {
        assignments.clear();
    }

    public FleetAssignmentDataAPI getCurrentAssignment() {
        return assignments.isEmpty() ? null : assignments.get(0);
    }

    public List<FleetAssignmentDataAPI> getAssignmentsCopy() {
        return new ArrayList<>(assignments);
    }
}
