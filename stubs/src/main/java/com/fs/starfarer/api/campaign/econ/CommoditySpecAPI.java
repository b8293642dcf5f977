// Stand-in for the host game's type `CommoditySpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public class CommoditySpecAPI {
}
