/*
 * Installable item effect that lowers an industry's crystal artifact supply by a flat amount and
 * registers the industry's market with one shared economy listener. That listener turns monthly
 * progress points into randomly picked tagged ships. apply and unapply add or remove the market in
 * the listener, which is found through the sector's listener manager, and the first apply creates
 * it. At each economy month end the listener recounts qualifying player-owned markets and adds
 * their points to a total kept in sector memory. If memory holds a valid hull size level, it buys
 * as many ships of that size as the points and the player's credits allow and delivers them
 * mothballed to storage at the production gathering point. Points left over are capped at the
 * capital-ship cost.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.EconomyTickListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class JKF_CrystalFactoryItemEffect extends BaseInstallableItemEffect {
    /**
     * Set by update to whether qualifying player markets yield at least one point per month.
     */
    public static final String MEM_KEY_OPTION = "$jkf_cfie_option";
    /**
     * Holds the accumulated progress points between months, capped after each month end.
     */
    public static final String MEM_KEY_POINT = "$jkf_cfie_point";
    /**
     * Read as a HullSize ordinal that picks the size to build; if it is missing or out of range,
     * no ships are built and points only accumulate.
     */
    public static final String MEM_KEY_LEVEL = "$jkf_cfie_level";

    /**
     * Flat cut to the installing industry's crystal artifact supply; unapply removes it through
     * the same id.
     */
    public static final float ITEM_COST = 3f;
    /**
     * Fraction of a hull's base value charged in credits per ship; for example, a base value of
     * 100000 costs 30000.
     */
    public static final float CREDITS_COST_MULT = 0.3f;

    public static final int POINT_V1 = 1;
    public static final int POINT_V2 = 2;
    /**
     * Points one build of each size consumes; the capital value also caps stored points.
     */
    public static Map<HullSize, Integer> SHIP_POINT = new HashMap<>();
    public static Map<HullSize, WeightedRandomPicker<String>> SHIP_PICKER = new HashMap<>();

    static {
        SHIP_POINT.put(HullSize.FRIGATE, 20);
        SHIP_POINT.put(HullSize.DESTROYER, 30);
        SHIP_POINT.put(HullSize.CRUISER, 50);
        SHIP_POINT.put(HullSize.CAPITAL_SHIP, 80);

        SHIP_PICKER.put(HullSize.FRIGATE, new WeightedRandomPicker<>());
        SHIP_PICKER.put(HullSize.DESTROYER, new WeightedRandomPicker<>());
        SHIP_PICKER.put(HullSize.CRUISER, new WeightedRandomPicker<>());
        SHIP_PICKER.put(HullSize.CAPITAL_SHIP, new WeightedRandomPicker<>());

        // Runs once at class load, so only hull specs present then can be picked; the ordinal
        // check leaves out sizes ordered before FRIGATE.
        for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs())
        {
            if (spec.hasTag("jkf") && spec.getHullSize().ordinal() >= HullSize.FRIGATE.ordinal()) {
                SHIP_PICKER.get(spec.getHullSize()).add(spec.getHullId());
            }
        }

    }

    public JKF_CrystalFactoryItemEffect(String id) {
        super(id);
    }

    public void apply(Industry industry) {
        if (industry == null) {
            return;
        }
        // The supply cut is applied before the market and sector checks, so it holds even when the
        // early return below is taken.
        industry.getSupply("JKF_crystal_artifact").getQuantity().modifyFlat(id, -ITEM_COST);

        if (industry.getMarket() == null
                || Global.getSector() == null || Global.getSector().getListenerManager() == null) {
            return;
        }

        CrystalFactoryItemProduction listener = null;
        // Only the first registered listener is used, so every market with the item shares one id
        // set.
        List<CrystalFactoryItemProduction> ls = Global.getSector().getListenerManager().getListeners(CrystalFactoryItemProduction.class);
        if (!ls.isEmpty()) {
            listener = ls.iterator().next();
        }
        if (listener != null) {
            listener.addMarket(industry.getMarket());
        } else {
            // The new listener's constructor already registers this market.
            Global.getSector().getListenerManager().addListener(new CrystalFactoryItemProduction(industry.getMarket()), false);
        }
    }

    /**
     * Shared monthly listener; its market id set is the state it keeps, and the monthly point rate
     * is rebuilt from that set by update.
     */
    public class CrystalFactoryItemProduction implements EconomyTickListener {
    	/**
    	 * @param market initMarket.
    	 */
    	public CrystalFactoryItemProduction(MarketAPI market) {
    	    super();
    	    // Registering through addMarket also runs update, so the option flag is set right
    	    // away.
    	    addMarket(market);
        }

        /**
         * Seeded once from the global random; drives both the hull picks and the variant picks.
         */
        protected Random random = new Random(Misc.random.nextLong());
        /**
         * Holds ids rather than markets; update drops any id whose market no longer resolves or no
         * longer has the item.
         */
        protected Set<String> MarketIds = new HashSet<>();
        // 计算相关
        transient protected int PointsPerMonth = 0;

		@Override
		public void reportEconomyMonthEnd() {
			if (MarketIds.isEmpty()) return;
			// Recounting first makes points follow current ownership and installs, and prunes
			// markets that lost the item.
			update();
            // With no qualifying player market, stored points are left as they are this month.
            if (PointsPerMonth <= 0) return;

			MemoryAPI memory = Global.getSector().getMemoryWithoutUpdate();
			int point = 0;
			if (memory.contains(MEM_KEY_POINT)) {
				point = memory.getInt(MEM_KEY_POINT);
			}
			point += PointsPerMonth;
			HullSize level = null;
			if (memory.contains(MEM_KEY_LEVEL)) {
				int levelOrd = memory.getInt(MEM_KEY_LEVEL);
				// An ordinal out of range leaves level null, so the points carry over without any
				// build.
				if (levelOrd >= HullSize.FRIGATE.ordinal() && levelOrd <= HullSize.CAPITAL_SHIP.ordinal()) {
					level = HullSize.values()[levelOrd];
				}
			}

			if (level != null) {
				int pointNeeded = SHIP_POINT.get(level);
				// point / pointNeeded is already integer division; for example, 95 points at
				// CRUISER (50) gives count 1.
				int count = (int)Math.round(Math.floor(point / pointNeeded));
				// product may build fewer than count when credits run short or a hull has no
				// variants, so only ships actually built are charged points.
				count = product(level, count);
				// Continuing the example, 95 - 1 * 50 leaves 45.
				point -= (count * pointNeeded);
			}
			int capPoint = SHIP_POINT.get(HullSize.CAPITAL_SHIP);
			// The cap applies after building; with no level set, stored points stop at 80.
			if (point > capPoint) point = capPoint;

			memory.set(MEM_KEY_POINT, point);
		}

		@Override
		public void reportEconomyTick(int iterIndex) {

		}

		/**
		 * Tries maxAmount picks from the picker for this size, charges each built hull's price
		 * from the player's credits and posts a report; returns how many were built, or 0 when
		 * there is no gathering point or storage.
		 */
		protected int product(HullSize minSize, int maxAmount) {
			int product = 0;
			MarketAPI market = Global.getSector().getPlayerFaction().getProduction().getGatheringPoint();
			if (market == null) return product;
			CargoAPI cargo = Misc.getStorageCargo(market);
			if (cargo == null) return product;

			MutableValue credits = Global.getSector().getPlayerFleet().getCargo().getCredits();
			int spend = 0;
			Map<String, Integer> info = new HashMap<>();

			// Each iteration uses one attempt whether or not a ship results.
			while (maxAmount > 0) {
				maxAmount--;
				String hullId = SHIP_PICKER.get(minSize).pick(random);
				ShipHullSpecAPI spec = Global.getSettings().getHullSpec(hullId);
				int price = Math.round(spec.getBaseValue() * CREDITS_COST_MULT);
				// A hull is skipped if the total would reach or pass current credits; with 10000
				// credits and 4000-credit hulls, two are bought (8000) and the third (12000) is
				// skipped, though a cheaper later pick can still fit.
				if (spend + price >= Math.round(credits.get())) continue;

				List<String> fmpVs = Global.getSettings().getHullIdToVariantListMap().get(hullId);
				if (fmpVs.isEmpty()) continue;

				spend += price;
				// A random variant of the picked hull becomes a mothballed fleet member in the
				// gathering point's storage.
				int ind = random.nextInt(fmpVs.size());

				cargo.getMothballedShips().addFleetMember(fmpVs.get(ind));
				// Counts are keyed by display name so the report shows one line per hull with its
				// quantity.
				String id = spec.getNameWithDesignationWithDashClass();
				int a = 1;
				if (info.containsKey(id)) {
					a += info.get(id);
				}
				info.put(id, a);
				
				product++;
			}
			cargo.sort();
			// Credits are charged once, after the loop, for the total spend.
			credits.subtract(spend);

			// A report is posted only when at least one ship was built; clicking it opens colony
			// info for the gathering market.
			if (product >= 1) {
				MessageIntel intel = new MessageIntel(
						"[智能AI中控]生产报告",
						Global.getSector().getPlayerFaction().getBaseUIColor());
				intel.setIcon(Global.getSettings().getSpriteName("intel", "production_report"));
				intel.addLine("花费 " + Misc.getDGSCredits(spend) + " 星币生产了以下舰船：");
				for (Map.Entry<String, Integer> e : info.entrySet()) {
					intel.addLine(e.getValue() + "× " + e.getKey());
				}
				Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.COLONY_INFO, market);
			}

			return product;
		}

		/**
		 * Rebuilds the monthly point rate from scratch and removes ids whose market is gone, is
		 * only a planet condition market, or no longer has the item installed.
		 */
		protected void update() {
			// Reset first, so the early return below leaves a rate of zero.
			PointsPerMonth = 0;
			if (Global.getSector() == null || Global.getSector().getEconomy() == null) return;

			Iterator<String> iter = MarketIds.iterator();
			while (iter.hasNext()) {
			    String id = iter.next();
                MarketAPI market = Global.getSector().getEconomy().getMarket(id);
                if (market == null || market.isPlanetConditionMarketOnly()) {
                    // Removing through the iterator keeps the loop valid while pruning the set.
                    iter.remove();
                    continue;
                }
				boolean has = false;
				boolean orb = false;

				// Heavy industry is checked only when the market lacks orbital works; a market
				// with orbital works but the item elsewhere is dropped.
				if (market.hasIndustry("jkf_orbitalworks")) {
				    if (market.getIndustry("jkf_orbitalworks").getSpecialItem() != null
                            && market.getIndustry("jkf_orbitalworks").getSpecialItem().getId().equals("JKF_CrystalFactoryItem")) {
                        has = true;
                    }
					orb = true;
				} else if (market.hasIndustry("JKF_CrystalHeavyIndustry")) {
				    if (market.getIndustry("JKF_CrystalHeavyIndustry").getSpecialItem() != null
                            && market.getIndustry("JKF_CrystalHeavyIndustry").getSpecialItem().getId().equals("JKF_CrystalFactoryItem")) {
				        has = true;
                    }
                }

				if (!has) {
				    iter.remove();
				    continue;
                }

				// Markets not owned by the player stay registered but add no points.
				if (market.isPlayerOwned()) {
					if (orb) {
						PointsPerMonth += POINT_V2;
					} else {
						PointsPerMonth += POINT_V1;
					}
				}
			}
			
			Global.getSector().getMemoryWithoutUpdate().set(MEM_KEY_OPTION, PointsPerMonth >= POINT_V1);
		}

		/**
		 * The set ignores duplicate ids, and update reruns only when the set actually changed.
		 */
		public void addMarket(MarketAPI m) {
			if (MarketIds.add(m.getId())) {
				update();
			}
		}

		public void removeMarket(MarketAPI m) {
			if (MarketIds.remove(m.getId())) {
				update();
			}
		}
    }

    /**
     * Reverses apply: clears the supply cut by id and drops the market from the shared listener,
     * which stays registered and does nothing at month end once its set is empty.
     */
    public void unapply(Industry industry) {
        if (industry == null) {
            return;
        }
        industry.getSupply("JKF_crystal_artifact").getQuantity().unmodify(id);

        if (industry.getMarket() == null
                || Global.getSector() == null || Global.getSector().getListenerManager() == null) {
            return;
        }
        CrystalFactoryItemProduction listener = null;
        List<CrystalFactoryItemProduction> ls = Global.getSector().getListenerManager().getListeners(CrystalFactoryItemProduction.class);
        if (!ls.isEmpty()) {
            listener = ls.iterator().next();
        }
        if (listener != null) {
            listener.removeMarket(industry.getMarket());
        }
    }

    @Override
    public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI tooltip, SpecialItemData data,
                                          InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {
        // Placeholders are filled in array order: supply cut, the two point rates, the four size
        // thresholds, then the credit fraction as a percent (0.3 gives 30%).
        tooltip.addPara(pre + "减少{%s}单位能晶制品产出，每月累积{%s}/{%s}点生产进度，当达到{%s}/{%s}/{%s}/{%s}点时可以花费等同于基础价格{%s}的星币随机生产一艘极客联盟舰船。",
        		pad, Misc.getHighlightColor(),
                new String[]{
                        (int)ITEM_COST + "", 
                		POINT_V1 + "", POINT_V2 + "",
                		SHIP_POINT.get(HullSize.FRIGATE) + "",
                		SHIP_POINT.get(HullSize.DESTROYER) + "",
                		SHIP_POINT.get(HullSize.CRUISER) + "",
                		SHIP_POINT.get(HullSize.CAPITAL_SHIP) + "",
                		(int)(CREDITS_COST_MULT * 100) + "%"
                });

    }
}
