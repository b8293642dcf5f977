// Stand-in for the host game's type `MagicCampaign`: only the members the mod uses. See README, "Stand-ins".
package data.scripts.util;

public class MagicCampaign {
}
