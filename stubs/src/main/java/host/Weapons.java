// Stand-in host: weapons at work in combat. Each frame a weapon runs its fire cycle (charge up, the shots of a burst,
// cooldown, ammo and its regeneration, flux per shot) and a beam weapon its beam (charge up and down, damage in ticks,
// the beam effect); shots get their on-hit effect when spawned, missiles their engine and the host's guidance.
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class Weapons {
    // A beam deals its damage in ticks of this length.
    public static final float BEAM_TICK = 0.1f;

    private enum Phase { IDLE, CHARGING, FIRING, COOLDOWN }

    private static class Cycle {
        Phase phase = Phase.IDLE;
        int shotsLeft;
        float burstTimer;
        float ammoTimer;
        float tickTimer;
    }

    private static final Map<WeaponAPI, Cycle> cycles = new WeakHashMap<>();

    // Every weapon of the ship after the frame's fire commands; an autofire AI may pull the trigger too.
    public static void advance(ShipAPI ship, float amount, CombatEngineAPI engine) {
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            Cycle cycle = cycles.computeIfAbsent(weapon, w -> new Cycle());
            AutofireAIPlugin ai = weapon.getAutofireAI();
            if (ai != null && ai.shouldFire() && !weapon.isDisabled()) weapon.setFiring(true);
            regenerate(weapon, cycle, amount);
            if (weapon.isBeam()) beam(weapon, cycle, amount, engine);
            else fire(weapon, cycle, amount);
        }
    }

    private static boolean ready(WeaponAPI weapon) {
        ShipAPI ship = weapon.getShip();
        // Phasing is not checked here, so a phased ship's weapons still fire in this stub, whereas
        // in the game a phased ship cannot fire.
        return !weapon.isDisabled() && !ship.getFluxTracker().isOverloadedOrVenting() && (!weapon.usesAmmo() || weapon.getAmmo() > 0);
    }

    // Charge rises over the charge-up time, the burst's shots leave at their delay, then the cooldown (shortened by
    // the ship's rate of fire) lets the charge fall back to zero.
    private static void fire(WeaponAPI weapon, Cycle cycle, float amount) {
        WeaponSpecAPI spec = weapon.getSpec();
        if (cycle.phase == Phase.COOLDOWN) {
            float left = weapon.getCooldownRemaining() - amount;
            weapon.setRemainingCooldownTo(Math.max(0f, left));
            weapon.setChargeLevel(Math.max(0f, left / cooldown(weapon)));
            if (left <= 0f) cycle.phase = Phase.IDLE;
            return;
        }
        if (cycle.phase == Phase.IDLE) {
            weapon.setChargeLevel(0f);
            if (!weapon.isFiring() || !ready(weapon)) return;
            cycle.phase = Phase.CHARGING;
        }
        if (cycle.phase == Phase.CHARGING) {
            float level = spec.getChargeTime() <= 0f ? 1f : Math.min(1f, weapon.getChargeLevel() + amount / spec.getChargeTime());
            weapon.setChargeLevel(level);
            if (level < 1f) return;
            cycle.phase = Phase.FIRING;
            cycle.shotsLeft = Math.max(1, spec.getBurstSize());
            cycle.burstTimer = 0f;
        } else cycle.burstTimer -= amount;
        while (cycle.shotsLeft > 0 && cycle.burstTimer <= 0f) {
            if (!ready(weapon)) cycle.shotsLeft = 0;
            else shoot(weapon, cycle);
        }
        if (cycle.shotsLeft > 0) return;
        float cooldown = cooldown(weapon);
        cycle.phase = cooldown > 0f ? Phase.COOLDOWN : Phase.IDLE;
        weapon.setRemainingCooldownTo(cooldown);
    }

    private static void shoot(WeaponAPI weapon, Cycle cycle) {
        if (weapon.usesAmmo()) weapon.setAmmo(weapon.getAmmo() - 1);
        addFlux(weapon, weapon.getSpec().getEnergyPerShot());
        Combat.fire(weapon);
        cycle.shotsLeft--;
        cycle.burstTimer += weapon.getSpec().getBurstDelay();
    }

    private static float cooldown(WeaponAPI weapon) {
        MutableShipStatsAPI stats = weapon.getShip().getMutableStats();
        float mult = switch (weapon.getType()) {
            case BALLISTIC -> stats.getBallisticRoFMult().getModifiedValue();
            case MISSILE -> stats.getMissileRoFMult().getModifiedValue();
            default -> stats.getEnergyRoFMult().getModifiedValue();
        };
        return weapon.getSpec().getCooldown() / Math.max(0.01f, mult);
    }

    // Soft flux through the ship's flux cost bonus for the weapon's type.
    private static void addFlux(WeaponAPI weapon, float flux) {
        if (flux <= 0f) return;
        MutableShipStatsAPI stats = weapon.getShip().getMutableStats();
        flux = switch (weapon.getType()) {
            case BALLISTIC -> stats.getBallisticWeaponFluxCostMod().computeEffective(flux);
            case MISSILE -> stats.getMissileWeaponFluxCostMod().computeEffective(flux);
            default -> stats.getEnergyWeaponFluxCostMod().computeEffective(flux);
        };
        weapon.getShip().getFluxTracker().increaseFlux(flux, false);
    }

    // Ammo below the maximum comes back at the spec's rate (times the ship's regen bonus), a reload at a time.
    private static void regenerate(WeaponAPI weapon, Cycle cycle, float amount) {
        float perSecond = weapon.getSpec().getAmmoPerSecond();
        if (!weapon.usesAmmo() || perSecond <= 0f || weapon.getAmmo() >= weapon.getMaxAmmo()) {
            cycle.ammoTimer = 0f;
            return;
        }
        MutableShipStatsAPI stats = weapon.getShip().getMutableStats();
        float mult = switch (weapon.getType()) {
            case BALLISTIC -> stats.getBallisticAmmoRegenMult().getModifiedValue();
            case MISSILE -> stats.getMissileAmmoRegenMult().getModifiedValue();
            default -> stats.getEnergyAmmoRegenMult().getModifiedValue();
        };
        cycle.ammoTimer += amount * perSecond * mult;
        int reload = Math.max(1, weapon.getSpec().getReloadSize());
        if (cycle.ammoTimer < reload) return;
        cycle.ammoTimer -= reload;
        weapon.setAmmo(Math.min(weapon.getMaxAmmo(), weapon.getAmmo() + reload));
    }

    // ---- beams ----

    // The beam's brightness is the weapon's charge level. The beam reaches along the weapon's angle, up to its range,
    // to the nearest thing on its line (a live ship of another side, a hulk, an asteroid); each tick it deals its
    // damage per second for the tick; then the beam effect runs.
    private static void beam(WeaponAPI weapon, Cycle cycle, float amount, CombatEngineAPI engine) {
        float level = beamLevel(weapon, cycle, amount);
        weapon.setChargeLevel(level);
        if (level <= 0f) {
            weapon.getBeams().clear();
            return;
        }
        ShipAPI ship = weapon.getShip();
        if (weapon.getBeams().isEmpty()) {
            DamageAPI damage = new DamageAPI(weapon.getSpec().getDamagePerShot(), weapon.getSpec().getDamageType());
            damage.setFluxComponent(weapon.getSpec().getDamagePerShot());
            weapon.getBeams().add(new BeamAPI(weapon, damage));
            cycle.tickTimer = BEAM_TICK;
        }
        BeamAPI beam = weapon.getBeams().get(0);
        beam.setBrightness(level);
        beam.getRayEndPrevFrame().set(beam.getTo());
        beam.getFrom().set(weapon.getLocation());
        CombatEntityAPI target = reach(beam, weapon, engine);
        beam.setDamageTarget(target);
        cycle.tickTimer += amount;
        boolean tick = target != null && cycle.tickTimer >= BEAM_TICK;
        if (cycle.tickTimer >= BEAM_TICK) cycle.tickTimer -= BEAM_TICK;
        beam.getDamage().setDpsDuration(tick ? BEAM_TICK : 0f);
        beam.setDidDamageThisFrame(tick);
        if (tick) Combat.damage(beam, ship, target, beam.getDamage(), new Vector2f(beam.getTo()), BEAM_TICK * level, 0f);
        addFlux(weapon, weapon.getSpec().getEnergyPerShot() * amount);
        if (weapon.getBeamEffect() != null) weapon.getBeamEffect().advance(amount, engine, beam);
    }

    // Up over the charge-up time while the trigger holds (a burst beam then holds for its burst duration even when
    // released), down over its charge down.
    private static float beamLevel(WeaponAPI weapon, Cycle cycle, float amount) {
        WeaponSpecAPI spec = weapon.getSpec();
        boolean held = weapon.isFiring() && ready(weapon);
        boolean burst = spec.getBurstDuration() > 0f;
        if (cycle.phase == Phase.IDLE && held) {
            cycle.phase = Phase.CHARGING;
            cycle.burstTimer = spec.getBurstDuration();
        }
        if (!burst && !held && cycle.phase != Phase.IDLE) cycle.phase = Phase.COOLDOWN;
        float level = weapon.getChargeLevel();
        switch (cycle.phase) {
            case CHARGING -> {
                level = spec.getBeamChargeupTime() <= 0f ? 1f : Math.min(1f, level + amount / spec.getBeamChargeupTime());
                if (level >= 1f) cycle.phase = Phase.FIRING;
            }
            case FIRING -> {
                cycle.burstTimer -= burst ? amount : 0f;
                if (burst && cycle.burstTimer <= 0f) cycle.phase = Phase.COOLDOWN;
            }
            case COOLDOWN -> {
                level = spec.getCooldown() <= 0f ? 0f : Math.max(0f, level - amount / spec.getCooldown());
                if (level <= 0f) cycle.phase = Phase.IDLE;
            }
            default -> level = 0f;
        }
        return level;
    }

    private static CombatEntityAPI reach(BeamAPI beam, WeaponAPI weapon, CombatEngineAPI engine) {
        Vector2f from = beam.getFrom();
        double rad = Math.toRadians(weapon.getCurrAngle());
        Vector2f dir = new Vector2f((float) Math.cos(rad), (float) Math.sin(rad));
        List<CombatEntityAPI> candidates = new ArrayList<>(engine.getAsteroids());
        for (ShipAPI other : engine.getShips()) {
            if (other == weapon.getShip() || other.isPhased()) continue;
            if (other.isHulk() || other.getOwner() != weapon.getShip().getOwner() && other.isAlive()) candidates.add(other);
        }
        CombatEntityAPI target = null;
        float length = weapon.getRange();
        for (CombatEntityAPI other : candidates) {
            float radius = other instanceof ShipAPI s && s.getShield() != null && s.getShield().isOn() && !s.isHulk()
                    ? s.getShield().getRadius() : other.getCollisionRadius();
            Vector2f to = Vector2f.sub(other.getLocation(), from, null);
            float along = Vector2f.dot(to, dir);
            float across = (float) Math.sqrt(Math.max(0f, to.lengthSquared() - along * along));
            float entry = along - (float) Math.sqrt(Math.max(0f, radius * radius - across * across));
            if (along > 0f && across <= radius && entry <= length) {
                target = other;
                length = Math.max(0f, entry);
            }
        }
        beam.setLengthPrevFrame(length);
        beam.getTo().set(from.x + dir.x * length, from.y + dir.y * length);
        return target;
    }

    // ---- shots and missiles ----

    // A spawned shot gets its spec's collision class and on-hit effect; a missile its engine from its .proj "engineSpec" and the host's
    // guidance.
    public static void equip(DamagingProjectileAPI proj, WeaponSpecAPI spec) {
        JSONObject shot = Global.getSettings().projectileSpecs.get(spec.getProjectileSpecId());
        if (shot != null && shot.has("collisionClass")) proj.setCollisionClass(CollisionClass.valueOf(shot.getString("collisionClass")));
        if (spec.getOnHitEffectClass() != null) proj.setOnHitEffect((OnHitEffectPlugin) Combat.shared(spec.getOnHitEffectClass()));
        if (!(proj instanceof MissileAPI missile)) return;
        JSONObject projSpec = Global.getSettings().projectileSpecs.get(spec.getProjectileSpecId());
        JSONObject engine = projSpec == null ? new JSONObject() : projSpec.optJSONObject("engineSpec", new JSONObject());
        MutableShipStatsAPI stats = missile.getEngineStats();
        stats.getMaxSpeed().setBaseValue((float) engine.optDouble("maxSpeed", spec.getProjectileSpeed()));
        stats.getAcceleration().setBaseValue((float) engine.optDouble("acc", 0));
        stats.getDeceleration().setBaseValue((float) engine.optDouble("dec", 0));
        stats.getMaxTurnRate().setBaseValue((float) engine.optDouble("turnRate", 0));
        // Every missile gets this homing guidance, whatever its spec says, unlike the game, where
        // unguided missiles such as rockets fly straight without turning toward a target.
        missile.setMissileAI(new Guidance(missile));
    }

    // The missile carries out its commands: it turns at its turn rate, speeds up along its facing and slows down,
    // never past its top speed.
    static void steer(MissileAPI missile, float amount) {
        MutableShipStatsAPI stats = missile.getEngineStats();
        Vector2f v = missile.getVelocity();
        for (ShipCommand command : missile.givenCommands) {
            switch (command) {
                case TURN_LEFT -> missile.setFacing(missile.getFacing() + missile.getMaxTurnRate() * amount);
                case TURN_RIGHT -> missile.setFacing(missile.getFacing() - missile.getMaxTurnRate() * amount);
                case ACCELERATE -> {
                    double rad = Math.toRadians(missile.getFacing());
                    float acc = stats.getAcceleration().getModifiedValue() * amount;
                    Vector2f.add(v, new Vector2f((float) Math.cos(rad) * acc, (float) Math.sin(rad) * acc), v);
                }
                case DECELERATE -> {
                    float speed = v.length();
                    if (speed > 0f) v.scale(Math.max(0f, speed - stats.getDeceleration().getModifiedValue() * amount) / speed);
                }
                default -> { }
            }
        }
        missile.givenCommands.clear();
        float max = stats.getMaxSpeed().getModifiedValue();
        if (v.length() > max && v.length() > 0f) v.scale(max / v.length());
    }

    // The host's missile guidance: it keeps its target (the launching ship's target, or else the nearest live enemy
    // ship) and turns toward it at full thrust.
    public static class Guidance implements MissileAIPlugin, GuidedMissileAI {
        private final MissileAPI missile;
        private CombatEntityAPI target;

        public Guidance(MissileAPI missile) { this.missile = missile; }

        public CombatEntityAPI getTarget() { return target; }

        public void setTarget(CombatEntityAPI target) { this.target = target; }

        public void advance(float amount) {
            if (target == null || target instanceof ShipAPI ship && !ship.isAlive()) target = pick();
            missile.giveCommand(ShipCommand.ACCELERATE);
            if (target == null) return;
            Vector2f to = Vector2f.sub(target.getLocation(), missile.getLocation(), null);
            float diff = (float) Math.toDegrees(Math.atan2(to.y, to.x)) - missile.getFacing();
            diff = ((diff % 360f) + 540f) % 360f - 180f;
            if (Math.abs(diff) > missile.getMaxTurnRate() * amount) missile.giveCommand(diff > 0f ? ShipCommand.TURN_LEFT : ShipCommand.TURN_RIGHT);
            else missile.setFacing(missile.getFacing() + diff);
        }

        private ShipAPI pick() {
            ShipAPI source = missile.getSource();
            if (source != null && source.getShipTarget() != null && source.getShipTarget().isAlive()
                    && source.getShipTarget().getOwner() != missile.getOwner()) return source.getShipTarget();
            ShipAPI best = null;
            for (ShipAPI ship : Global.getCombatEngine().getShips()) {
                if (ship.getOwner() == missile.getOwner() || !ship.isAlive()) continue;
                float dist = Vector2f.sub(ship.getLocation(), missile.getLocation(), null).length();
                if (best == null || dist < Vector2f.sub(best.getLocation(), missile.getLocation(), null).length()) best = ship;
            }
            return best;
        }
    }
}
