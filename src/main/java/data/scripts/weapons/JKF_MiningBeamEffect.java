/*
 * While the weapon's first beam hits a hulk, a ship piece or an asteroid, loading refills the
 * firing ship. It repairs hull first, and only once hull is full does it reload missile weapons.
 * Rates scale with the beam's damage divided by BASE_DPS; that ratio is capped at 1 for hulks and
 * pieces but not for asteroids.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JKF_MiningBeamEffect implements EveryFrameWeaponEffectPlugin
{

    public static final float BASE_DPS = 150f;

    public static final float LOAD_TIME_AS = 20f;
    public static final float LOAD_TIME_HULK = 20f;
    public static final float RECOVER_TIME_AS = 50f;
    public static final float RECOVER_TIME_HULK = 50f;
    /**
     * Holds the fractional ammo carried between frames for each weapon, so slow refills still add
     * whole rounds in time.
     */
    protected Map<WeaponAPI, Float> data = new HashMap<>();

    private void loading(ShipAPI ship, float amount, float damage, boolean fromShip)
    {
        float dps = damage/BASE_DPS;
        if (fromShip) dps = Math.min(dps, 1f);

        if (ship.getHitpoints() < ship.getMaxHitpoints())
        {
            float max = RECOVER_TIME_AS;
            if (fromShip) max = RECOVER_TIME_HULK;
            // Hull regained per frame is max hull divided by the recover time, times frame time
            // and the damage ratio. For example, 3000 hull, 50 s, a 0.1 s frame and ratio 1 give 6
            // points.
            float restore = ship.getMaxHitpoints() / max * amount * dps;
            ship.setHitpoints(Math.min(ship.getMaxHitpoints(), ship.getHitpoints() + restore));
            return;
        }

        for (WeaponAPI w : ship.getAllWeapons())
        {
            // Only missile weapons that use ammo, hold more than one round and have no ammo
            // regeneration of their own are refilled.
            if (w.getType() == WeaponAPI.WeaponType.MISSILE && w.usesAmmo() &&
                    w.getSpec() != null &&
                    w.getSpec().getMaxAmmo() > 1 &&
                    !(w.getSpec().getAmmoPerSecond() > 0))
            {
                if (w.getAmmo() < w.getMaxAmmo())
                {
                    float max = LOAD_TIME_AS;
                    if (fromShip) max = LOAD_TIME_HULK;
                    float restore = w.getSpec().getMaxAmmo() / max * amount * dps;
                    float current = 0f;
                    if (data.containsKey(w))
                    {
                        current = data.get(w);
                    }
                    current += restore;
                    // Example: 10 max ammo over 20 s at ratio 1 with 0.5 s frames adds 0.25 per
                    // frame. On the fourth frame one whole round is added and 0 is carried
                    // forward.
                    if (current >=1 )
                    {
                        int intVal = Math.round((float) Math.floor(current));
                        current -= intVal;
                        w.setAmmo(Math.min(w.getMaxAmmo(), w.getAmmo()+intVal));
                    }
                    data.put(w, current);
                }
            }
        }

    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon)
    {
        if (amount <= 0f || weapon.getShip() == null || weapon.getBeams()==null || weapon.getBeams().isEmpty()) return;

        BeamAPI beam = weapon.getBeams().get(0);
        if (beam == null || beam.getDamageTarget() == null) return;

        if (beam.getDamageTarget() instanceof ShipAPI)
        {
            ShipAPI target = (ShipAPI) beam.getDamageTarget();
            if (target.isHulk() || target.isPiece())
            {
                // fromShip is true for hulks and pieces; it selects the _HULK times and applies
                // the ratio cap.
                loading(weapon.getShip(), amount, beam.getDamage().getDamage(), true);
            }
        }
        else if (beam.getDamageTarget() instanceof CombatAsteroidAPI)
        {
            loading(weapon.getShip(), amount, beam.getDamage().getDamage(), false);
        }
    }
}
