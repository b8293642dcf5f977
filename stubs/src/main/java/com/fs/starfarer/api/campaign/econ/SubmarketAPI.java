// Stand-in for the host game's type `SubmarketAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CargoAPI;

public class SubmarketAPI {
    private final String specId;
    private final MarketAPI market;
    private final CargoAPI cargo = new CargoAPI();

    public SubmarketAPI(String specId, MarketAPI market) {
        this.specId = specId;
        this.market = market;
    }

    public String getSpecId() { return specId; }
    public MarketAPI getMarket() { return market; }
    public CargoAPI getCargo() { return cargo; }
}
