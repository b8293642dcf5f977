/*
 * Draws extra particle effects each combat frame for ships of the jksuit hull style: a mixed
 * stream of energy particles from each working engine, ring-shaped shockwaves behind rear-facing
 * main engines, a pulsing wave of vent-coloured particles around the hull while flux is vented,
 * and shield bursts, impact sparks and shimmer. advance walks the ship list, looks up or creates a
 * per-ship ShipEngineTimer, then passes it to processEngineEffects (only while the ship is
 * thrusting, turning or venting) and to processShieldEffects. The timers carry fractional particle
 * counts, cycling sequence numbers and last-frame shield state between frames, so emission rates
 * do not depend on frame rate and shield transitions can be detected. Every particle is a one-off
 * call on the combat engine; nothing is tracked after it is spawned.
 */
package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EngineSlotAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

/**
 * JKF 蓝色虚拟引擎尾焰 + 护盾视觉效果。
 * 
 * 引擎尾焰：
 *   主引擎：高密度能量流 + 冲击波
 *   机动引擎：中等密度
 *   密度随引擎大小缩放
 *   Flux Vent：按舰船散气颜色从船身散发脉动能量波
 * 
 * 护盾效果：
 *   开盾爆发 + 受击火花 + 表面涟漪
 *   受击强度 = Hard Flux 增量，无更新延迟
 */
public class JKF_EngineEffectPlugin extends BaseEveryFrameCombatPlugin {

    // ==================== 蓝色能量色系 ====================
    // 主色：亮蓝（高饱和，微微偏白）
    public static final Color COLOR_PRIMARY    = new Color(75, 245, 255, 255);

    // 高光色：冷蓝白
    public static final Color COLOR_CORE       = new Color(200, 250, 255, 255);

    // 淡色：主色半透明
    public static final Color COLOR_DIM        = new Color(75, 245, 255, 140);

    // 冲击波：核心 / 边缘
    public static final Color COLOR_SHOCKWAVE_CORE      = new Color(200, 250, 255, 255);
    /**
     * Colour of the nebula segments that form each shockwave ring; the matching core colour is
     * used for the single bright dot at the ring's centre.
     */
    public static final Color COLOR_SHOCKWAVE_FRINGE    = new Color(75, 245, 255, 180);

    // ==================== 能量粒子属性 ====================
    public static final float PARTICLE_SIZE_MIN = 1.0f;
    public static final float PARTICLE_SIZE_MAX = 6.0f;
    public static final float PARTICLE_SPEED_MIN = 80f;
    public static final float PARTICLE_SPEED_MAX = 500f;
    public static final float PARTICLE_DURATION_MIN = 0.15f;
    public static final float PARTICLE_DURATION_MAX = 1.0f;
    public static final float PARTICLE_BRIGHTNESS = 0.9f;

    // ==================== 引擎密度 ====================
    public static final float MAIN_ENGINE_PPS = 100f;
    /**
     * Base particles per second for engines outside the main-engine angle range; like the main
     * rate, it is multiplied by the engine-length scale in spawnContinuousParticles.
     */
    public static final float MANEUVER_ENGINE_PPS = 35f;

    // ==================== Flux Vent 能量波 ====================
    public static final float FLUX_VENT_PPS = 200f;

    // ==================== 护盾效果参数 ====================
    /** 护盾表面微光粒子每秒数量（常态） */
    public static final float SHIELD_SHIMMER_PPS = 80f;
    /** 护盾每次开启时爆发粒子数 */
    public static final float SHIELD_BURST_COUNT = 35f;

    /** 护盾受击粒子密度（每单位Hard Flux增量） */
    public static final float SHIELD_HIT_PPS = 35f;
    /** 护盾受击粒子飞散速度 */
    public static final float SHIELD_HIT_SPARK_SPEED = 500f;
    /** 护盾受击粒子持续时间 */
    public static final float SHIELD_HIT_PARTICLE_DURATION = 0.35f;
    /** 护盾受击单帧最大突发火花数 */
    public static final int SHIELD_HIT_SPARK_MAX = 35;

    // ==================== 冲击波参数 ====================
    /** 冲击波粒子大小 */
    public static final float SHOCKWAVE_SIZE = 18f;
    /** 冲击波粒子持续时间 */
    public static final float SHOCKWAVE_DURATION = 0.45f;
    /** 冲击波生成间隔 */
    public static final float SHOCKWAVE_INTERVAL = 0.40f;
    /** 冲击波粒子速度（恒定，不随引擎推力变化） */
    public static final float SHOCKWAVE_VELOCITY = 40f;

    // ==================== 主引擎角度范围 ====================
    public static final float MAIN_ENGINE_ANGLE_MIN = 150f;
    /**
     * The range check is also mirrored for negative slot angles, so both 150..210 and -210..-150
     * count as rear-facing main engines; 180 qualifies, 90 does not.
     */
    public static final float MAIN_ENGINE_ANGLE_MAX = 210f;

