/*
 * An orbital station whose tier, taken from its spec tags, sets a size of 3, 5 or 7. That size
 * drives income and upkeep, demand for crew, supplies and crystal artifacts, and a ground-defense
 * multiplier. Tier tags also raise the stability bonus. The station entity and fleet are spawned
 * when building finishes, or matched to the tier if they already exist. They are removed when the
 * industry is removed, but not when it is upgraded. Building needs ownership by "jkf_PJ" or better
 * than neutral standing with that faction.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.OrbitalStation;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.impl.campaign.ids.Tags;

public class JKF_PJ_MS extends OrbitalStation
{
    public static float
    DEFENSE_BONUS_BATTLESTATION = 1f,
    DEFENSE_BONUS_FORTRESS = 2f;

    public void apply()
    {
        super.apply(false);

        // Size depends on tier, not market size: 3 by default, 5 for the battlestation tag and 7
        // for the star fortress tag.
        int size = 3;
        boolean isBattlestation = getSpec().hasTag(Industries.TAG_BATTLESTATION);
        boolean isFortress = getSpec().hasTag(Industries.TAG_STARFORTRESS);
        if (isBattlestation) size = 5;
        else if (isFortress) size = 7;

        modifyStabilityWithBaseMod();
        applyIncomeAndUpkeep(size);

        demand(Commodities.CREW, size);
        demand(Commodities.SUPPLIES, size);
        // Artifact demand is one below size: 2, 4 or 6 by tier.
        demand(JKF_Commodities.JKF_crystal_artifact, size - 1);

        // DEFENSE_BONUS_BASE comes from OrbitalStation; ground defenses are multiplied by 1 +
        // bonus, which is x2 for a battlestation and x3 for a fortress.
        float defenseBonus = DEFENSE_BONUS_BASE;
        if (isBattlestation) defenseBonus = DEFENSE_BONUS_BATTLESTATION;
        else if (isFortress) defenseBonus = DEFENSE_BONUS_FORTRESS;

        market.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).modifyMult(getModId(), 1f + defenseBonus, getNameForModifier());

        matchCommanderToAICore(aiCoreId);

        // A non-functional station loses its supply and modifiers; only a working one has its
        // combat readiness applied.
        if (!isFunctional())
        {
            supply.clear();
            unapply();
        } else applyCRToStation();
    }

    @Override
    public void unapply()
    {
        super.unapply();
        unmodifyStabilityWithBaseMod();

        matchCommanderToAICore(null);
        market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).unmodifyFlat(getModId(2));
        market.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).unmodifyMult(getModId());

    }

    @Override
    public boolean isAvailableToBuild()
    {

        boolean result = super.isAvailableToBuild();
        if (!result || market == null)  return result;

        // A market owned by "jkf_PJ" needs no reputation check.
        if (market.getFactionId().equals("jkf_PJ")) return result;

        if (Global.getSector() != null && Global.getSector().getFaction("jkf_PJ") != null && Global.getSector().getFaction("jkf_PJ").getRelToPlayer() != null)
        {
            // Neutral or worse standing with "jkf_PJ" blocks building; if the faction or relation
            // is missing, this check is skipped.
            if (Global.getSector().getFaction("jkf_PJ").getRelToPlayer().isAtBest(RepLevel.NEUTRAL))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getUnavailableReason()
    {
        if (!super.isAvailableToBuild())
        {
            return super.getUnavailableReason();
        }
        return "需要与极客叛军关系达到良好";
    }

    /**
     * Overrides the inherited stability bonus with 2 for a battlestation and 3 for a fortress, and
     * keeps the base value otherwise; apply and unapply use it through the base-mod helpers.
     */
    protected int getBaseStabilityMod()
    {
        boolean isBattlestation = getSpec().hasTag(Industries.TAG_BATTLESTATION);
        boolean isFortress = getSpec().hasTag(Industries.TAG_STARFORTRESS);
        int baseStabilityMod = super.getBaseStabilityMod();
        if (isBattlestation) baseStabilityMod = 2;
        else if (isFortress) baseStabilityMod = 3;
        return baseStabilityMod;
    }

    @Override
    protected void buildingFinished()
    {
        super.buildingFinished();

        // A station is spawned only if the entity or fleet is missing; otherwise the existing ones
        // are updated to this tier.
        if (stationEntity == null || stationFleet == null)
        {
            spawnStation();
        } else {
            matchStationAndCommanderToCurrentIndustry();
        }
    }

    @Override
    public void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpgrade)
    {
        super.notifyBeingRemoved(mode, forUpgrade);

        // An upgrade leaves the station entity and fleet in place; only a real removal tears them
        // down.
        if (!forUpgrade)
        {
            removeStationEntityAndFleetIfNeeded();
        }
    }

    protected void removeStationEntityAndFleetIfNeeded()
    {
        if (stationEntity != null)
        {
            // Clears the memory links between the entity and its fleet before the fleet leaves the
            // location.
            stationEntity.getMemoryWithoutUpdate().unset("$stationFleet");
            stationEntity.getMemoryWithoutUpdate().unset("$stationBaseFleet");

            stationEntity.getContainingLocation().removeEntity(stationFleet);
            // The entity itself is deleted only if this industry created it. A pre-existing
            // station that uses the station visual instead has the fleet visual detached and its
            // radius reset to the spec default.
            if (stationEntity.getContainingLocation() != null && !usingExistingStation)
            {
                stationEntity.getContainingLocation().removeEntity(stationEntity);
                market.getConnectedEntities().remove(stationEntity);
            }
            else if (stationEntity.hasTag(Tags.USE_STATION_VISUAL))
            {
                ((CustomCampaignEntityAPI) stationEntity).setFleetForVisual(null);
                float radius = ((CustomCampaignEntityAPI) stationEntity).getCustomEntitySpec().getDefaultRadius();
                ((CustomCampaignEntityAPI) stationEntity).setRadius(radius);

            }

            if (stationFleet != null)
            {
                stationFleet.getMemoryWithoutUpdate().unset("$stationMarket");
                stationFleet.removeEventListener(this);
            }
            // Nulling both fields lets a later buildingFinished spawn a fresh station.
            stationEntity = null;
            stationFleet = null;
        }
    }

}
