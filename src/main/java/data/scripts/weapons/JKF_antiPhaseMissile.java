/*
 * Swaps a guided missile's AI at launch so that, while its ship target is phased, the missile
 * steers itself and decides hits by distance rather than by normal collision. onFire wraps the
 * existing AI in JKF_antiPhaseMissileAI, which passes target queries through to the wrapped AI.
 * Its advance hands control back to the wrapped AI whenever the missile is fizzling, the target is
 * not a ship, or the ship is not phased. In the phased case it turns toward the target, tests both
 * the current point and the path travelled since the last frame, and on a hit applies doubled
 * damage and EMP, spawns an explosion and removes the missile.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class JKF_antiPhaseMissile implements OnFireEffectPlugin {
	
	//伤害加成倍率。
	protected static final float DAMAGE_MULT = 2f;
	
	//击中判定范围，范围越大，命中的几率越大；也防止反应过快，快到连第一帧都过不了。
	protected static final float HIT_RADIUS_MULT = 1.2f;

	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		if (projectile instanceof MissileAPI) {
			MissileAPI missile = (MissileAPI) projectile;
			MissileAIPlugin ai = missile.getMissileAI();
			// Only AIs that also implement GuidedMissileAI are wrapped, because the wrapper casts
			// coreAI to GuidedMissileAI in getTarget and setTarget.
			if (ai == null || !(ai instanceof GuidedMissileAI)) return;//防止干扰AI导弹运行
			missile.setMissileAI(new JKF_antiPhaseMissileAI(missile, ai));//改写AI
		}
	}
	
	public static class JKF_antiPhaseMissileAI implements MissileAIPlugin, GuidedMissileAI {

		protected MissileAPI missile;
		protected MissileAIPlugin coreAI;
		/**
		 * Seeded with the launch position so the first segment test has a start point, then
		 * refreshed on every frame that ends without a hit.
		 */
		protected Vector2f prevLoc = null;//用上一帧位置
		
		public JKF_antiPhaseMissileAI(MissileAPI missile, MissileAIPlugin coreAI) {
			this.missile = missile;
			this.coreAI = coreAI;
			prevLoc = new Vector2f(missile.getLocation());
		}
		
		@Override
		public CombatEntityAPI getTarget() {
			return ((GuidedMissileAI)coreAI).getTarget();
		}

		@Override
		public void setTarget(CombatEntityAPI target) {
			((GuidedMissileAI)coreAI).setTarget(target);
		}

		@Override
		public void advance(float amount) {
			//Main Logic!!!!!!!!!!
			CombatEntityAPI target = getTarget();
			if (!missile.isFizzling() && target instanceof ShipAPI) {
				ShipAPI ship = (ShipAPI)target;
				if (ship.isPhased()) {//目标处于相位状态
					//Our target is phased.
					float totalRangeToShip = Misc.getAngleInDegreesStrict(missile.getLocation(), target.getLocation());
					// The arc is twice the turn the missile could make this frame: at a 90 deg/s
					// turn rate and amount 0.016, the arc is 2.88 degrees, so a facing within
					// about 1.44 degrees of the bearing counts as aligned and is snapped onto it.
					float maxRangeAvailable = missile.getMaxTurnRate()*amount*2f;//倍率！加速转向
					if (Misc.isInArc(missile.getFacing(), maxRangeAvailable, totalRangeToShip)) {
						//if precisely pointing towards the enemy, accelerate and snap the facing onto the target.
						missile.giveCommand(ShipCommand.ACCELERATE);
						missile.setFacing(totalRangeToShip);
					} else if (Misc.isInArc(missile.getFacing() + 90f, 180f, totalRangeToShip)) {//开始追踪
						missile.giveCommand(ShipCommand.TURN_LEFT);
					} else {
						missile.giveCommand(ShipCommand.TURN_RIGHT);
					}
					
					// A collision radius of 100 gives a hit radius of 120.
					float hitRadius = target.getCollisionRadius() * HIT_RADIUS_MULT;//判定命中
					// A copy is taken so that prevLoc.set stores a snapshot; the segment test
					// catches a missile that jumps across the circle between two frames.
					Vector2f missileLoc = new Vector2f(missile.getLocation());
					//判定 1. 普通距离判定  2. 线段碰撞双重判定
					boolean inRange = (Misc.getDistance(missileLoc, target.getLocation()) <= hitRadius || isLineSegmentInBounds(target, prevLoc, missileLoc));
					//如果命中，改写命中行为
					if (inRange) {//命中
						// Damage and EMP are both doubled, so 500 damage becomes 1000, applied at
						// the missile's point and credited to the missile's source.
						Global.getCombatEngine().applyDamage(target, missileLoc, missile.getDamageAmount() * DAMAGE_MULT, missile.getDamageType(), missile.getEmpAmount() * DAMAGE_MULT, false, false, missile.getSource(), true);
						Global.getCombatEngine().spawnExplosion(missileLoc, target.getVelocity(), new Color(200, 150, 0, 255), 200, 1);
						// Removing the missile here ends it before any normal impact can happen.
						Global.getCombatEngine().removeEntity(missile);//移除
					//没命中就记录上一帧位置
					} else {
						prevLoc.set(missileLoc);
					}
					
				} else {
					//目标未相位，执行普通行为并记录位置
					coreAI.advance(amount);
					// Keeping prevLoc current while unphased means the first phased frame tests
					// the segment from the last frame, not from an older position.
					prevLoc.set(missile.getLocation());
				}
			} else {
				coreAI.advance(amount);//否则执行普通行为
			}
		}
		
		//采用简单方法，近似法寻找从lineStart → lineEnd的线段到球体中心之间的距离。
		//这里是线段对圆
		private boolean isLineSegmentInBounds(CombatEntityAPI test, Vector2f lineStart, Vector2f lineEnd) {
			Vector2f target = test.getLocation();
			float hitRadius = test.getCollisionRadius() * HIT_RADIUS_MULT;
			// The point on the segment closest to the target's centre is compared with the
			// enlarged radius, so a pass anywhere along the path counts.
			float distance = Misc.getDistance(Misc.closestPointOnSegmentToPoint(lineStart, lineEnd, target), target);
			//取线段上与目标中心最近的那个点
			return (distance <= hitRadius);
		}
		
		//检查点是否位于实体的精确边界内；无边界时退回碰撞半径判定
		@Deprecated
		public static boolean isInExactBounds(CombatEntityAPI test, Vector2f point) {
			BoundsAPI bounds = test.getExactBounds();

			// Without exact bounds this falls back to the plain collision radius, without the
			// HIT_RADIUS_MULT enlargement.
			if (bounds==null) {
				return Misc.getDistance(test.getLocation(),point)<= test.getCollisionRadius(); 
			}

			// The bounds are moved to the entity's current location and facing before their points
			// are read.
			bounds.update(test.getLocation(), test.getFacing());
			List<Vector2f> testpoints = new ArrayList<Vector2f>();
			for (BoundsAPI.SegmentAPI seg : bounds.getSegments()) { testpoints.add(seg.getP1()); }
			// The end of the last segment is added so the point list closes the outline.
			testpoints.add(bounds.getSegments().get(bounds.getSegments().size()-1).getP2());
			return Misc.isPointInBounds(point, testpoints);
		}
		
	
	}

}
