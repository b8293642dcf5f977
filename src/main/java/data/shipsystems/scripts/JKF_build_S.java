/*
 * Implements a ship system that summons an allied warship near a target point and detonates it on
 * the next activation. apply spawns a ship type from the Forts table at a cleared spot near the
 * clamped target and attaches a JKF_build_spawner. For BUILD_TIME seconds that listener pins the
 * new ship in place, makes it translucent and immune to damage, and draws build effects, then
 * restores it. unapply runs the cooldown timer and clears the fort reference once the ship dies.
 * The player picks the type with a key through a single JKF_build_Button plugin per combat, while
 * AI users roll one at random.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * Each instance keeps its own fort and timer, so at most one summoned ship exists per script
 * instance; isUsable stays true while it lives so that the next activation can destroy it.
 */
public class JKF_build_S extends BaseShipSystemScript {
    // 全局参数配置
    public static final float RANGE = 1000f; // 系统释放范围
    public static final float CR_COST = 0.1f; // 每次释放的CR消耗
    public static final float CR_BACK = 0.05f; // 每次释放返还的CR
    public static final float BUILD_TIME = 10f; // 战舰降临建造时间
    public static final float CD_TIME = 30f; // 系统冷却时间
    public static final float FORT_RADIUS = 150f; // 战舰周围的空闲空间半径
    public static final float BUILDING_ALPHA = 0.5f; // 降临过程中的透明度

    // 系统标识常量
    public static final String EFCP_KEY = "jkf_build_efcpMem_S";
    /**
     * Used to recognise the system on the player ship, and also as the modifier id for the
     * build-time damage immunity.
     */
    public static final String SYSTEM_ID = "jkf_battle_construct_S";
    /**
     * Key code compared with KEY_DOWN events in JKF_build_Button to cycle the selected type.
     */
    public static final int EVENT_VALUE = 35;
    /**
     * Custom-data key on the owning ship that holds the live summoned ship, or null once it is
     * gone.
     */
    public static final String FORT_KEY = "jkf_battle_construct_alive_fort_S";

    // 战舰类型数据存储
    public static Map<Integer, JKF_build_FortData> Forts = new HashMap<>();
    /**
     * Number of entries in Forts, set after the table is filled.
     */
    public static int Types = 0;

    static {
        // 初始化可选的战舰类型（ID需与实际战舰ID完全一致）
        Forts.put(1, new JKF_build_FortData("JKF_PJ_conquest_st_Standard", "征战者"));
        Forts.put(2, new JKF_build_FortData("JKF_PJ_HUNTER_st_Standard", "天穹"));
        Forts.put(3, new JKF_build_FortData("JKF_PJ_Odyssey_standard_st", "奥德修斯"));
        // Keys must run from 1 to Types with no gaps, because both the AI roll and the button
        // cycle produce indices in that range and look them up directly.
        Types = Forts.size();
    }

