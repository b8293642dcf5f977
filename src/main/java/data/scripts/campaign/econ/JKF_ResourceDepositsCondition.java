/*
 * Adds a market condition that, for the condition ids in its tables, pushes extra output of one
 * commodity into a producing industry and registers itself as an immigration modifier. apply
 * chains four static lookups and stops at the first missing entry: condition id to commodity and
 * bonus, then commodity to base modifier and to industry id. When the mapped industry is not on
 * the market, an aquaculture industry is tried as the producer instead. The tooltip repeats the
 * first two lookups to describe the bonus. modifyIncoming adds immigrant weight for one condition
 * id only, and unapply drops the registration.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketImmigrationModifier;
import com.fs.starfarer.api.impl.campaign.econ.BaseHazardCondition;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

//脚本实现的星球状况：资源富集区

public class JKF_ResourceDepositsCondition extends BaseHazardCondition implements MarketImmigrationModifier {

	/**
	 * Keyed by condition id. The commodity it names is the key into BASE_MODIFIER and INDUSTRY, so
	 * a new condition needs entries in all of these maps or apply exits early.
	 */
	public static Map<String, String> COMMODITY = new HashMap<String, String>();
		static {
			COMMODITY.put("JKF_Crystal_Mine", "JKF_goods_pcrystal");
			COMMODITY.put("JKF_PJ_union", "drugs");
	}
	/**
	 * Flat bonus per condition id, supplied under the "_1" modifier id and shown in the tooltip,
	 * where 3 becomes "+3".
	 */
	public static Map<String, Integer> MODIFIER = new HashMap<String, Integer>();
		static {
			MODIFIER.put("JKF_Crystal_Mine", 3);
			MODIFIER.put("JKF_PJ_union", 3);
	}
	public static Map<String, String> INDUSTRY = new HashMap<String, String>();
		static {
			INDUSTRY.put("drugs", "jkf_PJ_SD");
			INDUSTRY.put("JKF_goods_pcrystal", "JKF_Crystal_Mining");
			INDUSTRY.put("JKF_crystal_artifact", "JKF_CrystalHeavyIndustry");
			INDUSTRY.put("JKF_crystal_luxury", "JKF_CrystalHeavyIndustry");
	}

	/**
	 * For commodities in BASE_ZERO, market size is dropped from the size-based share. With the 0
	 * base values stored here, that share comes out as 0.
	 */
	public static Map<String, Integer> BASE_MODIFIER = new HashMap<String, Integer>();
	public static Set<String> BASE_ZERO = new HashSet<String>();
		static {
			BASE_MODIFIER.put("JKF_goods_pcrystal", 0);
			BASE_ZERO.add("JKF_goods_pcrystal");

			BASE_MODIFIER.put("JKF_crystal_artifact", 0);
			BASE_ZERO.add("JKF_crystal_artifact");

			BASE_MODIFIER.put("JKF_crystal_luxury", 0);
			BASE_ZERO.add("JKF_crystal_luxury");

			BASE_MODIFIER.put("drugs", 0);
			BASE_ZERO.add("drugs");
	}

	@Override
	public void apply(String id) {
		super.apply(id);
		String commodity = COMMODITY.get(condition.getId());
		if (commodity == null) return;
		Integer base = MODIFIER.get(condition.getId());
		if (base == null) return;

		Integer baseMod = BASE_MODIFIER.get(commodity);
		if (baseMod == null) return;
	
		String ind = INDUSTRY.get(commodity);
		if (ind == null) return;
		Industry industry = market.getIndustry(ind);
		// If the mapped industry is not built, the two crystal industries and the drug industry
		// all fall back to the market's aquaculture industry. If aquaculture is also missing, or
		// the id is some other one, apply stops here.
		if (industry == null) {
			if("JKF_Crystal_Mining".equals(ind)) {
				ind = Industries.AQUACULTURE;
				industry = market.getIndustry(ind);
			}
			if("JKF_CrystalHeavyIndustry".equals(ind)) {
				ind = Industries.AQUACULTURE;
				industry = market.getIndustry(ind);
			}
			if("jkf_PJ_SD".equals(ind)) {
				industry = market.getIndustry(Industries.AQUACULTURE);
			}
			if (industry == null) return;			
		}
		
		int size = market.getSize();
		// Example: on a size 6 market with drugs, size is zeroed because drugs is in BASE_ZERO.
		// amount = 0 + 0 = 0, so the "_0" supply is 0 and only the condition's 3 under "_1"
		// reaches the producer.
		if (BASE_ZERO.contains(commodity)) {
			size = 0;
		}
		float amount = size + baseMod;
		
		// Both supply modifiers use ids derived from the apply id. This lets the else branch strip
		// exactly these two entries when the producer is not functional.
		if (industry.isFunctional()) {
			industry.supply(id + "_0", commodity, Math.round(amount), "殖民地规模");
			industry.supply(id + "_1", commodity, base, Misc.ucFirst(condition.getName().toLowerCase()));
		} else {
			industry.getSupply(commodity).getQuantity().unmodifyFlat(id + "_0");
			industry.getSupply(commodity).getQuantity().unmodifyFlat(id + "_1");
		}
		
		// Each of the four commodities now mapped registers this condition for immigration, but
		// modifyIncoming only adds weight for the crystal mine condition.
		if ("JKF_goods_pcrystal".equals(commodity)) {
			market.addImmigrationModifier(this);			
		}
		if ("JKF_crystal_artifact".equals(commodity)) {
			market.addImmigrationModifier(this);			
		}
		if ("JKF_crystal_luxury".equals(commodity)) {
			market.addImmigrationModifier(this);
		}
		if ("drugs".equals(commodity)) {
			market.addImmigrationModifier(this);
		}
	}

	@Override
	public void unapply(String id) {
		super.unapply(id);
		// Undoes the immigration registration made in apply.
		market.removeImmigrationModifier(this);
	}

	@Override
	public Map<String, String> getTokenReplacements() {
		return super.getTokenReplacements();
	}

	@Override
	public String[] getHighlights() {
		return super.getHighlights();
	}

	@Override
	protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
		super.createTooltipAfterDescription(tooltip, expanded);		
		String commodity = COMMODITY.get(condition.getId());
		if (commodity == null) return;
		Integer base = MODIFIER.get(condition.getId());
		if (base == null) return;

		CommoditySpecAPI com = Global.getSettings().getCommoditySpec(commodity);
		String ind = INDUSTRY.get(commodity);
		IndustrySpecAPI i = Global.getSettings().getIndustrySpec(ind);


		String modStr = "" + base;
		// A positive bonus gets a leading plus. The same string is passed as the highlight, so the
		// number is colored in the paragraph.
		if (base > 0) modStr = "+" + base;
		
		String str = "";
		// A zero bonus gets wording of its own, but modStr "0" is still passed as the highlight.
		if (base == 0) {
			str = "No bonuses or penalties to " + com.getName().toLowerCase() + " production (" + i.getName() + ")";
		} else {
			str = modStr + " " + com.getName().toLowerCase() + " production (" + i.getName() + ")";
		}
		
		tooltip.addPara(str, 10f, Misc.getHighlightColor(), new String[] {modStr});
	}

	/**
	 * Reached through the registration made in apply. Only the crystal mine condition adds weight,
	 * 10 for Luddic Church immigrants; other conditions leave incoming unchanged.
	 */
	public void modifyIncoming(MarketAPI market, PopulationComposition incoming) {
		float weight = 0;
		if ("JKF_Crystal_Mine".equals(condition.getId())) {
			weight = 10f;
		}
		if (weight > 0f) {
			incoming.add(Factions.LUDDIC_CHURCH, weight);
		}
	}
}
