/*
 * Keeps player-built defense turret fleets running in the campaign. Builds are paid from the
 * player fleet's cargo and tracked by intel objects until their days run out. Each finished build
 * becomes a stationary one-ship fleet orbiting a jump point or a player-owned planet, and its
 * upgrades and disabled periods are timed by elapsed game days. Every half second of unpaused
 * time, advance rebuilds the persisted ID list once, then for each tracked fleet registers this
 * script as its listener, handles despawn, defeat or repair, upgrade progress and orbit locking,
 * and finally finishes due builds. Per-turret state lives in each fleet's memory under the MEM_
 * keys, and the list of turret fleet IDs lives in sector persistent data under PERSISTENT_KEY.
 */
package data.scripts.campaign.turret;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.intel.misc.MapMarkerIntel;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lunalib.lunaSettings.LunaSettings;

/**
 * 小行星防御炮台管理器（全局脚本）。
 *
 * 职责：
 *  - 定时扫描已登记的炮台舰队
 *  - 维护防御压制、定点锁定、不可移动
 *  - 处理炮台被击毁事件（写入瘫痪状态）
 *  - 管理炮台等级（1/2/3），升级替换舰船变体
 *  - 提供距离查询
 *
 * 建造、升级、瘫痪工期由 LunaLib 设置项控制（见 getBuildDays / getUpgradeDays / getDisableDays）。
 */
public class JKF_DefenseTurretManager implements EveryFrameScript, FleetEventListener {

    // ── 1. 常量（不变的规则 / 标识 / 文本） ─────────────────────────────

    public static final String[] HULL_IDS    = {"jkf_turret_lv1", "jkf_turret_lv2", "jkf_turret_lv3"};
    /**
     * Indexed by level minus one: finishBuild adds entry 0, completeUpgrade adds the entry for the
     * target level, and startDisabled re-adds the entry for the current level when a fleet has
     * lost all its members.
     */
    public static final String[] VARIANT_IDS = {"jkf_turret_lv1_standard",
            "jkf_turret_lv2_standard",
            "jkf_turret_lv3_standard"};
    /**
     * Indexed by getLevel minus one in getTurretsNear; for example, a fleet 2000 units away is
     * suppressed by a Lv2 turret (2000 ≤ 2500) but not by a Lv1 turret.
     */
    public static final float[]  DEFENSE_RADIUS = {1500f, 2500f, 4000f};  // 各等级防御压制半径
    public static final float    BUILD_DAYS = 30f;
    /**
     * Used for both the build ghost and the finished fleet; enforceStationary re-seats a turret
     * only when it drifts more than 100 units beyond this radius.
     */
    public static final float    JUMP_POINT_ORBIT_RADIUS = 150f;   // 跳点轨道半径
    /**
     * A period this long moves the orbit angle by only 360/100000 degrees per day, so the turret
     * stays almost fixed beside its anchor.
     */
    public static final float    JUMP_POINT_ORBIT_DAYS   = 100_000f; // 轨道周期
    /**
     * Planet turrets orbit farther out than jump point turrets; enforceStationary picks between
     * the two radii by the anchor's type.
     */
    public static final float    PLANET_ORBIT_RADIUS     = 250f;    // 行星轨道半径
    public static final float    PLANET_ORBIT_DAYS       = 100_000f;
    public static final float    UPGRADE_DAYS = 30f;
    public static final float    DISABLE_DAYS = 10f;

    /**
     * Indexed by level minus one; the fleet is named with entry 0 at build time and renamed by
     * completeUpgrade.
     */
    public static final String[] TURRET_NAMES = {"小行星防御炮台 I", "小行星防御炮台 II", "小行星防御炮台 III"};

    /**
     * 各等级建造/升级成本：{credits, metals, heavyMachinery, supplies, personnel}。
     * 等级2/3有串行前置（必须从 Lv1/Lv2 升级而来），此数值即为升级成本。
     * 实际扣费时会乘以 LunaSettings "turretCostMult"。
     */
    public static final int[][] COSTS = {
            {20000, 150, 50, 100, 50},   // Lv1 建造
            {40000, 300, 100, 200, 100},  // Lv1→Lv2 升级
            {80000, 600, 200, 400, 200},  // Lv2→Lv3 升级
    };

    // ── 2. Memory Key（持久化键） ──────────────────────────

    /** 全局持久化存储的炮台 fleet ID 列表键 */
    public static final String PERSISTENT_KEY = "$jkf_turret_ids";

    // Fleet Memory Key（存储在每个炮台的 FleetMemoryAPI 中）
    public static final String MEM_TURRET         = "$jkf_turret";               // 是否为炮台
    /**
     * Stored as a float and read through getLevel, which truncates and clamps, so a missing key
     * reads as 0 and becomes level 1.
     */
    public static final String MEM_LEVEL           = "$jkf_turret_level";         // 炮台等级 (float: 1/2/3)
    public static final String MEM_STAR            = "$jkf_turret_starId";        // 锚点（跳点或行星）ID
    /**
     * A value above zero is what isUpgrading tests; completeUpgrade unsets the key to end the
     * upgrade.
     */
    public static final String MEM_UPGRADE_TARGET   = "$jkf_turret_upgrade_target"; // 升级目标等级 (float)
    /**
     * A sector clock timestamp, compared through getElapsedDaysSince against the current
     * upgrade-days setting.
     */
    public static final String MEM_UPGRADE_TS       = "$jkf_turret_upgrade_ts";     // 升级开始时间戳 (long)
    /**
     * Set by startDisabled and unset by recoverTurret; while it is set, getTurretsNear ignores the
     * turret and advance skips processUpgrade.
     */
    public static final String MEM_DISABLED         = "$jkf_turret_disabled";       // 是否瘫痪 (boolean)
    /**
     * The timestamp from which processDefeat and getDisabledDaysRemaining count days down.
     */
    public static final String MEM_DISABLED_TS      = "$jkf_turret_disabled_ts";    // 瘫痪开始时间戳 (long)