    // ==================== 内部状态（复用，避免GC） ====================
    private static class ShipEngineTimer {
        /**
         * Adds up frame time while the ship is thrusting or venting and is zeroed whenever it goes
         * idle.
         */
        float elapsed = 0f;
        /**
         * Counts seconds since the last shockwave burst; processEngineEffects fires one when it
         * reaches SHOCKWAVE_INTERVAL.
         */
        float shockwaveTimer = 0f;
        /**
         * Fractional vent-particle debt at FLUX_VENT_PPS; whole units are spent as particles and
         * the remainder carries into the next frame.
         */
        float ventAccum = 0f;
        /**
         * Running counter whose value modulo 6 picks the vent particle type, so the three types
         * keep alternating across frames instead of restarting each frame.
         */
        int ventSequence = 0;
        /**
         * Fractional shimmer-particle debt, spent the same way as the engine and vent
         * accumulators.
         */
        float shieldShimmerAccum = 0f;
        /**
         * Shield state seen in the previous frame; the burst fires only on an off-to-on change.
         */
        boolean shieldWasOn = false;
        /**
         * Hard flux seen in the previous frame, updated every frame even with the shield down, so
         * a later rise is measured from the latest value.
         */
        float lastHardFlux = 0f;
        /**
         * Keyed by engine object; each holds that engine's leftover fractional particle count, so
         * an engine emitting 1.67 particles in one frame spawns one and keeps 0.67 for the next.
         */
        Map<ShipEngineControllerAPI.ShipEngineAPI, Float> engineAccumulators = new HashMap<>();
        /**
         * Per-engine counter whose value modulo 8 chooses the jet particle type.
         */
        Map<ShipEngineControllerAPI.ShipEngineAPI, Integer> engineSequences = new HashMap<>();
    }

    /**
     * One shared generator drives every random spread, size, lifetime, colour choice and ring
     * count in this plugin.
     */
    private Random random = new Random();

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        CombatEngineAPI engine = Global.getCombatEngine();
        // Returning while paused means no timer or accumulator advances, so nothing is spawned to
        // catch up after unpausing.
        if (engine == null || engine.isPaused()) return;

        // Per-ship timers are kept in the combat engine's custom data under a fixed key rather
        // than in a field, so they live for as long as that engine's data map does.
        Map<String, Object> data = engine.getCustomData();
        Map<String, ShipEngineTimer> timers = (Map<String, ShipEngineTimer>) data.get("JKF_EngineEffect_timers");
        if (timers == null) {
            timers = new HashMap<>();
            data.put("JKF_EngineEffect_timers", timers);
        }

