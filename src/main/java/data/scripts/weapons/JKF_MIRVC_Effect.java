/*
 * Makes a fired missile act as a repeating cluster launcher. onFire registers each missile in a
 * container in engine custom data, keyed by ship and slot. advance reads the same key and first
 * drops dead or spent missiles. It then splits each remaining missile into a ring of
 * SPLIT_WEAPON_ID sub-missiles, first when it has flown long enough near a ship and then every
 * SPLIT_TIME seconds. Finally it curves each live sub-missile's path at a fixed turn rate. Either
 * method creates the container if it is missing.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class JKF_MIRVC_Effect implements OnFireEffectPlugin, EveryFrameWeaponEffectPlugin {
    public static final String KEY_PREFIX="jkf_mirvcms_";
    public static final String SPLIT_WEAPON_ID="JKF_PJ_LMTNSH_split";
    public static final float MIN_TIME=3f;
    public static final float MIN_RANGE=1500f;
    public static final float SPLIT_TIME=1.0f;
    /**
     * A parent that reaches MAX_NUM splits is dropped on the next frame, so one missile fires at
     * most 10 rings of SPLIT_MISSILE, i.e. 100 sub-missiles.
     */
    public static final int MAX_NUM=10;
    public static final int SPLIT_MISSILE=10;
    public static final float CURVE_RATE=90f;
    public static final boolean CLOCKWISE=true;

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(!(projectile instanceof MissileAPI)){return;}
        if(weapon==null||weapon.getShip()==null||engine==null){return;}
        // Ship id plus slot id keeps separate lists for each launcher, even with several on one
        // ship.
        String KEY=KEY_PREFIX+weapon.getShip().getId()+"_"+weapon.getSlot().getId();
        JKF_mirvc_data data=(JKF_mirvc_data) engine.getCustomData().get(KEY);

        if(data==null){
            data=new JKF_mirvc_data();
            engine.getCustomData().put(KEY,data);
        }
        data.missiles.put((MissileAPI) projectile,new JKF_mirvc_data.Data());
    }
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (engine == null || engine.isPaused()) return;
        if (weapon == null || weapon.getShip() == null) return;
        String KEY = KEY_PREFIX + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        JKF_mirvc_data data = (JKF_mirvc_data) engine.getCustomData().get(KEY);
        if (data == null) {
            data = new JKF_mirvc_data();
            engine.getCustomData().put(KEY, data);
        }

        if(data.missiles.isEmpty()){return;}
        // Parents that are gone, have dealt damage or have used their splits are removed, and
        // their sub-missile lists go with them, so those sub-missiles stop curving.
        Iterator<Map.Entry<MissileAPI, JKF_mirvc_data.Data>> it1=data.missiles.entrySet().iterator();
        while (it1.hasNext()){
            Map.Entry<MissileAPI, JKF_mirvc_data.Data> entry = it1.next();
            MissileAPI missile = entry.getKey();
            JKF_mirvc_data.Data missileData = entry.getValue();

            if ((!missile.isExpired() && !missile.isFading() && !missile.isFizzling() && !missile.didDamage()
                    && engine.isEntityInPlay(missile))	&& missileData.splited < MAX_NUM) {
                continue;
            }

            it1.remove();
        }
        for (Map.Entry<MissileAPI, JKF_mirvc_data.Data> entry : data.missiles.entrySet()) {
            MissileAPI missile = entry.getKey();
            JKF_mirvc_data.Data missileData = entry.getValue();

            boolean shouldSplit = false;

            // After the first split, later splits depend only on the timer, not on range.
            if (missileData.splited >= 1) {
                if (missileData.timer >= SPLIT_TIME) {
                    shouldSplit = true;
                }
            }

            // The first split needs MIN_TIME seconds of flight and a non-fighter, living, unphased
            // ship within MIN_RANGE plus its collision radius; owners are not compared. A ship of
            // radius 200 triggers it from 1700 units.
            if (!shouldSplit && missileData.splited < 1 && missile.getFlightTime() >= MIN_TIME) {
                for (ShipAPI ship : engine.getShips()) {
                    if (!ship.isFighter() && !ship.isHulk() && !ship.isShuttlePod() && ship.isAlive()
                            && !ship.isPhased()) {
                        if (Misc.getDistance(ship.getLocation(), missile.getLocation()) <= MIN_RANGE + ship.getCollisionRadius()) {
                            shouldSplit = true;
                            break;
                        }
                    }
                }
            }

            // Since the timer starts at SPLIT_TIME, the first split is gated only by range; after
            // a split resets it to 0, it counts up to about one second before the next ring.
            if (missileData.timer < SPLIT_TIME) {
                missileData.timer += amount;
            }

            if (!shouldSplit)
                continue;

            missileData.splited++;
            missileData.timer = 0f;

            // Random start rotation of up to 120 degrees, with 36 degrees between missiles: a
            // start of 20 gives 20, 56, 92 ... 344.
            float startFacing = 120f * (float) Math.random();

            for (int i = 0; i < SPLIT_MISSILE; i++) {
                float facing = startFacing + i * (360f / SPLIT_MISSILE);

                Vector2f zero = new Vector2f(0f, 0f);
                // Sub-missiles spawn at the parent's position with no inherited velocity; only
                // results that are missiles are tracked.
                CombatEntityAPI missileIn = engine.spawnProjectile(weapon.getShip(), weapon, SPLIT_WEAPON_ID,
                        missile.getLocation(), facing, zero);

                if (missileIn instanceof MissileAPI) {
                    missileData.subMissiles.add((MissileAPI) missileIn);
                }
            }
        }
        for (Map.Entry<MissileAPI, JKF_mirvc_data.Data> entry : data.missiles.entrySet()) {
            JKF_mirvc_data.Data missileData = entry.getValue();

            Iterator<MissileAPI> it2 = missileData.subMissiles.iterator();
            while (it2.hasNext()) {
                MissileAPI sub = it2.next();

                if (sub != null && !sub.isExpired() && !sub.isFading() && !sub.isFizzling() && !sub.didDamage()
                        && engine.isEntityInPlay(sub)) {
                    continue;
                }

                it2.remove();
            }

            // bend each sub-missile's velocity by CURVE_RATE degrees per second
            for (MissileAPI missileIn : missileData.subMissiles) {
                Vector2f vel = missileIn.getVelocity();
                float speed = vel.length();
                // Near-zero speed is skipped so normalising never divides by almost nothing.
                if (speed > 0.1f) {

                    float nx = vel.x / speed;
                    float ny = vel.y / speed;

                    float px, py;

                    if (CLOCKWISE) {
                        px = ny;
                        py = -nx;
                    } else {
                        px = -ny;
                        py = nx;
                    }

                    // At 60 frames per second, amount is about 0.0167, giving a 1.5 degree turn
                    // this frame.
                    float angle = (float) Math.toRadians(CURVE_RATE * amount);

                    float c = (float) Math.cos(angle);
                    float s = (float) Math.sin(angle);

                    // Mixing the heading with its clockwise perpendicular by cos and sin rotates
                    // it by that angle; multiplying by speed keeps the magnitude, so only the
                    // direction changes.
                    float rx = nx * c + px * s;
                    float ry = ny * c + py * s;

                    vel.x = rx * speed;
                    vel.y = ry * speed;
                }
            }
        }
    }
    /**
     * For each launcher, maps every tracked parent missile to its split timer, its split count and
     * its live sub-missiles.
     */
    public static class JKF_mirvc_data {
        public Map<MissileAPI, Data> missiles = new HashMap<MissileAPI, Data>();

        public static class Data {
            public float timer = SPLIT_TIME;
            public int splited = 0;
            public List<MissileAPI> subMissiles = new ArrayList<>();
        }
    }
}
