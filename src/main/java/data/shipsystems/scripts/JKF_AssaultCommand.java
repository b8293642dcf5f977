/*
 * Ship-system script that, while the system is charging or active, picks an enemy target for the
 * user and orders nearby same-side ships carrying the hullmod to assault it, quadrupling their
 * weapon fire rates and tinting their sprites. apply runs each frame: it locks in the target and
 * the assault list on the first call, then prunes ships that stop qualifying and deactivates the
 * system when the target dies or no ships remain. originalColors and lastAssaultShips record which
 * ships hold the buff, so pruning and unapply restore exactly those. Static helpers choose targets
 * and eligible ships, and isUsable reuses them.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatAssignmentType;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatTaskManagerAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicRender;

public class JKF_AssaultCommand extends BaseShipSystemScript {

	public static final String HULLMOD = "jkf_UATK";
	/**
	 * Base reach in world units; getRange passes it through the ship's system range bonus, and
	 * getAttackShips adds both ships' collision radii on top.
	 */
	public static final float RANGE = 1500f;
	
	/**
	 * Applied to ballistic, energy and missile rate of fire under one modifier id, so each weapon
	 * fires four times as often until the modifier is removed.
	 */
	public static final float WEAPON_ROF_MULT = 4.0f;
	
	public static final Color ASSAULT_COLOR = new Color(255, 100, 100, 255);
	
	public static final Color LINE_COLOR = new Color(255, 50, 50, 180);
	public static final Color CENTER_LINE_COLOR = new Color(255, 80, 80, 200);
	
	public static final float DASH_LENGTH = 30f;
	public static final float GAP_LENGTH = 18f;
	public static final float DASH_WIDTH = 4f;
	public static final float DASH_FLOW_SPEED = 80f;
	/**
	 * Linked ships farther apart than this get no arc in drawAllConnections.
	 */
	public static final float MAX_MESH_DISTANCE = 2000f;
	
	/**
	 * Target and assault list are cached on the first IN or ACTIVE frame and kept until unapply
	 * nulls them, so a new selection happens only on the next activation.
	 */
	protected ShipAPI TargetShip = null;
	protected List<ShipAPI> AssaultShips = null;
	/**
	 * Holds each buffed ship's sprite colour from before tinting; a key here also marks that the
	 * ship currently carries the rate-of-fire modifier.
	 */
	protected Map<ShipAPI, Color> originalColors = new HashMap<>();
	protected List<ShipAPI> lastAssaultShips = new ArrayList<>();
	protected float effectTimer = 0f;
	protected IntervalUtil commanderParticleTimer = new IntervalUtil(0.5f, 0.5f);
	/**
	 * Random interval between 0.05 and 0.12 seconds, so arcs are spawned in bursts rather than
	 * every frame.
	 */
	protected IntervalUtil meshArcTimer = new IntervalUtil(0.05f, 0.12f);
	
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI)stats.getEntity();
		} else {
			return;
		}
		
		// IN and ACTIVE both count as running; any other state goes to unapply, which clears
		// orders, buffs and the cached selection.
		if (state == State.IN || state == State.ACTIVE) {
			// ターゲットを取得
			if (TargetShip == null) {
				TargetShip = getTarget(ship);
			}
			
			// A target that dies mid-activation ends the system early instead of leaving ships
			// ordered against a wreck.
			if (TargetShip == null || TargetShip.isHulk() || !TargetShip.isAlive()) {
				if (ship.getSystem() != null)
					ship.getSystem().deactivate();
				return;
			}
			
			// アサルト艦を取得
			if (AssaultShips == null) {
				AssaultShips = getAttackShips(ship);
			}
			
			// アサルト艦にコマンドを付与
			for (Iterator<ShipAPI> itr = AssaultShips.iterator(); itr.hasNext();) {
				ShipAPI enemy = itr.next();
				// Uses the looser isStillOk thresholds, so a ship picked under isOk stays until
				// flux passes 0.9 or hard flux 0.8, hull drops below 25%, or it overloads or
				// vents; dropped ships lose their order and leave the list.
				if (isStillOk(enemy)) {
					giveCommand(enemy);
				} else {
					removeCommand(enemy);
					itr.remove();
				}
			}
			
			if (AssaultShips.isEmpty()) {
				if (ship.getSystem() != null)
					ship.getSystem().deactivate();
				return;
			}
			
			// アサルト艦の武器強化処理
			for (ShipAPI enhanced : new ArrayList<>(lastAssaultShips)) {
				if (!AssaultShips.contains(enhanced) && originalColors.containsKey(enhanced)) {
					removeEnhancement(enhanced);
				}
			}
			
			for (ShipAPI s : AssaultShips) {
				// On a ship's first frame the modifier is applied and its colour stored; later
				// frames only reapply the tint, overriding any colour change made elsewhere.
				if (!originalColors.containsKey(s)) {
					applyEnhancement(s);
				} else {
					if (s.isAlive()) {
						s.getSpriteAPI().setColor(ASSAULT_COLOR);
					}
				}
			}
			
			// Snapshot used next frame to find ships that left the list.
			lastAssaultShips.clear();
			lastAssaultShips.addAll(AssaultShips);
			
			// 接続線の描画
			drawAllConnections(ship);
			
			// 指揮艦にエフェクトを追加
			addCommanderEffects(ship, effectLevel);
			
			// Timers advance after the draw calls check intervalElapsed, so each check sees the
			// flag set by the previous frame's advance.
			float amount = Global.getCombatEngine().getElapsedInLastFrame();
			effectTimer += amount;
			commanderParticleTimer.advance(amount);
			meshArcTimer.advance(amount);
			
		} else {
			unapply(stats, id);
		}
	}
	
	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		if (AssaultShips != null) {
			for (ShipAPI s : AssaultShips) {
				removeCommand(s);
			}
		}
		
		// If apply returned early right after pruning, the pruned ships are still in
		// lastAssaultShips with their buff, so restoring from this list catches them too.
		for (ShipAPI enhanced : new ArrayList<>(lastAssaultShips)) {
			removeEnhancement(enhanced);
		}
		originalColors.clear();
		lastAssaultShips.clear();
		
		TargetShip = null;
		AssaultShips = null;
	}
	
	private void applyEnhancement(ShipAPI ship) {
		// Dead ships get no originalColors entry, so removeEnhancement later only clears modifiers
		// on them.
		if (ship == null || !ship.isAlive()) return;
		
		originalColors.put(ship, ship.getSpriteAPI().getColor());
		ship.getSpriteAPI().setColor(ASSAULT_COLOR);
		
		MutableShipStatsAPI stats = ship.getMutableStats();
		stats.getBallisticRoFMult().modifyMult("jkf_assault_enhance", WEAPON_ROF_MULT);
		stats.getEnergyRoFMult().modifyMult("jkf_assault_enhance", WEAPON_ROF_MULT);
		stats.getMissileRoFMult().modifyMult("jkf_assault_enhance", WEAPON_ROF_MULT);
	}
	
	/**
	 * Colour is restored only for living ships, but the modifiers are removed in every case, so a
	 * ship killed while buffed still has them cleared.
	 */
	private void removeEnhancement(ShipAPI ship) {
		if (ship == null) return;
		
		if (originalColors.containsKey(ship)) {
			if (ship.isAlive()) {
				ship.getSpriteAPI().setColor(originalColors.get(ship));
			}
			originalColors.remove(ship);
		}
		
		MutableShipStatsAPI stats = ship.getMutableStats();
		stats.getBallisticRoFMult().unmodify("jkf_assault_enhance");
		stats.getEnergyRoFMult().unmodify("jkf_assault_enhance");
		stats.getMissileRoFMult().unmodify("jkf_assault_enhance");
	}
	
	private void drawAllConnections(ShipAPI commander) {
		if (!meshArcTimer.intervalElapsed()) return;
		if (AssaultShips == null || AssaultShips.isEmpty()) return;
		if (commander == null || !commander.isAlive()) return;
		
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return;
		
		List<ShipAPI> allShips = new ArrayList<>();
		allShips.add(commander);
		for (ShipAPI s : AssaultShips) {
			if (s.isAlive() && !s.isHulk()) {
				allShips.add(s);
			}
		}
		
		if (allShips.size() < 2) return;
		
		// Every pair within range gets one arc, up to n(n-1)/2; the commander plus 4 ships gives
		// 10. Index 0 is the commander, so its links are drawn thicker and brighter.
		for (int i = 0; i < allShips.size(); i++) {
			ShipAPI ship1 = allShips.get(i);
			Vector2f loc1 = ship1.getLocation();
			
			for (int j = i + 1; j < allShips.size(); j++) {
				ShipAPI ship2 = allShips.get(j);
				Vector2f loc2 = ship2.getLocation();
				
				float distance = Misc.getDistance(loc1, loc2);
				if (distance > MAX_MESH_DISTANCE) continue;
				
				boolean isCommanderLine = (i == 0);
				
				engine.spawnEmpArcVisual(
					loc1,
					ship1,
					loc2,
					ship2,
					isCommanderLine ? 6f : 3f,
					isCommanderLine ? CENTER_LINE_COLOR : LINE_COLOR,
					isCommanderLine ? new Color(255, 200, 200, 255) : new Color(255, 150, 150, 255)
				);
			}
		}
	}
	
	private void addCommanderEffects(ShipAPI ship, float effectLevel) {
		if (ship == null || !ship.isAlive()) return;
		
		// The glow is 1.5 times the collision radius wide, and its alpha scales with effectLevel,
		// reaching 127 at full effect.
		float size = ship.getCollisionRadius() * 1.5f;
		Color glowColor = new Color(255, 150, 200, (int)(255 * effectLevel * 0.5f));		
		
		// シングルフレームのグローエフェクト
		MagicRender.singleframe(
			Global.getSettings().getSprite("graphics/fx/JKF_shields256_W.png"),
			ship.getLocation(),
			new Vector2f(size, size),
			0f,
			glowColor,
			true
		);
		
		// 追加のパーティクルエフェクト
		if (commanderParticleTimer.intervalElapsed()) {
			// Fires every 0.5 seconds: a particle at 0.8 of the collision radius, drifting at 50
			// units per second in a random direction.
			Vector2f particleLoc = Misc.getPointAtRadius(ship.getLocation(), ship.getCollisionRadius() * 0.8f);
			Vector2f particleVel = Misc.getUnitVectorAtDegreeAngle((float)Math.random() * 360f);
			particleVel.scale(50f);
			
			Global.getCombatEngine().addHitParticle(
				particleLoc,
				particleVel,
				20f,
				1f,
				0.8f,
				new Color(255, 100, 150, 255)
			);
		}
	}
	
	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Status text appears only once the system is fully active.
		if (effectLevel >= 1f) {
			return new StatusData("集中火力进攻", false);
		}
		return null;
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		// Runs a full ship scan and target search on each call, with the same rules apply uses, so
		// the system cannot be used without a valid target and at least one eligible ship in
		// range.
		return getTarget(ship) != null && !getAttackShips(ship).isEmpty();
	}
	
	@Override
	public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        // No message while active or cooling down; the fallback text shows only when isUsable
        // fails.
        if (system.isActive() || system.isCoolingDown()) {
            return null;
        }
        if (isUsable(system, ship)) {
            return null;
        }
        return "没有目标";
	}
	
	protected void giveCommand(ShipAPI s) {
		CombatFleetManagerAPI manager = Global.getCombatEngine().getFleetManager(s.getOwner());
		if (manager == null) return;
		
		CombatTaskManagerAPI task = manager.getTaskManager(s.isAlly());
		if (task == null) return;
		
		// A ship that already holds an assignment keeps it; an ASSAULT order is created only when
		// both the ship and the target are deployed fleet members.
		if (task.getAssignmentFor(s) == null) {
			CombatFleetManagerAPI enemyManager = Global.getCombatEngine().getFleetManager(TargetShip.getOwner());
			if (manager.getDeployedFleetMember(s) != null && enemyManager != null && enemyManager.getDeployedFleetMember(TargetShip) != null) {
				task.giveAssignment(
					manager.getDeployedFleetMember(s),
					task.createAssignment(
						CombatAssignmentType.ASSAULT,
						enemyManager.getDeployedFleetMember(TargetShip),
						false
					),
					false
				);
			}
		}
	}
	
	/**
	 * Removes whatever assignment the ship currently has, without checking that it is the ASSAULT
	 * order from giveCommand.
	 */
	protected void removeCommand(ShipAPI s) {
		CombatFleetManagerAPI manager = Global.getCombatEngine().getFleetManager(s.getOwner());
		if (manager == null) return;
		
		CombatTaskManagerAPI task = manager.getTaskManager(s.isAlly());
		if (task == null) return;
		
		if (task.getAssignmentFor(s) != null) {
			task.removeAssignment(task.getAssignmentFor(s));
		}
	}
	
	public static List<ShipAPI> getAllShips(ShipAPI ship) {
		List<ShipAPI> allShip = new ArrayList<>();
		for (ShipAPI applicable : Global.getCombatEngine().getShips()) {
			// Compares original owners, and keeps only ships whose variant carries HULLMOD.
			if (applicable.getOriginalOwner() != ship.getOriginalOwner()) continue;
			if (applicable.isFighter() || applicable.isDrone() || applicable.isShuttlePod()) 
				continue;
            if (applicable.getVariant() == null ||
                    applicable.getVariant().hasHullMod(HULLMOD) == false) {
                continue;
            }
			allShip.add(applicable);
		}
		return allShip;
	}
	
	public static List<ShipAPI> getAttackShips(ShipAPI ship) {
		List<ShipAPI> attackShip = new ArrayList<>();
		
		for (ShipAPI s : getAllShips(ship)) {
			// Distance is measured centre to centre, so reach grows with both radii: a 100-radius
			// user and a 50-radius ship with no range bonus reach 1650 units.
			if (Misc.getDistance(ship.getLocation(), s.getLocation()) > getRange(ship.getMutableStats()) + ship.getCollisionRadius() + s.getCollisionRadius()) 
				continue;
			// Ships already busy with an assignment are left alone.
			if (!isOk(s) || hasAssignment(s))
				continue;
			attackShip.add(s);
		}
		
		return attackShip;
	}
	
	/**
	 * Stricter entry check: flux above 0.6 or hard flux above 0.5 blocks selection, while an
	 * already chosen ship only has to pass isStillOk.
	 */
	public static boolean isOk(ShipAPI s) {
		if (!isStillOk(s))
			return false;
		else if (s.getFluxLevel() > 0.6f || s.getHardFluxLevel() > 0.5f)
			return false;
		else return true;
	}
	
	public static boolean isStillOk(ShipAPI s) {
		if (s.isHulk() || !s.isAlive()) 
			return false;
		else if (s.getFluxLevel() > 0.9f || s.getHardFluxLevel() > 0.8f)
			return false;
		else if (s.getHullLevel() < 0.25f)
			return false;
		else if (s.getFluxTracker() != null && s.getFluxTracker().isOverloadedOrVenting()) 
			return false;
		else return true;
	}
	
	public static boolean hasAssignment(ShipAPI ship) {
		CombatFleetManagerAPI manager = Global.getCombatEngine().getFleetManager(ship.getOriginalOwner());
		if (manager == null) return false;
		
		CombatTaskManagerAPI task = manager.getTaskManager(ship.isAlly());
		if (task == null) return false;
		
		if (task.getAssignmentFor(ship) != null)
			return true;
		
		return false;
	}
	
	public static float getRange(MutableShipStatsAPI stats) {
		return stats.getSystemRangeBonus().computeEffective(RANGE);
	}
	
	/**
	 * Tries three sources in order: the AI's system-target flag, the ship's selected target, then
	 * the AI's maneuver target. Station modules resolve to their parent station, and the first
	 * candidate that is enemy-owned, alive, not a hulk and not a fighter, drone or shuttle wins;
	 * null if none qualify.
	 */
	public static ShipAPI getTarget(ShipAPI ship) {
		ShipAPI target = null;
		
		ShipwideAIFlags flags = ship.getAIFlags();
		if (flags != null && flags.getCustom(ShipwideAIFlags.AIFlags.TARGET_FOR_SHIP_SYSTEM) instanceof ShipAPI) {
			target = (ShipAPI)flags.getCustom(ShipwideAIFlags.AIFlags.TARGET_FOR_SHIP_SYSTEM);
			if (target != null && target.isStationModule()) {
				target = target.getParentStation();
			}
			
			if (target != null && target.getOwner() != ship.getOwner() && target.isAlive() && !target.isHulk() && !target.isFighter() && !target.isDrone() && !target.isShuttlePod()) {
				return target;
			}
		}
		
		target = ship.getShipTarget();
		if (target != null && target.isStationModule()) {
			target = target.getParentStation();
		}
		
		if (target != null && target.getOwner() != ship.getOwner() && target.isAlive() && !target.isHulk() && !target.isFighter() && !target.isDrone() && !target.isShuttlePod()) {
			return target;
		}
		
		if (flags != null && flags.getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET) instanceof ShipAPI) {
			target = (ShipAPI)flags.getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET);
			if (target != null && target.isStationModule()) {
				target = target.getParentStation();
			}
			
			if (target != null && target.getOwner() != ship.getOwner() && target.isAlive() && !target.isHulk() && !target.isFighter() && !target.isDrone() && !target.isShuttlePod()) {
				return target;
			}
		}
		
		return null;
	}
	
	/**
	 * Sorts points in place by angle around their centroid, ascending from the negative x-axis
	 * when dir is positive and descending otherwise.
	 */
	public static void sortAsPolygon(List<Vector2f> points, final int dir) {
		if (points.isEmpty()) return;
		
		final Vector2f center = new Vector2f(0, 0);
		for (Vector2f p : points) {
			center.x += p.x;
			center.y += p.y;
		}
		center.x /= points.size();
		center.y /= points.size();
		
		Collections.sort(points, new Comparator<Vector2f>() {
			@Override
			public int compare(Vector2f p1, Vector2f p2) {
				double angle1 = Math.atan2(p1.y - center.y, p1.x - center.x);
				double angle2 = Math.atan2(p2.y - center.y, p2.x - center.x);
				
				if (dir > 0) {
					return Double.compare(angle1, angle2);
				} else {
					return Double.compare(angle2, angle1);
				}
			}
		});
	}
}
