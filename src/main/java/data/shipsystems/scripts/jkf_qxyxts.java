/*
 * Implements a fighter-surge ship system. At full effect level, apply speeds up replacement in
 * every bay that has a wing. On the first such call it also marks the fighters then alive as
 * originals and grants extra fast replacements and deployments; the first-call flag lives in the
 * ship's custom data. During OUT, originals get boosted weapon damage and fighters launched since
 * then get reduced damage. unapply clears the flag, the markers and the damage modifiers.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.awt.Color;

public class jkf_qxyxts extends BaseShipSystemScript {

	public static final float DAMAGE_BONUS = 50f;
	/**
	 * As a percent modifier this leaves newly launched fighters at about one third of normal
	 * weapon damage, while originals get 1.5 times.
	 */
	public static final float BACK_FIGHTER_BONUS = -66.6667f;
	
	public static final Color OLD_COLOR = new Color(255,213,0,255);//原有成员
	public static final Color NEW_COLOR = new Color(0,196,255,255);//新补充成员
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		if (effectLevel == 1)
		{
			float minFighterRate = Global.getSettings().getFloat("minFighterReplacementRate");
			// True only until the applied key is set below, so one activation marks originals once
			// even though apply runs every frame.
			boolean firstFrame = !ship.getCustomData().containsKey(id + "_applied");
			ship.setCustomData(id + "_applied", true);
			for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy())
			{
				if (bay.getWing() == null) continue;
				int num = 0;
				for (ShipAPI member : bay.getWing().getWingMembers())
				{
					num++;
				}
				
				// Lowers the bay's rate by a quarter scaled by how full the wing is, never below
				// the settings floor: with 4 of 4 fighters alive, a rate of 1.0 drops to 0.75.
				// This runs on every full-level call, so the rate keeps dropping each call until
				// it reaches the floor.
				bay.setCurrRate(Math.max(minFighterRate, bay.getCurrRate() - 0.25f * num/bay.getWing().getSpec().getNumFighters()));
		 
				bay.makeCurrentIntervalFast();
				
				if (firstFrame)
				{
					for (ShipAPI member : bay.getWing().getWingMembers())
					{
						member.setCustomData(id + "_is_original", true);
					}
					bay.setFastReplacements(bay.getFastReplacements() + num);
				}
				// Extra deployments match the live count, capped at the wing size; the limit is
				// twice each value, and the extra craft last as long as the system's OUT phase.
				bay.setExtraDeployments(Math.min(num, bay.getWing().getSpec().getNumFighters()));
				bay.setExtraDeploymentLimit(Math.min(num*2, bay.getWing().getSpec().getNumFighters()*2));
				bay.setExtraDuration(ship.getSystem().getSpecAPI().getOut());
				
				
			}
		}
		else if (state == State.OUT)
		{
			for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy())
			{
				if (bay.getWing() == null) continue;
				
				for (ShipAPI member : bay.getWing().getWingMembers())
				{
					// Members without the marker were launched after the first full-level call and
					// get the penalty.
					if (member.getCustomData().containsKey(id + "_is_original")){
						member.getMutableStats().getEnergyWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS);
						member.getMutableStats().getBallisticWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS);
						member.getMutableStats().getMissileWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS);
						member.setJitterUnder(new Object(), OLD_COLOR, 1f, 5, 1f, 5f);
					}else{
						member.getMutableStats().getEnergyWeaponDamageMult().modifyPercent(id, BACK_FIGHTER_BONUS);
						member.getMutableStats().getBallisticWeaponDamageMult().modifyPercent(id, BACK_FIGHTER_BONUS);
						member.getMutableStats().getMissileWeaponDamageMult().modifyPercent(id, BACK_FIGHTER_BONUS);
						member.setJitterUnder(new Object(), NEW_COLOR, 1f, 5, 1f, 5f);
					}
				}
			}
		}
		
		
	}
	
	
	@Override
	public void unapply(MutableShipStatsAPI stats, String id)
	{
		if (stats.getEntity() instanceof ShipAPI)
		{
			ShipAPI ship = (ShipAPI) stats.getEntity();
			// Removing the key lets the next activation mark a new set of originals; only members
			// alive at this moment are cleaned.
			ship.removeCustomData(id + "_applied");
			for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy())
			{
				if (bay.getWing() == null) continue;
				for (ShipAPI member : bay.getWing().getWingMembers())
				{
					member.removeCustomData(id + "_is_original");
					member.getMutableStats().getEnergyWeaponDamageMult().unmodify(id);
					member.getMutableStats().getBallisticWeaponDamageMult().unmodify(id);
					member.getMutableStats().getMissileWeaponDamageMult().unmodify(id);
				}
			}
		}
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		return true;
	}

}
