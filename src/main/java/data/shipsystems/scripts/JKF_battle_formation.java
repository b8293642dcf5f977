/*
 * Lets a player-controlled ship pull nearby allied ships that carry a given hull mod into a timed
 * formation, then release them. The first apply() stores the host ship and registers an
 * every-frame combat plugin that forwards to advance(). advance() edge-detects a key press and
 * steps a state machine from INACTIVE through FORMING, ACTIVE and DISBANDING back to INACTIVE.
 * stateTimer counts down in every state, and each handler switches state when it reaches zero.
 * combinedShips is filled by findNearbyShips before FORMING, read by every later stage and by the
 * effect drawing, and emptied by restoreOriginalShips at the end of the cycle.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Drives a four-phase cycle (INACTIVE, FORMING, ACTIVE, DISBANDING, then INACTIVE again) from
 * advance(). The first apply() (the system runs while idle) hands advance() to the combat engine as
 * an every-frame plugin; the cycle is then triggered by key events.
 */
public class JKF_battle_formation extends BaseShipSystemScript {
    
    // 常量定义
    private static final String REQUIRED_HULLMOD = "JKF_combinable_ship"; // 需要安装的插件ID
    /**
     * Compared with a strict less-than against the host's current position, so a ship exactly 2000
     * units away is left out.
     */
    private static final float ACTIVATION_RANGE = 2000f; // 激活需要的距离范围
    private static final float FORMATION_DURATION = 3.0f; // 组合动画时间
    /**
     * Counted from the moment forming finishes; with the 3 s forming and 2 s disband phases, a
     * full cycle takes 3 + 20 + 2 = 25 seconds.
     */
    private static final float SYSTEM_DURATION = 20.0f; // 系统持续时间
    private static final float DISBAND_DURATION = 2.0f; // 解散动画时间
    
    // 颜色定义
    private static final Color ACTIVATE_COLOR = new Color(100, 200, 255, 200);
    private static final Color DISBAND_COLOR = new Color(255, 150, 100, 200);
    /**
     * Arc colour while ACTIVE; FORMING and DISBANDING use the other two colours.
     */
    private static final Color LINK_COLOR = new Color(80, 180, 255, 150);
    
    /**
     * Host ship, null until the first apply(); advance() does nothing while it is null, and the
     * null check in apply() keeps the plugin from being registered more than once.
     */
    private ShipAPI ship;
    
    // 组合舰船的数据结构
    private static class CombinedShip {
        ShipAPI originalShip;
        /**
         * Copied at search time so later movement of the ship does not change it; disbanding
         * steers back toward this point and restoreOriginalShips places the ship on it.
         */
        Vector2f originalLocation;
        /**
         * Facing at search time, restored the same way as the location.
         */
        float originalFacing;
        /**
         * Set on every entry to the one spawned entity when forming completes.
         */
        ShipAPI combinedInstance; // 在组合状态下的实例引用
    }
    
    // 系统状态
    private enum SystemState {
        INACTIVE,      // 未激活
        FORMING,       // 正在组合
        ACTIVE,        // 已组合
        DISBANDING     // 正在解散
    }
    
    /**
     * Script-wide phase; getStatusData, getInfoText and isUsable read it to report and gate the
     * system.
     */
    private SystemState state = SystemState.INACTIVE;
    /**
     * Seconds left in the current phase. It keeps decreasing while INACTIVE and goes negative
     * there; each transition into a timed phase resets it.
     */
    private float stateTimer = 0f;
    /**
     * The host is entry one, followed by each qualifying ally; the list is rebuilt on each new
     * trigger and cleared after the disband finishes.
     */
    private final List<CombinedShip> combinedShips = new ArrayList<>();
    /**
     * Spawned ship standing in for the group while ACTIVE; set to null when it is removed on
     * disband.
     */
    private ShipAPI combinedShipEntity; // 组合后的单一舰船实体
    /**
     * Spaces visual effects to one burst every 0.05 to 0.1 s instead of every frame.
     */
    private final IntervalUtil effectInterval = new IntervalUtil(0.05f, 0.1f);
    private boolean wasActive = false;
    /**
     * Previous frame's key state, so holding the key down triggers once rather than every frame.
     */
    private boolean keyPressedLastFrame = false;
    
