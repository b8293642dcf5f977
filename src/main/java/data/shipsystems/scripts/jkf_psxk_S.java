/*
 * Drives a ship system that disrupts every enemy non-fighter ship within range and draws its
 * reach. Each apply call scans the combat engine's ships and measures the distance between
 * collision edges. It then acts by hull type: phase hulls are decloaked, shieldless hulls are
 * overloaded, and the rest have their shields dropped, with the toggle command blocked for each
 * affected target. The same call lays a rotating ring of short-lived particles at the range edge.
 * A rendering plugin, registered once, plays a sprite animation centered on the ship, and isUsable
 * repeats the range scan so the system can only start when an enemy is reachable.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class jkf_psxk_S extends BaseShipSystemScript {
	//最大覆盖范围
	private static final float MAX_DISTANCE = 2200f;
	//超载持续时间(秒)
	private static final float OVERLOAD_TIME = 2.5f;
	//动画参数
	private static final float FRAMES = 23f;//帧数
	/**
	 * Seconds the 23-frame animation takes; the renderer maps elapsed active time into this span
	 * to pick a frame.
	 */
	private static final float TOTAL_TIME = 2f;
	//模式渲染颜色
	private static final Color COLOR_SHIELD =new Color(255, 0, 0, 255);
	private static final Color COLOR_PHASE  =new Color(255, 0, 242, 255);
	private static final Color COLOR_NONE   =new Color(132, 0,   255, 255);
	private static final Color COLOR_RANGE  =new Color(230, 230, 20, 255);
	
	//用来渲染的变量
	protected boolean done = false;
	/**
	 * Rotation of the range ring in degrees per second of unpaused combat time.
	 */
	private static final float RANGE_SPEED = 20f;
	/**
	 * Number of particles in the ring; with 10 degrees between them, 36 points close the full
	 * circle.
	 */
	private static final int RANGE_NUM = 36;
	protected float initAng = 0f;

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		// Picks the opposing side: owner 1 targets side 0, and any other owner value targets side
		// 1.
		int owner = ship.getOwner()==1 ? 0:1;
		Vector2f location = ship.getLocation();
		//实现扰盾功能/////////////////////////////////////////////////////////////////////////
		if(!done) {
			// Registered on the first apply only; done is never cleared in this class, so later
			// frames reuse the same plugin, which expires when the ship dies or becomes a hulk.
			Global.getCombatEngine().addLayeredRenderingPlugin(new jkf_psxk_effect(ship));
			done = true;
		}
		// System range bonuses scale the 2200 base; with no bonus the result stays 2200.
		float range = ship.getMutableStats().getSystemRangeBonus().computeEffective(MAX_DISTANCE);
		//遍历所有单位
		for (ShipAPI target :  Global.getCombatEngine().getShips()) {
			//排除掉自身、不属于敌方的、战机、已死亡的
			if (target == ship || target.getOwner() != owner || target.isFighter() || !target.isAlive()) continue;
			//判断范围，检查本体和目标舰体碰撞箱离的有多远，不在范围内的不计算
			Vector2f from = Vector2f.sub(target.getLocation(), location, new Vector2f());
			// Distance between collision edges rather than centers: with centers 2400 apart and
			// shield radii of 100 and 150, dist is 2150, which is within 2200, so the target is
			// affected.
			float dist = from.length() - ship.getShieldRadiusEvenIfNoShield() - target.getShieldRadiusEvenIfNoShield();
			if (dist > range) continue;
			//按不同护盾效果
			//相位护盾
			if(target.getHullSpec().getShieldType()==ShieldAPI.ShieldType.PHASE){
				//仅在充能/激活/结束阶段生效
				if(state!=State.IN && state != State.ACTIVE && state!=State.OUT) continue;
				//锁定相位控制一帧
				target.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
				//如果目标相位隐形处于开启状态则直接关闭
				if (target.getPhaseCloak()!=null && target.getPhaseCloak().isActive()) {
					// The toggle was already blocked for this frame, so the target cannot recloak
					// at once; because apply runs every frame through IN, ACTIVE and OUT, the lock
					// holds for that whole span.
					target.getPhaseCloak().deactivate();
				}
				//执行抖动
				target.setJitterUnder(new Object(), COLOR_PHASE, 1f, 5, 3f, 7f);
				
			}
			//完全无盾
			else if (target.getShield()==null) {
				//在充能时，强制超载
				if(state == State.IN) {
					//执行超载
					if (target.getFluxTracker()!=null) {
							// Called on every apply during IN, not just once, for each shieldless
							// target in range.
							target.getFluxTracker().beginOverloadWithTotalBaseDuration(OVERLOAD_TIME);
					}
					//执行抖动
					target.setJitterUnder(new Object(), COLOR_NONE, 1f, 5, 3f, 7f);
				}
			}
			//其他护盾则强制关盾
			else{
				//如果处于充能/激活状态则生效，否则就跳出
				if(state != State.IN && state != State.ACTIVE) continue;
				//锁定盾控一帧
				target.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
				//如果目标护盾处于开启状态则关闭
				if (target.getShield()!=null && target.getShield().isOn()) {
					// Shields are dropped only during IN and ACTIVE; in OUT the toggle is no
					// longer blocked, so targets can raise shields again while the system winds
					// down.
					target.getShield().toggleOff();
				}
				//执行抖动
				target.setJitterUnder(new Object(), COLOR_SHIELD, 1f, 5, 3f, 7f);
				
			}
		}
		
		//实现范围渲染/////////////////////////////////////////////////////////////////////////
		//范围
		//游戏暂停时不转动
		if (!Global.getCombatEngine().isPaused()) {
			// The angle grows without wrapping; the unit vector only depends on its value modulo
			// 360.
			initAng += RANGE_SPEED * Global.getCombatEngine().getElapsedInLastFrame();
		}
		// The ring sits at range plus this ship's own radius, so a target whose shield-radius
		// circle reaches the ring is in range; for 2200 and radius 100 the ring is 2300 from the
		// center.
		range = range + ship.getShieldRadiusEvenIfNoShield();
		float size = 10f;
		for (int i = 0; i < RANGE_NUM; i++) {
			// Points are spaced 10 degrees apart, starting from the rotating angle.
			Vector2f point = Misc.getUnitVectorAtDegreeAngle(initAng + size * i);
			point.scale(range);
			// Moves the point from the origin to the ship; point is both operand and destination.
			Vector2f.add(point, location, point);
			float size2 = 20f;
			// Each particle lives 0.1 seconds and follows the ship's velocity, so the ring exists
			// only while apply keeps adding it every frame.
			Global.getCombatEngine().addSmoothParticle(
					point,									//粒子所在位置XY
					ship.getVelocity(),							//粒子运动速度XY
					size2,									//大小（有一种菱形的感觉）
					0.8f, 												//亮度（如果超过1，则过亮部分会被渲染到很远成为光带）
					0.1f, 												//存在时长
					COLOR_RANGE										//颜色
			);
		}
	}
	/**
	 * Rendering plugin that tracks how long the ship's system has been active and draws the
	 * matching animation frame at a random facing chosen while the system is idle.
	 */
	public static class jkf_psxk_effect extends BaseCombatLayeredRenderingPlugin {

		protected CombatEngineLayers layer = CombatEngineLayers.BELOW_SHIPS_LAYER;
		protected CombatEntityAPI entity;
		protected ShipAPI ship;
		/**
		 * Sprite rotation, re-rolled between 0 and 360 on every advance while the system is
		 * inactive, so each activation starts at a new random angle.
		 */
		protected float facing;
		/**
		 * Seconds since the system became active; reset to zero whenever it is not active.
		 */
		protected float time;
		
		public jkf_psxk_effect(ShipAPI ship)
		{
			this.ship = ship;
			this.facing = 0;
			this.time = 0;
		}
		public ShipAPI getship()
		{
			return ship;
		}
		public boolean isExpired() {
			return ship == null || !ship.isAlive() || ship.isHulk();
		}
		
		public void init(CombatEntityAPI ship) {
			this.entity = ship;
		}
		
		public EnumSet<CombatEngineLayers> getActiveLayers() {
			return EnumSet.of(CombatEngineLayers.BELOW_INDICATORS_LAYER);
		}

		/**
		 * Fixed 3000 radius, well beyond the 500 half-size of the 1000 by 1000 sprite.
		 */
		public float getRenderRadius() {
			return 3000f;
		}
		
		public void advance(float amount) {
			if (ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk()) 
			{
				return;
			}
	        if (ship.getSystem().isActive())
	        {
	        	time += amount;
	        }
	    	else
	    	{
	    		facing = (float) (Math.random()*360);
	    		time = 0;

	    		return;
	    	}

	        if (this.entity != null) {
	        	// Keeps the entity the engine attached through init at the ship's position.
	        	this.entity.getLocation().set(ship.getLocation());
	        }
		}
		
		public void render(CombatEngineLayers layer, ViewportAPI viewport) {
			if (ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk()) 
			{
				return;
			}
			if (ship.getSystem().isActive()) {
				int i = 0;
				// Frame index is floor(time / 2 * 23): at 1.0 second the fraction is 0.5 and frame
				// 11 is drawn; at 2 seconds or more the fraction leaves [0,1) and frame 0 is shown
				// again.
				float fraction = time / TOTAL_TIME;
				if (fraction < 1 && fraction >= 0) {
					i = (int) Math.floor(fraction*FRAMES);
				}
				float x = ship.getLocation().getX();
				float y = ship.getLocation().getY();
				String cat = "jkf";
				String key = "jkf_psxk_" + i;
				// Sprites are looked up by category jkf and key jkf_psxk_ plus the index, so keys
				// 0 through 22 must exist in settings.
				SpriteAPI sprite = Global.getSettings().getSprite(cat, key);
				sprite.setAngle(facing);
				sprite.setSize(1000f,1000f);
				sprite.setAlphaMult(0.6f);
				sprite.renderAtCenter(x, y);
			}
	
		}
		
	}
	@Override
	public void unapply(MutableShipStatsAPI stats, String id)
	{
		
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}
	/**是否可用*/
	@Override
	public boolean isUsable(ShipSystemAPI system,ShipAPI ship) {
		// Uses the same opposing side and edge distance as apply and returns true at the first
		// enemy non-fighter in range; with none in range, the system cannot be activated.
		int owner = ship.getOwner()==1 ? 0:1;
		Vector2f location = ship.getLocation();
		//遍历所有单位
		for (ShipAPI target :  Global.getCombatEngine().getShips()) {
			//排除掉自身、不属于敌方的、战机、已死亡的
			if (target == ship || target.getOwner() != owner || target.isFighter() || !target.isAlive()) continue;
			//判断范围，检查本体和目标舰体碰撞箱离的有多远，不在范围内的不计算
			Vector2f from = Vector2f.sub(target.getLocation(), location, new Vector2f());
			float dist = from.length() - ship.getShieldRadiusEvenIfNoShield() - target.getShieldRadiusEvenIfNoShield();
			float range = ship.getMutableStats().getSystemRangeBonus().computeEffective(MAX_DISTANCE);
			if (dist <= range){
				return true;
			}
		}
		return false;
	}
}
