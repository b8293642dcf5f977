/*
 * Bar event creator that always produces a JKF_missionEvent and marks it as priority. Once
 * accepted, it uses a timeout of ten billion, so the event stays away for that long.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;

public class JKF_missionEventCreator extends BaseBarEventCreator {

    public PortsideBarEvent createBarEvent() {
        return new JKF_missionEvent();
    }

    public boolean isPriority() {
        return true;
    }

    @Override
    public float getBarEventAcceptedTimeoutDuration() {
        return 10000000000f;
    }

}
