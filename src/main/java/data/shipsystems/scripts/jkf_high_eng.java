/*
 * Ship system that, while fully on, keeps large energy weapons repaired, off cooldown, loaded with
 * at least one burst and turned to within OFFSET degrees of the bow. It also scales energy-weapon
 * damage, range and flux-cost bonuses and speed and turn-rate penalties by the effect level. apply
 * rewrites all five modifiers under the same id on every call, limited_angle does the turret
 * clamping, and unapply removes the modifiers.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import java.util.List;

public class jkf_high_eng extends BaseShipSystemScript {

	public final static float DAMAGE_BONUS = 50f;
	public final static float RANGE_BONUS = 25f;
	public final static float FLUX_COST_BONUS = -25f;
	public final static float SPEED_BONUS = -95f;
	public final static float TURN_RATE_BONUS = -75f;

	public final static float MAX_DECREASE = 0.30f;
	
	public final static float MAX_DECREASE_DEBUFF = 1.0f;

    public final static float OFFSET = 15f;
	
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {

		ShipAPI ship = null;
		float weaponBuff = 0f;
		float minusSpeed = 0f;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			// The reload and aim loop runs on every call where the level is exactly 1. During IN
			// with a level below 1, both factors stay 0, so the modifiers are applied at zero
			// strength.
			if(effectLevel==1)
			{
				for ( WeaponAPI weapon: ship.getAllWeapons())
				{
					if (weapon.getSize() == WeaponAPI.WeaponSize.LARGE && weapon.getType() == WeaponAPI.WeaponType.ENERGY) {
						weapon.repair();
						if (!weapon.isFiring() && weapon.getCooldownRemaining() > 0.0F) 
						{
							weapon.setRemainingCooldownTo(0.0F);
						} 
						if ((weapon.usesAmmo()) && weapon.getAmmo() < weapon.getSpec().getBurstSize()) {
							// Tops the weapon up to one burst, but never past its maximum ammo.
							weapon.setAmmo(Math.min(weapon.getSpec().getBurstSize(), weapon.getSpec().getMaxAmmo()));
						}
						weapon.setCurrAngle(limited_angle(ship.getFacing(),weapon.getCurrAngle()));
					}
				}

                weaponBuff = effectLevel;
                minusSpeed = effectLevel;
			}
            else if (state == State.OUT)
            {
                // While fading out, the weapon bonus only decays to 70%: level 0.5 gives
                // 0.5*0.3+0.7 = 0.85, so damage is +42.5%. The mobility factor uses
                // MAX_DECREASE_DEBUFF of 1, so it scales straight with the level.
                weaponBuff = (effectLevel * MAX_DECREASE + (1.0f - MAX_DECREASE));
                minusSpeed = (effectLevel * MAX_DECREASE_DEBUFF + (1f - MAX_DECREASE_DEBUFF));
            }

			stats.getEnergyWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS * weaponBuff );
			stats.getEnergyWeaponRangeBonus().modifyPercent(id, RANGE_BONUS * weaponBuff );

			stats.getEnergyWeaponFluxCostMod().modifyPercent(id, FLUX_COST_BONUS * weaponBuff);
			// At full strength, speed is multiplied by 1 - 0.95 = 0.05 and turn rate by 0.25.
			stats.getMaxSpeed().modifyMult(id, 1f + SPEED_BONUS * minusSpeed*0.01f);
			stats.getMaxTurnRate().modifyMult(id, 1f + TURN_RATE_BONUS* minusSpeed*0.01f);
		}
	}
	  /**
	   * Clamps angle to within OFFSET degrees either side of facing. Example: facing 350 and angle
	   * 10 give a relative angle of -340, normalized to 20 and clamped to 15; 365 then wraps to 5.
	   * A relative angle of exactly 180 is returned unchanged.
	   */
	  private float limited_angle(float facing, float angle)
	    {
		  float ang = angle - facing;
		  if(ang < 0F)
		  {
			  ang = ang + 360F;
		  }
		  float retAng1 = ang;
		  if(ang > OFFSET && ang <180F)
		  {
			  retAng1 = OFFSET;
		  }
		  else if(ang > 180F && ang < 360F-OFFSET)
		  {
			  retAng1 = 360F-OFFSET;
		  }
		  float retAng = retAng1 + facing;
		  if(retAng > 360F)
		  {
			  retAng = retAng - 360f;
		  }
		 return retAng;
	        
	    }

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {

		stats.getEnergyWeaponDamageMult().unmodify(id);
		stats.getEnergyWeaponRangeBonus().unmodify(id);
		stats.getEnergyWeaponFluxCostMod().unmodify(id);
		stats.getMaxSpeed().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
        if (state == State.IN || state == State.ACTIVE)
        {
            if (index == 0) return new StatusData("重新装填大型能量武器", false);
        }
        else if (state == State.OUT)
        {
            if (index == 0) return new StatusData("提升能量武器性能", false);
            // The true flag marks this mobility line as a penalty, unlike the weapon line.
            if (index == 1) return new StatusData("降低机动性", true);
        }
		return null;
	}

}
