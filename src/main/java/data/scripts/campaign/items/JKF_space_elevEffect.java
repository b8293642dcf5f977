/*
 * Installable item effect that gives the host market one extra heavy and one extra medium patrol
 * modifier plus a flat accessibility bonus while installed. unapply removes each by the same id.
 * Three planet conditions are reported as unmet requirements, one label for each condition
 * present.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.List;

public class JKF_space_elevEffect extends BaseInstallableItemEffect {

    /**
     * Added flat to accessibility; the tooltip rounds it times 100 to show 15%.
     */
    public static final float ACCESS_BONUS = 0.15f;

    public static final String NOT_EXTREME_TECTONIC_ACTIVITY = ItemEffectsRepo.NOT_EXTREME_TECTONIC_ACTIVITY;
    public static final String NOT_EXTREME_WEATHER = ItemEffectsRepo.NOT_EXTREME_WEATHER;
    /**
     * This label is a literal string, while the other two come from ItemEffectsRepo constants.
     */
    public static final String NOT_HIGH_GRAVITY = "没有高重力";

    public JKF_space_elevEffect(String id) {
        super(id);
    }

    public void apply(Industry industry) {
        if (industry == null || industry.getMarket() == null) {
            return;
        }

        // All modifiers share the effect's id as source, which is how unapply finds and removes
        // them.
        industry.getMarket().getStats().getDynamic().getMod("patrol_num_heavy_mod")
            .modifyFlat(id, 1f, "太空电梯");
        industry.getMarket().getStats().getDynamic().getMod("patrol_num_medium_mod")
            .modifyFlat(id, 1f, "太空电梯");
        industry.getMarket().getAccessibilityMod().modifyFlat(id, ACCESS_BONUS, "太空电梯");
    }

    public void unapply(Industry industry) {
        if (industry == null || industry.getMarket() == null) {
            return;
        }
        industry.getMarket().getStats().getDynamic().getMod("patrol_num_heavy_mod").unmodify(id);
        industry.getMarket().getStats().getDynamic().getMod("patrol_num_medium_mod").unmodify(id);

        industry.getMarket().getAccessibilityMod().unmodify(id);
    }

    @Override
    public String[] getSimpleReqs(Industry ind) {
        // Lists the same three labels that getUnmetRequirements returns when their conditions are
        // present.
        return new String[] {
                NOT_EXTREME_TECTONIC_ACTIVITY,
                NOT_EXTREME_WEATHER,
                NOT_HIGH_GRAVITY
        };
    }

    @Override
    public List<String> getUnmetRequirements(Industry industry) {
        List<String> unmet = new ArrayList<>();
        // A null industry yields an empty list, meaning no requirement is reported unmet.
        if (industry == null) return unmet;

        MarketAPI market = industry.getMarket();
        // Each condition present adds its own label, so a market can fail one, two or all three.
        if (market.hasCondition("extreme_tectonic_activity")) {
            unmet.add(NOT_EXTREME_TECTONIC_ACTIVITY);
        }
        if (market.hasCondition("extreme_weather")) {
            unmet.add(NOT_EXTREME_WEATHER);
        }
        if (market.hasCondition("high_gravity")) {
            unmet.add(NOT_HIGH_GRAVITY);
        }
        return unmet;
    }

    @Override
    public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI tooltip, SpecialItemData data,
                                          InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {
        // Shows the accessibility bonus as a percent; the patrol boost is described only in words.
        tooltip.addPara(pre + "殖民地提高{%s}流通性, 并额外增加一队巡逻队.",
                pad, Misc.getHighlightColor(),
                new String[]{
                        "" + Math.round(ACCESS_BONUS * 100) + "%"
                });
    }

}
