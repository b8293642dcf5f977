/*
 * Gives each shot a chance to fire a shield-piercing arc at a nearby shielded enemy, rolled at
 * most once per shot: when it deals damage or when it leaves play. onFire registers each new
 * projectile as unprocessed in a Tracker. The Tracker lives in the engine's custom data under a
 * key built from the ship and slot ids. advance, run every frame for the weapon, rebuilds the key,
 * rolls for projectiles that have just dealt damage, and drops those that expire, fade or leave
 * play. tryPierce makes the roll, finds a target and spawns the arc.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * 钢铁侠6号 - 猎鹰逐击炮：命中时有概率触发护盾贯穿
 * 完全依赖 spawnEmpArcPierceShields 原生正确贯穿护盾
 */
public class JKF_sniper_L_OnHit implements OnFireEffectPlugin, EveryFrameWeaponEffectPlugin {

    private static final String DATA_KEY = "jkf_sniper_L_pierce";
    private static final float PIERCE_CHANCE = 0.25f;
    private static final float PIERCE_DAMAGE = 500f;
    private static final float CHECK_RANGE = 300f;

    // 护盾贯穿电弧颜色
    private static final Color ARC_FRINGE = new Color(100, 180, 255, 255);
    private static final Color ARC_CORE = new Color(200, 230, 255, 255);

    // 每个武器槽独立跟踪器
    // key: DATA_KEY + "_ShipId_SlotId", value: Tracker
    private static class Tracker {
        // projectile -> 是否已处理
        Map<DamagingProjectileAPI, Boolean> projectiles = new HashMap<>();
    }

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if (weapon == null || weapon.getShip() == null || engine == null) return;

        // advance rebuilds this same key, so both methods share one tracker per slot on that ship.
        // Copies of the weapon on different slots never share projectiles.
        String key = DATA_KEY + "_" + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        Tracker tracker = (Tracker) engine.getCustomData().get(key);
        if (tracker == null) {
            tracker = new Tracker();
            engine.getCustomData().put(key, tracker);
        }

        tracker.projectiles.put(projectile, false);
    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (engine == null || engine.isPaused() || weapon == null || weapon.getShip() == null) return;

        String key = DATA_KEY + "_" + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        Tracker tracker = (Tracker) engine.getCustomData().get(key);
        if (tracker == null || tracker.projectiles.isEmpty()) return;

        ShipAPI firingShip = weapon.getShip();

        // 遍历追踪的弹丸
        Iterator<Map.Entry<DamagingProjectileAPI, Boolean>> it = tracker.projectiles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<DamagingProjectileAPI, Boolean> entry = it.next();
            DamagingProjectileAPI proj = entry.getKey();
            // false means no roll has been made yet. true means the hit roll is done and the entry
            // is kept only until the projectile disappears.
            boolean processed = entry.getValue();

            // 弹丸已消失/过期且未处理 → 尝试触发贯穿，并停止追踪
            if (proj.isExpired() || proj.isFading() || !engine.isEntityInPlay(proj)) {
                // A projectile that disappears before it is seen dealing damage, such as one that
                // runs out of range, still gets its one roll here, from its last position.
                if (!processed) {
                    tryPierce(engine, proj, firingShip);
                }
                it.remove();
                continue;
            }

            // 弹丸已命中 → 尝试触发贯穿并标记为已处理，继续追踪直到弹丸消失
            if (!processed && proj.didDamage()) {
                // Setting the flag to processed stops both this branch and the expiry branch from
                // rolling again for the same projectile.
                tryPierce(engine, proj, firingShip);
                entry.setValue(true);
            }
        }
    }

    /**
     * 尝试触发护盾贯穿：搜索附近开着护盾的敌方目标
     */
    private void tryPierce(CombatEngineAPI engine, DamagingProjectileAPI proj, ShipAPI firingShip) {
        // The arc goes ahead only on a roll of 0.25 or less, a 25 percent chance; a roll of 0.3
        // returns here.
        if (Math.random() > PIERCE_CHANCE) return;

        org.lwjgl.util.vector.Vector2f fromPos = proj.getLocation();

        // 搜索范围内第一个开着护盾的敌方目标
        ShipAPI best = null;
        for (ShipAPI ship : engine.getShips()) {
            if (ship.isHulk() || !ship.isAlive() || ship.isShuttlePod()) continue;
            if (ship.getOwner() == firingShip.getOwner()) continue;
            if (ship.getShield() == null || ship.getShield().isOff()) continue;

            float dist = Misc.getDistance(fromPos, ship.getLocation());
            // The range includes the target's collision radius: a target 400 away with radius 120
            // qualifies, since 400 is at most 420.
            if (dist > CHECK_RANGE + ship.getCollisionRadius()) continue;

            // The first qualifying ship in the engine's list wins, not the nearest one.
            best = ship;
            break;
        }

        if (best == null) return;

        // 用 spawnEmpArcPierceShields 从弹丸位置向目标放出穿盾电弧
        engine.spawnEmpArcPierceShields(
                firingShip,              // who fired
                fromPos,                 // from location
                best,                    // point to lock on
                best,                    // pierceShieldTarget
                DamageType.HIGH_EXPLOSIVE, // damage type
                PIERCE_DAMAGE,           // damage amount
                0f,                      // EMP damage
                CHECK_RANGE,             // maxRange
                null,
                10f,                     // thickness
                ARC_FRINGE,              // fringeColor
                ARC_CORE                 // coreColor
        );
    }
}
