// Stand-in for the host game's interface `Industry`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.loading.IndustrySpecAPI;

public interface Industry {
    enum IndustryTooltipMode {
        NORMAL, ADD_INDUSTRY
    }

    // Called by the market when it creates the industry.
    void init(String id, MarketAPI market);
    String getId();
    IndustrySpecAPI getSpec();
    MarketAPI getMarket();
    void apply();
    void unapply();
    boolean isFunctional();
    String getAICoreId();
    void setAICoreId(String aiCoreId);
    void supply(String modId, String commodityId, int quantity, String desc);
    MutableCommodityQuantity getSupply(String commodityId);
    MutableCommodityQuantity getDemand(String commodityId);
    SpecialItemData getSpecialItem();
    void setSpecialItem(SpecialItemData item);
    boolean isAvailableToBuild();
    String getUnavailableReason();
    boolean showWhenUnavailable();
    void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpgrade);
}
