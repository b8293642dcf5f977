/*
 * Runs a forward strike system in two parts. Every frame it manages the active run: it ends the
 * system when allies are ahead, keeps or replaces a locked Target, blocks strafing, and steers
 * toward Target during IN and ACTIVE. Only when the 0.2–0.4 s tracker elapses, and while the
 * system is off, does it decide to activate. A retreating ship activates when it faces an escape
 * edge; any other ship activates when findtarget returns an enemy and no ally blocks the path.
 * Target is the state shared across frames, and it is cleared on OUT.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class jkf_StrikeAI implements ShipSystemAIScript {


	private ShipAPI ship;
	private CombatEngineAPI engine;
	private ShipwideAIFlags flags;
	private ShipSystemAPI system;

	private IntervalUtil tracker = new IntervalUtil(0.2f, 0.4f);

	/**
	 * MAX_LOCK_DISTANCE is the edge-to-edge search limit in findtarget.
	 */
	public static final float MAX_LOCK_DISTANCE = 2000f; //锁定范围
	public static final float LOCK_ANGLE = 20f; //锁定角度
	public static final float UNLOCK_ANGLE = 30f; //解锁目标角度
	/**
	 * ALLY_SCAN_RANGE is the edge-to-edge distance at which an ally ahead ends an active run.
	 */
	public static final float ALLY_SCAN_RANGE = 300f; //友军就位检测距离
	
	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.flags = flags;
		this.engine = engine;
		this.system = system;
	}

	/**
	 * Target is set when the system activates or a target is replaced, and it is cleared whenever
	 * the run ends or the system enters OUT.
	 */
	protected ShipAPI Target = null;  //锁定的目标
	
	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {

		//计时器开始
		tracker.advance(amount);

		//如果技能处于ACTIVE
		if (system.getState() == ShipSystemAPI.SystemState.ACTIVE) {
			//如果友军就位,则切换OUT
			if (areAlliesCurrent(ship)){
				Target = null;
				ship.useSystem();
				return;
			}


			//如果未在撤退
			if (!ship.isRetreating() && !ship.isDirectRetreat()) {

				//如果已锁定目标,检查目标
				if (Target != null) {
					//如果目标不在60度扇形内
					if (!Misc.isInArc(ship.getFacing(), 60f, ship.getLocation(), Target.getLocation())) {
						Target = null;
					}
				}

				//如果目标为空
				if (Target == null || Target.isHulk() || !Target.isAlive()) {
					//寻找并设定目标,找不到则关闭技能
					if (findtarget(ship) == null) {
						Target = null;
						ship.useSystem();
						return;
					} else {
						Target = findtarget(ship);
					}
				}

			}


			// Strafing is blocked on every ACTIVE frame, whether or not a target exists.
			ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
			ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
		}

		//进入动画执行时,转向锁定的目标
		if ((system.getState() == ShipSystemAPI.SystemState.IN || system.getState() == ShipSystemAPI.SystemState.ACTIVE) && Target != null) {
			float angleToTarget = Misc.getAngleInDegreesStrict(ship.getLocation(), Target.getLocation());
			float facing = Misc.normalizeAngle(ship.getFacing());
			//目标在左侧则左转,在右侧则右转
			if (Misc.isInArc(facing + 90f, 160f, angleToTarget)) {
				ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
				ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
			} else if (Misc.isInArc(facing - 90f, 160f, angleToTarget)) {
				ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
				ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
			}
		}


		//如果技能恢复阶段
		if (system.getState() == ShipSystemAPI.SystemState.OUT) {
			// 目标设为空
			Target = null;
		}

		if (tracker.intervalElapsed()) {
			if (system.getCooldownRemaining() > 0) return;

			// Free flux, max minus current, must cover one activation.
			if ((ship.getFluxTracker().getMaxFlux() - ship.getFluxTracker().getCurrFlux()) < system.getFluxPerUse()) return;

			if (ship.getEngineController().isFlamedOut()) return;

			//如果开启
			if (!system.isActive()) {
				//如果正在撤退
				if(ship.isRetreating() || ship.isDirectRetreat())
				{
					//如果友军就位
					if (areAlliesCurrent(ship)) {
						return;
					}

					//如果是逃避命令或为敌方舰船,方向指向上方逃逸区时触发
					if(engine.getFleetManager(ship.getOwner()).getGoal() == FleetGoal.ESCAPE || ship.getOwner() == 1) {
						// Escape goal or owner 1 means facing between 70° and 110°; any other case
						// uses 250° to 290°.
						if(ship.getFacing() < 110f && ship.getFacing() > 70f){
							ship.useSystem();
						}
					} else {
						//如果方向指向下方逃逸区
						if(ship.getFacing() < 290f && ship.getFacing() > 250f) {
							ship.useSystem();
						}
					}

				} else {
					// 如果找不到目标
					if(findtarget(ship) == null) return;
					Target = findtarget(ship);
					Vector2f pos = ship.getLocation();
					Vector2f to = Target.getLocation();
					//路径上或前方有友军则不开启
					if(areAnyAlliesInWay(pos,ship.getFacing(),ship.getOwner(),50f,Misc.getDistance(pos,to),ship.getCollisionRadius()) || areAllyInFront(ship)) return;

					ship.useSystem();
				}
			}
		}
	}

	/**
	 * 检查前方是否有友军就位
	 */
	private boolean areAlliesCurrent(ShipAPI ship) {
		// An active run ends for an ally in a 40° cone within ALLY_SCAN_RANGE edge to edge, or for
		// one overlapping the front circle.
		return (areAnyAlliesInWay(ship.getLocation(),
				ship.getFacing(),
				ship.getOwner(),
				40f, ALLY_SCAN_RANGE, ship.getCollisionRadius()) || areAllyInFront(ship));
	}

	private boolean areAllyInFront(ShipAPI ship) {

		// The scan circle is centered 1.2 collision radii ahead and has the same radius;
		// facing/57.3 converts degrees to radians.
		float posShiftDistance = ship.getCollisionRadius() * 1.2f; //偏移距离,基本上计算碰撞距离时会自动包括自身的碰撞范围,除非有奇怪的船体形状
		float size = posShiftDistance * 1f; // 扫描范围
		Vector2f posShiftAhead = new Vector2f();
		posShiftAhead.set(ship.getLocation().getX() + posShiftDistance * (float) Math.cos(ship.getFacing() / 57.3),
				ship.getLocation().getY() + posShiftDistance * (float) Math.sin(ship.getFacing() / 57.3));

		for (ShipAPI candidate : Global.getCombatEngine().getShips()) {

			if (candidate.getOwner() != ship.getOwner()) {
                continue;
            }
			if (candidate == ship) {
                continue;
            }

			// 舰船如果大于等于护卫舰
			if (candidate.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal()) {
                continue;
            }

			float distanceFromAllyShipCenter = Misc.getDistance(candidate.getLocation(), posShiftAhead);
			// A negative gap means the circles overlap. For example, with a ship radius of 100,
			// the circle center is 120 ahead with radius 120, so an ally of radius 80 counts when
			// its center is within 200 of that point.
			float distanceFromAllyShipEdge = distanceFromAllyShipCenter - size - candidate.getCollisionRadius();

			//如果友军舰船位于前方
			if (distanceFromAllyShipEdge <= 0) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 是否有友军位于给定范围内
	 * @param point_of_interest 中心点坐标
	 * @param facing 朝向
	 * @param my_owner 己方单位
	 * @param maxSearchAngle 最大搜索角度
	 * @param maxSearchArc 最大搜索距离
	 * @param collisionRadius 碰撞范围
	 * @return 是否存在
	 */

	//判断友军是否位于给定范围内(根据传递的中点和朝向)
	public static boolean areAnyAlliesInWay(Vector2f point_of_interest, float facing, int my_owner, float maxSearchAngle, float maxSearchArc, float collisionRadius)
	{

		for (ShipAPI candidate : Global.getCombatEngine().getShips())
		{
			// Locations are compared by reference, so the skipped candidate is the one whose
			// location object was passed in.
			if (candidate.getOwner() != my_owner || candidate.getLocation() == point_of_interest)
				continue;

			// 舰船如果大于等于护卫舰
			if (candidate.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal()) {
				continue;
			}

			// 友军位置
			Vector2f ally_location = candidate.getLocation();

			// maxSearchArc is a distance limit applied edge to edge, despite its name.
			float distance = Misc.getDistance(ally_location, point_of_interest) - collisionRadius - candidate.getCollisionRadius();
			if (distance > maxSearchArc)
				continue;

			// The arc is the full cone width, so 40 means 20° either side of facing.
			if (Misc.isInArc(facing, maxSearchAngle, point_of_interest, ally_location))
			{
				return true;
			}
		}

		return false;
	}
	/**
	 * 根据给定数据查找目标
	 * @param ship 自身
	 * @return 符合范围内敌军目标或者空
	 */
	public static ShipAPI findtarget(ShipAPI ship){
		ShipAPI Target = null ; //目标
		ShipAPI candidate = null; //候选目标

		int my_owner = ship.getOwner(); //自身所有者
		Vector2f point_of_interest = ship.getLocation(); //锚点设定为自身位置
		float collisionRadius = ship.getCollisionRadius(); //获取自身碰撞半径


		float distance; //计算距离
		float maxSearchArc = MAX_LOCK_DISTANCE; //最大搜索距离设定
		float facing = ship.getFacing(); //获取自身朝向

		// maxSearchArc starts at MAX_LOCK_DISTANCE and shrinks each time an in-cone enemy is
		// found, so the result is the nearest enemy in the 40° cone. For example, in-cone gaps of
		// 1500, 1700 and 900 in that order yield the 900 one. Out-of-cone enemies never tighten
		// the limit.
		for(ShipAPI candidate2 : Global.getCombatEngine().getShips()) {
			// 如果为中立或者己方则跳过
			if (candidate2.getOwner() == 100 || candidate2.getOwner() == my_owner) {
				continue;
			}
			// 舰船如果大于等于护卫舰
			if (candidate2.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal()) {
				continue;
			}
			// 敌军位置
			Vector2f ally_location = candidate2.getLocation();
			// 计算距离
			distance = Misc.getDistance(ally_location, point_of_interest) - collisionRadius - candidate2.getCollisionRadius();
			//如果超出则跳过
			if (distance > maxSearchArc) {
				continue;
			}

			//如果在40度扇形以内
			if(Misc.isInArc(facing,40f,point_of_interest,ally_location)){
				maxSearchArc = distance;
				candidate = candidate2;
			}
		}
		Target = candidate;
		return Target;
	}
}
