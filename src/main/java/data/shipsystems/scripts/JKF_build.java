/*
 * Places a stationary platform ship near a target point, and when the system is triggered again
 * while that platform exists, destroys it and gives back a little combat readiness. apply picks
 * the point from the mouse or the AI's system-target coordinates and snaps it to the range edge.
 * It then charges CR, chooses a platform type from Forts, spawns the platform at a spot from
 * findClearLocation, and attaches JKF_build_spawner, which pins the platform in place and makes it
 * intangible and harmless for BUILD_TIME. unapply advances the cooldown, and once the platform is
 * dead it clears the fort reference, which starts the cooldown. isUsable, getInfoText and
 * getStatusData all read that shared fort and timer state, and the player's type choice lives in
 * one JKF_build_Button plugin stored in the engine's custom data.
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
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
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
 * 战场建造系统
 *
 * 功能：在目标位置部署平台
 *   - 消耗 10% CR 部署平台
 *   - 平台存在时再次激活会摧毁平台并返还至多 5% CR
 *   - CR 不足或冷却中时无法激活
 *   - 目标超出 range+collisionRadius 时吸附到最大范围边缘，仍可激活
 *   - 平台被摧毁后进入冷却
 *
 * 平台类型（玩家按键循环切换 1/2/3，AI 随机）：
 * - 1 火炮平台
 * - 2 导弹平台
 * - 3 机库平台
 */
public class JKF_build extends BaseShipSystemScript {

    // 系统参数
    public static final float RANGE = 1000f;               // 建造范围
    /**
     * CR is on a 0 to 1 scale, so 0.1 is ten points; apply subtracts it, and isUsable and
     * getInfoText require at least this much.
     */
    public static final float CR_COST = 0.1f;             // CR消耗
    /**
     * Added back when a live platform is torn down, capped as traced in apply.
     */
    public static final float CR_BACK = 0.05f;            // CR返还（拆除平台时）
    /**
     * Seconds that each JKF_build_spawner counts down from the frame amounts it receives.
     */
    public static final float BUILD_TIME = 10f;           // 建造延迟（秒）
    /**
     * Loaded into timer when unapply sees the platform dead; isUsable refuses activation until it
     * falls to zero.
     */
    public static final float CD_TIME = 30f;              // 冷却时间（秒）
    /**
     * Padding added to each ship's shield radius or each asteroid's collision radius in
     * isLocationClear.
     */
    public static final float FORT_RADIUS = 150f;         // 平台与其他实体的最小间距
    /**
     * Alpha multiplier kept on the platform while it is building; set back to 1 when the build
     * ends.
     */
    public static final float BUILDING_ALPHA = 0.5f;      // 建造中透明度

    /**
     * Custom-data key for the single JKF_build_Button shared by every ship with this system in one
     * battle.
     */
    public static final String EFCP_KEY = "jkf_build_efcpMem";
    public static final String SYSTEM_ID = "jkf_battle_construct";
    /**
     * Compared with getEventValue of KEY_DOWN events; each matching press advances the selected
     * type.
     */
    public static final int EVENT_VALUE = 35; // 切换类型的按键码
    /**
     * Same string as the custom-data key written out literally in apply and unapply.
     */
    public static final String FORT_KEY = "jkf_battle_construct_alive_fort";

    // 炮台类型
    public static int Types = 0;
    /**
     * Keys run 1 to Types with no gaps; both the random pick in apply and the wrap-around in
     * JKF_build_Button depend on that.
     */
    public static Map<Integer, JKF_build_FortData> Forts = new HashMap<>();

    static {
        Forts.put(1, new JKF_build_FortData("JKF_PJ_Gunner_Platform_Standard", "火炮平台"));
        Forts.put(2, new JKF_build_FortData("JKF_PJ_Missile_Platform_Standard", "导弹平台"));
        Forts.put(3, new JKF_build_FortData("JKF_PJ_Squad_Platform_Standard", "机库平台"));
        // Derived from the map size, so an entry added under the next key is picked up by both the
        // selector and the AI roll.
        Types = Forts.size();
    }

