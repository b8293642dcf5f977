/*
 * Ties wing fighters' firing to their wing leader. Each frame, the leader has the fire-rate boosts
 * removed and fires on its own. Followers within 600 of it get double rate of fire and ammo
 * regeneration, and fire only while a weapon in the leader's first group is firing. Any other ship
 * has FIRE blocked for the frame.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

public class jkf_fwst extends BaseHullMod {
	  /**
	   * Center-to-center distance a follower may be from its leader and still fire.
	   */
	  private static final float MAX_DISTANCE=600f;
	  
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
    	if(ship.isFighter()&&ship.getWing()!=null){
    		ShipAPI a=ship.getWingLeader();
    		if(a==null){
    			ship.blockCommandForOneFrame(ShipCommand.FIRE);
    			return;
    		}
    		// The leader carries no boosts and faces no fire restriction here.
    		if(a==ship){
        		ship.getMutableStats().getEnergyRoFMult().unmodify("jkf_fwst");
        		ship.getMutableStats().getEnergyAmmoRegenMult().unmodify("jkf_fwst");
        		ship.getMutableStats().getBallisticRoFMult().unmodify("jkf_fwst");
        		ship.getMutableStats().getBallisticAmmoRegenMult().unmodify("jkf_fwst");
        		ship.getMutableStats().getMissileRoFMult().unmodify("jkf_fwst");
        		ship.getMutableStats().getMissileAmmoRegenMult().unmodify("jkf_fwst");
    			return;
    		}else{
    			// A follower that is too far returns before the boosts are set, but boosts from
    			// earlier frames remain on its stats.
    			if(Misc.getDistance(ship.getLocation(), a.getLocation())>MAX_DISTANCE){
    				ship.blockCommandForOneFrame(ShipCommand.FIRE);
    				return;
    			}
        		ship.getMutableStats().getEnergyRoFMult().modifyMult("jkf_fwst", 2f);
        		ship.getMutableStats().getEnergyAmmoRegenMult().modifyMult("jkf_fwst", 2f);
        		ship.getMutableStats().getBallisticRoFMult().modifyMult("jkf_fwst", 2f);
        		ship.getMutableStats().getBallisticAmmoRegenMult().modifyMult("jkf_fwst", 2f);
        		ship.getMutableStats().getMissileRoFMult().modifyMult("jkf_fwst", 2f);
        		ship.getMutableStats().getMissileAmmoRegenMult().modifyMult("jkf_fwst", 2f);
        		boolean shooting=false;
        		// Only the leader's first weapon group is checked; one firing weapon there is
        		// enough.
        		if(a.getWeaponGroupsCopy()!=null&&a.getWeaponGroupsCopy().get(0)!=null){
        			for(WeaponAPI i:a.getWeaponGroupsCopy().get(0).getWeaponsCopy()){
        				if(i.isFiring()){
        					shooting=true;
        					break;
        				}
        			}
        			
        		}
        		if(shooting){
				ship.giveCommand(ShipCommand.FIRE, ship.getMouseTarget(), 0);
        		}else{
    			ship.blockCommandForOneFrame(ShipCommand.FIRE);
    			return;
        		}
    		

    		}
    		
    		
    	}else{
    		// Non-fighters and fighters without a wing can never fire.
    		ship.blockCommandForOneFrame(ShipCommand.FIRE);
    	}
    }
    
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Supplies no description value for any index.
        return null;
    }
}
