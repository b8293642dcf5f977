/*
 * On a ship hit, fires a zero-damage, shield-piercing EMP arc that carries the projectile's EMP
 * amount, then draws a ring of visual arcs around the impact point. Hull or armour hits always get
 * the arc; shield hits get it only by chance.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class JKF_MissileEmpEffect implements OnHitEffectPlugin {
	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit,
					  ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
		if (!(target instanceof ShipAPI)) return;
		ShipAPI ship = (ShipAPI)target;
		// The pierce chance is hard flux level minus 0.1, scaled by the ship's shield_pierced_mult
		// dynamic stat. For example, 0.6 hard flux and multiplier 1 give a 50% chance; at 0.1 hard
		// flux or less, a shield hit never pierces.
		float hard_flux = ((ShipAPI) target).getHardFluxLevel() - 0.1f;
		float effective_hard_flux = hard_flux * ship.getMutableStats().getDynamic().getValue("shield_pierced_mult");
		boolean shield_hit = (shieldHit && (float) Math.random() < effective_hard_flux);
		if (!shieldHit || shield_hit) { // hit armour or pierced shield
			float ARC_EMP = projectile.getEmpAmount();
			engine.spawnEmpArcPierceShields(projectile.getSource(), point, target, target,
					DamageType.ENERGY,
					0, // damage
					ARC_EMP, // emp
					100000f, // max range
					"tachyon_lance_emp_impact",// impact sound
					20f, // thickness
					new Color(100, 125, 114, 255),
					new Color(255, 255, 255, 255) // fringe
			);
		}
		if (target != null)
			spawn_circular_emp_effect(point, 100f, new Color(41, 176, 255,255),
					new Color(219, 94, 255,205), 8);
	}

	private void spawn_circular_emp_effect (Vector2f center,float EMPrange,Color color,Color color2,int resolution) {

		CombatEngineAPI engine = Global.getCombatEngine();

		// Splits a full circle into resolution arcs. With 8, each arc joins two points about 45
		// degrees apart on a circle of radius EMPrange, starting from a random angle.
		float angle = 6.283f/resolution;
		float baseangle = (float)(Math.random() * 6.283f);

		for (int i=0; i < resolution; ++i)
		{
			Vector2f from = new Vector2f();
			Vector2f to = new Vector2f();
			from.setX(EMPrange*(float)Math.cos(baseangle+i*angle));
			from.setY(EMPrange*(float)Math.sin(baseangle+i*angle));
			to.setX(EMPrange*(float)Math.cos(baseangle+(i+1)*angle));
			to.setY(EMPrange*(float)Math.sin(baseangle+(i+1)*angle));
			engine.spawnEmpArcVisual(Vector2f.add(center, from, new Vector2f()), null,
					Vector2f.add(center, to, new Vector2f()), null,20f, color, color2);
		}
	}
}
