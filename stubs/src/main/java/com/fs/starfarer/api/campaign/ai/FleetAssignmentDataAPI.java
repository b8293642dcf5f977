// Stand-in for the host game's type `FleetAssignmentDataAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class FleetAssignmentDataAPI {
    private final FleetAssignment assignment;
    private final SectorEntityToken target;
    private final float maxDurationInDays;
    private final Script onCompletion;

    public FleetAssignmentDataAPI(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays,
            Script onCompletion) {
        this.assignment = assignment;
        this.target = target;
        this.maxDurationInDays = maxDurationInDays;
        this.onCompletion = onCompletion;
    }

    public FleetAssignment getAssignment() {
        return assignment;
    }

    public SectorEntityToken getTarget() {
        return target;
    }

    public float getMaxDurationInDays() {
        return maxDurationInDays;
    }

    public Script getOnCompletion() {
        return onCompletion;
    }
}