    /** 扫描间隔（秒） */
    private static final float SCAN_INTERVAL = 0.5f;

    // ── 3. 运行时状态（transient，不序列化） ──────────────

    private transient Set<String> listenedFleetIds;

    // ── 4. LunaSettings 配置访问（从设置面板读取玩家自定义值） ─

    /** 建造工期（天），最少 1 天。 */
    public static float getBuildDays() {
        // A setting of 0 or below becomes 1 day, so a build always takes at least one day.
        return Math.max(1f, LunaSettings.getInt("JKF", "turretBuildDays"));
    }

    /** 升级工期（天），最少 1 天。 */
    public static float getUpgradeDays() {
        // This is read on every check rather than stored at upgrade start, so changing the setting
        // mid-upgrade moves the finish day.
        return Math.max(1f, LunaSettings.getInt("JKF", "turretUpgradeDays"));
    }

    /** 瘫痪期（天）。炮台被击毁后多久自动修复，最少 1 天。 */
    public static float getDisableDays() {
        // Read on each processDefeat check, so a changed setting also affects turrets that are
        // already disabled.
        return Math.max(1f, LunaSettings.getInt("JKF", "turretDisableDays"));
    }

    /** 建造/升级物资消耗倍数，最小 0.1。 */
    public static float getCostMult() {
        // For example, a setting of 0.05 is raised to 0.1, which gives Lv1 build credits of 20000
        // × 0.1 = 2000.
        return Math.max(0.1f, LunaSettings.getFloat("JKF", "turretCostMult"));
    }

    /** 星系内己方市场规模之和乘以此值 → 该星系可建造的炮台总数上限。最小 0.5。 */
    public static float getLimitMult() {
        // For example, owned market sizes 3 and 4 with a multiplier of 0.5 give ceil(7 × 0.5) = 4
        // turrets in getTurretLimit.
        return Math.max(0.5f, LunaSettings.getFloat("JKF", "turretLimitMult"));
    }

    /** 实际消耗成本，基于 COSTS 乘以玩家设置中的 costMult。 */
    public static int[] getCost(int tier) {
        // The tier is a row index 0–2 of COSTS; 0 is the Lv1 build and 1 and 2 are the upgrades to
        // Lv2 and Lv3, and any other value throws ArrayIndexOutOfBoundsException.
        int[] base = COSTS[tier];
        float m = getCostMult();
        int[] out = new int[base.length];
        for (int i = 0; i < base.length; i++) {
            // Each component is scaled and rounded separately, with a floor of 1; for example, at
            // 0.5 the Lv1 row becomes {10000, 75, 25, 50, 25}.
            out[i] = Math.max(1, Math.round(base[i] * m));
        }
        return out;
    }

    /**
     * Starting at zero makes the first advance call scan at once instead of waiting a full
     * interval.
     */
    private float timer = 0f;
    /**
     * Only controls the one-time rebuildTurretIdList call on this instance's first scan.
     */
    private boolean initialized = false;

    // ── 5. EveryFrameScript 标志 ──
    
    @Override
    public boolean isDone() {
        // Never finishing keeps this script in the sector for the whole game.
        return false;
    }

    @Override
    public boolean runWhilePaused() {
        // While paused advance is not called, so the timer, builds, upgrades and disabled periods
        // all wait.
        return false;
    }

    // ── 6. EveryFrame 调度（clock → 扫描 → 分发子方法） ────

    @Override
    public void advance(float amount) {
        // A countdown in seconds; with 0.2-second frames the timer goes 0.5 → 0.3 → 0.1 → −0.1, so
        // a scan runs on every third frame.
        timer -= amount;
        if (timer > 0f) return;
        // Resetting to the full interval rather than adding it drops any overshoot, so scans never
        // bunch up after a long frame.
        timer = SCAN_INTERVAL;

        // Guards against frames that arrive when no sector is loaded.
        if (Global.getSector() == null) return;

        // 首次启动：重建炮台列表
        if (!initialized) {
            initialized = true;
            // Replaces whatever list was stored with the turret-flagged fleets now found in star
            // systems.
            rebuildTurretIdList();
        }

        // 全量遍历炮台列表
        List<String> ids = getTurretIds();
        // IDs are collected here and removed after the loop, because removing from ids during the
        // for-each would throw ConcurrentModificationException.
        List<String> removeList = new ArrayList<>();

        for (String id : ids) {
            SectorEntityToken entity = Global.getSector().getEntityById(id);
            // Covers IDs whose entity no longer exists or is no longer a fleet; such IDs are
            // dropped from tracking.
            if (!(entity instanceof CampaignFleetAPI)) {
                removeList.add(id);
                continue;
            }
            CampaignFleetAPI turret = (CampaignFleetAPI) entity;

            // 注册舰队事件监听器
            ensureListener(turret);

            // 销毁追踪：标记 abortDespawn 并检测击毁
            if (turret.isDespawning()) {
                // Cancels the despawn so the fleet survives to be repaired; the continue skips
                // defeat, upgrade and orbit handling until the next scan.
                turret.setAbortDespawn(true);
                if (!isDisabled(turret) && isTurretDefeated(turret)) {
                    startDisabled(turret);
                }
                continue;
            }

            // 击毁/修复逻辑
            processDefeat(turret);

            // 升级逻辑（瘫痪期间暂停）
            if (!isDisabled(turret)) {
                // Upgrade time still counts from its start timestamp, so an upgrade that became
                // due during a disabled period completes on the first scan after recovery.
                processUpgrade(turret);
            }

            // 定点锁定
            enforceStationary(turret);
        }

        if (!removeList.isEmpty()) {
            // Applied to the persisted list itself, so dropped IDs stay dropped in saves.
            ids.removeAll(removeList);
        }

        // 完成到期的建造项目
        processBuilds();
    }

