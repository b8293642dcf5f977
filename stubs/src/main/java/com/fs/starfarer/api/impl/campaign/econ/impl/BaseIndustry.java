// Stand-in for the host game's base class `BaseIndustry`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseIndustry implements Industry {
    protected String id;
    protected MarketAPI market;
    protected String aiCoreId;
    protected SpecialItemData special;
    protected boolean building;
    protected final Map<String, MutableCommodityQuantity> supply = new LinkedHashMap<>();
    protected final Map<String, MutableCommodityQuantity> demand = new LinkedHashMap<>();
    protected final MutableStat income = new MutableStat(0f);
    protected final MutableStat upkeep = new MutableStat(0f);

    public void init(String id, MarketAPI market) {
        this.id = id;
        this.market = market;
    }

    public String getId() { return id; }
    public MarketAPI getMarket() { return market; }
    public IndustrySpecAPI getSpec() { return Global.getSettings().getIndustrySpec(id); }
    public String getAICoreId() { return aiCoreId; }
    public void setAICoreId(String aiCoreId) { this.aiCoreId = aiCoreId; }
    public MutableStat getIncome() { return income; }
    public MutableStat getUpkeep() { return upkeep; }
    public boolean isFunctional() { return !building; }
    public boolean isBuilding() { return building; }
    public boolean isAvailableToBuild() { return market != null; }
    public String getUnavailableReason() { return "Can not be built here"; }
    public boolean showWhenUnavailable() { return true; }
    public String getModId() { return "ind_" + id; }
    public String getModId(int index) { return "ind_" + id + "_" + index; }
    public String getNameForModifier() { return getSpec().getName(); }

    public void apply() {
        apply(true);
    }

    // Applies income and upkeep (when asked) and the installed item's effect.
    public void apply(boolean withIncomeUpdate) {
        if (withIncomeUpdate) applyIncomeAndUpkeep(-1);
        InstallableItemEffect effect = special == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(special.getId());
        if (effect != null) effect.apply(this);
    }

    public void unapply() {
        income.unmodify(getModId());
        upkeep.unmodify(getModId());
        InstallableItemEffect effect = special == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(special.getId());
        if (effect != null) effect.unapply(this);
    }

    // Base income and upkeep scale with the market size, or with sizeOverride when it is not negative.
    protected void applyIncomeAndUpkeep(float sizeOverride) {
        float size = sizeOverride < 0 ? market.getSize() : sizeOverride;
        income.modifyFlat(getModId(), getSpec().getIncome() * size, "Base income");
        upkeep.modifyFlat(getModId(), getSpec().getUpkeep() * size, "Base upkeep");
    }

    public MutableCommodityQuantity getSupply(String commodityId) {
        return supply.computeIfAbsent(commodityId, MutableCommodityQuantity::new);
    }

    public MutableCommodityQuantity getDemand(String commodityId) {
        return demand.computeIfAbsent(commodityId, MutableCommodityQuantity::new);
    }

    public void supply(String modId, String commodityId, int quantity, String desc) {
        getSupply(commodityId).getQuantity().modifyFlat(modId, quantity, desc);
    }

    protected void supply(String commodityId, int quantity) {
        supply(getModId(0), commodityId, quantity, "Base value");
    }

    protected void demand(String commodityId, int quantity) {
        getDemand(commodityId).getQuantity().modifyFlat(getModId(0), quantity, "Base value");
    }

    // The largest shortfall among the commodities: demand here less what the market's industries supply.
    protected Pair<String, Integer> getMaxDeficit(String... commodityIds) {
        Pair<String, Integer> result = new Pair<>(null, 0);
        for (String commodityId : commodityIds) {
            float available = 0f;
            for (com.fs.starfarer.api.campaign.econ.Industry industry : market.getIndustries()) {
                available += industry.getSupply(commodityId).getQuantity().getModifiedValue();
            }
            int deficit = Math.round(getDemand(commodityId).getQuantity().getModifiedValue() - available);
            if (deficit > result.two) {
                result.one = commodityId;
                result.two = deficit;
            }
        }
        return result;
    }

    // Lowers each listed output by the deficit under the given modifier index.
    protected void applyDeficitToProduction(int index, Pair<String, Integer> deficit, String... commodityIds) {
        for (String commodityId : commodityIds) {
            if (deficit.two > 0) getSupply(commodityId).getQuantity().modifyFlat(getModId(index), -deficit.two, "Shortage");
            else getSupply(commodityId).getQuantity().unmodifyFlat(getModId(index));
        }
    }

    protected void modifyStabilityWithBaseMod() {
        market.getStability().modifyFlat(getModId(), getBaseStabilityMod(), getNameForModifier());
    }

    protected void unmodifyStabilityWithBaseMod() {
        market.getStability().unmodifyFlat(getModId());
    }

    protected int getBaseStabilityMod() {
        return 0;
    }

    public SpecialItemData getSpecialItem() { return special; }

    // Swaps the installed item, taking the old item's effect off and putting the new one's on.
    public void setSpecialItem(SpecialItemData item) {
        InstallableItemEffect old = special == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(special.getId());
        if (old != null) old.unapply(this);
        special = item;
        InstallableItemEffect effect = item == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(item.getId());
        if (effect != null) effect.apply(this);
    }

    // The stand-in host starts and ends construction with these two.
    public void startBuilding() {
        building = true;
    }

    public void finishBuildingOrUpgrading() {
        buildingFinished();
    }

    protected void buildingFinished() {
        building = false;
    }

    /**
     * Empty in this stub, so nothing comes back when the industry is removed; the host's version
     * returns an installed AI core and special item to cargo unless the removal is for an upgrade.
     */
    public void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpgrade) {
    }

    protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, IndustryTooltipMode mode) {
    }
}
