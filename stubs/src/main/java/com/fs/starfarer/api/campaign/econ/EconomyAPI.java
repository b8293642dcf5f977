// Stand-in for the host game's type `EconomyAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

import java.util.ArrayList;
import java.util.List;

public class EconomyAPI {
    private final List<MarketAPI> markets = new ArrayList<>();

    public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
        // withJunkAndChatter is ignored here, whereas the game uses it to add orbital junk and
        // comm chatter around the market.
        if (!markets.contains(market)) markets.add(market);
    }

    public void removeMarket(MarketAPI market) {
        markets.remove(market);
    }

    public MarketAPI getMarket(String id) {
        for (MarketAPI market : markets) {
            if (market.getId().equals(id)) return market;
        }
        return null;
    }

    public List<MarketAPI> getMarketsCopy() {
        return new ArrayList<>(markets);
    }
}
