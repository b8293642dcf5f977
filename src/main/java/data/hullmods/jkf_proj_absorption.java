/*
 * Lets a ship delete nearby hostile projectiles by spending from a per-ship energy pool, and draws
 * the matching visuals. Each combat frame, advanceInCombat loads the ship's timers and pool from
 * its custom data. It refills the pool on a fixed interval, spawns two guide beams, and calls
 * removeproj, which asks findproj for nearby projectiles and charges damagetoammo for each. It
 * then writes the pool and its fill fraction back. The jkf_projabs_effect plugin is added once per
 * ship and reads that fraction to set the alpha of a looping five-frame sprite drawn under the
 * ship.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.shipsystems.scripts.jkf_tpe;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicFakeBeam;

public class jkf_proj_absorption extends BaseHullMod {

    // 设置区
    // 每10秒回复4000能量
    private static final float REGEN_TIME = 10f; // 更新 STANDARD_AMMO_DAMAGE 记得检查其他代码
    /**
     * Margin added to the larger of the ship's collision radius and shield radius to get the
     * absorb radius.
     */
    private static final float RANGE = 40f;
    private static final float STANDARD_AMMO_DAMAGE = 200f; // 能量单位：以200伤害的抛射体为标准
    /**
     * Pool refill per REGEN_TIME interval; with MAX_AMMO at 8000, an empty pool is full again
     * after two intervals.
     */
    private static final float AMMO_PER_TIME = 4000f;
    private static final float MAX_AMMO = 8000f;
    private static final float FADING_PROJ_MULT = 0.5f;// 衰减中的抛射体只消耗一半能量
    /**
     * Projectiles beyond this cap are not gathered this frame and are left for later frames.
     */
    private static final int MAX_PER_TICK = 20; // 每次刷新处理的弹幕数量上限

    // 特效区
    private static final int FRAMES = 5; // 图片张数
    /**
     * Seconds for one pass through all FRAMES sprites; the plugin's timer wraps once it exceeds
     * this.
     */
    private static final float TIME = 0.4f;
    // 状态
    protected IntervalUtil timer = new IntervalUtil(REGEN_TIME, REGEN_TIME); // 能量恢复间隔

    protected IntervalUtil timer2 = new IntervalUtil(0.1f, 0.1f); // 每0.1秒放个假激光

    /**
     * Working copy of the current ship's pool, reloaded from custom data at the start of each
     * advanceInCombat and written back at the end.
     */
    protected float ammo = MAX_AMMO;

    // 效果：TPE + 接近弹幕的时候吸收弹幕
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // No stat changes; all behaviour happens during combat.
        return;
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) {
            return;
        }

        // 初始化
        if (!ship.getCustomData().containsKey("jkf_paea")) {// 预防反复addPlugin
            // Runs every frame, so the flag keeps it to one rendering plugin per ship.
            engine.addLayeredRenderingPlugin(new jkf_projabs_effect(ship));
            ship.setCustomData("jkf_paea", true);
        }
        // Timers and pool are the ship's own; this one hullmod instance serves every ship carrying it.
        IntervalUtil[] timers = (IntervalUtil[]) ship.getCustomData().get("jkf_pa_timers");
        if (timers == null) {
            timers = new IntervalUtil[] {new IntervalUtil(REGEN_TIME, REGEN_TIME), new IntervalUtil(0.1f, 0.1f)};
            ship.setCustomData("jkf_pa_timers", timers);
            // The pool starts full the first time a ship is seen.
            ship.setCustomData("jkf_pa_ammo", MAX_AMMO);
        }
        timer = timers[0];
        timer2 = timers[1];
        // timer and timer2 now point at the ship's stored IntervalUtil objects, so advancing them
        // updates the stored ones. Only the float ammo has to be written back, which happens near
        // the end of the method.
        ammo = (Float) ship.getCustomData().get("jkf_pa_ammo");

        // 架起ship tooltip line
        if (ship == engine.getPlayerShip()) {
            // Shown in standard projectiles, e.g. 8000 / 200 gives "40.00"; the status is flagged
            // as a debuff when the pool is empty, and it is posted before the dead and paused
            // checks.
            float damage_able = Math.max(0f, ammo);
            engine.maintainStatusForPlayerShip("jkf_proj_absorption_sfp", "graphics/icons/hullsys/fortress_shield.png",
                    "吸收子弹", "剩余 " + format((damage_able) / STANDARD_AMMO_DAMAGE), damage_able == 0f);
        }

        if (ship.isHulk()) {
            return;
        } // 玩家死亡时候会产生一个HULK单位
        if (!ship.isAlive()) {
            return;
        }
        if (engine.isPaused()) {
            return;
        }

        // 能量恢复未满时，恢复能量
        timer.advance(amount);
        timer2.advance(amount);
        if (timer.intervalElapsed()) {
            // Every 10 seconds, add 4000, capped at 8000.
            ammo = Math.min(ammo + AMMO_PER_TIME, MAX_AMMO);
        }

        // 发个假激光
        if (timer2.intervalElapsed() && ship.areAnyEnemiesInRange() && ship.getSystem() != null
                && ship.getSystem().getState() == ShipSystemAPI.SystemState.IDLE && !ship.getSystem().isOutOfAmmo()) {
            // Fires every 0.1 s while an enemy is in range and the ship system is idle with
            // charges left. The two beams sit at facing plus and minus jkf_tpe.gethalfarc and
            // reach jkf_tpe.getmaxdistance; the second differs only in sign, width and alpha.
            MagicFakeBeam.spawnFakeBeam(engine, ship.getLocation(), jkf_tpe.getmaxdistance(ship),
                    ship.getFacing() + jkf_tpe.gethalfarc(), 4f, 0.1f, 0.02f, 0f, new Color(255, 255, 255, 80),
                    new Color(255, 255, 0, 80), 0f, DamageType.ENERGY, 0f, ship);

            MagicFakeBeam.spawnFakeBeam(engine, ship.getLocation(), jkf_tpe.getmaxdistance(ship),
                    ship.getFacing() - jkf_tpe.gethalfarc(), 5f, 0.1f, 0.02f, 0f, new Color(255, 255, 255, 40),
                    new Color(255, 255, 0, 40), 0f, DamageType.ENERGY, 0f, ship);
        }

        // 吸收弹幕
        removeproj(ship);

        // Stored after removeproj so its charges persist. jkf_paal is the pool fraction read by
        // the render plugin, e.g. 2000 / 8000 = 0.25.
        ship.setCustomData("jkf_pa_ammo", ammo);
        ship.setCustomData("jkf_paal", ammo / MAX_AMMO);
    }

    /**
     * Render plugin for one ship; it follows the ship and expires once the ship is dead or a hulk.
     */
    public static class jkf_projabs_effect extends BaseCombatLayeredRenderingPlugin {
        protected ShipAPI ship;
        protected float timer;

        public jkf_projabs_effect(ShipAPI ship_) {
            this.ship = ship_;
            timer = 0f;
        }

        public ShipAPI getship() {
            return this.ship;
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.BELOW_PHASED_SHIPS_LAYER);
        }

        @Override
        public boolean isExpired() {
            return ship == null || !ship.isAlive() || ship.isHulk();
        }

        @Override
        public float getRenderRadius() {
            // Must cover the 500 by 500 sprite drawn around the ship.
            return 3000f;
        }

        public void advance(float amount) {
            if (isExpired()) {
                return;
            }

            // Wraps only after passing TIME, so the timer can overshoot 0.4 by up to one frame.
            if (this.timer > TIME) {
                this.timer = 0f;
            }
            this.timer = this.timer + amount;

            if (this.entity != null) {
                // Keeps the plugin's entity on the ship.
                this.entity.getLocation().set(this.ship.getLocation());
            }

        }

        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if (isExpired()) {
                return;
            }

            // 几个图片的转悠动画
            float alpha = 0f;

            if (ship.getCustomData().containsKey("jkf_paal")) {
                // jkf_paal is clamped to 0..1. An empty pool draws nothing; otherwise alpha maps
                // linearly onto 0.2..0.8, e.g. 0.5 gives 0.5.
                alpha = Math.min(1f, Math.max(0f, (Float) ship.getCustomData().get("jkf_paal")));
                if (alpha == 0f) {
                    return;
                }
                alpha = 0.2f + 0.6f * alpha;
            } else {
                return;
            }

            // Frame index comes from progress through TIME, e.g. 0.25 / 0.4 * 5 = 3.125 gives
            // frame 3. The clamp handles overshoot, where 0.41 would give 5.
            int image_number = (int) Math.floor(this.timer / TIME * FRAMES);
            image_number = Math.min(image_number, FRAMES - 1);

            String category = "jkf";
            // Sprites jkf_projabs_0 to jkf_projabs_4 must exist under category jkf.
            String key = "jkf_projabs_" + image_number;// 注意这里的命名格式

            SpriteAPI sprite = Global.getSettings().getSprite(category, key);
            sprite.setAngle(ship.getFacing() - 90f);// 贴图朝向修正
            sprite.setSize(500f, 500f);
            sprite.setAlphaMult(alpha);
            sprite.renderAtCenter(ship.getLocation().getX(), ship.getLocation().getY());
        }
    }

    // 保留两位小数
    private String format(float a) {
        // Rounds half up to two places, e.g. 40 gives "40.00" and 1.414 gives "1.41".
        BigDecimal b = new BigDecimal(a);
        b = b.setScale(2, RoundingMode.HALF_UP);
        return b.toString();
    }

    // 移除附近敌方弹幕并扣除相应能量
    private void removeproj(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) {return;}

        List<DamagingProjectileAPI> tmp = findproj(ship);
        for (DamagingProjectileAPI e : tmp) {
            // Stops once the pool drops below 0.1. A projectile is still removed when its cost
            // exceeds what is left: with 100 left and a cost of 400, the pool clamps to -0.1 and
            // the next iteration stops.
            if (ammo < 0.1f) {
                break;
            }

            float x = damagetoammo(e.getDamageAmount());
            // Projectiles already fading or expired cost half.
            if (e.isFading() || e.isExpired()) {
                x *= FADING_PROJ_MULT;
            }
            ammo -= x;
            ammo = Math.max(ammo, -0.1f);
            engine.addFloatingText(e.getLocation(), "吸收 " + format(x / STANDARD_AMMO_DAMAGE), 25f,
                    new Color(75, 255, 228, 210), ship, 1f, 1f);
            // The floating text shows the cost in standard projectiles before the projectile is
            // removed.
            engine.removeEntity(e);
        }
    }

    // 处理由原伤害到应被转变为能量的伤害值 : dmg \to (dmg/200)^0.5*200
    private float damagetoammo(float damage) {
        if (damage <= 0f) {
            return 0f;
        }
        // Square-root scaling: 800 damage costs sqrt(4) * 200 = 400 and 50 damage costs 100, so
        // heavy shots cost less per point of damage and light ones more.
        return (float) Math.sqrt(damage / STANDARD_AMMO_DAMAGE) * STANDARD_AMMO_DAMAGE;
    }

    private List<DamagingProjectileAPI> findproj(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) {
            return new ArrayList<>();
        }
        // Absorb radius, e.g. collision 100 and shield 120 give 160.
        float RANGE_ = Math.max(ship.getCollisionRadius(), ship.getShieldRadiusEvenIfNoShield()) + RANGE;
        Vector2f shiploc = ship.getLocation();
        // The grid query covers a square of side 2 * RANGE_ centred on the ship; the distance
        // check below trims it to a circle.
        Iterator<?> iter = engine.getAllObjectGrid().getCheckIterator(shiploc, RANGE_ * 2f, RANGE_ * 2f);
        int owner = ship.getOwner();
        List<DamagingProjectileAPI> tmp = new ArrayList<>();
        int number = 0;
        while (iter.hasNext()) {
            Object o = iter.next();
            if (!(o instanceof DamagingProjectileAPI)) {
                continue;
            }
            DamagingProjectileAPI e = (DamagingProjectileAPI) o;
            // Only projectiles whose owner differs from the ship's are collected.
            if (e.getOwner() != owner) {
                if (Misc.getDistance(e.getLocation(), shiploc) > RANGE_) {
                    continue;
                }
                tmp.add(e);
                number++;
                if (number >= MAX_PER_TICK) {
                    break;
                }
            }
        }
        return tmp;
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Indices 0 and 1 both give the margin 40, 2 gives 2, 3 gives 200, and any other index
        // gives null.
        if (index == 0) {
            return "" + ((int) RANGE);
        } else if (index == 1) {
            return "" + ((int) RANGE);
        } else if (index == 2) {
            return "" + 2;
        } else if (index == 3) {
            return "" + ((int) STANDARD_AMMO_DAMAGE);
        }
        return null;
    }
}
