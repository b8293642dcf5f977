/*
 * Bar event creator for JJACK stage 1. Whenever the bar manager asks, it builds a new
 * JKF_JJACK_bar_event_P01 and logs the creation. It is a priority creator with an effectively
 * endless accepted timeout.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;

import org.apache.log4j.Logger;

public class JKF_JJACK_bar_eventcreator_P01 extends BaseBarEventCreator {
    public JKF_JJACK_bar_eventcreator_P01() {
    }

    /**
     * A new event object is built on every call, so no state carries over between offers; only the
     * log line marks each creation.
     */
    public PortsideBarEvent createBarEvent() {
        Logger log = Global.getLogger(this.getClass());
        log.info("JJACK Event stage 1 created");
        return new JKF_JJACK_bar_event_P01();
    }

    /**
     * A timeout this large keeps an accepted event from being offered again by this creator.
     */
    public float getBarEventAcceptedTimeoutDuration() {
        return 10000000000.0F;
    }

    /**
     * Priority creators are given precedence when bar events are picked.
     */
    public boolean isPriority() {
        return true;
    }
}
