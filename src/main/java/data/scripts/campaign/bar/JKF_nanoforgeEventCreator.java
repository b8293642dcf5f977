/*
 * Creator for the nanoforge bar event. It appears at 0.3 times the base frequency weight and, once
 * accepted, stays away for twice the base timeout.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;

public class JKF_nanoforgeEventCreator extends BaseBarEventCreator{
    public PortsideBarEvent createBarEvent() {
        return new JKF_nanoforgeEvent();
    }

    @Override
    public float getBarEventFrequencyWeight() {
        return super.getBarEventFrequencyWeight() * 0.3F;
    }

    @Override
    public float getBarEventAcceptedTimeoutDuration() {
        return super.getBarEventAcceptedTimeoutDuration() * 2F;
    }
}
