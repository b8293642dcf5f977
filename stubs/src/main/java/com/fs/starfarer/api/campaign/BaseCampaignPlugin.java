// Stand-in for the host game's base class `BaseCampaignPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class BaseCampaignPlugin implements CampaignPlugin {
}
