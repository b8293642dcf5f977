// Stand-in for the host game's type `GateEntityPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;

public class GateEntityPlugin implements CustomCampaignEntityPlugin {
}
