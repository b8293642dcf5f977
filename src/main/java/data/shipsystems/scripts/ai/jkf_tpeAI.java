/*
 * AI for the jkf_tpe ship system, checked every 0.2 to 0.3 seconds unless the system is cooling
 * down or out of ammo. It blocks use when the paal headroom and the flux level are both high.
 * While the system is active, that block makes it call useSystem. While inactive, it calls
 * useSystem only if jkf_tpe.findtarget returns a target and no ally sits in the firing arc out to
 * that target.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.shipsystems.scripts.jkf_tpe;

import org.lwjgl.util.vector.Vector2f;

public class jkf_tpeAI implements ShipSystemAIScript
{
    protected IntervalUtil timer = new IntervalUtil(0.2f, 0.3f);
    
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;

    @Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine)
    {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target)
    {
        timer.advance(amount);
        if(!timer.intervalElapsed())
        {
            return;
        }
        
        if(system.isCoolingDown() || system.isOutOfAmmo())
        {
            return;
        }
        
        boolean should = false;

        boolean use = true;
        
        // paal is one minus the ship's "jkf_paal" custom value, and stays 1 when the key is
        // missing.
        float paal = 1f;
        if(ship.getCustomData().containsKey("jkf_paal"))
        {
            paal = 1f - (Float) ship.getCustomData().get("jkf_paal");
        }
        float fluxLevel = ship.getFluxLevel(); // Gets the total flux level of the ship

        // For example, jkf_paal 0.2 gives paal 0.8, and flux 0.9 makes the sum 1.7, so use is
        // blocked. With no key, any flux above 0.6 blocks it.
        if(paal > 0.6f && fluxLevel > 0.6f && fluxLevel + paal > 1.6f)
        {
            use = false;
        }
        
        if(system.isActive())
        {
            // While active, useSystem is called only when the flux condition has turned use off.
            if(!use)
            {
                should = true;
            }
        }
        else
        {
            if(use && jkf_tpe.findtarget(ship) != null)
            {
                // The ally check covers an arc of 2.2 times jkf_tpe's half arc, as deep as the
                // distance to the target.
                if(!jkf_tpe.areAnyAlliesInWay(ship.getLocation(), ship.getFacing(), ship.getOwner(), jkf_tpe.gethalfarc()*2.2f, Misc.getDistance(ship.getLocation(), jkf_tpe.findtarget(ship).getLocation()), ship.getCollisionRadius()))
                  should = true;
            }
        }
            
            
        if(should)
        {
            ship.useSystem();
        }
    }
}
