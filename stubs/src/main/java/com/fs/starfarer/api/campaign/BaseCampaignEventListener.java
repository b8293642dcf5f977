// Stand-in for the host game's base class `BaseCampaignEventListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class BaseCampaignEventListener implements CampaignEventListener {
}