    // 生成的炮台引用
    protected ShipAPI fort = null;
    /**
     * Cooldown seconds left; zero or below means the system may be used again.
     */
    protected float timer = 0f;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectiveness) {
        // Any effectiveness below 1 hands over to unapply, so spawning or teardown happens only at
        // full effectiveness.
        if (effectiveness < 1f) {
            unapply(stats, id);
            return;
        }

        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();

            // A platform already exists, so this activation is a teardown rather than a build.
            if (fort != null) {
                // 摧毁已部署的炮台
                fort.getMutableStats().getArmorDamageTakenMult().unmodify();
                fort.getMutableStats().getHullDamageTakenMult().unmodify();
                // Destroys the platform outright; the fort reference is not cleared here but by
                // unapply once the platform reports dead, which also starts the cooldown.
                Global.getCombatEngine().applyDamage(fort, fort.getLocation(), 1e6f,
                        DamageType.ENERGY, 0, true, false, fort, false);

                // 返还 CR（不超过部署时的 CR）
                ship.setCurrentCR(Math.min(
                        Math.max(ship.getCRAtDeployment(), ship.getCurrentCR()),
                        ship.getCurrentCR() + CR_BACK));
                // The refund just above never lifts CR beyond deployment CR, unless CR is already
                // higher, in which case it stays unchanged. For example, with deployment 0.7:
                // current 0.58 becomes min(0.7, 0.63) = 0.63, current 0.68 becomes 0.7, and
                // current 0.75 stays 0.75.
                return;
            }

            // Ships under AI control use the SYSTEM_TARGET_COORDS flag when it is set and
            // otherwise keep the mouse target.
            Vector2f mouse = ship.getMouseTarget();
            if (ship.getShipAI() != null) {
                if (ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS)) {
                    mouse = (Vector2f) ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS);
                }
            }
            // With no target point, nothing is spawned and no CR is charged.
            if (mouse == null) return;

            // Copied so that snapping below does not change the ship's own target vector.
            Vector2f loc = new Vector2f(mouse);
            // 距离检测：构建范围 = RANGE 基础值 + 系统射程加成 + 自身碰撞半径
            float dist = Misc.getDistance(ship.getLocation(), loc);
            // For example, with no range bonus and a collision radius of 100, maxRange is 1100.
            float maxRange = ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE)
                    + ship.getCollisionRadius();
            // The point is moved onto the range circle along the same bearing. For example, a
            // target 1500 units dead ahead with maxRange 1100 ends up 1100 units ahead of the
            // ship's center.
            if (dist > maxRange) {
                // 超出范围：吸附到最大范围边缘，仍然允许建造
                loc = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(ship.getLocation(), loc));
                loc.scale(maxRange);
                Vector2f.add(loc, ship.getLocation(), loc);
            }

            // 玩家用FCPlugin选择类型（AI随机）
            int type = 0;
            // Only a player-flown ship without AI uses the shared key selection; every other ship
            // rolls a type.
            if (ship == Global.getCombatEngine().getPlayerShip() && ship.getShipAI() == null) {
                type = getEFCP().selected;
            } else {
                // nextInt(Types) yields 0 to Types-1, so the result is 1 to 3 with the three
                // entries above.
                type = 1 + new Random().nextInt(Types);
            }

            // 先扣 CR
            ship.setCurrentCR(Math.max(0, ship.getCurrentCR() - CR_COST));

            // 生成炮台
            Global.getCombatEngine().getFleetManager(ship.getOwner()).setSuppressDeploymentMessages(true);
            // Deployment messages are suppressed just before this call and restored after it, so
            // the spawn is silent. The platform gets a random facing and the nearest clear point
            // to loc.
            fort = Global.getCombatEngine().getFleetManager(ship.getOwner()).spawnShipOrWing(
                    Forts.get(type).id, findClearLocation(ship, loc), 360f * (float) Math.random());
            fort.setAlly(true);
            // The listener lives on the platform itself, so it keeps advancing with the platform
            // independent of this script.
            fort.addListener(new JKF_build_spawner(fort));
            // 存储到 ship 的 customData
            ship.setCustomData("jkf_battle_construct_alive_fort", fort);

            // Restored right after the spawn so later deployments for this side still announce
            // themselves.
            Global.getCombatEngine().getFleetManager(ship.getOwner()).setSuppressDeploymentMessages(false);
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // The cooldown moves only when unapply runs, by the frame's elapsed time, and not while
        // combat is paused.
        if (timer > 0 && !Global.getCombatEngine().isPaused()) {
            timer -= Global.getCombatEngine().getElapsedInLastFrame();
        }
        // A hulked or dead platform is forgotten here, which both starts the cooldown and
        // re-enables building.
        if (fort != null && (fort.isHulk() || !fort.isAlive())) {
            fort = null;
            timer = CD_TIME;
            stats.getEntity().setCustomData("jkf_battle_construct_alive_fort", null);
        }
    }

    @Override
    public StatusData getStatusData(int index, State state, float effectiveness) {
        // Row 0 shows deployed, then cooldown, then not deployed, in that priority; row 1 names
        // the selected type.
        if (index == 0 && fort != null) {
            return new StatusData("炮台已部署", false);
        }
        if (index == 0 && timer > 0) {
            // Rounded to whole seconds, so 12.6 shows as 13.
            return new StatusData("冷却剩余 " + Math.round(timer) + " 秒", true);
        }
        if (index == 0) {
            return new StatusData("炮台未部署", true);
        }
        if (index == 1) {
            // Reads the shared selection even on an AI ship, whose actual type is rolled at random
            // in apply.
            String text = Forts.get(getEFCP().selected).name;
            return new StatusData("当前: " + text, false);
        }
        return null;
    }

    /**
     * 信息文本 — 激活条件检测
     * 距离超出不阻止激活（仅吸附到最大范围）
     */
    @Override
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        // With a platform out, activation means teardown, so no warning is shown.
        if (fort != null) return null;
        // Checked in the same order as isUsable, with a range hint last; only the first failing
        // condition is shown. The range hint does not block use, since apply snaps the point
        // instead.
        if (ship.getCurrentCR() < CR_COST) return "战备不足";
        if (timer > 0) return "冷却中";
        // 距离超出不阻止激活，仅提示
        if (ship.getMouseTarget() == null ||
                Misc.getDistance(ship.getLocation(), ship.getMouseTarget()) > ship.getMutableStats()
                        .getSystemRangeBonus().computeEffective(RANGE)
                        + ship.getCollisionRadius())
            return "超出范围";
        return null;
    }

    @Override
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        // Teardown is allowed regardless of CR or cooldown.
        if (fort != null) return true;
        // 仅 CR 不足和冷却阻止激活
        if (ship.getCurrentCR() < CR_COST) return false;
        if (timer > 0) return false;
        return true;
    }

    // ========================================================================
    // FCP 类型选择插件
    // ========================================================================

    public static JKF_build_Button getEFCP() {
        // Creates the selector once per battle, registers it as a plugin so it receives input, and
        // caches it. Without an engine, a throwaway instance with selection 1 is returned.
        if (Global.getCombatEngine() != null) {
            if (Global.getCombatEngine().getCustomData().containsKey(EFCP_KEY)) {
                return (JKF_build_Button) Global.getCombatEngine().getCustomData().get(EFCP_KEY);
            } else {
                JKF_build_Button r = new JKF_build_Button();
                Global.getCombatEngine().addPlugin(r);
                Global.getCombatEngine().getCustomData().put(EFCP_KEY, r);
                return r;
            }
        }
        return new JKF_build_Button();
    }

    // ========================================================================
    // 数据类
    // ========================================================================

    public static class JKF_build_FortData {
        /**
         * Variant id passed to spawnShipOrWing.
         */
        String id;
        /**
         * Label shown in the second status row.
         */
        String name;

        public JKF_build_FortData(String id_, String name_) {
            id = id_;
            name = name_;
        }
    }

    public static class JKF_build_Button extends BaseEveryFrameCombatPlugin {
        /**
         * Stays within 1 to Types; starts at the first platform type.
         */
        public int selected = 1;

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            // Key presses are only read while the player's ship carries this system.
            if (Global.getCombatEngine().getPlayerShip() == null ||
                    Global.getCombatEngine().getPlayerShip().getSystem() == null)
                return;
            if (!SYSTEM_ID.equals(Global.getCombatEngine().getPlayerShip().getSystem().getId())) return;

            for (InputEventAPI e : events) {
                // Consumed events are skipped, and the matching press is not consumed here.
                if (e.isConsumed()) continue;
                if (e.getEventType() == InputEventType.KEY_DOWN &&
                        e.getEventValue() == EVENT_VALUE) {
                    selected++;
                    // Wraps 1 to 2 to 3 to 1; the return means at most one press counts per frame.
                    if (selected > Types) selected = 1;
                    return;
                }
            }
        }
    }

    // ========================================================================
    // 建造中的炮台逻辑
    // ========================================================================

    public static class JKF_build_spawner implements AdvanceableListener {
        public ShipAPI ship;
        /**
         * Position captured at spawn; the platform is snapped back to it every frame.
         */
        public Vector2f loc;
        /**
         * Each listener has its own build countdown, separate from the system's cooldown.
         */
        public float timer = BUILD_TIME;
        /**
         * Collects every fighter seen during the build so the restore step can undo the changes
         * made to them.
         */
        public Set<ShipAPI> fighters = new HashSet<>();

        public JKF_build_spawner(ShipAPI ship_) {
            ship = ship_;
            loc = new Vector2f(ship.getLocation());
        }

        @Override
        public void advance(float amount) {
            // 锁定位置
            ship.getLocation().set(loc);
            // Position reset, deceleration and the blocked turns repeat every frame for the
            // platform's whole life, not only while building, so it never moves or turns.
            ship.giveCommand(ShipCommand.DECELERATE, null, 0);
            ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
            ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);

            // These settings are reapplied each frame because hold-fire and command blocks last
            // only one frame.
            if (timer > 0) {
                timer -= amount;
                ship.setCollisionClass(CollisionClass.NONE);
                ship.setAlphaMult(BUILDING_ALPHA);
                ship.getMutableStats().getHullDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                ship.getMutableStats().getArmorDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                ship.setHoldFireOneFrame(true);

                // 禁用建造中的战机
                for (FighterWingAPI wing : ship.getAllWings()) {
                    // Fighters launched during the build are parked on the platform, made
                    // invisible, unable to fire or collide, and immune.
                    for (ShipAPI f : wing.getWingMembers()) {
                        fighters.add(f);
                        f.getLocation().set(loc);
                        f.setExtraAlphaMult(0f);
                        f.setHoldFireOneFrame(true);
                        f.setCollisionClass(CollisionClass.NONE);
                        f.getMutableStats().getHullDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                        f.getMutableStats().getArmorDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                    }
                }

                // === 蓝色科技风格的建造特效 ===
                CombatEngineAPI engine = Global.getCombatEngine();
                // Effects scale with the platform's size; with sz 100, the blue particles appear
                // 40 to 120 units from the center.
                float sz = ship.getCollisionRadius();

                // 1. 蓝色粒子（随机方向向外飞散）
                for (int i = 0; i < 5; i++) {
                    // On average this gives 5 × 0.3 = 1.5 particles per frame.
                    if (Math.random() < 0.3f) {
                        Vector2f arcDir = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360f));
                        Vector2f arcPos = new Vector2f(arcDir);
                        arcPos.scale(sz * (0.4f + (float) Math.random() * 0.8f));
                        Vector2f.add(loc, arcPos, arcPos);
                        Vector2f vel = new Vector2f(arcDir);
                        vel.scale(15f + (float) Math.random() * 50f);
                        engine.addHitParticle(arcPos, vel, 6f + (float) Math.random() * 12f,
                                0.7f + (float) Math.random() * 0.6f,
                                0.08f + (float) Math.random() * 0.2f,
                                new Color(180, 220, 255, 255));
                    }
                }

                // 2. 橙色工程火花（随机速度）
                for (int i = 0; i < 3; i++) {
                    // On average this gives 0.6 sparks per frame, each with velocity components
                    // between -15 and 15.
                    if (Math.random() < 0.2f) {
                        Vector2f sparkDir = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360f));
                        Vector2f sparkPos = new Vector2f(sparkDir);
                        sparkPos.scale(sz * (0.3f + (float) Math.random() * 0.9f));
                        Vector2f.add(loc, sparkPos, sparkPos);
                        engine.addHitParticle(sparkPos,
                                new Vector2f((float) (Math.random() * 30f - 15f), (float) (Math.random() * 30f - 15f)),
                                4f + (float) Math.random() * 8f,
                                0.8f + (float) Math.random() * 0.4f,
                                0.06f + (float) Math.random() * 0.15f,
                                new Color(255, 200, 80, 255));
                    }
                }

                // 3. 蓝色电磁弧线（视觉效果）
                if (Math.random() < 0.18f) {
                    float a = (float) (Math.random() * 360f);
                    // The arc's second end lies within 45 degrees of the first, so arcs stay
                    // short.
                    float b = a + (float) (Math.random() * 90f - 45f);
                    Vector2f v1 = Misc.getUnitVectorAtDegreeAngle(a);
                    v1.scale(sz * (0.3f + (float) Math.random() * 0.7f));
                    Vector2f v2 = Misc.getUnitVectorAtDegreeAngle(b);
                    v2.scale(sz * (0.3f + (float) Math.random() * 0.7f));
                    Vector2f p1 = new Vector2f();
                    Vector2f.add(loc, v1, p1);
                    Vector2f p2 = new Vector2f();
                    Vector2f.add(loc, v2, p2);
                    engine.spawnEmpArcVisual(p1, ship, p2, ship,
                            3f + (float) Math.random() * 6f,
                            new Color(0, 160, 255, 200),
                            new Color(150, 220, 255, 100));
                }

                // 4. 蓝色漂浮粒子（缓慢上浮）
                for (int i = 0; i < 3; i++) {
                    // A positive y velocity of 8 to 23 makes these drift upward on screen.
                    if (Math.random() < 0.25f) {
                        Vector2f inDir = Misc.getUnitVectorAtDegreeAngle((float) (Math.random() * 360f));
                        Vector2f inPos = new Vector2f(inDir);
                        inPos.scale(sz * (float) Math.random() * 0.8f);
                        Vector2f.add(loc, inPos, inPos);
                        engine.addSmoothParticle(inPos,
                                new Vector2f((float) (Math.random() * 20f - 10f), (float) (Math.random() * 15f + 8f)),
                                3f + (float) Math.random() * 8f,
                                0.3f + (float) Math.random() * 0.4f,
                                0.3f + (float) Math.random() * 0.6f,
                                new Color(100, 200, 255, 180));
                    }
                }
            } else {
                // 建造完成
                ship.setCollisionClass(CollisionClass.SHIP);
                // This branch reruns every frame after the build, so the restored values keep
                // being reapplied.
                ship.setAlphaMult(1f);
                ship.getMutableStats().getHullDamageTakenMult().unmodify(SYSTEM_ID);
                ship.getMutableStats().getArmorDamageTakenMult().unmodify(SYSTEM_ID);

                // 恢复战机
                for (ShipAPI f : fighters) {
                    // Only fighters collected during the build are restored, and since the set is
                    // cleared afterwards, this loop does real work once.
                    f.setExtraAlphaMult(1f);
                    f.setCollisionClass(CollisionClass.FIGHTER);
                    f.getMutableStats().getHullDamageTakenMult().unmodify(SYSTEM_ID);
                    f.getMutableStats().getArmorDamageTakenMult().unmodify(SYSTEM_ID);
                }
                fighters.clear();
                // The listener detaches itself once the platform is dead.
                if (ship.isHulk() || !ship.isAlive()) {
                    ship.removeListener(this);
                }
            }
        }
    }

    // ========================================================================
    // 安全位置查找（避免与其他实体重叠）
    // ========================================================================

    public static Vector2f findClearLocation(ShipAPI ship, Vector2f loc) {
        // Tries rings at 50, 100, 200, 400, 800 and 1600 units, with six points 60 degrees apart
        // on each ring and a random starting angle. The first clear point wins; if none of the 36
        // points is clear, one of them is picked at random.
        if (isLocationClear(loc)) return loc;
        float incr = 50f;
        WeightedRandomPicker<Vector2f> picker = new WeightedRandomPicker<>();
        for (float radius = 1f; radius <= 32f; radius *= 2f) {
            float offset = (float) Math.random() * 360f;
            for (float angle = offset; angle < offset + 360f; angle += 60f) {
                Vector2f p = Misc.getUnitVectorAtDegreeAngle(angle);
                p.scale(incr * radius);
                Vector2f.add(loc, p, p);
                picker.add(p);
                if (isLocationClear(p)) return p;
            }
        }
        if (picker.isEmpty()) return loc;
        return picker.pick();
    }

    public static boolean isLocationClear(Vector2f loc) {
        for (ShipAPI ship : Global.getCombatEngine().getShips()) {
            // Shuttle pods and fighters never block a spot. The casting ship counts too, so
            // targets close to it get pushed outward.
            if (ship.isShuttlePod() || ship.isFighter()) continue;
            Vector2f shieldLoc = ship.getShieldCenterEvenIfNoShield();
            float shieldRad = ship.getShieldRadiusEvenIfNoShield();
            // Pieces are measured by their own location and collision radius instead of the shield
            // circle.
            if (ship.isPiece()) {
                shieldLoc = ship.getLocation();
                shieldRad = ship.getCollisionRadius();
            }
            // For example, a shield radius of 200 rejects any point closer than 350 units to the
            // shield center.
            if (Misc.getDistance(loc, shieldLoc) < shieldRad + FORT_RADIUS) return false;
        }
        for (CombatEntityAPI e : Global.getCombatEngine().getAsteroids()) {
            if (Misc.getDistance(loc, e.getLocation()) < e.getCollisionRadius() + FORT_RADIUS) return false;
        }
        return true;
    }
}
