// Stand-in for the host game's type `MagicCampaign`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.util;

public class MagicCampaign {
}
