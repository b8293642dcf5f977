/*
 * AI for a ship system that fires when enough enemy fighters and missiles are close. About once
 * every one to one and a half seconds, and only while the system is idle, it scans all combat
 * ships and then all missiles. It keeps a single running score across both scans and calls
 * useSystem the moment that score reaches TARGET_NUM.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

public class jkf_shild_df_AI implements ShipSystemAIScript
{
    private static final float MAX_USE_DISTANCE = 1000f;
    /**
     * Each fighter in range adds FIGHTER_COUNT and each missile adds one. So two fighters, or one
     * fighter and two missiles, reach 4.
     */
    private static final int TARGET_NUM = 4;
    private static final int FIGHTER_COUNT = 2;
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;
    /**
     * Throttles the scan to a random 1 to 1.5 second interval.
     */
    private IntervalUtil tracker = new IntervalUtil(1f, 1.5f);
    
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
        tracker.advance(amount);
        if (!tracker.intervalElapsed()) {
            return;
        }
        
        if (!system.isActive() && !system.isCoolingDown() && !system.isOutOfAmmo())
        {
            // An owner of 1 maps to enemy side 0. Any other owner maps to enemy side 1.
            int enemyOwner = 1;
            int num = 0; // Number of enemy objects we're in range of

            if (ship.getOwner() == 1) {
                enemyOwner = 0;
            }

            Vector2f me = ship.getLocation();
            for (ShipAPI tmp : Global.getCombatEngine().getShips()) 
            {
                if (tmp == ship || tmp.getOwner() != enemyOwner || !tmp.isFighter() || !tmp.isAlive()) 
                {
                    continue;
                }

                // The distance is measured to the fighter's shield-radius edge. The 1000 limit is
                // scaled by the ship's energy weapon range multiplier, so a 1.2 multiplier gives
                // 1200.
                if (Vector2f.sub(tmp.getLocation(), me, new Vector2f()).length() - tmp.getShieldRadiusEvenIfNoShield() <= (MAX_USE_DISTANCE * ship.getMutableStats().getEnergyWeaponRangeBonus().getBonusMult())) 
                {
                    num += FIGHTER_COUNT;
                }
                if (num >= TARGET_NUM) 
                {
                        ship.useSystem();
                        return;
                }
            }

            for (MissileAPI tmpA : Global.getCombatEngine().getMissiles()) 
            {
                if (tmpA.getOwner() != enemyOwner) {
                    continue;
                }

                // Missiles are measured to their centre, with no radius subtracted, against the
                // same scaled limit.
                if (Vector2f.sub(tmpA.getLocation(), me, new Vector2f()).length() <= (MAX_USE_DISTANCE * ship.getMutableStats().getEnergyWeaponRangeBonus().getBonusMult())) 
                {
                    num += 1;
                }
                if (num >= TARGET_NUM) 
                {
                        ship.useSystem();
                        return;
                }
            }
        }
    }
}
