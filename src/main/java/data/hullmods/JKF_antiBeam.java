/*
 * Lets a ship answer beam fire: a qualifying beam hit, taken while not cooling down, puts its
 * listener into an active state for ACTIVE_TIME seconds. While active, each beam weapon that hits
 * is recorded, and the beam's source ship gets a debuff listener that cuts the range of recorded
 * weapons to RANGE_MULT. When the active time runs out the records clear, a CD-second cooldown
 * starts, and each debuff drops links to inactive listeners, removing itself once none remain. A
 * pulsing glow and shield-edge particles mark the active state.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicRender;

public class JKF_antiBeam extends BaseHullMod {
   
    /**
     * Cooldown seconds; the same timer field counts down both the active period and the cooldown.
     */
    public static final float CD = 10f;
    public static final float ACTIVE_TIME = 20f;
    /**
     * A 1000-range beam drops to 200, which the description shows as an 80% cut.
     */
    public static final float RANGE_MULT = 0.2f;

    /**
     * Compared with the beam's base damage and its flux component; either one reaching it triggers
     * activation.
     */
    public static final float TRIGGER_DPS = 0.5f;

    // 视觉效果相关常量
    public static final Color GLOW_COLOR = new Color(100, 150, 255, 100);
    public static final float GLOW_SIZE_MULT = 1.8f;
    public static final float GLOW_PULSE_SPEED = 2f;

    /**
     * The class check keeps a second application from adding a duplicate listener.
     */
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        if (!ship.hasListenerOfClass(JKF_antiBeam_Lis.class)) {
            ship.addListener(new JKF_antiBeam_Lis(ship));
        }
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        if (index == 0) return "80%";
        if (index == 1) return (int) ACTIVE_TIME + "";
        if (index == 2) return (int) CD + "";
        return null;
    }

    public static class JKF_antiBeam_Lis implements AdvanceableListener, DamageTakenModifier {
        
        public ShipAPI ship;
        
        /**
         * True only during the active period; timer > 0 with this false means cooldown.
         */
        public boolean isActive = false;
        public float timer = 0;
        /**
         * Runs without reset and only drives the glow's pulse phase.
         */
        public float effectTimer = 0;
        
        // 粒子效果计时器
        public IntervalUtil particleTimer = new IntervalUtil(0.1f, 0.1f);
        
        /**
         * Weapons that hit this ship while active; debuffs on the source ships check membership
         * here.
         */
        public Set<WeaponAPI> records = new HashSet<>();

        public JKF_antiBeam_Lis(ShipAPI ship) {
            this.ship = ship;
        }

        /**
         * Always returns null and never changes the damage; it only serves as the hit hook.
         */
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            if (isActive) {
                // While active every beam is recorded, whatever its damage.
                if (param instanceof BeamAPI) doRecord((BeamAPI) param);
                return null;
            }
            
            // During cooldown hits are ignored.
            if (timer > 0) return null;
            
            if (param instanceof BeamAPI) {
                BeamAPI beam = (BeamAPI) param;
                if (beam.getDamage() != null && (beam.getDamage().getBaseDamage() >= TRIGGER_DPS ||
                        beam.getDamage().getFluxComponent() >= TRIGGER_DPS)) {
                    isActive = true;
                    timer = ACTIVE_TIME;
                    doRecord(beam);
                }
            }
            return null;
        }
        
        protected void doRecord(BeamAPI beam) {
            if (beam.getWeapon() != null) records.add(beam.getWeapon());
            // 记录激光来源
            if (beam.getSource() != null && !beam.getSource().isHulk()) {
                // Only the first debuff on the source gets the link, keeping one debuff per source
                // ship; the set ignores repeat links.
                if (beam.getSource().hasListenerOfClass(JKF_antiBeam_debuff.class)) {
                    for (JKF_antiBeam_debuff deb : beam.getSource().getListeners(JKF_antiBeam_debuff.class)) {
                        deb.liss.add(this);
                        break;
                    }
                } else {
                    beam.getSource().addListener(new JKF_antiBeam_debuff(beam.getSource(), this));
                }
            }
        }
        
        @Override
        public void advance(float amount) {
            effectTimer += amount;
            particleTimer.advance(amount);
            
            // Trace: activation sets 20; after 20 s isActive goes false and timer becomes 10; the
            // cooldown then counts down and stays at or below 0, since the reset needs isActive.
            if (timer > 0) {
                timer -= amount;
                if (isActive && timer <= 0) {
                    // Clearing records ends the range cut at once, before the debuffs next
                    // advance.
                    records.clear();
                    isActive = false;
                    timer = CD;
                }
            }
            
            // 激活状态下渲染视觉效果
            if (isActive && ship.isAlive()) {
                renderGlowEffect();
            }
        }
        
        private void renderGlowEffect() {
            // 使用类常量
            float glowSize = ship.getCollisionRadius() * GLOW_SIZE_MULT;
            // Swings between 0.6 and 1.0 with a period of about 3.14 s, scaling both size and
            // alpha (alpha 100 varies from 60 to 100).
            float pulseFactor = 0.8f + 0.2f * (float) Math.sin(effectTimer * GLOW_PULSE_SPEED);
            float sizeWithPulse = glowSize * pulseFactor;
            
            Color pulseColor = new Color(
                GLOW_COLOR.getRed(),
                GLOW_COLOR.getGreen(),
                GLOW_COLOR.getBlue(),
                (int) (GLOW_COLOR.getAlpha() * pulseFactor)
            );
            
            // A single-frame sprite lasts one frame, so advance re-issues it each frame while
            // active.
            MagicRender.singleframe(
                Global.getSettings().getSprite("graphics/fx/JKF_shields256_W.png"),
                ship.getLocation(),
                new org.lwjgl.util.vector.Vector2f(sizeWithPulse, sizeWithPulse),
                0f,
                pulseColor,
                true
            );

            // 护盾开启时添加粒子特效
            if (ship.getShield() != null && ship.getShield().isOn()) { addShieldParticles(); }
        }

        private void addShieldParticles() {
            // Limits spawning to about one particle per 0.1 s.
            if (particleTimer.intervalElapsed()) {
                CombatEngineAPI engine = Global.getCombatEngine();
                if (engine == null) return;
                
                // 在护盾边缘随机位置生成粒子
                float angle = (float) (Math.random() * 360f);
                float shieldRadius = ship.getShield().getRadius() * 0.9f; // 稍微内缩一点
                
                // 计算护盾边缘位置
                org.lwjgl.util.vector.Vector2f shieldEdgePoint = com.fs.starfarer.api.util.Misc.getPointAtRadius(ship.getLocation(), shieldRadius);
                
                // 创建向外扩散的粒子速度
                org.lwjgl.util.vector.Vector2f velocity = com.fs.starfarer.api.util.Misc.getUnitVectorAtDegreeAngle(angle);
                // Velocity points along the random angle at 20 units per second.
                velocity.scale(20f); // 粒子速度
                
                // 添加粒子效果
                engine.addHitParticle(
                    shieldEdgePoint,  // 位置
                    velocity,         // 速度
                    8f,               // 大小
                    1f,               // 亮度
                    0.6f,             // 持续时间
                    new Color(150, 200, 255, 255) // 颜色 - 浅蓝色
                );
                
            }
        }
        
    }

    /**
     * Lives on the ship that fired the beam and shortens only weapons recorded by a linked active
     * listener.
     */
    public static class JKF_antiBeam_debuff implements AdvanceableListener, WeaponRangeModifier {
        public ShipAPI ship;
        /**
         * Links to the listeners whose records may hold this ship's weapons.
         */
        public Set<JKF_antiBeam_Lis> liss = new HashSet<>();

        public JKF_antiBeam_debuff(ShipAPI ship, JKF_antiBeam_Lis lis) {
            this.ship = ship;
            liss.add(lis);
        }
        
        public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            return 0;
        }

        public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            if (weapon != null) {
                for (JKF_antiBeam_Lis lis: liss) {
                    // The first match returns, so several active listeners never stack their cuts.
                    if (lis.isActive && lis.records.contains(weapon)) return RANGE_MULT;
                }
            }
            // 1 leaves the range unchanged.
            return 1;
        }
        
        public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            return 0;
        }

        public void advance(float amount) {
            // A hulk drops all links and the debuff removes itself.
            if (ship.isHulk()) {
                liss.clear();
                ship.removeListener(this);
                return;
            }
            
            // Links to listeners now cooling down are dropped; a later activation re-links through
            // doRecord.
            liss.removeIf(lis -> !lis.isActive);
            if (liss.isEmpty()) ship.removeListener(this);
        }
        
    }
}