    public void init(ShipAPI ship) {
        this.ship = ship;
    }
    
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // Runs only while ship is still null, so the plugin is added once per script instance; the
        // pattern match also rejects entities that are not ships.
        if (ship == null && stats.getEntity() instanceof ShipAPI host) {
            init(host);
            // The anonymous plugin forwards each combat frame to this script's advance, and that
            // call is what drives the whole cycle, independent of the system's own on/off state.
            Global.getCombatEngine().addPlugin(new com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin() {
                public void advance(float amount, List<InputEventAPI> events) { JKF_battle_formation.this.advance(amount, events); }
            });
        }
    }
    
    public void unapply(MutableShipStatsAPI stats, String id) {
    }
    
    public void advance(float amount, List<InputEventAPI> events) {
        CombatEngineAPI engine = Global.getCombatEngine();
        // Pausing stops both the timer and the key check, so phases do not run out while the game
        // is paused; a dead host freezes the cycle in its current phase.
        if (engine == null || engine.isPaused() || ship == null || !ship.isAlive()) {
            return;
        }

        // 更新状态计时器
        stateTimer -= amount;

        // 处理快捷键 (F - keycode 33) - 检测单次按下
        boolean keyPressed = false;
        for (com.fs.starfarer.api.input.InputEventAPI event : events) {
            // Events only count while the host is the player's ship, so AI-controlled ships with
            // this system never react to the keyboard.
            if (ship == engine.getPlayerShip() && event.isKeyDownEvent() && event.getEventValue() == 33) { // 33 是 F 键的键码
                keyPressed = true;
                break;
            }
        }

        // Acts on the rising edge only: a press is handled when the key is down this frame and was
        // not down last frame.
        if (keyPressed && !keyPressedLastFrame) {
            if (isOn() && state == SystemState.ACTIVE) {
                // 只在已组合状态下可以手动解散
                disbandShips(engine);
                Global.getSoundPlayer().playSound("system_combine_end", 1f, 1f, ship.getLocation(), new Vector2f());
            } else if (state == SystemState.INACTIVE) { // 只能开始组合
                // The list is rebuilt here even if forming does not start, so it always reflects
                // the latest search.
                findNearbyShips(engine);
                // The host is always entry one, so more than one entry means at least one ally
                // qualified; with none nearby the press does nothing and the state stays INACTIVE.
                if (combinedShips.size() > 1) { // 至少需要2艘舰船才能组合
                    state = SystemState.FORMING;
                    stateTimer = FORMATION_DURATION;
                    Global.getSoundPlayer().playSound("system_combine_start", 1f, 1f, ship.getLocation(), new Vector2f());
                }
            }
        }
        // Stored after the trigger check so the next frame compares against this frame's key
        // state.
        keyPressedLastFrame = keyPressed;

        // 状态处理
        switch (state) {
            // INACTIVE has no handler; only updateEffects runs, and it draws nothing in that
            // state.
            case FORMING:
                handleFormingState(amount, engine);
                break;
            case ACTIVE:
                handleActiveState(amount, engine);
                break;
            case DISBANDING:
                handleDisbandingState(amount, engine);
                break;
        }
        
        // 更新视觉效果
        updateEffects(engine);
    }
    
    private boolean isOn() {
        return false;
    }
    
    private void handleFormingState(float amount, CombatEngineAPI engine) {
        if (stateTimer <= 0) {
            // 组合完成
            createCombinedShip(engine);
            state = SystemState.ACTIVE;
            stateTimer = SYSTEM_DURATION;
            return;
        }
        
        // 拉拢动画 - 舰船移动到中心舰船周围
        float progress = 1f - (stateTimer / FORMATION_DURATION);
        
        // progress rises from 0 to 1 over the 3 s; for example, with 1.5 s left it is 0.5, giving
        // a ring distance of 125 and a pull speed of 250.
        for (CombinedShip combined : combinedShips) {
            if (combined.originalShip.isAlive()) {
                // 设置目标位置为中心舰船周围
                float angle = (float) Math.atan2(
                    combined.originalShip.getLocation().y - ship.getLocation().y,
                    combined.originalShip.getLocation().x - ship.getLocation().x
                );
                float distance = Misc.getDistance(combined.originalShip.getLocation(), ship.getLocation());
                float targetDistance = 100f + (progress * 50f); // 目标距离随进度从100增至150
                
                // 计算目标位置
                Vector2f targetPos = Misc.getUnitVectorAtDegreeAngle((float) Math.toDegrees(angle));
                targetPos.scale(targetDistance);
                // The target is the point at targetDistance from the host along the host-to-member
                // direction, so each ship keeps its bearing and only its range changes.
                Vector2f.add(targetPos, ship.getLocation(), targetPos);
                
                // 应用运动
                Vector2f desiredVelocity = Vector2f.sub(targetPos, combined.originalShip.getLocation(), null);
                // Within 10 units of the target the ship's velocity is zeroed instead of being
                // driven past the point.
                if (desiredVelocity.length() > 10f) {
                    desiredVelocity.normalise();
                    // Velocity is overwritten, not accumulated. At progress 0.5 this sets
                    // 250 units/s.
                    desiredVelocity.scale(500f * progress);
                    combined.originalShip.getVelocity().set(desiredVelocity);
                } else {
                    combined.originalShip.getVelocity().set(0, 0);
                }
                
                // 设置朝向
                float targetFacing = (float) Math.toDegrees(angle) + 90f; // 垂直于指向中心舰船的方向
                float angleDiff = Misc.getAngleDiff(combined.originalShip.getFacing(), targetFacing);
                // Turns at a fixed 180 degrees per second in the shorter direction until within 5
                // degrees of the tangent facing, then stops rotating.
                if (Math.abs(angleDiff) > 5f) {
                    float turnRate = 180f * Misc.getClosestTurnDirection(combined.originalShip.getFacing(), targetFacing);
                    combined.originalShip.setAngularVelocity(turnRate);
                } else {
                    combined.originalShip.setAngularVelocity(0);
                }
            }
        }
    }
    
    private void handleActiveState(float amount, CombatEngineAPI engine) {
        // After disbandShips the state is DISBANDING and combinedShipEntity is null, so the block
        // below is skipped for this frame.
        if (stateTimer <= 0) {
            // 自然结束
            disbandShips(engine);
        }
        
        // 保持组合状态
        if (combinedShipEntity != null && combinedShipEntity.isAlive()) {
            combinedShipEntity.setPhased(true); // 组合状态下无敌
            
            for (CombinedShip combined : combinedShips) {
                if (combined.originalShip.isAlive()) {
                    // Every member, including the host, is pinned to 1 hitpoint while combined. On
                    // restore each is raised to 80% of its maximum.
                    combined.originalShip.setHitpoints(1f);
                    combined.originalShip.setPhased(true); // 保持无敌
                }
            }
        }
    }
    
    private void handleDisbandingState(float amount, CombatEngineAPI engine) {
        // Ships are only placed exactly in restoreOriginalShips once the 2 s run out, so the
        // return flight below does not have to reach the exact point.
        if (stateTimer <= 0) {
            // 解散完成
            restoreOriginalShips(engine);
            state = SystemState.INACTIVE;
            return;
        }

        // 解散动画 - 舰船返回各自位置
        float progress = 1f - (stateTimer / DISBAND_DURATION);

        // Return speed is 400 times progress, for example 200 units/s halfway. Unlike forming, a
        // ship within 10 units keeps its last velocity, and turning is not zeroed here.
        for (CombinedShip combined : combinedShips) {
            if (combined.originalShip.isAlive()) {
                // 返回原始位置
                Vector2f returnVelocity = Vector2f.sub(combined.originalLocation, combined.originalShip.getLocation(), null);
                if (returnVelocity.length() > 10f) {
                    returnVelocity.normalise();
                    returnVelocity.scale(400f * progress);
                    combined.originalShip.getVelocity().set(returnVelocity);
                }

                // 恢复原始朝向
                float angleDiff = Misc.getAngleDiff(combined.originalShip.getFacing(), combined.originalFacing);
                if (Math.abs(angleDiff) > 5f) {
                    float turnRate = 120f * Misc.getClosestTurnDirection(combined.originalShip.getFacing(), combined.originalFacing);
                    combined.originalShip.setAngularVelocity(turnRate);
                }
            }
        }
    }
    
    private void updateEffects(CombatEngineAPI engine) {
        effectInterval.advance(engine.getElapsedInLastFrame());
        
        // In INACTIVE the switch below returns before anything is drawn.
        if (effectInterval.intervalElapsed() && ship != null) {
            Color effectColor;
            switch (state) {
                case FORMING:
                    effectColor = ACTIVATE_COLOR;
                    break;
                case ACTIVE:
                    effectColor = LINK_COLOR;
                    break;
                case DISBANDING:
                    effectColor = DISBAND_COLOR;
                    break;
                default:
                    return;
            }
            
            // 添加连接线效果
            for (CombinedShip combined : combinedShips) {
                if (combined.originalShip != null && combined.originalShip.isAlive()) {
                    // Each arc deals zero damage and zero EMP and only draws a link from the host
                    // to the member; its thickness varies randomly between 5 and 8.
                    engine.spawnEmpArc(ship, ship.getLocation(), ship, combined.originalShip,
                        DamageType.OTHER,
                        0f, // 伤害
                        0f, // EMP
                        1000f, // 最大范围
                        null, // 命中音效
                        5f + 3f * (float)Math.random(), // 粗细
                        effectColor,
                        Color.WHITE
                    );
                    
                    // 添加粒子效果
                    if (state == SystemState.ACTIVE) {
                        // While ACTIVE, each living member also gets a hit particle of size 10 to
                        // 15, placed by Misc.getPointAtRadius with a random value from 0 to 360.
                        engine.addHitParticle(
                            Misc.getPointAtRadius(combined.originalShip.getLocation(), (float)(Math.random() * 360)),
                            new Vector2f(),
                            10f + 5f * (float)Math.random(),
                            1f,
                            0.5f,
                            new Color(150, 200, 255, 200)
                        );
                    }
                }
            }
            
            // 主舰船的脉冲效果
            if (ship.isAlive()) {
                float radius = ship.getCollisionRadius() * 1.5f;
                // pulse swings between 0.6 and 1.0 over total elapsed time; for example, a
                // collision radius of 100 gives a base of 150, so particles range from 90 to 150.
                float pulse = 0.8f + 0.2f * (float) Math.sin(engine.getTotalElapsedTime(false) * 3f);
                engine.addHitParticle(
                    ship.getLocation(),
                    new Vector2f(),
                    radius * pulse,
                    1f,
                    0.1f,
                    new Color(100, 200, 255, 150)
                );
            }
        }
    }
    
    private void findNearbyShips(CombatEngineAPI engine) {
        // Clearing first drops entries from any earlier cycle before the host is re-added as entry
        // one.
        combinedShips.clear();
        
        // 添加自己
        CombinedShip self = new CombinedShip();
        self.originalShip = ship;
        self.originalLocation = new Vector2f(ship.getLocation());
        self.originalFacing = ship.getFacing();
        combinedShips.add(self);
        
        // 查找附近所有拥有插件的本方舰船
        List<ShipAPI> nearbyShips = engine.getShips();
        // Allies pass on matching original owner, the hull mod on their variant and distance, and
        // each one that passes gets its position and facing recorded.
        for (ShipAPI otherShip : nearbyShips) {
            // 检查是否是同一艘舰船
            if (otherShip == ship) continue;
            
            // 检查是否是本方舰船
            if (otherShip.getOriginalOwner() != ship.getOriginalOwner()) continue;
            
            // 检查是否安装了所需的插件
            if (!otherShip.getVariant().hasHullMod(REQUIRED_HULLMOD)) continue;
            
            // 检查距离是否在范围内
            float distance = Misc.getDistance(ship.getLocation(), otherShip.getLocation());
            if (distance < ACTIVATION_RANGE) {
                CombinedShip combined = new CombinedShip();
                combined.originalShip = otherShip;
                combined.originalLocation = new Vector2f(otherShip.getLocation());
                combined.originalFacing = otherShip.getFacing();
                combinedShips.add(combined);
            }
        }
    }
    
    private void createCombinedShip(CombatEngineAPI engine) {
        // 将原始舰船相位化并阻止其行动
        for (CombinedShip combined : combinedShips) {
            // Members are phased and their system and fire commands blocked; the blocks cover one
            // frame only, while phasing is kept up every frame by handleActiveState.
            if (combined.originalShip != null && combined.originalShip.isAlive()) {
                combined.originalShip.setPhased(true); // 暂时变为不可见
                combined.originalShip.blockCommandForOneFrame(ShipCommand.USE_SYSTEM); // 避免重复使用系统
                combined.originalShip.blockCommandForOneFrame(ShipCommand.FIRE); // 避免攻击
            }
        }
        
        String combinedVariantId = "combine_ship";
        if (combinedShips.size() > 3) {
            String largeCombinedVariantId = "large_combine_ship";
        }
        
        // 创建代表组合体的单一舰船
        combinedShipEntity = engine.getFleetManager(ship.getOwner()).spawnShipOrWing(
            "combined_warship", // 使用预定义的组合舰变体
            ship.getLocation(),
            ship.getFacing()
        );
        
        // Setup only runs on a non-null entity; handleActiveState and disbandShips check for null
        // as well.
        if (combinedShipEntity != null) {
            combinedShipEntity.setShipSystemDisabled(true); // 禁用系统
            combinedShipEntity.setPhased(true); // 设为无敌状态
        }
        
        // 存储引用
        for (CombinedShip combined : combinedShips) {
            combined.combinedInstance = combinedShipEntity;
        }
        
        // 播放组合完成音效
        Global.getSoundPlayer().playSound("system_combine_complete", 1f, 1f, ship.getLocation(), new Vector2f());
    }
    
    private void disbandShips(CombatEngineAPI engine) {
        // Both the natural end and the manual path enter the return animation through this state
        // and 2-second timer.
        state = SystemState.DISBANDING;
        stateTimer = DISBAND_DURATION;
        
        // 移除组合体
        if (combinedShipEntity != null) {
            engine.removeEntity(combinedShipEntity);
            combinedShipEntity = null;
        }
        
        // 恢复原始舰船状态
        for (CombinedShip combined : combinedShips) {
            if (combined.originalShip != null && combined.originalShip.isAlive()) {
                combined.originalShip.setPhased(false); // 恢复可见和可攻击状态
            }
        }
        
        // 播放解散音效
        Global.getSoundPlayer().playSound("system_combine_disband", 1f, 1f, ship.getLocation(), new Vector2f());
    }
    
    private void restoreOriginalShips(CombatEngineAPI engine) {
        // 恢复所有舰船到原始状态
        for (CombinedShip combined : combinedShips) {
            // Dead members are skipped and simply dropped when the list is cleared.
            if (combined.originalShip != null && combined.originalShip.isAlive()) {
                // 恢复原始位置和朝向
                combined.originalShip.getLocation().set(combined.originalLocation);
                combined.originalShip.setFacing(combined.originalFacing);
                combined.originalShip.getVelocity().set(0, 0);
                combined.originalShip.setAngularVelocity(0);
                
                // 恢复原始状态
                combined.originalShip.setPhased(false);
                
                // 各舰恢复至80%最大结构值
                // Applies whatever the hitpoints were before. For example, a maximum of 5000
                // sets 4000.
                combined.originalShip.setHitpoints(combined.originalShip.getMaxHitpoints() * 0.8f);
            }
        }
        
        // 清理列表
        combinedShips.clear();
    }
    
    public StatusData getStatusData(int index, State state, float effectLevel) {
        // Only the first status slot is used; other indices return null.
        if (index == 0) {
            switch (this.state) {
                case FORMING:
                    return new StatusData("组合中", false);
                case ACTIVE:
                    // Shows the remaining ACTIVE seconds to one decimal; a timer of 12.34 prints
                    // 12.3.
                    return new StatusData(String.format("组合完成 - %.1f秒", stateTimer), false);
                case DISBANDING:
                    return new StatusData("解散中", false);
                default:
                    return new StatusData("就绪", false);
            }
        }
        return null;
    }
    
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        // Only ACTIVE reports a time; every other state, FORMING and DISBANDING included, shows
        // the ready text.
        if (state == SystemState.ACTIVE) {
            return String.format("%.1f秒", stateTimer);
        } else {
            return "就绪";
        }
    }
    
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        // 只有在未组合状态或已组合状态下可以使用系统（用于手动解散）
        // 如果处于组合、解散过程中，则不能再次使用系统来开始新的组合
        return state == SystemState.INACTIVE || state == SystemState.ACTIVE;
    }
}
