/*
 * A heavy industry that turns metals, rare metals and JKF_goods_pcrystal into heavy machinery,
 * ships and two crystal goods. It also clears pollution from its market and adds flat ship-quality
 * and fleet-size bonuses, which are larger when the industry ID is jkf_orbitalworks. apply sets
 * demand, supply and the deficit penalty, then calls unapply when the industry is not functional.
 * unapply removes the same getModId(1) keys that apply sets. Building is limited by market owner,
 * reputation with the "jkf" faction and extreme temperature.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.impl.campaign.econ.impl.HeavyIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import java.awt.Color;

public class JKF_CrystalHeavyIndustry extends HeavyIndustry
{
    public static float
    JKF_HEAVY_INDUSTRY_QUALITY_BONUS = 0.25f,
    JKF_ORBITAL_WORKS_QUALITY_BONUS = 0.5f,
    JKF_HEAVY_INDUSTRY_fleet_BONUS = 0.2f,
    JKF_ORBITAL_WORKS_fleet_BONUS = 0.5f;

    public void apply()
    {
        super.apply(true);
        // This runs on every apply, so pollution is removed again each time it reappears while
        // this industry is present.
        if (market != null && market.hasCondition(Conditions.POLLUTION)) {
            market.removeCondition(Conditions.POLLUTION);
        }

        int size = market.getSize();
        boolean isOrbitalWorks =  JKF_Industries.jkf_orbitalworks.equals(getId());
        float qualityBonus = JKF_HEAVY_INDUSTRY_QUALITY_BONUS, fleet_bonus = JKF_HEAVY_INDUSTRY_fleet_BONUS;
        if (isOrbitalWorks)
        {
            qualityBonus = JKF_ORBITAL_WORKS_QUALITY_BONUS;
            fleet_bonus = JKF_ORBITAL_WORKS_fleet_BONUS;
        }

        demand(Commodities.METALS, size);
        demand(Commodities.RARE_METALS, size - 1);
        demand(JKF_Commodities.JKF_goods_pcrystal, size);


        // Output scales with market size; a size-5 market supplies 2 heavy machinery, 4 ships, 9
        // crystal artifacts and 6 crystal luxury.
        supply(Commodities.HEAVY_MACHINERY, size - 3);
        supply(Commodities.SHIPS, size - 1);
        supply(JKF_Commodities.JKF_crystal_artifact, size + 4);
        supply(JKF_Commodities.JKF_crystal_luxury, size + 1);

        // Takes the worst shortfall among the three inputs and caps it at size - 3; for example,
        // size 6 with a deficit of 5 is capped at 3 before it reduces all four outputs.
        Pair<String, Integer> deficit = getMaxDeficit(Commodities.METALS, Commodities.RARE_METALS, JKF_Commodities.JKF_goods_pcrystal);
        int deficitMult = size - 3;
        if (deficit.two > deficitMult) deficit.two = deficitMult;

        applyDeficitToProduction(2, deficit,
                Commodities.HEAVY_MACHINERY, JKF_Commodities.JKF_crystal_artifact, JKF_Commodities.JKF_crystal_luxury,
                Commodities.SHIPS);


        // The bonuses are public, non-final statics, so this check only matters if other code sets
        // them to zero or below.
        if (qualityBonus > 0)
        {
            if (isOrbitalWorks)
            {
                // Both bonuses share the getModId(1) key, which unapply uses to remove them; the
                // source label differs only by variant.
                market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).modifyFlat(getModId(1), qualityBonus, "晶能深空实验室");
                market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).modifyFlat(getModId(1), fleet_bonus, "晶能深空实验室");
            }
            else
            {
                market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).modifyFlat(getModId(1), qualityBonus, "晶能工厂");
                market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).modifyFlat(getModId(1), fleet_bonus, "晶能工厂");
            }
        }

        // A disrupted or unfinished industry keeps no supply and none of its stat modifiers.
        if (!isFunctional())
        {
            supply.clear();
            unapply();
        }
    }

    @Override
    public void unapply()
    {
        super.unapply();

        market.getMemoryWithoutUpdate();

        income.unmodify(getModId());

        market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).unmodifyFlat(getModId(1));
        market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).unmodifyFlat(getModId(1));
    }

    @Override
    public boolean isAvailableToBuild()
    {
        boolean result = super.isAvailableToBuild();
        // If the base rules already refuse, or there is no market, that answer is returned
        // unchanged.
        if (!result || market == null)  return result;

        // A market owned by "jkf" skips both the reputation and climate checks below.
        if (market.getFactionId().equals("jkf")) return result;

        // The reputation check is skipped if the sector, faction or relation is missing; otherwise
        // a player standing of neutral or worse blocks building.
        if (Global.getSector() != null && Global.getSector().getFaction("jkf") != null && Global.getSector().getFaction("jkf").getRelToPlayer() != null) {
            if (Global.getSector().getFaction("jkf").getRelToPlayer().isAtBest(RepLevel.NEUTRAL)) {
                return false;
            }
        }

        if (market.hasCondition(Conditions.VERY_HOT) || market.hasCondition(Conditions.VERY_COLD)) {
            return false;
        }
        return true;
    }

    public boolean showWhenUnavailable()
    {
        return true;
    }

    @Override
    public String getUnavailableReason()
    {
        // When the base rules allow building, the block must come from the reputation or climate
        // checks, so one combined message covers both cases.
        if (!super.isAvailableToBuild())
        {
            return super.getUnavailableReason();
        }
        return "需要与极客联盟关系达到良好，在极度炎热或者极度寒冷气候条件下无法建造";
    }

    @Override
    protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, IndustryTooltipMode mode)
    {
        // The bonus section appears in non-normal tooltip modes, such as build previews, or
        // whenever the industry is running, and only for the orbital works variant.
        if (mode != IndustryTooltipMode.NORMAL || isFunctional())
        {
            if (JKF_Industries.jkf_orbitalworks.equals(getId()))
            {
                float quality = JKF_ORBITAL_WORKS_QUALITY_BONUS;
                // A bonus of 0.5 is shown as "+50%".
                String qualityStr = "+" + (Math.round(quality * 100)) + "%";
                Color h = Misc.getHighlightColor();
                if (quality < 0)
                {
                    h = Misc.getNegativeHighlightColor();
                    qualityStr = (Math.round(quality * 100)) + "%";
                }
                float pad = 10f;
                if (quality >= 0)
                {
                    tooltip.addPara("Ship quality: %s", pad, h, new String[] { qualityStr });
                    tooltip.addPara("*Quality bonus only applies for the largest ship producer in the faction.",
                            Misc.getGrayColor(), pad);
                }
            }
        }
    }
}