    // 运行时变量
    protected ShipAPI fort = null; // 已部署的战舰
    /**
     * Seconds of cooldown left; set to CD_TIME when the summoned ship dies and counted down in
     * unapply.
     */
    protected float timer = 0f; // 冷却计时器

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // Below full effect nothing is spawned; this path only runs the cooldown and death checks
        // in unapply.
        if (effectLevel < 1) {
            unapply(stats, id);
            return;
        }

        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI)stats.getEntity();
            // A live fort means this activation is a recall: the fort is destroyed and some CR
            // comes back. The CR refund is capped at the larger of deployment CR and current CR.
            // For example, at 0.5 current and 0.7 deployment it gives min(0.7, 0.55) = 0.55. At
            // 0.8 current and 0.7 deployment it gives min(0.8, 0.85) = 0.8, so there is no gain.
            if(fort != null) {
                // 重置受伤倍率修正
                fort.getMutableStats().getArmorDamageTakenMult().unmodify();
                // The blanket unmodify clears the zero multipliers set during the build; otherwise
                // the 1,000,000 damage on the next line could be nullified.
                fort.getMutableStats().getHullDamageTakenMult().unmodify();

                // 核爆炸毁战舰
                Global.getCombatEngine().applyDamage(fort, fort.getLocation(), 1000000f, DamageType.ENERGY, 0.00f, true, false, fort, false);

                // 立即恢复战备值（不超过部署时的战备值）
                ship.setCurrentCR(Math.min(Math.max(ship.getCRAtDeployment(), ship.getCurrentCR()),ship.getCurrentCR() + CR_BACK));
                // No new ship is spawned here; fort is cleared and the cooldown begins only when
                // unapply later sees the ship dead.
                return;
            }
            // Players aim with the mouse; an AI pilot's SYSTEM_TARGET_COORDS flag overrides that
            // if set.
            Vector2f target = ship.getMouseTarget();
            if (ship.getShipAI() != null) {
                if(ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS)) {
                    target = (Vector2f) ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS);
                }
            }
            // Without a target point the activation does nothing and costs no CR.
            if(target == null) return;
            // 坐标裁剪（超出范围则吸附到最大范围）
            target = new Vector2f(target);
            float dist = Misc.getDistance(ship.getLocation(), target);
            // Reach is the system-range-modified RANGE plus the ship's own collision radius. For
            // example, with no bonus and a radius of 200, the reach is 1200.
            float maxRange = ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE) + ship.getCollisionRadius();
            if (dist > maxRange) {
                // Snaps the point onto the reach circle along the same bearing; with reach 1200, a
                // target 1500 away ends up 1200 away in the same direction.
                target = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(ship.getLocation(), target));
                target.scale(maxRange);
                Vector2f.add(target, ship.getLocation(), target);
            }

            // 确定要部署的战舰类型
            int fortIndex = 1;
            // Only a player-piloted ship without AI uses the key-selected type; AI ships roll 1 +
            // nextInt(Types), giving 1..Types.
            if(ship == Global.getCombatEngine().getPlayerShip() && ship.getShipAI() == null){
                fortIndex = getEFCP().selected;
            } else {
                // AI随机选择战舰类型
                fortIndex += new Random().nextInt(Types);
            }

            // 消耗CR启动建造
            ship.setCurrentCR(Math.max(0f, ship.getCurrentCR() - CR_COST)); // 防止CR为负数
            // 抑制部署消息
            Global.getCombatEngine().getFleetManager(ship.getOwner()).setSuppressDeploymentMessages(true);
            // Spawned for the same side with deployment messages muted; the spot comes from
            // findClearLocation and the facing is random from 0 to 360 degrees.
            fort = Global.getCombatEngine().getFleetManager(ship.getOwner()).spawnShipOrWing(
                    Forts.get(fortIndex).id,
                    findClearLocation(ship, target),
                    360f * (float)Math.random()
            );
            fort.setAlly(true); // 设置为友方
            // The listener handles the BUILD_TIME build phase and restores the ship afterwards.
            fort.addListener(new JKF_build_spawner(fort)); // 添加降临效果监听器
            ship.setCustomData(FORT_KEY, fort); // 存储引用
            Global.getCombatEngine().getFleetManager(ship.getOwner()).setSuppressDeploymentMessages(false);
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // 冷却计时递减
        if(timer > 0 && !Global.getCombatEngine().isPaused()) {
            timer -= Global.getCombatEngine().getElapsedInLastFrame();
        }

        // 检查战舰是否被摧毁
        if (fort != null && (fort.isHulk() || !fort.isAlive())){
            // Death of the summoned ship, whether by recall or in combat, starts the CD_TIME
            // cooldown and clears the ship's FORT_KEY entry.
            fort = null;
            timer = CD_TIME;
            stats.getEntity().setCustomData(FORT_KEY, null);
        }
    }

    @Override
    public StatusData getStatusData(int index, State state, float effectLevel) {
        // Row 0 shows deployed, cooling down or idle, in that priority; row 1 always shows the
        // currently selected type from the button.
        if(index == 0 && fort != null) {
            return new StatusData("战舰已部署", false);
        }
        if (index == 0 && timer > 0) {
            return new StatusData("冷却剩余 " + Math.round(timer) + " 秒", true);
        }
        if(index == 0) {
            return new StatusData("战舰未部署", true);
        }
        if (index == 1) {
            String name = Forts.get(getEFCP().selected).name;
            return new StatusData("当前: " + name, false);
        }
        return null;
    }

    @Override
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        // Checks mirror isUsable, plus a range test against the raw mouse target using the same
        // reach formula as apply.
        if (fort != null) return null;
        if (ship.getCurrentCR() < CR_COST) return "战备不足";
        if (timer > 0f) return "冷却中";
        // 检查目标坐标是否在范围内
        if(ship.getMouseTarget() == null || Misc.getDistance(ship.getLocation(), ship.getMouseTarget()) > ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE) + ship.getCollisionRadius()){
            return "超出范围";
        }
        return null;
    }

    @Override
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        // With a ship deployed, activation is always allowed, since it only destroys that ship and
        // needs no CR.
        if(fort != null) return true;
        if (ship.getCurrentCR() < CR_COST) return false;
        if (timer > 0f) return false;
        return true;
    }

    // 获取或创建战舰类型选择按钮（全局单例）
    public static JKF_build_Button getEFCP(){
        if(Global.getCombatEngine() != null){
            // The same plugin is reused across every call within one combat, so the selection
            // persists for the whole battle.
            if(Global.getCombatEngine().getCustomData().containsKey(EFCP_KEY)){
                return (JKF_build_Button)Global.getCombatEngine().getCustomData().get(EFCP_KEY);
            }
            JKF_build_Button control = new JKF_build_Button();
            Global.getCombatEngine().addPlugin(control);
            Global.getCombatEngine().getCustomData().put(EFCP_KEY, control);
            return control;
        }
        // Outside combat there is no engine to register with, so a fresh plugin with the default
        // selection 1 is returned.
        return new JKF_build_Button();
    }

    // 寻找空闲位置生成战舰（避免重叠）
    public static Vector2f findClearLocation(ShipAPI from, Vector2f preferredLoc) {
        // The preferred point is used as-is when nothing lies within FORT_RADIUS of its clearance.
        if (isLocationClear(preferredLoc)) return preferredLoc;

        float radius = 50f; // 初始搜索半径
        WeightedRandomPicker<Vector2f> locs = new WeightedRandomPicker<Vector2f>();
        // Six rings at r = 1, 2, 4, 8, 16 and 32, giving radii of 50 to 1600, each with six points
        // 60 degrees apart from a random start. That is up to 36 candidates, and the first clear
        // one is returned.
        for (float r = 1f; r <= 32; r *= 2f) {
            float offset = (float) Math.random() * 360f; // 随机起始角度
            for(float i = offset; i < offset + 360f; i+= 60f) {
                Vector2f loc = Misc.getUnitVectorAtDegreeAngle(i);
                loc.scale(radius * r);
                Vector2f.add(preferredLoc, loc, loc);
                locs.add(loc);
                if(isLocationClear(loc)) return loc;
            }
        }
        // If no ring point is clear, one of the tested points is picked at random, each equally
        // likely.
        if(locs.isEmpty()) return preferredLoc;
        return locs.pick(); // 实在找不到合适位置，随机选一个
    }

    // 检查位置是否无障碍物（用于部署）
    public static boolean isLocationClear(Vector2f loc) {
        // 检查与其他战舰的距离
        for (ShipAPI other : Global.getCombatEngine().getShips()) {
            // Shuttle pods and fighters never block a spawn point.
            if(other.isShuttlePod() || other.isFighter()) {
                continue;
            }
            // Whole ships are measured by their shield circle, which exists even without a shield;
            // pieces use location and collision radius instead.
            Vector2f exLoc = other.getShieldCenterEvenIfNoShield();
            float exRange = other.getShieldRadiusEvenIfNoShield();
            if(other.isPiece()) {
                exLoc = other.getLocation();
                exRange = other.getCollisionRadius();
            }
            float r = Misc.getDistance(loc, exLoc);
            // For example, a ship with shield radius 300 blocks any point closer than 300 + 150 =
            // 450 to its shield centre.
            if (r < exRange + FORT_RADIUS) return false;
        }
        // 检查与小行星的距离
        for(CombatEntityAPI asteroid : Global.getCombatEngine().getAsteroids()) {
            // Asteroids block the same way, using their collision radius plus FORT_RADIUS.
            float r = Misc.getDistance(loc, asteroid.getLocation());
            if (r < asteroid.getCollisionRadius() + FORT_RADIUS) return false;
        }

        return true;
    }

    // 战舰类型数据类
    public static class JKF_build_FortData {
        String id;   // 战舰ID
        String name; // 显示名称

        public JKF_build_FortData(String id, String name){
            this.id = id;
            this.name = name;
        }
    }

    // 战舰降临效果监听器
    public static class JKF_build_spawner implements AdvanceableListener {
        public ShipAPI ship;          // 目标战舰
        public Vector2f loc;          // 原始位置
        /**
         * Each summoned ship gets its own build countdown, separate from the system's cooldown.
         */
        public float timer = BUILD_TIME; // 降临计时器
        public Set<ShipAPI> fighters = new HashSet<>(); // 机库战机
        public boolean isBuildingComplete = false; // 建造完成标记

        public JKF_build_spawner(ShipAPI fort){
            ship = fort;
            // Copied once so that the ship can be pinned back to this exact spot every frame.
            loc = new Vector2f(fort.getLocation());
        }

        @Override
        public void advance(float amount) {
            // While counting down, every restriction is reapplied each frame, since one-frame
            // holds and blocks lapse on their own.
            if (timer > 0) {
                timer -= amount;
                // 建造中状态控制
                ship.setCollisionClass(CollisionClass.NONE); // 无碰撞
                ship.setAlphaMult(BUILDING_ALPHA); // 半透明
                // 禁用伤害并保持静止
                ship.getMutableStats().getHullDamageTakenMult().modifyMult("jkf_battle_construct_S", 0f);
                ship.getMutableStats().getArmorDamageTakenMult().modifyMult("jkf_battle_construct_S", 0f);
                ship.setHoldFireOneFrame(true);
                // Position and velocity are reset each frame, so the ship cannot drift during the
                // build.
                ship.getLocation().set(loc);
                ship.getVelocity().set(0f,0f);
                ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                ship.blockCommandForOneFrame(ShipCommand.DECELERATE);
                ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
                ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);

                // 处理机库战机
                for(FighterWingAPI f : ship.getAllWings()) {
                    for(ShipAPI fighter : f.getWingMembers()) {
                        fighters.add(fighter);
                        fighter.getLocation().set(loc);
                        fighter.getVelocity().set(0f,0f);
                        // Wing members are hidden, stacked on the ship, and recorded in fighters
                        // so they can be restored when the build ends.
                        fighter.setExtraAlphaMult(0);
                        fighter.setHoldFireOneFrame(true);
                        fighter.setCollisionClass(CollisionClass.NONE);
                        fighter.getMutableStats().getHullDamageTakenMult().modifyMult("jkf_battle_construct_S", 0f);
                        fighter.getMutableStats().getArmorDamageTakenMult().modifyMult("jkf_battle_construct_S", 0f);
                    }
                }

                // 装饰效果渲染
                CombatEngineAPI engine = Global.getCombatEngine();
                // Effects scale with collision radius: blue sparks appear 0.4 to 1.3 radii out,
                // about 2.1 per frame on average (6 × 0.35).
                float size = ship.getCollisionRadius();
                // 蓝色碎片粒子
                for (int i = 0; i < 6; i++) {
                    if (Math.random() < 0.35f) {
                        Vector2f offset = Misc.getUnitVectorAtDegreeAngle((float)(Math.random() * 360f));
                        Vector2f p = new Vector2f(offset);
                        p.scale(size * (0.4f + (float)Math.random() * 0.9f));
                        Vector2f.add(loc, p, p);
                        Vector2f vel = new Vector2f(offset);
                        vel.scale(20f + (float)Math.random() * 60f);
                        engine.addHitParticle(p, vel,
                                8f + (float)Math.random() * 16f,
                                0.8f + (float)Math.random() * 0.6f,
                                0.1f + (float)Math.random() * 0.25f,
                                new Color(150, 210, 255, 255));
                    }
                }
                // 橙色粒子
                for (int i = 0; i < 4; i++) {
                    // About one orange spark per frame on average (4 × 0.25), drifting at up to 20
                    // units per axis.
                    if (Math.random() < 0.25f) {
                        Vector2f offset = Misc.getUnitVectorAtDegreeAngle((float)(Math.random() * 360f));
                        Vector2f p = new Vector2f(offset);
                        p.scale(size * (0.3f + (float)Math.random() * 1.0f));
                        Vector2f.add(loc, p, p);
                        engine.addHitParticle(
                                p,
                                new Vector2f((float)(Math.random() * 40 - 20), (float)(Math.random() * 40 - 20)),
                                5f + (float)Math.random() * 10f,
                                0.9f + (float)Math.random() * 0.4f,
                                0.08f + (float)Math.random() * 0.2f,
                                new Color(255, 180, 50, 255)
                        );
                    }
                }
                // 蓝色电弧
                if (Math.random() < 0.22f) {
                    // The second arc end lies within 50 degrees of the first; an arc appears on
                    // about 22% of frames.
                    float a1 = (float)(Math.random() * 360f);
                    float a2 = a1 + (float)(Math.random() * 100f - 50f);
                    Vector2f v1 = Misc.getUnitVectorAtDegreeAngle(a1);
                    v1.scale(size * (0.2f + (float)Math.random() * 0.8f));
                    Vector2f v2 = Misc.getUnitVectorAtDegreeAngle(a2);
                    v2.scale(size * (0.2f + (float)Math.random() * 0.8f));
                    Vector2f p1 = new Vector2f();
                    Vector2f.add(loc, v1, p1);
                    Vector2f p2 = new Vector2f();
                    Vector2f.add(loc, v2, p2);
                    engine.spawnEmpArcVisual(p1, ship, p2, ship, 5f + (float)Math.random() * 10f, new Color(100, 200, 255, 220), new Color(200, 240, 255, 120));
                }
                // 橙色电弧
                if (Math.random() < 0.12f) {
                    // Orange arcs appear on about 12% of frames, with ends up to 60 degrees apart.
                    float a1 = (float)(Math.random() * 360f);
                    float a2 = a1 + (float)(Math.random() * 120f - 60f);
                    Vector2f v1 = Misc.getUnitVectorAtDegreeAngle(a1);
                    v1.scale(size * (0.3f + (float)Math.random() * 0.7f));
                    Vector2f v2 = Misc.getUnitVectorAtDegreeAngle(a2);
                    v2.scale(size * (0.3f + (float)Math.random() * 0.7f));
                    Vector2f p1 = new Vector2f();
                    Vector2f.add(loc, v1, p1);
                    Vector2f p2 = new Vector2f();
                    Vector2f.add(loc, v2, p2);
                    engine.spawnEmpArcVisual(p1, ship, p2, ship, 3f + (float)Math.random() * 5f, new Color(255, 200, 80, 200), new Color(255, 240, 180, 80));
                }
                // 烟雾效果
                for (int i = 0; i < 4; i++) {
                    // About 1.2 smoke puffs per frame on average, drifting mainly in the positive
                    // y direction at 10 to 30 units.
                    if (Math.random() < 0.30f) {
                        Vector2f offset = Misc.getUnitVectorAtDegreeAngle((float)(Math.random() * 360f));
                        Vector2f p = new Vector2f(offset);
                        p.scale(size * ((float)Math.random() * 0.9f));
                        Vector2f.add(loc, p, p);
                        engine.addSmoothParticle(
                                p,
                                new Vector2f((float)(Math.random() * 25 - 12), (float)(Math.random() * 20 + 10)),
                                4f + (float)Math.random() * 10f,
                                0.35f + (float)Math.random() * 0.45f,
                                0.35f + (float)Math.random() * 0.7f,
                                new Color(130, 210, 255, 190)
                        );
                    }
                }
            } else{
                // 建造完成，恢复状态
                if(!isBuildingComplete) {
                    // The flag makes the collision, visibility and damage restore run only once,
                    // on the first frame after the countdown.
                    isBuildingComplete = true;
                    ship.setCollisionClass(CollisionClass.SHIP);
                    ship.setAlphaMult(1f);
                    ship.getMutableStats().getHullDamageTakenMult().unmodify("jkf_battle_construct_S");
                    ship.getMutableStats().getArmorDamageTakenMult().unmodify("jkf_battle_construct_S");
                    // 自动向前行驶
                    ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
                    // 有敌人时设置AI机动目标标记
                    if(ship.getShipAI() != null) {
                        ShipAPI enemy = findNearestEnemy(ship);
                        // The flag is set only when at least one live ship with another owner
                        // exists.
                        if(enemy != null) ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET);
                    }
                }
                // 恢复机库战机
                for(ShipAPI f : fighters){
                    // Runs every frame after the build, but does work only once, because the set
                    // is emptied after the first pass.
                    f.setExtraAlphaMult(1);
                    f.setCollisionClass(CollisionClass.FIGHTER);
                    f.getMutableStats().getHullDamageTakenMult().unmodify("jkf_battle_construct_S");
                    f.getMutableStats().getArmorDamageTakenMult().unmodify("jkf_battle_construct_S");
                }
                fighters.clear();
                // 战舰被摧毁，移除监听器
                if (ship.isHulk() || !ship.isAlive()) {
                    // The listener stays attached until the ship is a hulk or dead, then removes
                    // itself.
                    ship.removeListener(this);
                }
            }
        }

        // 寻找最近的敌人
        private ShipAPI findNearestEnemy(ShipAPI ship) {
            ShipAPI nearest = null;
            float minDist = Float.MAX_VALUE;
            for(ShipAPI other : Global.getCombatEngine().getShips()) {
                // Any live, non-hulk ship with a different owner counts; the result is null when
                // none exists.
                if(other.getOwner() != ship.getOwner() && other.isAlive() && !other.isHulk()) {
                    float dist = Misc.getDistance(ship.getLocation(), other.getLocation());
                    if(dist < minDist) {
                        minDist = dist;
                        nearest = other;
                    }
                }
            }
            return nearest;
        }
    }

    // 战舰类型选择交互插件
    public static class JKF_build_Button extends BaseEveryFrameCombatPlugin {
        public int selected = 1; // 当前选中的战舰类型

        @Override
        public void advance(float v, List<InputEventAPI> list) {
            // 仅在玩家使用该系统时生效
            if(Global.getCombatEngine().getPlayerShip() != null && Global.getCombatEngine().getPlayerShip().getSystem() != null && SYSTEM_ID.equals(Global.getCombatEngine().getPlayerShip().getSystem().getId())){
                // Input is read only while the player's current ship carries this system; other
                // ships leave the selection unchanged.
                for(InputEventAPI event : list){
                    // Events already consumed by other handlers are ignored.
                    if(event.isConsumed()) continue;
                    // 按指定键切换类型
                    if (event.getEventType() == InputEventType.KEY_DOWN) {
                        if (event.getEventValue() == EVENT_VALUE) {
                            // Cycles 1 → 2 → … → Types → 1, so with three types a fourth press
                            // returns to 1.
                            selected++;
                            if(selected > JKF_build_S.Types){
                                selected = 1;
                            }
                            // Stops after one matching key press, so the selection advances by at
                            // most one step per frame.
                            break;
                        }
                    }
                }
            }
        }
    }
}
