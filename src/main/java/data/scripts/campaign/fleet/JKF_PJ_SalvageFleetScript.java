/*
 * Keeps about ten non-hostile salvage and mining fleets of the "jkf_PJ" faction in outlying star
 * systems. advance tops the count up on its first call with a living player fleet, and again
 * whenever the check interval elapses. Each spawn picks a weighted system, then a weighted target
 * inside it, builds the fleet through MagicCampaign and flags its memory so countSalvageFleets can
 * find it. The script never reports done and does not run while the game is paused.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.util.MagicCampaign;

/**
 * JKF-PJ 打捞舰队刷新脚本
 */
public class JKF_PJ_SalvageFleetScript implements EveryFrameScript {

    /**
     * Advanced by the raw frame amount, so a top-up check happens once every 20 to 30 units of
     * that amount.
     */
    private final IntervalUtil checkInterval = new IntervalUtil(20f, 30f);

    private static final int TARGET_FLEET_COUNT = 10;

    /**
     * Set on every spawned fleet; countSalvageFleets recognizes the fleets by this flag alone.
     */
    private static final String SALVAGE_FLEET_MEM = "$jkf_pj_salvage_fleet";

    /**
     * Triggers an immediate top-up on the first advance call, without waiting for the interval.
     */
    private boolean initialized = false;

    public boolean isDone() {
        return false;
    }

    public boolean runWhilePaused() {
        return false;
    }

    public void advance(float amount) {
        if (Global.getSector() == null) return;
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        // Nothing runs without a living player fleet, so the first top-up is postponed until one
        // exists.
        if (player == null || !player.isAlive()) return;

        float days = amount;

        if (!initialized) {
            initialized = true;
            int current = countSalvageFleets();
            // If ten or more flagged fleets already exist, needed is zero or negative and the loop
            // spawns nothing.
            int needed = TARGET_FLEET_COUNT - current;
            for (int i = 0; i < needed; i++) {
                spawnSalvageFleet();
            }
            return;
        }

        checkInterval.advance(days);
        if (!checkInterval.intervalElapsed()) return;

        int current = countSalvageFleets();
        // A spawn can end with no fleet, when no system is picked or an exception is caught,
        // leaving the count short. The shortfall is retried at the next elapsed interval.
        if (current < TARGET_FLEET_COUNT) {
            int needed = TARGET_FLEET_COUNT - current;
            for (int i = 0; i < needed; i++) {
                spawnSalvageFleet();
            }
        }
    }

