// Stand-in replacement for MagicLib's `MagicCampaign`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.util;

import org.magiclib.campaign.MagicCaptainBuilder;
import org.magiclib.campaign.MagicFleetBuilder;

public class MagicCampaign {
    public static MagicCaptainBuilder createCaptainBuilder(String factionId) { return new MagicCaptainBuilder(factionId); }
    public static MagicFleetBuilder createFleetBuilder() { return new MagicFleetBuilder(); }
}
