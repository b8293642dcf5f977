// Stand-in for the host game's type `CustomCampaignEntityAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class CustomCampaignEntityAPI extends SectorEntityToken {
}
