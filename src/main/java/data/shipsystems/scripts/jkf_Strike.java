/*
 * Drives a three-phase charge system that relies on one-shot flags to run its entry effects once
 * per phase. During IN the ship stops, its mass doubles, speed drops to a tenth, turning doubles
 * and armor and hull damage taken fall to 5%. ACTIVE launches it forward at SPEED_BOOST, limits
 * turning and drops early to OUT if the engines flame out. OUT spawns one high-explosive blast at
 * the ship, halts it and freezes repair timers. unapply undoes the modifiers and the mass change.
 * It keeps engine protection and the frozen repairs up to 0.75 s more while the engines stay
 * flamed out.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class jkf_Strike extends BaseShipSystemScript {

    /**
     * Added flat to max speed and acceleration during ACTIVE, and used as the launch speed.
     */
    public static final float SPEED_BOOST = 500f;
    /**
     * Armor and hull damage taken are multiplied by this through all three phases: 1000 incoming
     * becomes 50.
     */
    public static final float RESIST_MULT = 0.05f;
    /**
     * Mass is doubled on entering IN and multiplied by MASS_UNSCALAR (0.5) in unapply, so 1000
     * becomes 2000 and then 1000 again.
     */
    public static final float MASS_SCALAR = 2f;
    public static final float TURN_BOOST = 2f;
    /**
     * Turn rate and turn acceleration multiplier during ACTIVE, cutting turning to a fifth while
     * charging.
     */
    public static final float TURN_CLAMP = 0.2f;

    public static final float EXPLOSION_DAMAGE = 4500f;
    public static final float EXPLOSION_R = 500f;

    public static final Color explosionColor = new Color(0,255,225,255);
    public static final Color particleColor = new Color(0,255,178,255);

    public static final Color jitterColor = new Color(0,196,255,64);
    public static final Color jitterColor2 = new Color(0,149,255,64);

    /**
     * One-shot guards for the IN, ACTIVE and OUT entry effects; ou2t counts the time ou_init has
     * been held in unapply.
     */
    protected boolean in_init = false;
    protected boolean ac_init = false;
    protected boolean ou_init = false;
    protected float ou2t = 0f;

    public static final float MASS_UNSCALAR = 1f/(MASS_SCALAR);
    /**
     * Shared by all instances: the blast reaches a 500 radius, with a 250 core radius. Damage
     * ranges from 4500 down to 2250.
     */
    public static final DamagingExplosionSpec spec = new DamagingExplosionSpec(
            2f,                                         // Duration
            EXPLOSION_R,                                // Radius
            EXPLOSION_R/2f,                             // Core radius
            EXPLOSION_DAMAGE,                           // Max damage
            EXPLOSION_DAMAGE/2f,                        // Min damage
            CollisionClass.PROJECTILE_FF,               // CollisionClass collisionClass
            CollisionClass.PROJECTILE_FIGHTER,          // CollisionClass collisionClassByFighter
            10f,                                        // float particleSizeMin
            5f,                                         // float particleSizeRange
            2f,                                         // float particleDuration
            25,                                         // Particle count
            particleColor,                              // Particle color
            explosionColor                              // Explosion color
    );

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI ship = (ShipAPI) stats.getEntity();

        if (state == State.IN) {
            if (!in_init) {
                // Sound, velocity stop and mass doubling happen once per activation; in_init also
                // tells unapply that the mass must be restored.
                Global.getSoundPlayer().playSound("JKF_strike_start", 1.0f, 0.33f, ship.getLocation(), ship.getVelocity());

                ship.getVelocity().set(0, 0);
                ship.setMass(ship.getMass() * MASS_SCALAR);
                in_init = true;
            }
            // Any leftover flat speed bonus is cleared, then max speed is cut to 10%, e.g. 100
            // becomes 10.
            stats.getMaxSpeed().unmodifyFlat(id);
            stats.getMaxSpeed().modifyMult(id, 0.1f);
            stats.getAcceleration().unmodify(id);
            stats.getMaxTurnRate().modifyMult(id, TURN_BOOST);
            stats.getTurnAcceleration().modifyMult(id, TURN_BOOST);
            stats.getArmorDamageTakenMult().modifyMult(id, RESIST_MULT);
            stats.getHullDamageTakenMult().modifyMult(id, RESIST_MULT);
            stats.getEngineDamageTakenMult().modifyMult(id, 0f);

            // Clears repair-time modifiers so weapon and engine repair runs normally during IN and
            // ACTIVE.
            stats.getCombatEngineRepairTimeMult().unmodify(id);
            stats.getCombatWeaponRepairTimeMult().unmodify(id);

            ship.setJitter(null, jitterColor, effectLevel, 5, 50f);
        } else if (state == State.ACTIVE) {
            if (!ac_init) {
                // Facing is in degrees; dividing by 57.3 converts it to radians. A facing of 90
                // gives a velocity of about (0, 500).
                ship.getVelocity().set(SPEED_BOOST * (float) Math.cos(ship.getFacing()/57.3f),
                        SPEED_BOOST * (float) Math.sin(ship.getFacing()/57.3f));
                ac_init = true;
            }
            // Removes the IN speed multiplier before adding the flat boost so the two do not
            // stack.
            stats.getMaxSpeed().unmodifyMult(id);
            stats.getMaxSpeed().modifyFlat(id, SPEED_BOOST);
            stats.getAcceleration().modifyFlat(id, SPEED_BOOST);
            stats.getMaxTurnRate().modifyMult(id, TURN_CLAMP);
            stats.getTurnAcceleration().modifyMult(id, TURN_CLAMP);
            stats.getArmorDamageTakenMult().modifyMult(id, RESIST_MULT);
            stats.getHullDamageTakenMult().modifyMult(id, RESIST_MULT);
            stats.getEngineDamageTakenMult().modifyMult(id, 0f);

            stats.getCombatEngineRepairTimeMult().unmodify(id);
            stats.getCombatWeaponRepairTimeMult().unmodify(id);

            ship.setJitter(null, jitterColor2, effectLevel, 5, 50f);

            // An engine flameout ends the charge at once by forcing the system into OUT with no
            // delay.
            boolean flamedOut = false;
            if (ship.getEngineController() != null) {
                if (ship.getEngineController().isFlamingOut() || ship.getEngineController().isFlamedOut()) {
                    flamedOut = true;
                }
            }
            if (flamedOut) {
                if (ship.getSystem() != null) {
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0f);
                }
            }
        } else if (state == State.OUT) {
            if (!ou_init) {
                // The explosion uses a copy of the ship's location taken at the moment OUT begins.
                Vector2f location2 = Vector2f.add(ship.getLocation(), new Vector2f(), new Vector2f());
                ship.getVelocity().set(0, 0);

                // The damage type is set on the shared spec each time before the blast is spawned.
                spec.setDamageType(DamageType.HIGH_EXPLOSIVE);
                Global.getCombatEngine().spawnDamagingExplosion(spec, ship, location2, false);

                ou_init = true;
            }
            // Movement modifiers are dropped in OUT, but damage resistance stays and both
            // repair-time multipliers are set to 0.
            stats.getMaxSpeed().unmodify(id);
            stats.getAcceleration().unmodify(id);
            stats.getMaxTurnRate().unmodify(id);
            stats.getTurnAcceleration().unmodify(id);
            stats.getArmorDamageTakenMult().modifyMult(id, RESIST_MULT);
            stats.getHullDamageTakenMult().modifyMult(id, RESIST_MULT);
            stats.getEngineDamageTakenMult().modifyMult(id, 0f);

            stats.getCombatEngineRepairTimeMult().modifyMult(id, 0);
            stats.getCombatWeaponRepairTimeMult().modifyMult(id, 0);
        } else {
            // Any other state, such as IDLE or COOLDOWN, runs the full cleanup.
            unapply(stats, id);
        }
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = (ShipAPI) stats.getEntity();

        stats.getMaxSpeed().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
        stats.getArmorDamageTakenMult().unmodify(id);
        stats.getHullDamageTakenMult().unmodify(id);
        // Mass is halved only if IN doubled it, so repeated unapply calls do not keep shrinking
        // it.
        if (in_init) {
            ship.setMass(ship.getMass() * MASS_UNSCALAR);
            in_init = false;
        }
        ac_init = false;

        // After OUT, engine damage immunity and the repair freeze stay on. If the engines are not
        // flamed out, ou_init clears on this call and a later call removes them. Otherwise ou2t
        // sums frame time and clears ou_init after more than 0.75 s.
        if (ou_init) {
            stats.getEngineDamageTakenMult().modifyMult(id, 0f);
            stats.getCombatEngineRepairTimeMult().modifyMult(id, 0f);
            stats.getCombatWeaponRepairTimeMult().modifyMult(id, 0f);

            boolean flamedOut = false;
            if (ship.getEngineController() != null) {
                if (ship.getEngineController().isFlamingOut() || ship.getEngineController().isFlamedOut()) {
                    flamedOut = true;
                }
            }
            if (!flamedOut) ou_init = false;

            ou2t += Global.getCombatEngine().getElapsedInLastFrame();
            if (ou2t > 0.75f) {
                ou_init = false;
            }
        } else {
            // ou2t is reset only here, so each OUT phase gets a fresh 0.75 s window.
            ou2t = 0f;
            stats.getEngineDamageTakenMult().unmodify(id);
            stats.getCombatEngineRepairTimeMult().unmodify(id);
            stats.getCombatWeaponRepairTimeMult().unmodify(id);
        }
    }

    /**
     * Index 0 appears in all three phases. Index 1 has one text for IN and ACTIVE and another for
     * OUT. Index 2 appears only in ACTIVE.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
            if (index == 0) {
                return new StatusData("动能增加", false);
            } else if (index == 1) {
                if (state == State.IN || state == State.ACTIVE) {
                    return new StatusData("受到的伤害减少", false);
                } else {
                    return new StatusData("修复武器和引擎", false);
                }
            } else if (index == 2) {
                if (state == State.ACTIVE) {
                    return new StatusData("引擎动力增强", false);
                }
            }
        }
        return null;
    }
}
