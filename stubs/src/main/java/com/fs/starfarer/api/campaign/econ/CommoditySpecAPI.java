// Stand-in for the host game's type `CommoditySpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public class CommoditySpecAPI {
    private final String id;
    private final String name;

    public CommoditySpecAPI(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
