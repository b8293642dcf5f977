/*
 * Turns each missile fired from this weapon into a carrier that splits again and again. onFire
 * registers the missile, and advance, called every frame, decides when it splits and steers the
 * sub-missiles it spawns. Both methods share state through the engine's custom data under one key
 * per ship and slot, so they must build that key the same way; either one creates the entry if it
 * is missing. The first split needs MIN_TIME of flight and a nearby ship; after that the carrier
 * splits every SPLIT_TIME seconds until it has split MAX_NUM times.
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

public class JKF_MIRVC_Effect_M implements OnFireEffectPlugin,EveryFrameWeaponEffectPlugin {
	public static final String KEY_PREFIX = "jkf_mirvcms_";
	public static final String SPLIT_WEAPON_ID = "JKF_PJ_LMTNSH_split_M";
	public static final float MIN_TIME = 2.5f;//越短越难拦截
	public static final float MIN_RANGE = 1500f;
	public static final float SPLIT_TIME = 1f;
	public static final int MAX_NUM = 10;//越多越难拦截
	public static final int SPLIT_MISSILE = 8;
	public static final float CURVE_RATE = 90f;
	public static final boolean CLOCKWISE = false;//逆时针为false


	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		if (!(projectile instanceof MissileAPI) || weapon == null || weapon.getShip() == null || engine == null) return;
		// The key combines ship id and slot id, so two copies of this weapon on one ship keep
		// separate missile maps.
		String key = KEY_PREFIX+weapon.getShip().getId()+"_"+weapon.getSlot().getId();
		JKF_mirvc_data data = (JKF_mirvc_data) engine.getCustomData().get(key);
		if (data == null) {
			data = new JKF_mirvc_data();
			engine.getCustomData().put(key,data);
		}
		data.missiles.put((MissileAPI) projectile,new JKF_mirvc_data.Data());
	}

	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		if (engine == null || engine.isPaused() || weapon == null || weapon.getShip() == null) return;
		String key = KEY_PREFIX+weapon.getShip().getId()+"_"+weapon.getSlot().getId();
		JKF_mirvc_data data = (JKF_mirvc_data) engine.getCustomData().get(key);
		if (data == null) {
			data = new JKF_mirvc_data();
			engine.getCustomData().put(key,data);
		}
		if (data.missiles.isEmpty()) return;
		Iterator<Map.Entry<MissileAPI,JKF_mirvc_data.Data>> iter = data.missiles.entrySet().iterator();
		while (iter.hasNext()){
			Map.Entry<MissileAPI,JKF_mirvc_data.Data> entry = iter.next();
			MissileAPI msl = entry.getKey();
			JKF_mirvc_data.Data mdata = entry.getValue();
			// Dropping a carrier also ends the curving of its sub-missiles, because the loop below
			// walks only entries still in the map. After the tenth split the entry is removed on
			// the next frame.
			if (msl.isExpired() || msl.isFading() || msl.isFizzling() || msl.didDamage() || !engine.isEntityInPlay(msl) || mdata.splited >= MAX_NUM) {
				iter.remove();
			} else {
				boolean hasTarget = false;
				if (mdata.splited >= 1 && mdata.timer >= SPLIT_TIME) hasTarget = true;
				if (!hasTarget) {
					if (mdata.splited < 1 && msl.getFlightTime() >= MIN_TIME) {
						for (ShipAPI ship : engine.getShips()) {
							// No owner is checked, so a live, unphased, non-fighter ship of either
							// side can trigger the first split if it is within MIN_RANGE plus its
							// collision radius.
							if (ship.isFighter() || ship.isHulk() ||
									ship.isShuttlePod() || !ship.isAlive() || ship.isPhased()) continue;
							float dist = Misc.getDistance(ship.getLocation(),msl.getLocation());
							if (dist <= MIN_RANGE + ship.getCollisionRadius()) {
								hasTarget = true;
								break;
							}
						}
					}
					// The timer starts at SPLIT_TIME and only a split resets it to 0, so this
					// never runs before the first split. Afterwards it counts up: for example, 60
					// frames of 1/60 s reach 1 s and trigger the next split.
					if (mdata.timer < SPLIT_TIME) mdata.timer += amount;
				}
				if (hasTarget) {
					//机动范围内有船舰或拆分间隔已到，拆分
					mdata.splited++;
					mdata.timer = 0f;
					float randomSeed = (float) Math.random() * 120;
					for (int n = 0;n<SPLIT_MISSILE;n++) {
						// Sub-missiles are spaced 360/8 = 45 degrees apart, and each split turns
						// the whole set by a random offset of 0 to 120 degrees.
						float angle = randomSeed + n*360f/(float)SPLIT_MISSILE;
						Vector2f velocity = new Vector2f(0,0);
						// Each sub-missile spawns at the carrier's current position with zero
						// added velocity; only spawns that are missiles are kept for steering.
						CombatEntityAPI submsl = engine.spawnProjectile(weapon.getShip(),weapon,SPLIT_WEAPON_ID,
								msl.getLocation(),angle,velocity);
						if (submsl instanceof MissileAPI) mdata.subMissiles.add((MissileAPI)submsl);
					}
				}
			}
		}

		for (Map.Entry<MissileAPI,JKF_mirvc_data.Data> entry : data.missiles.entrySet()) {
			JKF_mirvc_data.Data mdata = entry.getValue();
			Iterator<MissileAPI> subiter = mdata.subMissiles.iterator();
			while (subiter.hasNext()) {
				MissileAPI msl = subiter.next();
				if (msl == null || msl.isExpired() || msl.isFading() || msl.isFizzling() || msl.didDamage() || !engine.isEntityInPlay(msl)) subiter.remove();
			}
			//让子导弹的速度方向以固定角速度逆时针旋转
			for (MissileAPI msl : mdata.subMissiles) {
				Vector2f velocity = msl.getVelocity();
				float v = velocity.length();
				if (v > 0.1f) {
					float dirX = velocity.x / v;
					float dirY = velocity.y / v;
					float perpX = -dirY;
					float perpY = dirX;
					// Turns the velocity by CURVE_RATE degrees per second and keeps its length. At
					// 1/60 s per frame that is 1.5 degrees, and the perpendicular (-dirY, dirX)
					// makes the turn counterclockwise. Speeds of 0.1 or less are skipped, which
					// avoids dividing by a near-zero length.
					float turn = (float) Math.toRadians(CURVE_RATE * amount);
					float cos = (float) Math.cos(turn);
					float sin = (float) Math.sin(turn);
					velocity.x = v * (dirX * cos + perpX * sin);
					velocity.y = v * (dirY * cos + perpY * sin);
				}
			}
		}
	}




	public static class JKF_mirvc_data {
		public Map<MissileAPI,Data> missiles = new HashMap<>();

		public static class Data {
			public float timer = SPLIT_TIME;//拆分间隔计时器
			public int splited = 0;//已拆分次数
			public List<MissileAPI> subMissiles = new ArrayList<>();
		}

	}
}