    /**
     * Counts only fleets inside star systems. Flagged fleets that are elsewhere are not counted
     * and so get replaced.
     */
    private int countSalvageFleets() {
        int count = 0;
        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            for (CampaignFleetAPI f : system.getFleets()) {
                if (f.getMemoryWithoutUpdate().getBoolean(SALVAGE_FLEET_MEM) && f.isAlive()) {
                    count++;
                }
            }
        }
        return count;
    }

    private StarSystemAPI pickSuitableSystem() {
        WeightedRandomPicker<StarSystemAPI> picker = new WeightedRandomPicker<StarSystemAPI>();

        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            if (system == null) continue;
            // Core, hidden and remnant-themed systems are never candidates.
            if (system.hasTag("theme_core") || system.hasTag("theme_core_populated") || system.hasTag("theme_core_unpopulated") || system.hasTag("theme_hidden") || system.hasTag("theme_remnant_main") || system.hasTag("theme_remnant_resurgent") || system.hasTag("theme_remnant_secondary")) {
                continue;
            }

            // Example: a system with a belt, a debris entity, 3 unsettled planets and 7 live
            // fleets gets 5 + 15 + 10 + 8 = 38, halved to 19.
            float w = 5f;

            // 带小行星带的星系 +15
            if (system.getEntitiesWithTag("asteroid_belt") != null && !system.getEntitiesWithTag("asteroid_belt").isEmpty()) {
                w += 15f;
            }

            boolean hasDebris = false;
            boolean hasAsteroid = false;

            // 统计未殖民的行星
            int unsettledPlanetCount = 0;
            for (PlanetAPI p : system.getPlanets()) {
                if (p.isStar()) continue;
                MarketAPI m = p.getMarket();
                // A planet counts as unsettled when it has no market, a size 0 market, or a market
                // that holds only planet conditions.
                if (m != null && m.getSize() > 0 && !m.isPlanetConditionMarketOnly()) continue;
                unsettledPlanetCount++;
            }

            // 扫描自定义实体
            for (SectorEntityToken token : system.getCustomEntities()) {
                if (token.getCustomEntityType() != null) {
                    if (token.getCustomEntityType().contains("debris")) hasDebris = true;
                }
            }
            for (SectorEntityToken token : system.getCustomEntities()) {
                String type = token.getCustomEntityType();
                if (type != null && (type.contains("asteroid") || type.contains("ring"))) {
                    hasAsteroid = true;
                }
            }

            if (hasDebris) w += 10f;
            if (hasAsteroid) w += 5f;
            if (unsettledPlanetCount >= 2) w += 8f;
            if (unsettledPlanetCount >= 5) w += 5f;

            // JKF_PJ 有相关实体的星系额外权重
            if (system.getEntityById("JKF_PJ_L_04") != null || system.getEntityById("JKF_PJ_Andrews_03") != null) {
                w += 20f;
            }

            // 舰队较多的星系降低权重
            int fleetsInSystem = 0;
            for (CampaignFleetAPI f : system.getFleets()) {
                if (f.isAlive()) fleetsInSystem++;
            }
            // Both reductions stack: more than ten live fleets multiplies the weight by 0.5 and
            // then by 0.3, giving 0.15 of the original.
            if (fleetsInSystem > 5) w *= 0.5f;
            if (fleetsInSystem > 10) w *= 0.3f;

            picker.add(system, w);
        }

        // When every system was skipped, nothing is added to the picker; spawnSalvageFleet returns
        // on a null system.
        return picker.pick();
    }

    /**
     * Builds a weighted pool of spawn anchors: belts 20, debris 15, asteroid or ring entities 10,
     * and unsettled planets 3 to 15.
     */
    private SectorEntityToken pickSpawnTarget(StarSystemAPI system) {
        WeightedRandomPicker<SectorEntityToken> picker = new WeightedRandomPicker<SectorEntityToken>();

        // 小行星带优先
        if (system.getEntitiesWithTag("asteroid_belt") != null) {
            for (SectorEntityToken belt : system.getEntitiesWithTag("asteroid_belt")) {
                picker.add(belt, 20f);
            }
        }

        // 也尝试 customEntityType 含 asteroid 的实体
        for (SectorEntityToken token : system.getCustomEntities()) {
            String type = token.getCustomEntityType();
            if (type != null && (type.contains("asteroid") || type.contains("ring"))) {
                // A custom entity whose type matches both this test and the debris test below is
                // added twice, so its chance is the sum of both weights.
                picker.add(token, 10f);
            }
        }

        // 残骸
        for (SectorEntityToken token : system.getCustomEntities()) {
            if (token.getCustomEntityType() != null && token.getCustomEntityType().contains("debris")) {
                picker.add(token, 15f);
            }
        }

        // 未殖民的行星，矿产丰富的权重更高
        for (PlanetAPI planet : system.getPlanets()) {
            if (planet.isStar()) continue;
            MarketAPI market = planet.getMarket();
            if (market != null && market.getSize() > 0 && !market.isPlanetConditionMarketOnly()) continue;
            // Base weight 8, or 3 for gas giants. Any of the listed rich-resource conditions
            // overrides either value with 15.
            float w = 8f;
            if (planet.isGasGiant()) w = 3f;
            if (market != null && (market.hasCondition("ore_rich") || market.hasCondition("ore_ultrarich")
                    || market.hasCondition("rare_ore_rich") || market.hasCondition("volatiles_plentiful"))) {
                w = 15f;
            }
            picker.add(planet, w);
        }

        // 兜底：任意非恒星行星，否则恒星
        if (picker.isEmpty()) {
            for (PlanetAPI planet : system.getPlanets()) {
                if (!planet.isStar()) {
                    picker.add(planet, 1f);
                }
            }
            if (picker.isEmpty()) {
                return system.getStar();
            }
        }

        return picker.pick();
    }

    private void spawnSalvageFleet() {
        StarSystemAPI system = pickSuitableSystem();
        if (system == null) return;

        SectorEntityToken target = pickSpawnTarget(system);
        // Falls back to the star so a target always exists.
        if (target == null) target = system.getStar();

        // 随机舰队名
        String[] fleetNames = {
            "极之道采矿勘探队",
            "极之道打捞回收队",
            "极之道深空采矿队",
            "极之道资源回收队",
            "极之道矿工勘探队"
        };
        // Math.random() is below 1, so the truncated index stays within 0 to 4.
        String name = fleetNames[(int) (Math.random() * fleetNames.length)];

        // 随机变体
        String[] variants = {
            "JKF_PJ_SCV_Standard",
            "JKF_PJ_SCV_Standard",
            "JKF_PJ_SSCV_Standard",
            "JKF_PJ_apogee_Standard"
        };
        // The first variant is listed twice, giving it a 50% chance against 25% for each of the
        // others.
        String variant = variants[(int) (Math.random() * variants.length)];

        // Fleet points range from 80 to 199, and the quality modifier from 0.8 up to just below
        // 2.5.
        int fleetPoints = 80 + (int) (Math.random() * 120);
        float qualityMod = 0.8f + (float) Math.random() * 1.7f;

        try {
            // The two random integers passed here range from 4 to 7 and from 2 to 5.
            PersonAPI commander = MagicCampaign.createCaptain(
                    false,
                    null,
                    "",
                    "",
                    null,
                    FullName.Gender.ANY,
                    "jkf_PJ",
                    Ranks.SPACE_COMMANDER,
                    Ranks.POST_FLEET_COMMANDER,
                    "cautious",
                    4 + (int) (Math.random() * 4),
                    2 + (int) (Math.random() * 4),
                    OfficerManagerEvent.SkillPickPreference.ANY,
                    null
            );

            // Fleets anchored on a planet, belt or entity orbit it passively, while a fleet
            // anchored on the star patrols the whole system.
            FleetAssignment orders = FleetAssignment.ORBIT_PASSIVE;
            if (target instanceof PlanetAPI && ((PlanetAPI) target).isStar()) {
                orders = FleetAssignment.PATROL_SYSTEM;
            }

            CampaignFleetAPI fleet = MagicCampaign.createFleet(
                    name,
                    "jkf_PJ",
                    "patrolSmall",
                    "巧工",
                    variant,
                    commander,
                    null,
                    fleetPoints,
                    "jkf_PJ",
                    qualityMod,
                    null,
                    orders,
                    target,
                    false,
                    true
            );

            if (fleet != null) {
                // Without this flag the fleet would not be counted, and extra fleets would keep
                // spawning.
                fleet.getMemoryWithoutUpdate().set(SALVAGE_FLEET_MEM, true);

                // 设置为非敌对
                fleet.getMemoryWithoutUpdate().set("$tradeMode", "OPEN");
                // A duration of Float.MAX_VALUE keeps the non-hostile flag for the fleet's whole
                // lifetime.
                Misc.setFlagWithReason(fleet.getMemoryWithoutUpdate(),
                        "$cfai_makeNonHostile", "jkf_pj_salvage", true, Float.MAX_VALUE);

                // 与其他舰队互不理会
                fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
                fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);

                // 不自动消失
                fleet.setNoAutoDespawn(true);

                // 开启应答器
                fleet.setTransponderOn(true);

                // 初始货仓填充
                loadTradeCargo(fleet);

                Global.getLogger(JKF_PJ_SalvageFleetScript.class).info(
                        "JKF-PJ: spawned " + name + " (" + variant + ", FP=" + fleetPoints
                        + ") in " + system.getName() + " near " + target.getName());
            }
        } catch (Exception e) {
            // Exceptions are caught and logged per fleet, so the other spawns in the same top-up
            // loop still run.
            Global.getLogger(JKF_PJ_SalvageFleetScript.class).error(
                    "JKF-PJ: failed to spawn salvage fleet in " + system.getName(), e);
        }
    }

    /**
     * Fills a new fleet's cargo with randomized amounts, for example 80 to 300 supplies and 150 to
     * 500 fuel.
     */
    private void loadTradeCargo(CampaignFleetAPI fleet) {
        CargoAPI cargo = fleet.getCargo();
        if (cargo == null) return;

        // JKF_PJ 作为打捞队带的通用物资
        cargo.addCommodity(Commodities.SUPPLIES, 80f + (float) Math.random() * 220f);
        cargo.addCommodity(Commodities.FUEL, 150f + (float) Math.random() * 350f);
        cargo.addCommodity(Commodities.METALS, 40f + (float) Math.random() * 160f);
        cargo.addCommodity(Commodities.ORE, 40f + (float) Math.random() * 160f);
        cargo.addCommodity(Commodities.VOLATILES, 20f + (float) Math.random() * 80f);
        cargo.addCommodity(Commodities.ORGANICS, 15f + (float) Math.random() * 65f);
        cargo.addCommodity(Commodities.HEAVY_MACHINERY, 5f + (float) Math.random() * 20f);
        cargo.addCommodity(Commodities.DOMESTIC_GOODS, 5f + (float) Math.random() * 30f);

        // JKF_PJ 特色物资
        if (Math.random() < 0.3f) {
            cargo.addCommodity("JKF_goods_pcrystal", 1f + (float) Math.random() * 5f);
        }

        // 加点人员
        cargo.addCrew((int) (40 + Math.random() * 80));
        // After truncation, crew ranges from 40 to 119 and marines from 5 to 19.
        cargo.addMarines((int) (5 + Math.random() * 15));
    }
}
