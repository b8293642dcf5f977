/*
 * Handles projectile impacts: every hit that is not fading spawns a small fragmentation explosion
 * at the impact point. On a hull hit against a ship, a 25% roll attaches a burning effect built on
 * DisintegratorEffect, keyed to an offset in the ship's own rotated frame and registered as a
 * layered rendering plugin. The subclass overrides dealDamage to add three particles and apply one
 * share of the total damage and EMP per call, and render draws those particles in red with
 * reverse-subtract blending.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.impl.combat.DisintegratorEffect;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;

import org.lwjgl.opengl.GL14;
import org.lwjgl.util.vector.Vector2f;

public class JKF_burning extends DisintegratorEffect {
	
	/**
	 * With 300 total damage and 300 total EMP over 6 ticks, each tick deals 50 damage and 50 EMP.
	 */
	public static int NUM_TICKS = 6;//造成伤害次数
	private static final float TOTAL_DAMAGE = 300f;
	private static final float TOTAL_EMP = 300f;
	
	private static final double CHANCE = 0.25;//着火概率
	
	private static final Color COLOR = new Color(255,0,0,255);
	
	private static final float EXPLOSION_R = 10f;
	private static final float EXPLOSION_DAMAGE = 50f;
	private static final Color explosionColor = new Color(255,0,0,120);
	private static final Color particleColor = new Color(200,0,200,200);
	
	//爆炸参数
	private static DamagingExplosionSpec spec = new DamagingExplosionSpec(
			0.10f, EXPLOSION_R, EXPLOSION_R / 2f, EXPLOSION_DAMAGE,
			EXPLOSION_DAMAGE / 2f, CollisionClass.PROJECTILE_FF,
			CollisionClass.PROJECTILE_FIGHTER, 5f, 5f, 0.5f, 100, particleColor,
			explosionColor);
	//改写伤害方式
	static {
		// The static block runs once at class load and changes the single spec shared by every
		// explosion this class spawns.
		spec.setDamageType(DamageType.FRAGMENTATION);
		spec.setUseDetailedExplosion(false);	
	}
	
	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
		if (projectile.isFading()) return;//弹体消散中不生效
	
		//生产爆炸伤害
		Global.getCombatEngine().spawnDamagingExplosion(spec, projectile.getSource(), point, false);
		
		// Math.random() below 0.25 gives a 25% chance; shield hits and non-ship targets never
		// ignite.
		if (shieldHit || !(target instanceof ShipAPI) || !(Math.random() < CHANCE)) return;
	
		// The impact offset is rotated by the negative facing into the ship's local frame: a hit
		// 50 units ahead of a ship facing 90 degrees gives (0,50), which becomes (50,0).
		Vector2f from = Vector2f.sub(point, target.getLocation(), new Vector2f());
		from = Misc.rotateAroundOrigin(from, -target.getFacing());//保持相对角度始终不变（基于目标相对射出位置）
		
		JKF_burning effect = new JKF_burning(projectile, (ShipAPI) target, from);
		// The new effect starts at the projectile's location.
		engine.addLayeredRenderingPlugin(effect).getLocation().set(projectile.getLocation());
	}
	
	/**
	 * Lets the class be created without arguments, as the on-hit handler.
	 */
	public JKF_burning() {}
	
	public JKF_burning(DamagingProjectileAPI proj, ShipAPI ship, Vector2f offset) {
		super(proj, ship, offset);
	}
	
	//添加粒子+伤害行为
	@Override
	protected void dealDamage() {
		
		// Each tick adds three particles, each moved to a random point within 20 units of its
		// offset, then applies energy damage that bypasses shields at the effect's current
		// location.
		for (int i = 0; i < 3; i++) {
			ParticleData data = new ParticleData(30f, 3f + (float) Math.random() * 2f, 2f);
			particles.add(data);
			data.offset = Misc.getPointWithinRadius(data.offset, 20f);
		}
		
		//每次造成总伤害与总EMP的1/NUM_TICKS
		Global.getCombatEngine().applyDamage(target, new Vector2f(entity.getLocation()), TOTAL_DAMAGE / NUM_TICKS, DamageType.ENERGY, TOTAL_EMP / NUM_TICKS, true, false, proj.getSource(), false);
	}
	
	//渲染粒子
	@Override
	public void render(CombatEngineLayers layer, ViewportAPI viewport) {
		float x = this.entity.getLocation().x;
		float y = this.entity.getLocation().y;
		float alphaMult = viewport.getAlphaMult();
		
		
		// Reverse subtract takes the sprite colour away from what is already drawn, so the red
		// particles darken the scene instead of brightening it.
		GL14.glBlendEquation(GL14.GL_FUNC_REVERSE_SUBTRACT);
		
		
		for (ParticleData data : particles) {
			float size = data.baseSize * data.scale;
			Vector2f loc = new Vector2f(x + data.offset.x, y + data.offset.y);//中心+原始偏移量
			float alpha = 1f;
			data.sprite.setAngle(data.angle);//粒子旋转角
			data.sprite.setSize(size, size);//大小
			data.sprite.setAlphaMult(alphaMult * alpha * data.fader.getBrightness());//透明度
			data.sprite.setColor(COLOR);
			data.sprite.renderAtCenter(loc.x, loc.y);
		}
		
		// Restores additive blending so later rendering is not affected.
		GL14.glBlendEquation(GL14.GL_FUNC_ADD);
	}
}
