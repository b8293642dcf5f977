/*
 * Ship system that strips defenses from live, non-fighter ships of the opposing side within a
 * range measured between the edges of both ships' shield radii. Phase ships are kept out of cloak
 * through IN, ACTIVE and OUT, shielded ships have shields forced off during IN and ACTIVE, and
 * shieldless ships are overloaded during IN. On its first call, apply adds a layered rendering
 * plugin that plays a sprite animation around the ship while the system is active. Each call also
 * spawns a rotating ring of particles marking the reach. isUsable applies the same target filter,
 * so the system is only usable with at least one such ship in range.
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
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class jkf_psxk extends BaseShipSystemScript {

	private static final float MAX_DISTANCE = 1500f;
	private static final float OVERLOAD_TIME = 0.5f;

	private static final float FRAMES = 23f;
	private static final float TOTAL_TIME = 2f;//动画时间

	private static final Color COLOR_SHIELD = new Color(255, 0, 0, 255);
	private static final Color COLOR_PHASE = new Color(255, 0, 242, 255);
	private static final Color COLOR_NONE = new Color(132, 0, 255, 255);

	private static final Color COLOR_RANGE = new Color(230, 230, 20, 255);//范围粒子
	private static final float RANGE_SPEED = 20f;
	private static final int RANGE_NUM = 36;

	/**
	 * The done flag makes sure the rendering plugin is added only on the first apply call of this
	 * instance. initAng accumulates the particle ring's rotation in degrees.
	 */
	protected boolean done = false;
	protected float initAng = 0f;

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;

		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			// A ship of owner 1 targets owner 0; any other owner targets owner 1.
			int owner = 1;
			if (ship.getOwner() == 1) {
				owner = 0;
			}
			//视觉效果
			Vector2f shipLoc = ship.getLocation();
			if (!done) {
				Global.getCombatEngine().addLayeredRenderingPlugin(new jkf_psxk_effect(ship));
				done = true;
			}
			// range is measured between the edges of both ships' shield radii
			float distance = ship.getMutableStats().getSystemRangeBonus().computeEffective(MAX_DISTANCE);
			List<ShipAPI> ships = Global.getCombatEngine().getShips();
			for (ShipAPI tgt : ships) {
				if (tgt == ship) continue;
				if (tgt.getOwner() != owner) continue;
				if (tgt.isFighter()) continue;
				if (!tgt.isAlive()) continue;

				Vector2f tgtLoc = tgt.getLocation();
				float dist = Vector2f.sub(tgtLoc, shipLoc, new Vector2f()).length();
				// Example: own shield radius 100, target radius 150 and centers 1700 apart give
				// 1450, inside the unmodified 1500.
				dist = dist - ship.getShieldRadiusEvenIfNoShield() - tgt.getShieldRadiusEvenIfNoShield();
				if (dist > distance) continue;
				if (tgt.getHullSpec().getShieldType() == ShieldAPI.ShieldType.PHASE) {
					if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
						// The toggle is blocked on each call, so the target cannot re-enter cloak;
						// a cloak that is already active is switched off.
						tgt.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
						if (tgt.getPhaseCloak() != null && tgt.getPhaseCloak().isActive()) {
							tgt.getPhaseCloak().deactivate();
						}
						tgt.setJitterUnder(new Object(), COLOR_PHASE, 1f, 5, 3f, 7f);
					}
				} else {
					if (tgt.getShield() == null) {
						// The overload only begins during IN; shieldless targets are left alone in
						// ACTIVE and OUT.
						if (state == State.IN) {
							if (tgt.getFluxTracker() != null) {
								tgt.getFluxTracker().beginOverloadWithTotalBaseDuration(OVERLOAD_TIME);
							}
							tgt.setJitterUnder(new Object(), COLOR_NONE, 1f, 5, 3f, 7f);
						}
					} else {
						// Shields are released during OUT, whereas phase cloaks stay blocked until
						// the system ends.
						if (state == State.IN || state == State.ACTIVE) {
							tgt.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
							
							if (tgt.getShield() != null && tgt.getShield().isOn()) {
								tgt.getShield().toggleOff();
							}
							
							tgt.setJitterUnder(new Object(), COLOR_SHIELD, 1f, 5, 3f, 7f);
						}
					}
				}
			}
			// The ring turns RANGE_SPEED degrees per second of unpaused combat time.
			if(!Global.getCombatEngine().isPaused())	  initAng += (Global.getCombatEngine().getElapsedInLastFrame() * RANGE_SPEED);
			float extra_radius = ship.getShieldRadiusEvenIfNoShield();
			// The radius adds only this ship's shield radius, so the ring marks how far a target's
			// shield edge may reach and still be affected.
			float test_radius = distance + extra_radius;
			float ang_step = 360f/RANGE_NUM;
			for(int i=0;i<RANGE_NUM;i++)
			{
				
				 Vector2f pt = Misc.getUnitVectorAtDegreeAngle(initAng + ang_step*i);
		            pt.scale(test_radius);
		            Vector2f.add(pt, shipLoc, pt);
				// Each particle lasts 0.1 s and moves with the ship, so the ring is redrawn on
				// every call instead of being left behind.
				Global.getCombatEngine().addSmoothParticle(pt, ship.getVelocity(), 20F, 0.8F,0.1f , COLOR_RANGE);
			}
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {

	}

	/**
	 * Draws an animated sprite centered on the ship in the below-indicators layer. It expires once
	 * the ship is null, dead or a hulk.
	 */
	public static class jkf_psxk_effect extends BaseCombatLayeredRenderingPlugin {
		protected CombatEngineLayers layer = CombatEngineLayers.BELOW_SHIPS_LAYER;
		protected CombatEntityAPI entity;
		protected ShipAPI ship;
		protected float facing;
		protected float time;

		public jkf_psxk_effect(ShipAPI ship) {
			this.ship = ship;
			this.facing = 0;
			this.time = 0f;
		}

		public ShipAPI getship() {
			return this.ship;
		}

		@Override
		public boolean isExpired() {
			return ship == null || !ship.isAlive() || ship.isHulk();
		}

		@Override
		public void init(CombatEntityAPI entity) {
			this.entity = entity;
		}

		@Override
		public EnumSet<CombatEngineLayers> getActiveLayers() {
			return EnumSet.of(CombatEngineLayers.BELOW_INDICATORS_LAYER);
		}

		@Override
		public float getRenderRadius() {
			return 3000f;
		}

		@Override
		public void advance(float amount) {
			if (ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk()) {
				return;
			}
			// While the system is off, a new random facing is picked and time is reset, so every
			// activation starts the animation at frame 0 with a fresh rotation.
			if (!ship.getSystem().isActive()) {
				facing = (float) (Math.random() * 360.0);
				this.time = 0;
				return;
			}
			this.time += amount;

			if (entity != null) {
				entity.getLocation().set(ship.getLocation());
			}
		}

		@Override
		public void render(CombatEngineLayers layer, ViewportAPI viewport) {
			if (ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk()) {
				return;
			}
			if (!ship.getSystem().isActive()) {
				return;
			}
			int frame = 0;
			// The frame is floor(time / TOTAL_TIME * FRAMES), from 0 to 22: at time 1.0 the offset
			// is 0.5 and the frame is 11. Once time reaches TOTAL_TIME, the offset is 1 or more
			// and the frame falls back to 0.
			float offset = time / TOTAL_TIME;
			if (offset < 1f && offset >= 0) {
				frame = (int) Math.floor(offset * FRAMES);//计算当前为第几帧
			}
			float x = ship.getLocation().getX();
			float y = ship.getLocation().getY();
			String temp_category = "jkf";
			// The sprite is looked up in the jkf category by the frame number, for example
			// jkf_psxk_11.
			String temp_key = "jkf_psxk_" + frame;

			SpriteAPI temp_sprite = Global.getSettings().getSprite(temp_category, temp_key);
			temp_sprite.setAngle(facing);
			temp_sprite.setSize(1000f, 1000f);
			temp_sprite.setAlphaMult(0.6f);

			temp_sprite.renderAtCenter(x, y);
		}
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		int owner = 1;
		if (ship.getOwner() == 1) {
			owner = 0;
		}

		Vector2f shipLoc = ship.getLocation();
		float distance = ship.getMutableStats().getSystemRangeBonus().computeEffective(MAX_DISTANCE);
		List<ShipAPI> ships = Global.getCombatEngine().getShips();
		for (ShipAPI tgt : ships) {
			if (tgt == ship) continue;
			if (tgt.getOwner() != owner) continue;
			if (tgt.isFighter()) continue;
			if (!tgt.isAlive()) continue;

			Vector2f tgtLoc = tgt.getLocation();
			float dist = Vector2f.sub(tgtLoc, shipLoc, new Vector2f()).length();
			dist = dist - ship.getShieldRadiusEvenIfNoShield() - tgt.getShieldRadiusEvenIfNoShield();
			if (dist > distance) continue;
			return true;
		}
		return false;
	}
}
