// Stand-in for the host game's base class `BaseCustomEntityPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;

public class BaseCustomEntityPlugin implements CustomCampaignEntityPlugin {
}