    // ── 7. 建造管理（创建、查询） ────────────────────────

    public static boolean isValidLocation(SectorEntityToken loc) {
        // Any jump point qualifies here, but startBuild further requires a star system and a free
        // slot under canBuildIn.
        if (loc == null) return false;
        // 任意跳点亦可建造
        if (loc instanceof JumpPointAPI) return true;
        // 己方可操作市场上的任意行星（含卫星）
        if (loc instanceof PlanetAPI) {
            MarketAPI mkt = ((PlanetAPI) loc).getMarket();
            // A planet counts only when it has a market and that market is player-owned.
            return mkt != null && mkt.isPlayerOwned();
        }
        return false;
    }

    /**
     * 返回所有可建造炮台且尚未被占用的位置（己方星系内的跳点与己方行星）。
     */
    public static List<SectorEntityToken> getCandidateLocations() {
        // Returns an empty list, never null, when there is no sector.
        List<SectorEntityToken> out = new ArrayList<>();
        if (Global.getSector() == null) return out;
        for (StarSystemAPI sys : Global.getSector().getStarSystems()) {
            // Hyperspace systems are skipped, so hyperspace jump points are never offered.
            if (sys.isHyperspace()) continue;
            // 需至少有 1 个己方可操作市场（行星）
            boolean hasOwnedMarket = false;
            for (PlanetAPI p : sys.getPlanets()) {
                MarketAPI m = p.getMarket();
                // One player-owned market is enough to open the whole system; the loop stops at
                // the first.
                if (m != null && m.isPlayerOwned()) { hasOwnedMarket = true; break; }
            }
            if (!hasOwnedMarket) continue;
            // 该星系内所有没有炮台的跳点
            for (SectorEntityToken jp : sys.getJumpPoints()) {
                // Jump points are offered whether or not they lead anywhere in particular; only an
                // existing turret or pending build excludes them.
                if (!isLocationOccupied(jp)) out.add(jp);
            }
            // 该星系内所有己方可操作市场的行星
            for (PlanetAPI p : sys.getPlanets()) {
                MarketAPI m = p.getMarket();
                if (m != null && m.isPlayerOwned()) {
                    // Player-owned market planets already holding a turret or a pending build are
                    // left out.
                    if (!isLocationOccupied(p)) out.add(p);
                }
            }
        }
        // Neither affordability nor the per-system limit is checked here; startBuild checks both
        // before paying.
        return out;
    }

