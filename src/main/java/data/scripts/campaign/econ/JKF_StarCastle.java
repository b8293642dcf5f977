/*
 * Implements a tiered orbital station industry whose upkeep, demand, stability and ground defense
 * scale with tags on its spec, with a top tier tagged jkf_starcastle. apply reads the tags, sets
 * income and stability, demands crew, supplies and a crystal commodity, then scales ground
 * defenses. A station that is not functional has its supply cleared and unapply called at once,
 * which takes back the modifiers apply just set. Building is gated on the player's standing with
 * the "jkf" faction. The station entity and fleet are spawned when construction finishes and
 * removed when the industry goes away, except during an upgrade.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.OrbitalStation;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.impl.campaign.ids.Tags;

public class JKF_StarCastle extends OrbitalStation {

	/**
	 * Added to 1 to form the ground defense multiplier, so the castle tier gives ×4.
	 */
	public static float DEFENSE_BONUS_JKF_CASTLE = 3f;
	/**
	 * Flat increase to the combat fleet size multiplier, applied only at the castle tier.
	 */
	public static float JKF_station_fleet_BONUS = 0.3f;

	public void apply() {
		super.apply(false);

		int upkeep = 3;

		// Tags are tested in the order battlestation, starfortress, castle. The first match sets
		// the tier, so a spec carrying several of these tags takes the earliest one listed.
		boolean isbattlestation = getSpec().hasTag("battlestation");
		boolean isstarfortress = getSpec().hasTag("starfortress");
		boolean isstarcastle = getSpec().hasTag("jkf_starcastle");

		if (isbattlestation) {
			upkeep = 5;
		} else if (isstarfortress) {
			upkeep = 7;
		}else if (isstarcastle) {
			upkeep = 9;
		} else {
			upkeep = 3;
		}

		modifyStabilityWithBaseMod();
		float totalUpkeep = upkeep;
		applyIncomeAndUpkeep(totalUpkeep);
		
		demand(Commodities.CREW, upkeep);
		
		demand(Commodities.SUPPLIES, upkeep);
		// Crystal demand is two less than upkeep: 1 for the base tier, 3 for a battlestation, 5
		// for a fortress and 7 for a castle.
		demand("JKF_crystal_artifact", upkeep - 2);

		float bonus = DEFENSE_BONUS_BASE;
		if (isbattlestation) {
			bonus = DEFENSE_BONUS_BATTLESTATION;			
		} else if (isstarfortress) {
			bonus = DEFENSE_BONUS_FORTRESS;			
		} else if (isstarcastle) {
			bonus = DEFENSE_BONUS_JKF_CASTLE;
			// Uses its own mod id, getModId(2), so unapply can remove it separately from the
			// ground defense modifier.
			market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).modifyFlat(getModId(2), JKF_station_fleet_BONUS, "星际堡垒");
		}

		market.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).modifyMult(getModId(), 1f + bonus, getNameForModifier());
		
		matchCommanderToAICore(aiCoreId);
		
		// When the station is not functional, its supply list is emptied and unapply removes the
		// modifiers added above. Otherwise the station's combat readiness is refreshed.
		if (!isFunctional()) {
			supply.clear();
			unapply();
		} else {
			applyCRToStation();
		}
	}

public void unapply() {
		super.unapply();
		unmodifyStabilityWithBaseMod();
		matchCommanderToAICore(null);
		// Removed regardless of tier, so leaving the castle tier also drops the fleet size bonus.
		market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).unmodifyFlat(getModId(2));

		market.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).unmodifyMult(getModId());
	}

	public boolean isAvailableToBuild() {
		boolean available = super.isAvailableToBuild();
		// The relation check only runs when the market is not owned by "jkf" and the base rules
		// allow building. A missing sector, faction or relation leaves the base answer unchanged.
		// A relation to the player of neutral or worse blocks construction.
		if(market != null && !market.getFactionId().equals("jkf") && available && Global.getSector() != null){
			if (Global.getSector().getFaction("jkf") != null){
				if (Global.getSector().getFaction("jkf").getRelToPlayer() != null){
					if (Global.getSector().getFaction("jkf").getRelToPlayer().isAtBest(RepLevel.NEUTRAL)) {
						available = false;
					}
				}
			}
		}
		return available;
	}
	
	public String getUnavailableReason() {
		// A failure of the base rules reports the parent's reason. Otherwise the only cause left
		// is the faction relation, so a fixed message is returned.
		if (!super.isAvailableToBuild()) return super.getUnavailableReason();
		return "需要与极客联盟关系达到良好";
	}
	

	protected int getBaseStabilityMod() {
		boolean isbattlestation = getSpec().hasTag("battlestation");
		boolean isstarfortress = getSpec().hasTag("starfortress");
		boolean isstarcastle = getSpec().hasTag("jkf_starcastle");
		// The parent's value is kept only when none of the three tier tags is present. Otherwise
		// the tiers give 2, 3 and 4.
		int mod = super.getBaseStabilityMod();
		if (isbattlestation) {
			mod = 2;
		} else if (isstarfortress) {
			mod = 3;
		} else if (isstarcastle) {
			mod = 4;
			}
		
		return mod;
	}

	protected void buildingFinished() {
		super.buildingFinished();

		// A missing entity or fleet means a fresh build, so a station is spawned. Otherwise the
		// existing one is refit to match the current tier.
		if (stationEntity == null || stationFleet == null) {
			spawnStation();
		} else {
			matchStationAndCommanderToCurrentIndustry();
		}
	}
	
	@Override
	public void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpgrade) {
		super.notifyBeingRemoved(mode, forUpgrade);
		// During an upgrade the entity and fleet are kept, so the next tier's buildingFinished
		// finds them and refits them rather than spawning new ones.
		if (!forUpgrade) {
			removeStationEntityAndFleetIfNeeded();
		}
	}

	protected void removeStationEntityAndFleetIfNeeded() {
		if (stationEntity != null) {
			stationEntity.getMemoryWithoutUpdate().unset("$stationFleet");
			stationEntity.getMemoryWithoutUpdate().unset("$stationBaseFleet");
			stationEntity.getContainingLocation().removeEntity(stationFleet);
			// Entities created by this industry are deleted and disconnected from the market. A
			// pre-existing station entity stays; if it uses a station visual, its fleet visual is
			// cleared and its radius is reset to the spec default.
			if (stationEntity.getContainingLocation() != null && !usingExistingStation) {
				stationEntity.getContainingLocation().removeEntity(stationEntity);
				market.getConnectedEntities().remove(stationEntity);
			} else {
				if (stationEntity.hasTag(Tags.USE_STATION_VISUAL)) {
					((CustomCampaignEntityAPI)stationEntity).setFleetForVisual(null);
					float radius = ((CustomCampaignEntityAPI)stationEntity).getCustomEntitySpec().getDefaultRadius();
					((CustomCampaignEntityAPI)stationEntity).setRadius(radius);
				}
			}
			if (stationFleet != null) {
				stationFleet.getMemoryWithoutUpdate().unset("$stationMarket");
				stationFleet.removeEventListener(this);
			}
			// Clearing both fields makes a later buildingFinished spawn a new station.
			stationEntity = null;
			stationFleet = null;
		}
	}
}