        List<ShipAPI> ships = engine.getShips();
        for (ShipAPI ship : ships) {
            // Only non-hulk, non-fighter ships of this hull style get effects; ships without an
            // engine controller are skipped before a timer is created for them.
            if (!"jksuit".equals(ship.getHullStyleId())) continue;
            if (ship.isHulk() || ship.isFighter()) continue;
            ShipEngineControllerAPI engines = ship.getEngineController();
            if (engines == null) continue;

            // Timers are keyed by ship ID, so a ship keeps the same accumulators and sequence
            // counters from frame to frame.
            ShipEngineTimer timer = timers.get(ship.getId());
            if (timer == null) {
                timer = new ShipEngineTimer();
                timers.put(ship.getId(), timer);
            }

            timer.elapsed += amount;

            // ---- 引擎火焰 ----
            boolean accelerating = engines.isAccelerating()
                    || engines.isAcceleratingBackwards()
                    || engines.isStrafingLeft()
                    || engines.isStrafingRight()
                    || engines.isTurningLeft()
                    || engines.isTurningRight();
            // Venting alone is enough to run processEngineEffects, so engine jets and shockwaves
            // also appear while venting with no thrust input.
            boolean isVenting = ship.getFluxTracker().isVenting();

            if (accelerating || isVenting) {
                processEngineEffects(ship, engines, timer, amount, isVenting);
            } else {
                // 引擎熄灭，清除累积器，冲击波也清除
                timer.elapsed = 0f;
                timer.shockwaveTimer = 0f;
                timer.ventAccum = 0f;
            }

            // ---- 护盾视觉效果 ----
            processShieldEffects(ship, timer, amount);
        }
    }

    /**
     * 处理引擎尾焰粒子喷射。
     */
    private void processEngineEffects(ShipAPI ship, ShipEngineControllerAPI shipEngines,
                                       ShipEngineTimer timer, float amount, boolean isVenting) {
        // Shockwaves are checked after the continuous stream, and the vent wave runs only when the
        // caller reports venting.
        CombatEngineAPI engine = Global.getCombatEngine();
        List<ShipEngineControllerAPI.ShipEngineAPI> engines = shipEngines.getShipEngines();

        // —— 持续能量流 ——
        spawnContinuousParticles(ship, engines, engine, timer, amount);

        // —— 冲击波（恒定速度） ——
        timer.shockwaveTimer += amount;
        // The timer is reset to zero rather than reduced by the interval, so any overshoot past
        // 0.40 s is dropped and a burst can come at most once per frame.
        if (timer.shockwaveTimer >= SHOCKWAVE_INTERVAL) {
            timer.shockwaveTimer = 0f;
            spawnShockwaves(ship, engines, engine);
        }

        // —— Flux Vent 能量波 ——
        if (isVenting) {
            // The vent wave is rate-driven by its own accumulator and does not depend on which
            // engines are active.
            spawnFluxVentParticles(ship, engine, timer, amount);
        }
    }

    /**
     * 在引擎位置持续喷射能量粒子（多种粒子混合）。
     */
    private void spawnContinuousParticles(ShipAPI ship,
                                           List<ShipEngineControllerAPI.ShipEngineAPI> engines,
                                           CombatEngineAPI engine,
                                           ShipEngineTimer timer, float amount) {
        // The ship's velocity is added to every jet particle so the stream stays attached to a
        // moving ship.
        Vector2f vel = ship.getVelocity();

        for (ShipEngineControllerAPI.ShipEngineAPI eng : engines) {
            // Inactive, disabled and system-activated engines emit nothing and keep their stored
            // accumulator untouched.
            if (!eng.isActive() || eng.isDisabled() || eng.isSystemActivated()) continue;

            EngineSlotAPI slot = eng.getEngineSlot();
            float engineAngle = slot.getAngle();
            float engineLength = slot.getLength();

            // Same test as in spawnShockwaves: a slot angle in 150..210 or -210..-150 marks a main
            // engine.
            boolean isMainEngine = (engineAngle >= MAIN_ENGINE_ANGLE_MIN
                                  && engineAngle <= MAIN_ENGINE_ANGLE_MAX)
                                  || (engineAngle <= -MAIN_ENGINE_ANGLE_MIN
                                  && engineAngle >= -MAIN_ENGINE_ANGLE_MAX);

            float pps = isMainEngine ? MAIN_ENGINE_PPS : MANEUVER_ENGINE_PPS;
            // Engine length divided by 25 and clamped to 0.6..2.0; length 50 gives 2.0 (200
            // particles per second for a main engine), length 10 gives 0.4, raised to 0.6 (60
            // main, 21 manoeuvring).
            float scale = Math.max(0.6f, Math.min(2.0f, engineLength / 25f));
            float effectivePPS = pps * scale;

            Float accumVal = timer.engineAccumulators.get(eng);
            if (accumVal == null) accumVal = 0f;
            // Adds this frame's share: at about 60 fps (amount about 0.0167) a scale-1 main engine
            // gains about 1.67.
            Float accumulator = accumVal + effectivePPS * amount;
            Vector2f enginePos = eng.getLocation();

            // Despite its name this is the ship facing in degrees; spawnEnergyJetParticle adds the
            // slot angle and only then converts to radians.
            float facingRad = ship.getFacing();

            int seq = timer.engineSequences.get(eng) != null
                    ? timer.engineSequences.get(eng) : 0;

            // One particle is spawned per whole unit, each with the next sequence number.
            while (accumulator >= 1f) {
                accumulator -= 1f;
                spawnEnergyJetParticle(facingRad, engineAngle, enginePos, vel,
                                       isMainEngine, seq++, engine);
            }

            // Writing back both the leftover fraction and the advanced sequence keeps the rate and
            // the type cycle continuous into the next frame.
            timer.engineAccumulators.put(eng, accumulator);
            timer.engineSequences.put(eng, seq);
        }
    }

    /**
     * 单个能量粒子 —— 混入多种形态：火花、喷流、闪光。
     */
    private void spawnEnergyJetParticle(float shipAngle, float engineAngle,
                                         Vector2f enginePos, Vector2f shipVel,
                                         boolean isMainEngine, int seq,
                                         CombatEngineAPI engine) {
        // 用序列号分配粒子类型（循环），确保各种效果都出现
        float baseAngle = shipAngle + engineAngle;
        // Over any eight consecutive particles from one engine the mix is fixed: three fast
        // sparks, two jets, two slow diffusion particles and one highlight.
        int type = seq % 8; // 0,1,2 = 核心火花, 3,4 = 能量喷流, 5,6 = 能量溢散, 7 = 高光

        if (type < 3) {
            // 核心火花——快速、直线
            float angle = (float) Math.toRadians(baseAngle + (random.nextFloat() - 0.5f) * 8f);
            // Core sparks fly 350..550 units per second within 4 degrees of the exhaust axis and
            // live 0.15..0.5 s.
            float speed = 350f + random.nextFloat() * 200f;
            float vx = (float) Math.cos(angle) * speed;
            float vy = (float) Math.sin(angle) * speed;
            float size = 1.5f + random.nextFloat() * 3f;
            float life = 0.15f + random.nextFloat() * 0.35f;
            Color c = random.nextFloat() < 0.6f ? COLOR_CORE : COLOR_PRIMARY;
            // The random offset is added to ship velocity, so spread and speed are measured
            // relative to the ship.
            engine.addHitParticle(enginePos,
                    new Vector2f(shipVel.x + vx, shipVel.y + vy),
                    size, 1f, life, c);
        } else if (type < 5) {
            // 能量喷流——拉长粒子，用平滑粒子绘制
            float angle = (float) Math.toRadians(baseAngle + (random.nextFloat() - 0.5f) * 20f);
            // Jets are slower (120..300) with a wider 20 degree cone than core sparks.
            float speed = 120f + random.nextFloat() * 180f;
            float vx = (float) Math.cos(angle) * speed;
            float vy = (float) Math.sin(angle) * speed;
            float width = 3f + random.nextFloat() * 6f;
            // This value goes in as the smooth particle's lifetime argument, giving 0.3..0.8 s.
            float length = 0.3f + random.nextFloat() * 0.5f;
            engine.addSmoothParticle(enginePos,
                    new Vector2f(shipVel.x + vx, shipVel.y + vy),
                    width, 0.7f, 0.05f, length, COLOR_PRIMARY);
            // 同时附加一圈光晕
            if (isMainEngine && random.nextFloat() < 0.3f) {
                // About 30 percent of main-engine jets also get a dim halo that grows to 2.5 times
                // its size and lasts 1.5 times as long.
                engine.addNebulaSmoothParticle(enginePos,
                        new Vector2f(shipVel.x + vx, shipVel.y + vy),
                        width, 2.5f, 0.1f, 0.4f, length * 1.5f, COLOR_DIM);
            }
        } else if (type < 7) {
            // 能量溢散——散射角大，缓慢扩散
            float angle = (float) Math.toRadians(baseAngle + (random.nextFloat() - 0.5f) * 36f);
            // Diffusion particles use the widest cone (36 degrees) and the slowest speed (70..200)
            // at half brightness.
            float speed = 70f + random.nextFloat() * 130f;
            float vx = (float) Math.cos(angle) * speed;
            float vy = (float) Math.sin(angle) * speed;
            float size = 2f + random.nextFloat() * 5f;
            float life = 0.25f + random.nextFloat() * 0.6f;
            Color c = random.nextFloat() < 0.5f ? COLOR_DIM : COLOR_PRIMARY;
            engine.addHitParticle(enginePos,
                    new Vector2f(shipVel.x + vx, shipVel.y + vy),
                    size, 0.5f, life, c);
        } else {
            // 能量高光——极快的闪白核心
            if (isMainEngine) {
                // 主引擎追加亮白核心闪光
                float angle = (float) Math.toRadians(baseAngle + (random.nextFloat() - 0.5f) * 4f);
                // Main-engine highlights are the fastest particles here (450..650) with the
                // narrowest 4 degree spread, drawn pure white.
                float speed = 450f + random.nextFloat() * 200f;
                float vx = (float) Math.cos(angle) * speed;
                float vy = (float) Math.sin(angle) * speed;
                float size = 1f + random.nextFloat() * 2.5f;
                float life = 0.1f + random.nextFloat() * 0.2f;
                engine.addHitParticle(enginePos,
                        new Vector2f(shipVel.x + vx, shipVel.y + vy),
                        size, 1f, life, new Color(255, 255, 255, 255));
            } else {
                // 非主引擎添加一些轻微闪烁
                float angle = (float) Math.toRadians(baseAngle + (random.nextFloat() - 0.5f) * 15f);
                // Manoeuvring engines get a dim, slower smooth flicker in this slot instead of a
                // white flash.
                float speed = 100f + random.nextFloat() * 150f;
                float vx = (float) Math.cos(angle) * speed;
                float vy = (float) Math.sin(angle) * speed;
                float size = 3f + random.nextFloat() * 5f;
                float length = 0.3f + random.nextFloat() * 0.4f;
                engine.addSmoothParticle(enginePos,
                        new Vector2f(shipVel.x + vx, shipVel.y + vy),
                        size, 0.5f, 0.05f, length, COLOR_DIM);
            }
        }
    }

    // ==================== Flux Vent 能量波 ====================

    /**
     * Flux Vent 状态下按舰船散气颜色从船身表面散发脉动能量波，不受引擎推力影响。
     */
    private void spawnFluxVentParticles(ShipAPI ship, CombatEngineAPI engine,
                                         ShipEngineTimer timer, float amount) {
        // Collision radius sets how far from the ship's centre vent particles appear.
        float radius = ship.getCollisionRadius();
        Vector2f center = ship.getLocation();
        Vector2f shipVel = ship.getVelocity();
        // 从 ship 获取散气发光颜色
        java.awt.Color ventCore = ship.getVentCoreColor();
        java.awt.Color ventFringe = ship.getVentFringeColor();

        // A fixed 200 per second regardless of ship size or engine count; at 60 fps that is about
        // 3.3 particles a frame.
        timer.ventAccum += FLUX_VENT_PPS * amount;
        int ventSeq = timer.ventSequence;

        while (timer.ventAccum >= 1f) {
            timer.ventAccum -= 1f;

            // 从船身随机表面位置散发
            float angle = random.nextFloat() * 360f;
            // Spawn points lie between 0.75 and 1.25 times the collision radius, in a random
            // direction from the centre.
            float distFromCenter = radius * (0.75f + random.nextFloat() * 0.5f);
            float rad = (float) Math.toRadians(angle);
            Vector2f pos = new Vector2f(
                center.x + (float) Math.cos(rad) * distFromCenter,
                center.y + (float) Math.sin(rad) * distFromCenter
            );

            // Types cycle through six slots: two sparks, two stretched particles, two highlights.
            int type = ventSeq % 6;
            ventSeq++;

            if (type < 2) {
                // 散气核心 / 边缘色火花
                float speed = 250f + random.nextFloat() * 350f;
                // Sparks leave roughly radially, within 15 degrees either side of the spawn
                // direction, at 250..600 plus ship velocity.
                float direction = angle + (random.nextFloat() - 0.5f) * 30f;
                float dr = (float) Math.toRadians(direction);
                float vx = (float) Math.cos(dr) * speed;
                float vy = (float) Math.sin(dr) * speed;
                float size = 2f + random.nextFloat() * 5f;
                float life = 0.1f + random.nextFloat() * 0.35f;
                Color c = random.nextFloat() < 0.5f ? ventCore : ventFringe;
                engine.addHitParticle(pos,
                        new Vector2f(shipVel.x + vx, shipVel.y + vy),
                        size, 0.95f, life, c);
            } else if (type < 4) {
                // 拉伸散气
                float speed = 100f + random.nextFloat() * 200f;
                // Stretched particles are slower (100..300) with a wider 45 degree spread and use
                // the fringe colour.
                float direction = angle + (random.nextFloat() - 0.5f) * 45f;
                float dr = (float) Math.toRadians(direction);
                float vx = (float) Math.cos(dr) * speed;
                float vy = (float) Math.sin(dr) * speed;
                float width = 4f + random.nextFloat() * 8f;
                float length = 0.2f + random.nextFloat() * 0.5f;
                engine.addSmoothParticle(pos,
                        new Vector2f(shipVel.x + vx, shipVel.y + vy),
                        width, 0.65f, 0.05f, length, ventFringe);
                // 偶发光晕
                if (random.nextFloat() < 0.4f) {
                    // About 40 percent get a halo whose colour is the channel-wise average of core
                    // and fringe at alpha 140.
                    engine.addNebulaSmoothParticle(pos,
                            new Vector2f(shipVel.x + vx, shipVel.y + vy),
                            width * 1.2f, 3f, 0.1f, 0.35f, length * 1.3f,
                            new Color((ventCore.getRed() + ventFringe.getRed()) / 2,
                                     (ventCore.getGreen() + ventFringe.getGreen()) / 2,
                                     (ventCore.getBlue() + ventFringe.getBlue()) / 2, 140));
                }
            } else {
                // 高光亮闪
                float speed = 350f + random.nextFloat() * 400f;
                // Highlights are fast (350..750), tightly aimed and short-lived (0.08..0.28 s),
                // mostly white with the rest a warm off-white.
                float direction = angle + (random.nextFloat() - 0.5f) * 15f;
                float dr = (float) Math.toRadians(direction);
                float vx = (float) Math.cos(dr) * speed;
                float vy = (float) Math.sin(dr) * speed;
                float size = 1f + random.nextFloat() * 3f;
                float life = 0.08f + random.nextFloat() * 0.2f;
                Color c = random.nextFloat() < 0.6f ? new Color(255, 255, 255, 255) : new Color(255, 245, 180, 240);
                engine.addHitParticle(pos,
                        new Vector2f(shipVel.x + vx, shipVel.y + vy),
                        size, 1f, life, c);
            }
        }

        // Storing the counter back keeps the type cycle going across frames.
        timer.ventSequence = ventSeq;
    }

    /**
     * 在主引擎喷射侧产生恒定的薄膜冲击波，不受引擎推力影响。
     * 使用星云平滑粒子（addNebulaSmoothParticle）环绕排列：
     *   - 每环 6-10 个粒子构成薄膜状能量边界
     *   - 相邻粒子速度稍有差异，创建线性拉伸和动态扭曲
     */
    private void spawnShockwaves(ShipAPI ship, List<ShipEngineControllerAPI.ShipEngineAPI> engines,
                                  CombatEngineAPI engine) {
        // Shockwaves skip the same engines as the continuous stream and then also every engine
        // outside the main angle range.
        for (ShipEngineControllerAPI.ShipEngineAPI eng : engines) {
            if (!eng.isActive() || eng.isDisabled() || eng.isSystemActivated()) continue;

            EngineSlotAPI slot = eng.getEngineSlot();
            float engineAngle = slot.getAngle();
            boolean isMainEngine = (engineAngle >= MAIN_ENGINE_ANGLE_MIN
                                  && engineAngle <= MAIN_ENGINE_ANGLE_MAX)
                                  || (engineAngle <= -MAIN_ENGINE_ANGLE_MIN
                                  && engineAngle >= -MAIN_ENGINE_ANGLE_MAX);
            if (!isMainEngine) continue;

            Vector2f enginePos = eng.getLocation();
            // Ship facing plus slot angle gives the exhaust direction in degrees, converted once
            // to radians for all rings and segments.
            float facingRad = ship.getFacing() + engineAngle;
            float facingRadRad = (float) Math.toRadians(facingRad);

            // 1-2 个薄膜环
            int rings = random.nextInt(2) + 1;
            for (int ring = 0; ring < rings; ring++) {
                float ringDist = 9f * (ring + 1);
                float offsetX = (float) Math.cos(facingRadRad) * ringDist;
                float offsetY = (float) Math.sin(facingRadRad) * ringDist;
                Vector2f ringPos = new Vector2f(
                    enginePos.x + offsetX,
                    enginePos.y + offsetY
                );

                // 恒定后向速度，不受推力百分比影响
                float velSpeed = SHOCKWAVE_VELOCITY + random.nextFloat() * 30f;
                Vector2f ringVel = new Vector2f(
                    (float) Math.cos(facingRadRad) * velSpeed,
                    (float) Math.sin(facingRadRad) * velSpeed
                );

                // 环绕位置生成若干星云粒子，每个带独立的横向方向偏移
                // 创造连续的膜结构
                int segments = 6 + random.nextInt(5); // 每波 6-10 段

                for (int seg = 0; seg < segments; seg++) {
                    float segAngle = (float) (2 * Math.PI * seg / segments);
                    // This unit vector is perpendicular to the exhaust direction, giving the ring
                    // its width across the exhaust.
                    float perpX = (float) Math.cos(facingRadRad - Math.PI / 2);
                    float perpY = (float) Math.sin(facingRadRad - Math.PI / 2);
                    float perpDist = SHOCKWAVE_SIZE * (0.5f + random.nextFloat() * 0.5f);
                    // Cosine of segAngle scales the sideways offset: segment 0 sits a full
                    // perpDist to one side, while a quarter turn gives no sideways offset.
                    float px = ringPos.x + perpX * (float) Math.cos(segAngle) * perpDist;
                    float py = ringPos.y + perpY * (float) Math.cos(segAngle) * perpDist;
                    // 上下方也围绕
                    float verticalOffset = (float) Math.sin(segAngle) * perpDist * 0.3f;
                    Vector2f segPos = new Vector2f(
                        px + verticalOffset * (float) Math.cos(facingRadRad),
                        py + verticalOffset * (float) Math.sin(facingRadRad)
                    );

                    // 每段速度添加微小差异，产生线性延展和扭曲
                    float speedVar = perpDist * 1.5f + random.nextFloat() * 40f;
                    // Each segment drifts in a direction rotated from the exhaust axis by its own
                    // angle minus 90 degrees, so segments spread apart and the film stretches.
                    float dirAngle = facingRadRad + (float) Math.toRadians(
                        (segAngle * 180 / Math.PI - 90) * 1.0f
                    );
                    // Only 0.3 of the varied speed is added on top of the ring velocity, so the
                    // ring mostly moves as one.
                    Vector2f segVel = new Vector2f(
                        ringVel.x + (float) Math.cos(dirAngle) * speedVar * 0.3f,
                        ringVel.y + (float) Math.sin(dirAngle) * speedVar * 0.3f
                    );

                    // This value is the nebula particle's starting size, 4..12, later growing by
                    // the end-size multiplier.
                    float probParticle = 4f + random.nextFloat() * 8f;
                    float endSizeMult = 2.5f;
                    float rampUp = 0.1f;
                    float fullBright = 0.4f;
                    // This equals SHOCKWAVE_DURATION but is written as a literal, so changing the
                    // constant does not change segment lifetime.
                    float duration = 0.45f;

                    engine.addNebulaSmoothParticle(segPos, segVel, probParticle,
                        endSizeMult, rampUp, fullBright, duration, COLOR_SHOCKWAVE_FRINGE);
                }

                // 中心核心白蓝连接点
                engine.addHitParticle(ringPos, ringVel,
                    SHOCKWAVE_SIZE * 0.6f, 0.9f, SHOCKWAVE_DURATION * 0.7f, COLOR_SHOCKWAVE_CORE);
            }
        }
    }

    // ==================== 护盾效果 ====================

    /**
     * 处理护盾所有视觉效果。
     */
    private void processShieldEffects(ShipAPI ship, ShipEngineTimer timer, float dt) {
        // The shield burst and spark counts depend on state from the previous frame, so this
        // method must run every frame, including frames when engines are idle.
        CombatEngineAPI engine = Global.getCombatEngine();

        ShieldAPI shield = ship.getShield();
        // Ships without a shield skip everything, including the state updates at the end.
        if (shield == null) return;

        float currentHF = ship.getFluxTracker().getHardFlux();
        boolean shieldOn = shield.isOn();

        // ===== 1. 开盾爆发 =====
        if (shieldOn && !timer.shieldWasOn) {
            // A fixed 35 particles on the frame the shield turns on, whatever the ship's size.
            spawnShieldBurst(ship, shield, engine, SHIELD_BURST_COUNT);
        }

        // ===== 2. 受击 → 火花（Hard Flux 增量驱动，无延迟） =====
        float hfDelta = currentHF - timer.lastHardFlux;
        // Sparks need rising hard flux while the shield is up; falling or flat flux produces none.
        if (hfDelta > 0.005f && shieldOn) {
            // Spark count is delta times 35 times 0.2, truncated, then capped at 35: a delta of
            // 100 gives 700 and is capped to 35, while a delta of 0.1 gives 0.7 and truncates to
            // 0, so at least about 0.143 is needed for one spark.
            int sparks = Math.min((int)(hfDelta * SHIELD_HIT_PPS * 0.2f), SHIELD_HIT_SPARK_MAX);
            // 直接散出去，每帧生成，0延迟
            for (int i = 0; i < sparks; i++) {
                spawnShieldSpark(ship, shield, engine);
            }
        }

        // ===== 3. 常态微光（分散粒子散配） =====
        if (shieldOn) {
            // Shimmer runs at 80 per second while the shield is up; the leftover fraction is kept
            // even while the shield is down.
            timer.shieldShimmerAccum += SHIELD_SHIMMER_PPS * dt;
            while (timer.shieldShimmerAccum >= 1f) {
                timer.shieldShimmerAccum -= 1f;
                spawnShieldShimmer(ship, shield, engine);
            }
        }

        // ===== 更新状态 =====
        timer.lastHardFlux = currentHF;
        timer.shieldWasOn = shieldOn;
    }

    /**
     * 护盾开启爆发——数十个多类型粒子从护盾边缘区域爆出。
     */
    private void spawnShieldBurst(ShipAPI ship, ShieldAPI shield, CombatEngineAPI engine,
                                   float count) {
        // Burst particles are placed within the shield's current arc, between 0.85 and 1.15 of its
        // radius.
        Vector2f center = shield.getLocation();
        float radius = shield.getRadius();
        float arc = shield.getArc();
        float facing = shield.getFacing();

        int particleCount = (int) count;
        for (int i = 0; i < particleCount; i++) {
            // A random angle inside the arc, centred on the shield facing; a 90 degree arc facing
            // 0 gives -45..45.
            float angle = facing - arc / 2 + random.nextFloat() * arc;
            float rad = (float) Math.toRadians(angle);
            float dist = radius * (0.85f + random.nextFloat() * 0.3f);

            Vector2f pos = new Vector2f(
                center.x + (float) Math.cos(rad) * dist,
                center.y + (float) Math.sin(rad) * dist
            );

            // Speed 200..700 aimed outward within 20 degrees of the spawn angle, with no ship
            // velocity added.
            float speed = 200f + random.nextFloat() * 500f;
            float vAngle = (float) Math.toRadians(angle + (random.nextFloat() - 0.5f) * 40f);
            Vector2f vel = new Vector2f(
                (float) Math.cos(vAngle) * speed,
                (float) Math.sin(vAngle) * speed
            );

            float size = 2.5f + random.nextFloat() * 8f;
            float life = 0.15f + random.nextFloat() * 0.55f;

            // One roll picks the colour: about 30 percent core, 35 percent primary, 35 percent
            // near-white.
            float r = random.nextFloat();
            Color color;
            if (r < 0.3f) color = COLOR_CORE;
            else if (r < 0.65f) color = COLOR_PRIMARY;
            else color = new Color(255, 255, 255, 230);

            // 核心用 addHitParticle（快速冲出）
            engine.addHitParticle(pos, vel, size, 0.95f, life, color);

            // 35% 附加淡色环绕
            if (random.nextFloat() < 0.35f) {
                // About 35 percent of burst particles also leave a dim halo lasting 1.2 times as
                // long.
                engine.addNebulaSmoothParticle(pos, vel, size * 1.5f,
                    2.5f, 0.03f, 0.3f, life * 1.2f, COLOR_DIM);
            }
        }
    }

    /**
     * 单个护盾火花——从护盾边界向外飞散。
     * 零延迟，由 Hard Flux 增量驱动。
     */
    private void spawnShieldSpark(ShipAPI ship, ShieldAPI shield, CombatEngineAPI engine) {
        Vector2f center = shield.getLocation();
        float radius = shield.getRadius();
        float arc = shield.getArc();

        // 火花从护盾圈上一个随机角度
        float angle = shield.getFacing() - arc / 2 + random.nextFloat() * arc;
        float rad = (float) Math.toRadians(angle);
        // Sparks start between 0.8 and 1.1 times the shield radius, on a random angle inside the
        // arc.
        float dist = radius * (0.8f + random.nextFloat() * 0.3f);

        Vector2f pos = new Vector2f(
            center.x + (float) Math.cos(rad) * dist,
            center.y + (float) Math.sin(rad) * dist
        );

        // 速度——沿法线 + 随机偏移
        float baseSpeed = SHIELD_HIT_SPARK_SPEED * (0.4f + random.nextFloat() * 0.8f);
        // 主要沿护盾法线方向（向外）
        float normalAngle = angle;
        // 加一点偏移让火花散开
        float tangentOffset = (random.nextFloat() - 0.5f) * 60f;
        float speed = baseSpeed;
        float vAngle = (float) Math.toRadians(normalAngle + tangentOffset);
        Vector2f vel = new Vector2f(
            (float) Math.cos(vAngle) * speed,
            (float) Math.sin(vAngle) * speed
        );

        float size = 2f + random.nextFloat() * 5f;
        // Every spark lives exactly SHIELD_HIT_PARTICLE_DURATION; only size and colour vary.
        float life = SHIELD_HIT_PARTICLE_DURATION;

        // Colour roll: about 40 percent white, 30 percent core, 30 percent primary.
        float r = random.nextFloat();
        Color color;
        if (r < 0.4f) color = new Color(255, 255, 255, 255);
        else if (r < 0.7f) color = COLOR_CORE;
        else color = COLOR_PRIMARY;

        engine.addHitParticle(pos, vel, size, 1f, life, color);

        // 30% 附加淡色拖尾
        if (random.nextFloat() < 0.3f) {
            // About 30 percent of sparks also leave a dim trail.
            engine.addNebulaSmoothParticle(pos, vel, size * 1.5f,
                2.5f, 0.02f, 0.3f, life * 1.2f, COLOR_DIM);
        }
    }

    /**
     * 护盾表面微光粒子——缓慢流动的能量点，让护盾有"活着"的质感。
     */
    private void spawnShieldShimmer(ShipAPI ship, ShieldAPI shield, CombatEngineAPI engine) {
        Vector2f center = shield.getLocation();
        float radius = shield.getRadius();
        float arc = shield.getArc();

        float angle = shield.getFacing() - arc / 2 + random.nextFloat() * arc;
        float rad = (float) Math.toRadians(angle);
        // Shimmer points lie between 0.8 and 1.15 of the radius within the arc.
        float dist = radius * (0.8f + random.nextFloat() * 0.35f);

        Vector2f pos = new Vector2f(
            center.x + (float) Math.cos(rad) * dist,
            center.y + (float) Math.sin(rad) * dist
        );

        // 微光移动：缓慢沿护盾表面漂移
        float baseSpeed = 40f + random.nextFloat() * 120f;
        // 沿切线方向（左右随机）
        float tangentBase = angle + (random.nextBoolean() ? 90f : -90f);
        float driftAngle = tangentBase + (random.nextFloat() - 0.5f) * 50f;
        float dr = (float) Math.toRadians(driftAngle);
        Vector2f vel = new Vector2f(
            (float) Math.cos(dr) * baseSpeed,
            (float) Math.sin(dr) * baseSpeed
        );

        float size = 1.5f + random.nextFloat() * 4f;
        float life = 0.2f + random.nextFloat() * 0.6f;

        // The same roll picks brightness here and colour below, so each tier pairs: below 0.4
        // primary at 0.65, below 0.7 dim at 0.5, otherwise near-white at 0.85.
        float r = random.nextFloat();
        float alpha;
        if (r < 0.4f) alpha = 0.65f; // 亮点
        else if (r < 0.7f) alpha = 0.5f; // 中点
        else {
            // 极亮闪烁：更小、更短
            alpha = 0.85f;
            // The brightest tier is shrunk to 70 percent size and half lifetime so it reads as a
            // brief flicker.
            size *= 0.7f;
            life *= 0.5f;
        }

        Color c;
        if (r < 0.4f) {
            c = COLOR_PRIMARY; // 亮蓝
        } else if (r < 0.7f) {
            c = COLOR_DIM; // 淡蓝
        } else {
            c = new Color(220, 250, 255, 200); // 近白蓝闪烁
        }

        // Shimmer moves on its own velocity with no ship velocity added.
        engine.addHitParticle(pos, vel, size, alpha, life, c);

    }

}