    /**
     * 检查指定星系当前正在建造中的炮台数量（intel 未完成且位于该星系）。
     * 用于与已存在炮台总数合并计算建造上限。
     */
    public static int countPendingBuildsIn(StarSystemAPI sys) {
        // Returns 0 when the sector or its intel manager is missing.
        int count = 0;
        if (Global.getSector() == null || Global.getSector().getIntelManager() == null) return count;
        for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(JKF_DefenseTurretIntel.class)) {
            JKF_DefenseTurretIntel ti = (JKF_DefenseTurretIntel) intel;
            // Only unfinished build intel counts, so completed builds are counted once, as fleets,
            // by countTurretsIn.
            if (ti.isDone() || ti.isEnded() || ti.isEnding()) continue;
            SectorEntityToken loc = ti.getLocation();
            // Systems are compared by reference, so only intel whose location lies in this exact
            // system counts.
            if (loc != null && loc.getStarSystem() == sys) count++;
        }
        return count;
    }

    /** 指定位置是否已有炮台舰队或建造中的 Intel */
    public static boolean isLocationOccupied(SectorEntityToken loc) {
        // A null location or missing sector reports the location as free.
        if (loc == null || Global.getSector() == null) return false;
        String locId = loc.getId();
        // 检查正在建造的 Intel（使用缓存的 locationId 匹配）
        if (Global.getSector().getIntelManager() != null) {
            for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(JKF_DefenseTurretIntel.class)) {
                JKF_DefenseTurretIntel ti = (JKF_DefenseTurretIntel) intel;
                if (!ti.isDone() && !ti.isEnded() && !ti.isEnding()
                        && locId.equals(ti.locationId)) {
                    // Pending builds are matched by the intel's stored locationId string rather
                    // than by resolving its location entity.
                    return true;
                }
            }
        }
        // 检查现有炮台舰队
        for (String id : getTurretIds()) {
            // Each tracked ID is resolved afresh, so turrets whose fleets are gone no longer
            // occupy their anchor.
            SectorEntityToken t = Global.getSector().getEntityById(id);
            if (!(t instanceof CampaignFleetAPI)) continue;
            MemoryAPI mem = ((CampaignFleetAPI) t).getMemoryWithoutUpdate();
            // Built turrets are matched through the anchor ID written to MEM_STAR by finishBuild.
            if (mem != null && locId.equals(mem.getString(MEM_STAR))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始建造一座小行星防御炮台。
     * 建造位置可为己方可操作行星或其星系内任意跳点。
     */
    public static void startBuild(SectorEntityToken loc) {
        // All checks run before pay, so a rejected build leaves the cargo untouched; every failure
        // returns silently with no message.
        if (!isValidLocation(loc)) return;
        if (isLocationOccupied(loc)) return;
        StarSystemAPI sys = loc.getStarSystem();
        if (sys == null) return;

        // Tier 0 selects the COSTS row for a new Lv1 build.
        int tier = 0;  // 始终从 Lv1 开始建造
        if (!canAfford(tier)) return;
        // Checked after affordability but before payment, so a full system never charges the
        // player.
        if (!canBuildIn(sys)) return;
        pay(tier);

        // Picks a uniform angle in [0, 360) degrees around the anchor.
        float orbitAngle = (float) (Math.random() * 360f);

        // 创建建造期间的占位 ghost 实体
        CustomCampaignEntityAPI buildEntity = sys.addCustomEntity(
                null, null, "jkf_turret_ghost", Factions.PLAYER, null);
        // The placeholder entity marks the build site at the same orbit radius the finished turret
        // will use.
        if (loc instanceof JumpPointAPI) {
            buildEntity.setCircularOrbit(loc, orbitAngle, JUMP_POINT_ORBIT_RADIUS, JUMP_POINT_ORBIT_DAYS);
        } else {
            buildEntity.setCircularOrbit(loc, orbitAngle, PLANET_ORBIT_RADIUS, PLANET_ORBIT_DAYS);
        }

        // 创建建造 Intel
        JKF_DefenseTurretIntel intel = new JKF_DefenseTurretIntel(loc);
        // Kept on the intel so finishBuild can find and remove the placeholder later.
        intel.ghostEntityId = buildEntity.getId();
        Global.getSector().getIntelManager().addIntel(intel, false);

        // Messages are skipped when no campaign UI exists.
        if (Global.getSector().getCampaignUI() != null) {
            Global.getSector().getCampaignUI().addMessage(
                "小行星防御炮台开始建造（工期 " + (int) getBuildDays() + " 天）",
                Misc.getHighlightColor());
        }
    }

    /** 建造完成，在指定位置创建 Lv1 炮台舰队。 */
    public static void finishBuild(JKF_DefenseTurretIntel intel) {
        // Returns without doing anything if the intel or its location is missing.
        if (intel == null || intel.getLocation() == null) return;
        // A set fleet ID means this intel already produced a turret, so a second call cannot
        // create a duplicate fleet.
        if (intel.turretFleetId != null) return;

        SectorEntityToken loc = intel.getLocation();

        StarSystemAPI sys = loc.getStarSystem();
        if (sys == null) return;

        // 移除建造期间使用的 ghost 实体
        if (intel.ghostEntityId != null) {
            // The ghost is removed only if it still exists and sits in a location.
            SectorEntityToken ghost = Global.getSector().getEntityById(intel.ghostEntityId);
            if (ghost != null && ghost.getContainingLocation() != null) {
                ghost.getContainingLocation().removeEntity(ghost);
            }
        }

        // 创建空炮台舰队并手动添加舰船
        CampaignFleetAPI turret = Global.getFactory().createEmptyFleet(Factions.PLAYER, TURRET_NAMES[0], true);
        // A new turret holds exactly one member, the Lv1 variant.
        turret.getFleetData().addFleetMember(VARIANT_IDS[0]);

        // 设定静止属性
        turret.setStationMode(true);
        // These flags keep the fleet still and visible; enforceStationary re-applies most of them
        // on every scan.
        turret.setDoNotAdvanceAI(true);
        turret.setTransponderOn(true);
        turret.setNoAutoDespawn(true);
        turret.setDiscoverable(true);
        turret.setFaction(Factions.PLAYER, true);

        // 随机初始轨道角度（跳点与行星使用不同轨道半径）
        float orbitAngle = (float) (Math.random() * 360f);
        // The fleet gets a new random angle rather than the ghost's, so it may appear at a
        // different point on the same circle.
        if (loc instanceof JumpPointAPI) {
            turret.setCircularOrbit(loc, orbitAngle, JUMP_POINT_ORBIT_RADIUS, JUMP_POINT_ORBIT_DAYS);
        } else {
            turret.setCircularOrbit(loc, orbitAngle, PLANET_ORBIT_RADIUS, PLANET_ORBIT_DAYS);
        }

        // 设置唯一 ID
        turret.setId("jkf_turret_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000));

        // 存储 fleet memory 标记
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        // MEM_TURRET is the flag isTurret reads, MEM_LEVEL starts at 1, and MEM_STAR records the
        // anchor for isLocationOccupied and resolveAnchor.
        mem.set(MEM_TURRET, true);
        mem.set(MEM_LEVEL, 1f);
        mem.set(MEM_STAR, loc.getId());
        // The station and AI-behaviour flags set here are written again on each scan by
        // enforceStationary.
        mem.set("$stationFleet", true);
        mem.set("$cfai_makeNonAggressive", true);
        mem.set("$cfai_ignoreOtherFleets", true);
        mem.set("$cfai_noJump", true);

        // 注册到星系
        sys.addEntity(turret);

        // 强制同步舰队状态
        turret.forceSync();

        // 加入全局追踪列表
        getTurretIds().add(turret.getId());

        // 关联 fleet ID 到 intel
        intel.turretFleetId = turret.getId();
        // Together with turretFleetId, this marks the intel as finished.
        intel.done = true;

        // 创建地图标记
        new MapMarkerIntel(turret, "小行星防御炮台",
                "静止守卫防御半径内的区域", getTurretIcon(), false);

        // Messages are skipped when no campaign UI exists.
        if (Global.getSector().getCampaignUI() != null) {
            Global.getSector().getCampaignUI().addMessage(
                "小行星防御炮台建造完成",
                Misc.getHighlightColor());
        }
    }

    /** 步进所有建造进度。 */
    private static void processBuilds() {
        // Runs once per scan from advance and does nothing when the sector or its intel manager is
        // missing.
        if (Global.getSector() == null || Global.getSector().getIntelManager() == null) return;
        for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(JKF_DefenseTurretIntel.class)) {
            JKF_DefenseTurretIntel ti = (JKF_DefenseTurretIntel) intel;
            // Intel that is done or ending is skipped, so each build is finished at most once
            // through this path.
            if (ti.isDone() || ti.isEnded() || ti.isEnding()) continue;
            if (ti.getDaysRemaining() <= 0f) {
                // A build whose remaining days reach 0 or less becomes a fleet on this scan.
                finishBuild(ti);
            }
        }
    }

    // ── 8. 升级管理（开始升级、完成升级） ────────────────────

    public static boolean startUpgrade(CampaignFleetAPI turret) {
        // Returns false with no message on every rejection, and no cost is paid unless true is
        // returned.
        if (turret == null) return false;
        int level = getLevel(turret);
        // Level 3 is the top tier, so no upgrade exists beyond it.
        if (level >= 3) return false;
        // Only one upgrade may run at a time; a second request is refused before any payment.
        if (isUpgrading(turret)) return false;

        int target = level + 1;
        // For example, Lv1 gives target 2 and tier 1, which charges the scaled COSTS row 1.
        int tier = target - 1;
        if (!canAfford(tier)) return false;
        pay(tier);

        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        // Stored as a float to match the getFloat reads in isUpgrading and getUpgradeTarget.
        mem.set(MEM_UPGRADE_TARGET, (float) target);
        // The upgrade clock starts at payment; processUpgrade compares the elapsed days against
        // the setting.
        mem.set(MEM_UPGRADE_TS, Global.getSector().getClock().getTimestamp());
        turret.forceSync();
        return true;
    }

    /** 替换舰船类型为新等级（成本已在 startUpgrade 时支付）。 */
    public static void completeUpgrade(CampaignFleetAPI turret) {
        // Does nothing for a null fleet.
        if (turret == null) return;

        int target = getUpgradeTarget(turret);
        // Rejects anything outside 2–3, including 0 when no upgrade is pending, so the fleet is
        // left unchanged.
        if (target < 2 || target > 3) return;

        // 替换舰船变体
        turret.getFleetData().clear();
        // All members are cleared first, so the fleet ends with exactly one fresh ship of the new
        // level's variant.
        turret.getFleetData().addFleetMember(VARIANT_IDS[target - 1]);

        // 更新 memory
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        mem.set(MEM_LEVEL, (float) target);
        // Unsetting both keys makes isUpgrading false again, allowing the next upgrade.
        mem.unset(MEM_UPGRADE_TARGET);
        mem.unset(MEM_UPGRADE_TS);

        // The name is kept in step with the new level.
        turret.setName(TURRET_NAMES[target - 1]);

        // 强制同步舰队状态
        turret.forceSync();
    }

    /** 步进升级进度。 */
    private static void processUpgrade(CampaignFleetAPI turret) {
        // Returns early unless an upgrade is pending.
        if (!isUpgrading(turret)) return;

        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        long start = mem.getLong(MEM_UPGRADE_TS);
        float daysElapsed = Global.getSector().getClock().getElapsedDaysSince(start);

        // For example, with 30 upgrade days started at day 100, a scan at day 129.9 returns here
        // and a scan at day 130 completes the upgrade.
        if (daysElapsed < getUpgradeDays()) return;

        // The target is read before completeUpgrade because that call unsets the key the message
        // needs.
        int target = getUpgradeTarget(turret);
        completeUpgrade(turret);

        // The completion message is skipped when no campaign UI exists.
        if (Global.getSector().getCampaignUI() != null) {
            Global.getSector().getCampaignUI().addMessage(
                "小行星防御炮台升级完成（Lv" + target + "）",
                Misc.getHighlightColor());
        }
    }

    // ── 9. 查询方法（只读，供 GUI / 距离检测） ────────

    public static boolean isUpgrading(CampaignFleetAPI turret) {
        // A missing key reads as 0, which means no upgrade.
        if (turret == null) return false;
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        return mem != null && mem.getFloat(MEM_UPGRADE_TARGET) > 0f;
    }

    public static int getUpgradeTarget(CampaignFleetAPI turret) {
        if (turret == null) return 0;
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        if (mem == null) return 0;
        // Returns 0 when nothing is pending; otherwise the stored float is truncated to an int.
        return (int) mem.getFloat(MEM_UPGRADE_TARGET);
    }

    public static float getUpgradeDaysRemaining(CampaignFleetAPI turret) {
        if (!isUpgrading(turret)) return 0f;
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        long start = mem.getLong(MEM_UPGRADE_TS);
        float elapsed = Global.getSector().getClock().getElapsedDaysSince(start);
        // Clamped at zero; for example, 30 days minus 12.4 elapsed gives 17.6.
        return Math.max(0f, getUpgradeDays() - elapsed);
    }

    // ── 10. 基础查询工具（供外部快速判断实体类型） ─────────────

    /** 检查舰队是否为防御炮台。 */
    public static boolean isTurret(CampaignFleetAPI fleet) {
        if (fleet == null) return false;
        MemoryAPI mem = fleet.getMemoryWithoutUpdate();
        // Only fleets whose memory carries the MEM_TURRET flag count.
        return mem != null && mem.getBoolean(MEM_TURRET);
    }

    /** 获取炮台等级（1/2/3）。 */
    public static int getLevel(CampaignFleetAPI turret) {
        // Null input or missing memory falls back to level 1.
        if (turret == null) return 1;
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        if (mem == null) return 1;
        // For example, a stored 0 becomes 1 and a stored 5 becomes 3, so every index into the
        // level arrays stays valid.
        return clampLevel((int) mem.getFloat(MEM_LEVEL));
    }

    private static int clampLevel(int level) {
        if (level < 1) return 1;
        if (level > 3) return 3;
        return level;
    }

    /**
     * 返回指定星系的建造上限。
     * 基于该星系内所有己方可操作市场的行星规模之和，
     * 乘以 LunaSettings "turretLimitMult"。
     * 无己方可操作行星时返回 0（不可建造）。
     */
    public static int getTurretLimit(StarSystemAPI sys) {
        // 当 turretLimitMult = 1 时，限制等于所有己方可操作单独行星的规模之和。
        int totalSize = 0;
        // Every player-owned market counts as at least size 1 toward the total.
        for (PlanetAPI p : sys.getPlanets()) {
            MarketAPI m = p.getMarket();
            if (m != null && m.isPlayerOwned()) {
                totalSize += Math.max(1, m.getSize());
            }
        }
        // A system without player-owned markets allows no turrets.
        if (totalSize <= 0) return 0;
        // Rounds up and never goes below 1; for example, sizes 3 and 5 give 8 at a multiplier of
        // 1.0 and 4 at 0.5, and size 1 at 0.6 gives 1.
        return Math.max(1, (int) Math.ceil(totalSize * getLimitMult()));
    }

    /** 返回指定星系已建成的炮台数量（不含正在建造的）。 */
    public static int countTurretsIn(StarSystemAPI sys) {
        int count = 0;
        // Counts every turret-flagged fleet now in the system, disabled ones included.
        for (CampaignFleetAPI f : sys.getFleets()) {
            if (isTurret(f)) count++;
        }
        return count;
    }

    /** 是否可在该星系新建一座炮台（未达到上限）。 */
    public static boolean canBuildIn(StarSystemAPI sys) {
        // Returns false at once when the system's limit is 0.
        int limit = getTurretLimit(sys);
        if (limit <= 0) return false;
        // Built and pending turrets share the limit; for example, with a limit of 4, two built and
        // one pending allow one more build, and four block further builds.
        return countTurretsIn(sys) + countPendingBuildsIn(sys) < limit;
    }

    // ── 11. 防御压制 / 定点锁定（核心逻辑） ──────────────

    /**
     * 返回给定舰队所在半径内的所有炮台。
     */
    public static List<CampaignFleetAPI> getTurretsNear(CampaignFleetAPI ship) {
        // Returns an empty list, never null.
        List<CampaignFleetAPI> result = new ArrayList<>();
        if (ship == null) return result;

        LocationAPI loc = ship.getContainingLocation();
        // Fleets outside a star system, such as in hyperspace, are never suppressed.
        if (!(loc instanceof StarSystemAPI)) return result;

        StarSystemAPI sys = (StarSystemAPI) loc;
        for (CampaignFleetAPI f : sys.getFleets()) {
            if (!isTurret(f)) continue;
            if (isDisabled(f)) continue; // 瘫痪的炮台不压制
            // The radius grows with the turret's clamped level.
            float radius = DEFENSE_RADIUS[getLevel(f) - 1];
            float dist = Misc.getDistance(ship.getLocation(), f.getLocation());
            // The boundary is inclusive, so a fleet exactly at the radius counts as in range.
            if (dist <= radius) {
                result.add(f);
            }
        }
        return result;
    }

    /** 快速检查：舰队是否在任意炮台压制范围内。 */
    public static boolean hasTurretNear(CampaignFleetAPI ship) {
        // True when at least one enabled turret covers the fleet.
        return !getTurretsNear(ship).isEmpty();
    }

    /**
     * 定点锁定 enforcement（每 SCAN_INTERVAL 由 advance 调用）。
     * 设置 stationMode + doNotAdvanceAI，确保炮台不可移动。
     * 跳点炮台轨道半径 150，行星炮台轨道半径 250，周期均为 100,000 天。
     * 每次扫描时如果偏离轨道就重置回去。
     */
    private void enforceStationary(CampaignFleetAPI turret) {
        // Does nothing for a null fleet.
        if (turret == null) return;

        // 标准定点锁定属性
        turret.setDoNotAdvanceAI(true);
        if (!turret.isStationMode()) {
            turret.setStationMode(true);
        }
        if (turret.getAI() != null) {
            // Any orders the fleet picked up are dropped, so it has no destination to move toward.
            turret.getAI().clearAssignments();
        }
        if (!turret.isTransponderOn()) {
            turret.setTransponderOn(true);
        }
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        if (mem != null) {
            // These memory flags are rewritten each scan so they stay present even if something
            // unsets them.
            mem.set("$stationFleet", true);
            mem.set("$cfai_makeNonAggressive", true);
            mem.set("$cfai_ignoreOtherFleets", true);
            mem.set("$cfai_noJump", true);
        }

        // 轨道检查：根据锚点类型决定轨道半径
        SectorEntityToken anchor = resolveAnchor(turret);
        // Without a resolvable anchor the orbit is left as it is.
        if (anchor != null) {
            boolean isJumpPoint = anchor instanceof JumpPointAPI;
            float orbitRadius = isJumpPoint ? JUMP_POINT_ORBIT_RADIUS : PLANET_ORBIT_RADIUS;
            float orbitPeriod = isJumpPoint ? JUMP_POINT_ORBIT_DAYS : PLANET_ORBIT_DAYS;
            float dist = Misc.getDistance(turret.getLocation(), anchor.getLocation());
            // For example, a planet turret 340 units out is within 250 + 100 and is left alone,
            // while one at 360 is put back on its circle at its current angle.
            if (dist > orbitRadius + 100f) {
                turret.setCircularOrbit(anchor, turret.getCircularOrbitAngle(),
                        orbitRadius, orbitPeriod);
            }
        }
    }

    /** 根据 fleet memory 中存储的 MEM_STAR ID 解析绑定的锚点实体（跳点或行星）。 */
    private SectorEntityToken resolveAnchor(CampaignFleetAPI turret) {
        // Returns null when the fleet has no memory, no stored anchor ID, or the ID no longer
        // resolves.
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        if (mem == null) return null;
        String anchorId = mem.getString(MEM_STAR);
        if (anchorId == null) return null;
        return Global.getSector().getEntityById(anchorId);
    }

    // ── 12. 摧毁处理与瘫痪（舰队监听 + 修复逻辑） ─────────────

    /** 为炮台注册摧毁事件监听器（利用 FleetEventListener 接口）。 */
    private void ensureListener(CampaignFleetAPI fleet) {
        // Does nothing for a null fleet.
        if (fleet == null) return;
        // Because the set is transient, it is not saved with the object and starts null after a
        // load, so listeners are registered again in the new session.
        if (listenedFleetIds == null) listenedFleetIds = new HashSet<>();
        if (listenedFleetIds.contains(fleet.getId())) return;
        // The set keeps this from adding the same listener to a fleet twice within a session.
        fleet.addEventListener(this);
        listenedFleetIds.add(fleet.getId());
    }

    /** 炮台舰队消失时触发（被破坏或其他原因），阻止清理并转入瘫痪待机。 */
    @Override
    public void reportFleetDespawnedToListener(CampaignFleetAPI fleet,
            CampaignEventListener.FleetDespawnReason reason,
            Object param) {
        // Ignores fleets that are null or lack the turret flag.
        if (fleet == null || !isTurret(fleet)) return;
        // 如果检测到舰船被毁，设定瘫痪状态
        if (!isDisabled(fleet) && isTurretDefeated(fleet)) {
            // Shares startDisabled with the despawn branch in advance; the guard inside
            // startDisabled keeps a second report from resetting the timestamp.
            startDisabled(fleet);
        }
        // 阻止清理：保留舰队结构以便修复
        fleet.setAbortDespawn(true);
    }

    /**
     * Battles need no handling here; defeat is detected from member hull state instead.
     */
    @Override
    public void reportBattleOccurred(CampaignFleetAPI primaryWinner, CampaignFleetAPI secondary,
                                     BattleAPI battle) {
        // 此处不做处理。
    }

    /** 是否处于瘫痪状态。 */
    public static boolean isDisabled(CampaignFleetAPI turret) {
        if (turret == null) return false;
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        // A missing flag reads as false, meaning the turret is active.
        return mem != null && mem.getBoolean(MEM_DISABLED);
    }

    /** 瘫痪状态步进（每 SCAN_INTERVAL 调用）。 */
    private void processDefeat(CampaignFleetAPI turret) {
        // While disabled, only the repair timer is checked; the return skips the defeat test, so a
        // turret just repaired is not disabled again in the same call.
        if (isDisabled(turret)) {
            MemoryAPI mem = turret.getMemoryWithoutUpdate();
            long ts = mem.getLong(MEM_DISABLED_TS);
            float daysDown = Global.getSector().getClock().getElapsedDaysSince(ts);
            // For example, with 10 disable days from day 50, the first scan at or after day 60
            // repairs the turret.
            if (daysDown >= getDisableDays()) {
                recoverTurret(turret);
            }
            return;
        }

        // An active turret with no members or any member at zero hull becomes disabled on this
        // scan.
        if (isTurretDefeated(turret)) {
            startDisabled(turret);
        }
    }

    /** 判断炮台是否被击毁（任一成员 HP ≤ 0 或成员列表为空）。 */
    private boolean isTurretDefeated(CampaignFleetAPI turret) {
        // A null fleet counts as defeated.
        if (turret == null) return true;
        List<FleetMemberAPI> members = turret.getFleetData().getMembersListCopy();
        // An empty fleet counts as defeated, which covers turrets that lost every ship.
        if (members.isEmpty()) return true;
        // 任一成员 HP ≤ 0 即视为击毁
        for (FleetMemberAPI m : members) {
            // A single member at zero hull is enough, even if others survive.
            if (m != null && m.getStatus() != null && m.getStatus().getHullFraction() <= 0f) {
                return true;
            }
        }
        return false;
    }

    private void startDisabled(CampaignFleetAPI turret) {
        // Prevents a second call from restarting the disabled timer.
        if (isDisabled(turret)) return;

        // 如果所有成员已被移除（舰队列表清空），重新加入一艘 HP/CR 为 0 的舰船以便之后修复。
        if (turret.getFleetData().getMembersListCopy().isEmpty()) {
            int level = getLevel(turret);
            // The replacement ship ensures recoverTurret has a member to repair and keeps
            // isTurretDefeated true meanwhile.
            FleetMemberAPI newShip = turret.getFleetData().addFleetMember(VARIANT_IDS[level - 1]);
            if (newShip.getStatus() != null) {
                // Zero hull and CR mark the replacement as wrecked until recovery.
                newShip.getStatus().setHullFraction(0f);
            }
            if (newShip.getRepairTracker() != null) {
                newShip.getRepairTracker().setCR(0f);
            }
        }

        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        // The timestamp is taken at the moment of defeat, so the disabled period counts from here.
        mem.set(MEM_DISABLED, true);
        mem.set(MEM_DISABLED_TS, Global.getSector().getClock().getTimestamp());

        // 强制同步舰队状态
        turret.forceSync();

        // The defeat message is skipped when no campaign UI exists.
        if (Global.getSector().getCampaignUI() != null) {
            Global.getSector().getCampaignUI().addMessage(
                "小行星防御炮台已被击毁，瘫痪 " + (int) getDisableDays() + " 天后自动修复",
                Misc.getNegativeHighlightColor());
        }
    }

    private void recoverTurret(CampaignFleetAPI turret) {
        // 完全修复所有舰船
        for (FleetMemberAPI m : turret.getFleetData().getMembersListCopy()) {
            if (m == null) continue;
            if (m.getStatus() != null) {
                m.getStatus().repairFully();
            }
            if (m.getRepairTracker() != null) {
                m.getRepairTracker().setCR(m.getRepairTracker().getMaxCR());
            }
        }

        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        // Clearing both keys returns the turret to suppression and lets upgrades resume.
        mem.unset(MEM_DISABLED);
        mem.unset(MEM_DISABLED_TS);

        // 强制同步修复后的状态
        turret.forceSync();

        // The repair message is skipped when no campaign UI exists.
        if (Global.getSector().getCampaignUI() != null) {
            Global.getSector().getCampaignUI().addMessage(
                "小行星防御炮台已修复，重新投入使用",
                Misc.getHighlightColor());
        }
    }

    /** 获取瘫痪剩余天数（仅在 isDisabled 为真时有效）。 */
    public static float getDisabledDaysRemaining(CampaignFleetAPI turret) {
        // Returns 0 when the turret is not disabled.
        if (!isDisabled(turret)) return 0f;
        MemoryAPI mem = turret.getMemoryWithoutUpdate();
        long ts = mem.getLong(MEM_DISABLED_TS);
        float down = Global.getSector().getClock().getElapsedDaysSince(ts);
        // Clamped at zero and based on the current setting; for example, 10 days minus 3.5 down
        // gives 6.5.
        return Math.max(0f, getDisableDays() - down);
    }

    // ── 13. 公用资源获取（图标、物资检查、支付、ID 列表管理） ─────

    /** 资源图标路径（用于 MapMarkerIntel）。 */
    public static String getTurretIcon() {
        // Falls back to a fixed graphics path when the settings have no sprite under this category
        // and key.
        String icon = Global.getSettings().getSpriteName("icons", "JKF_TURRET_ICO");
        if (icon == null) {
            icon = "graphics/JKF/icons/JKF_TURRET_ICO.png";
        }
        return icon;
    }

    /** 检查玩家舰队是否有足够物资建造 / 升级到指定等级（使用实际折扣后成本）。 */
    public static boolean canAfford(int tier) {
        // Fails when there is no sector or player fleet, so builds and upgrades cannot proceed
        // then.
        if (Global.getSector() == null || Global.getSector().getPlayerFleet() == null) return false;
        int[] cost = getCost(tier);
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        // Checks credits, metals, heavy machinery, supplies and crew in the same index order as
        // the COSTS columns, and stops at the first shortfall.
        if (cargo.getCredits().get() < cost[0]) return false;
        if (cargo.getCommodityQuantity(Commodities.METALS) < cost[1]) return false;
        if (cargo.getCommodityQuantity(Commodities.HEAVY_MACHINERY) < cost[2]) return false;
        if (cargo.getSupplies() < cost[3]) return false;
        if (cargo.getCrew() < cost[4]) return false;
        return true;
    }

    /** 消耗建造 / 升级到指定等级的物资（使用实际折扣后成本）。 */
    public static void pay(int tier) {
        // Removes the goods without checking them, so callers must call canAfford first, as
        // startBuild and startUpgrade do.
        int[] cost = getCost(tier);
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        cargo.getCredits().subtract(cost[0]);
        cargo.removeCommodity(Commodities.METALS, cost[1]);
        cargo.removeCommodity(Commodities.HEAVY_MACHINERY, cost[2]);
        cargo.removeSupplies(cost[3]);
        cargo.removeCrew(cost[4]);
    }

    // ── 14. 持久化：ID 列表的存取与重建 ─────────────────────

    @SuppressWarnings("unchecked")
    private static List<String> getTurretIds() {
        // The stored list object itself is returned, so edits by callers go straight into
        // persistent data.
        Object v = Global.getSector().getPersistentData().get(PERSISTENT_KEY);
        if (v instanceof List) return (List<String>) v;
        // Created and stored on first access so later additions are kept in the save.
        List<String> newList = new ArrayList<>();
        Global.getSector().getPersistentData().put(PERSISTENT_KEY, newList);
        return newList;
    }

    /** 扫描全部星系，重建炮台 ID 列表。仅在脚本首次启动时调用。 */
    private void rebuildTurretIdList() {
        List<String> ids = getTurretIds();
        // Clearing first drops IDs of fleets that no longer exist before the list is refilled.
        ids.clear();
        for (StarSystemAPI sys : Global.getSector().getStarSystems()) {
            for (CampaignFleetAPI f : sys.getFleets()) {
                // Only fleets carrying the MEM_TURRET flag are added to the list.
                if (isTurret(f)) {
                    ids.add(f.getId());
                }
            }
        }
    }
}
