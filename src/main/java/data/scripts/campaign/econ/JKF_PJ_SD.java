/*
 * A military base that can only be built on markets with the JKF_PJ_union condition. It consumes
 * crystal artifacts, ships and crew to produce marines, hand weapons and drugs, and the worst
 * input shortfall cuts that output. It also adds flat fleet-size, heavy and medium patrol, and
 * spawn-rate modifiers. unapply removes these under the same keys, and apply calls it when the
 * base is not functional.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.impl.campaign.econ.impl.MilitaryBase;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.util.Pair;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class JKF_PJ_SD extends MilitaryBase
{
    private static final Set<String> REQUIRED_CONDITIONS=new HashSet<>(Arrays.asList(JKF_Conditions.JKF_PJ_union));

    @Override
    public boolean isAvailableToBuild()
    {
        // Returns true on the first required condition found, without consulting the base class's
        // availability rules.
        for (String condition:REQUIRED_CONDITIONS)
        {
            if (market.hasCondition(condition))return true;
        }
        return false;
    }

    @Override
    public String getUnavailableReason()
    {
        return "这个特殊设施不能在这里被建造";
    }

    public static float
    JKF_SD_fleet_BONUS = 3f;

    public void apply()
    {
        super.apply(true);

        // For a size-6 market, each input demands 5, marines and hand weapons supply 8, drugs
        // supply 7, and the deficit penalty is capped at 3.
        int size = market.getSize();
        float fleet_bonus = JKF_SD_fleet_BONUS;

        demand(JKF_Commodities.JKF_crystal_artifact, size - 1);
        demand(Commodities.SHIPS, size - 1);
        demand(Commodities.CREW, size - 1);



        supply(Commodities.MARINES, size + 2);
        supply(Commodities.HAND_WEAPONS, size + 2);
        supply(Commodities.DRUGS, size + 1);

        Pair<String, Integer> deficit = getMaxDeficit(Commodities.SHIPS, Commodities.CREW, JKF_Commodities.JKF_crystal_artifact);
        int deficitMult = size - 3;
        if (deficit.two > deficitMult) deficit.two = deficitMult;

        applyDeficitToProduction(2, deficit,
                Commodities.MARINES, Commodities.HAND_WEAPONS, Commodities.DRUGS);




        // The fleet-size bonus uses getModId(1), while the patrol and spawn-rate bonuses use the
        // inherited id; unapply removes each under the matching key.
        market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).modifyFlat(getModId(1), fleet_bonus,"特殊防卫庭");

        market.getStats().getDynamic().getMod(Stats.PATROL_NUM_HEAVY_MOD).modifyFlat(id, 3f, "家园防卫庭总部");
        // This stat is addressed by a raw string key rather than a Stats constant.
        market.getStats().getDynamic().getMod("combat_fleet_spawn_rate_mult").modifyFlat(id, 5f, "家园防卫庭总部");
        market.getStats().getDynamic().getMod(Stats.PATROL_NUM_MEDIUM_MOD).modifyFlat(id, 5f, "家园防卫庭总部");

        // A non-functional base keeps no supply and drops every modifier added above.
        if (!isFunctional())
        {
            supply.clear();
            unapply();
        }
    }

    @Override
    public void unapply() {
        super.unapply();
        market.getMemoryWithoutUpdate();
        income.unmodify(getModId());

        market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).unmodifyFlat(getModId(1));
        market.getStats().getDynamic().getMod(Stats.PATROL_NUM_HEAVY_MOD).unmodify(id);
        market.getStats().getDynamic().getMod("combat_fleet_spawn_rate_mult").unmodify(id);
        market.getStats().getDynamic().getMod(Stats.PATROL_NUM_MEDIUM_MOD).unmodify(id);
    }
}
