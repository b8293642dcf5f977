/*
 * Installable item effect that gives the host market flat bonuses while installed: salvage value
 * and heavy patrol modifiers, accessibility, and extra ore, ships, metals and supplies from the
 * host industry. unapply removes each modifier by the same id, so every modifier added in apply
 * needs a matching unmodify there.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class JKF_PJ_TradeEffect extends BaseInstallableItemEffect {

    /**
     * Added flat to accessibility; the tooltip rounds it times 100 to show 20%.
     */
    public static final float ACCESS_BONUS = 0.2f;

    public JKF_PJ_TradeEffect(String id) {
        super(id);
    }

    public void apply(Industry industry) {
        if (industry == null || industry.getMarket() == null) {
            return;
        }

        // Every modifier uses the effect's id as its source, which lets unapply remove exactly
        // these entries.
        industry.getMarket().getStats().getDynamic().getMod("battle_salvage_value_bonus_fleet")
            .modifyFlat(id, 2f, "废船采矿中心");
        industry.getMarket().getStats().getDynamic().getMod("patrol_num_heavy_mod")
                .modifyFlat(id, 2f, "废船采矿中心");

        // Supply boosts attach to the installing industry, while the other bonuses go on its
        // market.
        industry.getSupply("ore").getQuantity().modifyFlat(id, 4f, "废船采矿中心");
        industry.getSupply("ships").getQuantity().modifyFlat(id, 2f, "废船采矿中心");
        industry.getSupply("metals").getQuantity().modifyFlat(id, 2f, "废船采矿中心");
        industry.getSupply("supplies").getQuantity().modifyFlat(id, 4f, "废船采矿中心");
        industry.getMarket().getAccessibilityMod().modifyFlat(id, ACCESS_BONUS, "废船采矿中心");
    }

    private void demand(String id, int quantity) {
    }

    /**
     * Skips markets that are missing, as apply does, so the two stay symmetric.
     */
    public void unapply(Industry industry) {
        if (industry == null || industry.getMarket() == null) {
            return;
        }
        industry.getMarket().getStats().getDynamic().getMod("battle_salvage_value_bonus_fleet").unmodify(id);
        industry.getMarket().getStats().getDynamic().getMod("patrol_num_heavy_mod").unmodify(id);
        industry.getSupply("ore").getQuantity().unmodify(id);
        industry.getSupply("ships").getQuantity().unmodify(id);
        industry.getSupply("metals").getQuantity().unmodify(id);
        industry.getSupply("supplies").getQuantity().unmodify(id);

        industry.getMarket().getAccessibilityMod().unmodify(id);
    }

    @Override
    public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI tooltip, SpecialItemData data,
                                          InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {
        // The tooltip states only the accessibility figure; the other bonuses are summed up in
        // words.
        tooltip.addPara(pre + "殖民地提高{%s}流通性， 并额外增加一些原材料.",
                pad, Misc.getHighlightColor(),
                new String[]{
                        "" + Math.round(ACCESS_BONUS * 100) + "%"
                });
    }

}
