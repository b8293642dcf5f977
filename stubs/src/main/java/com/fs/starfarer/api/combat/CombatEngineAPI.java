// Stand-in for the host game's type `CombatEngineAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.Global;
import java.util.EnumMap;
import com.fs.starfarer.api.mission.FleetSide;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public class CombatEngineAPI {
    /** Names of the drawing calls made: nothing is drawn. */
    public final List<String> visuals = new ArrayList<>();
    /** The player ship's status lines, by key: "title: data". */
    public final Map<Object, String> playerStatus = new LinkedHashMap<>();

    private final List<ShipAPI> ships = new ArrayList<>();
    private final List<DamagingProjectileAPI> projectiles = new ArrayList<>();
    private final List<EveryFrameCombatPlugin> plugins = new ArrayList<>();
    private final List<CombatLayeredRenderingPlugin> layeredRenderingPlugins = new ArrayList<>();
    private final Map<String, Object> customData = new HashMap<>();
    private ShipAPI playerShip;
    private boolean paused;
    private final List<CombatAsteroidAPI> asteroids = new ArrayList<>();
    private final MutableStat timeMult = new MutableStat(1f);
    private float elapsedInLastFrame;
    private float totalElapsedTime;
    private float totalElapsedTimeWithPauses;

    // Records a drawing call on the current engine, if there is one.
    public static void record(String name) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine != null) engine.visuals.add(name);
    }

    public List<ShipAPI> getShips() { return ships; }
    public List<DamagingProjectileAPI> getProjectiles() { return projectiles; }
    public List<EveryFrameCombatPlugin> getPlugins() { return plugins; }
    public List<CombatLayeredRenderingPlugin> getLayeredRenderingPlugins() { return layeredRenderingPlugins; }
    public Map<String, Object> getCustomData() { return customData; }
    public ShipAPI getPlayerShip() { return playerShip; }
    public void setPlayerShip(ShipAPI playerShip) { this.playerShip = playerShip; }
    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }

    public void addEntity(CombatEntityAPI entity) {
        if (entity instanceof ShipAPI ship) ships.add(ship);
        else if (entity instanceof DamagingProjectileAPI proj) projectiles.add(proj);
        else if (entity instanceof CombatAsteroidAPI asteroid) asteroids.add(asteroid);
    }

    public void removeEntity(CombatEntityAPI entity) {
        ships.remove(entity);
        projectiles.remove(entity);
        asteroids.remove(entity);
        entity.setExpired(true);
    }

    public boolean isEntityInPlay(CombatEntityAPI entity) {
        return ships.contains(entity) || projectiles.contains(entity) || asteroids.contains(entity);
    }

    public List<CombatAsteroidAPI> getAsteroids() { return asteroids; }

    public List<MissileAPI> getMissiles() {
        List<MissileAPI> missiles = new ArrayList<>();
        for (DamagingProjectileAPI proj : projectiles) if (proj instanceof MissileAPI missile) missiles.add(missile);
        return missiles;
    }

    public MutableStat getTimeMult() { return timeMult; }
    private final ViewportAPI viewport = new ViewportAPI();
    public ViewportAPI getViewport() { return viewport; }

    public float getElapsedInLastFrame() { return elapsedInLastFrame; }
    public float getTotalElapsedTime(boolean includePaused) { return includePaused ? totalElapsedTimeWithPauses : totalElapsedTime; }

    // Moves the combat clocks on by one frame of the given length; the stand-in host calls it each frame.
    public void advanceClock(float amount) {
        elapsedInLastFrame = paused ? 0f : amount;
        totalElapsedTime += elapsedInLastFrame;
        totalElapsedTimeWithPauses += amount;
    }

    public void addPlugin(EveryFrameCombatPlugin plugin) {
        plugins.add(plugin);
        plugin.init(this);
    }

    public void removePlugin(EveryFrameCombatPlugin plugin) { plugins.remove(plugin); }

    // The plugin gets an entity of its own, placed where the plugin's render radius is centred.
    public CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin) {
        CombatEntityAPI entity = new CombatEntityAPI();
        layeredRenderingPlugins.add(plugin);
        plugin.init(entity);
        return entity;
    }

    public CollisionGridAPI getAllObjectGrid() { return new CollisionGridAPI(ships, projectiles, asteroids); }
    public CollisionGridAPI getShipGrid() { return new CollisionGridAPI(ships); }

    /**
     * The sprite name and the debuff flag are ignored here; the game shows the entry with that
     * icon in the player ship's status list and marks it as a debuff when the flag is set.
     */
    public void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff) {
        playerStatus.put(key, title + ": " + data);
    }

    // Damage lands on the shield (as flux) when the point is within its arc; otherwise its EMP reaches the ship
    // and the damage goes to armor, then hull.
    public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
            boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound) {
        // The damage type and the sound flag are ignored, so every type deals the same amount to
        // shields, armor and hull; the game scales damage by type.
        if (target instanceof ShipAPI ship) {
            ShieldAPI shield = ship.getShield();
            if (!bypassShields && shield != null && shield.isOn() && shield.isWithinArc(point)) {
                ship.getFluxTracker().increaseFlux(damage * shield.getFluxPerPointOfDamage(), !dealsSoftFlux);
                return;
            }
            ship.empTaken += emp * ship.getMutableStats().getEmpDamageTakenMult().getModifiedValue();
            damage = absorbByArmor(ship, damage);
        }
        target.setHitpoints(Math.max(0f, target.getHitpoints() - damage));
        if (target.getHitpoints() > 0f) return;
        if (target instanceof ShipAPI ship) ship.setHulk(true);
        else removeEntity(target);
    }

    private static float absorbByArmor(ShipAPI ship, float damage) {
        ArmorGridAPI grid = ship.getArmorGrid();
        if (grid == null) return damage;
        float[][] cells = grid.getGrid();
        for (int x = 0; x < cells.length && damage > 0f; x++) {
            for (int y = 0; y < cells[x].length && damage > 0f; y++) {
                float taken = Math.min(cells[x][y], damage);
                grid.setArmorValue(x, y, cells[x][y] - taken);
                damage -= taken;
            }
        }
        return damage;
    }

    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
            float thickness, Color fringe, Color core) {
        record("spawnEmpArcVisual");
        return new EmpArcEntityAPI(from, to, thickness);
    }

    // An arc that ignores shields: it deals its damage and EMP to the target, plays its impact sound when it names one,
    // then draws.
    public EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor,
            CombatEntityAPI empTarget, DamageType type, float damage, float emp, float maxRange, String impactSoundId,
            float thickness, Color fringe, Color core) {
        applyDamage(empTarget, empTarget.getLocation(), damage, type, emp, true, false, damageSource, false);
        if (impactSoundId != null) Global.getSoundPlayer().playSound(impactSoundId, 1f, 1f, empTarget.getLocation(), new Vector2f());
        return spawnEmpArcVisual(point, pointAnchor, empTarget.getLocation(), empTarget, thickness, fringe, core);
    }

    public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        record("addHitParticle");
    }

    public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, Color color) {
        record("addHitParticle");
    }

    public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        record("addSmoothParticle");
    }

    public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUpFraction,
            float duration, Color color) {
        record("addSmoothParticle");
    }

    public void addNebulaSmoothParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
            float fullBrightnessFraction, float duration, Color color) {
        record("addNebulaSmoothParticle");
    }

    public void addSwirlyNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
            float fullBrightnessFraction, float duration, Color color, boolean expandAsSqrt) {
        record("addSwirlyNebulaParticle");
    }

    public void addSmokeParticle(Vector2f loc, Vector2f vel, float size, float opacity, float duration, Color color) {
        record("addSmokeParticle");
    }

    public void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float duration) {
        record("spawnExplosion");
    }

    public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
            boolean bypassShields, boolean dealsSoftFlux, Object source) {
        applyDamage(target, point, damage, type, emp, bypassShields, dealsSoftFlux, source, true);
    }

    // An arc that the target's shield stops when it faces the arc's origin.
    public EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor,
            CombatEntityAPI empTarget, DamageType type, float damage, float emp, float maxRange, String impactSoundId,
            float thickness, Color fringe, Color core) {
        applyDamage(empTarget, point, damage, type, emp, false, false, damageSource, false);
        return spawnEmpArcVisual(point, pointAnchor, empTarget.getLocation(), empTarget, thickness, fringe, core);
    }

    // Creates one shot of the weapon spec's projectile, flying at the given angle, owned by the ship.
    public CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point,
            float angle, Vector2f shipVelocity) {
        com.fs.starfarer.api.loading.WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(weaponId);
        DamagingProjectileAPI proj = spec.getType() == WeaponAPI.WeaponType.MISSILE
                ? new MissileAPI() : new DamagingProjectileAPI();
        proj.setSource(ship);
        proj.setWeapon(weapon);
        proj.setProjectileSpecId(spec.getProjectileSpecId());
        proj.getDamage().setDamage(spec.getDamagePerShot());
        proj.getDamage().setType(spec.getDamageType());
        proj.setEmpAmount(spec.getEmpPerShot());
        proj.setCollisionClass(CollisionClass.PROJECTILE_FF);
        if (ship != null) proj.setOwner(ship.getOwner());
        proj.getLocation().set(point);
        proj.setFacing(angle);
        double rad = Math.toRadians(angle);
        proj.getVelocity().set((float) Math.cos(rad) * spec.getProjectileSpeed(), (float) Math.sin(rad) * spec.getProjectileSpeed());
        if (shipVelocity != null) Vector2f.add(proj.getVelocity(), shipVelocity, proj.getVelocity());
        host.Weapons.equip(proj, spec);
        projectiles.add(proj);
        return proj;
    }

    // Damages every ship and missile whose edge lies within the radius: full damage inside the core
    // radius, falling linearly to the minimum damage at the edge.
    public DamagingProjectileAPI spawnDamagingExplosion(com.fs.starfarer.api.loading.DamagingExplosionSpec spec,
            ShipAPI source, Vector2f location, boolean canDamageSource) {
        record("spawnDamagingExplosion");
        DamagingProjectileAPI explosion = new DamagingProjectileAPI();
        explosion.setSource(source);
        explosion.getLocation().set(location);
        explosion.getDamage().setDamage(spec.getMaxDamage());
        explosion.getDamage().setType(spec.getDamageType());
        if (spec.getCollisionClass() == CollisionClass.NONE) return explosion;
        List<CombatEntityAPI> targets = new ArrayList<>(ships);
        targets.addAll(getMissiles());
        for (CombatEntityAPI target : targets) {
            if (target == source && !canDamageSource) continue;
            float dist = Vector2f.sub(target.getLocation(), location, new Vector2f()).length() - target.getCollisionRadius();
            if (dist > spec.getRadius()) continue;
            float edge = Math.max(0f, (dist - spec.getCoreRadius()) / Math.max(1f, spec.getRadius() - spec.getCoreRadius()));
            float damage = spec.getMaxDamage() + (spec.getMinDamage() - spec.getMaxDamage()) * Math.min(1f, edge);
            applyDamage(target, location, damage, spec.getDamageType(), 0f, false, false, source, false);
        }
        return explosion;
    }


    public void addFloatingText(Vector2f loc, String text, float size, Color color, CombatEntityAPI attachedTo,
            float flashFrequency, float flashDuration) {
        record("addFloatingText");
    }

    private final Map<FleetSide, CombatFleetManagerAPI> fleetManagers = new EnumMap<>(FleetSide.class);

    private final List<BattleObjectiveAPI> objectives = new ArrayList<>();

    public CombatFleetManagerAPI getFleetManager(FleetSide side) {
        return fleetManagers.computeIfAbsent(side, s -> {
            CombatFleetManagerAPI manager = new CombatFleetManagerAPI();
            manager.setOwner(s == FleetSide.PLAYER ? 0 : 1);
            return manager;
        });
    }

    public List<BattleObjectiveAPI> getObjectives() { return objectives; }
    // Owner 0 is the player's side, 1 the enemy's.
    public CombatFleetManagerAPI getFleetManager(int owner) {
        return getFleetManager(owner == 0 ? FleetSide.PLAYER : FleetSide.ENEMY);
    }
    private float mapWidth = 20000f;
    private float mapHeight = 20000f;
    public float getMapWidth() { return mapWidth; }
    public float getMapHeight() { return mapHeight; }
    public void setMapSize(float width, float height) { mapWidth = width; mapHeight = height; }
    // A drone of the variant, built by the stand-in host, that is not yet in play; the caller adds it with addEntity.
    public ShipAPI createFXDrone(ShipVariantAPI variant) { return host.Combat.drone(variant); }
    // Scales the damage by the source ship's damage multiplier for the weapon type.
    public void applyDamageModifiersToSpawnedProjectileWithNullWeapon(ShipAPI source, WeaponAPI.WeaponType type,
            boolean isBeam, DamageAPI damage) {
        MutableShipStatsAPI stats = source.getMutableStats();
        MutableStat mult = type == WeaponAPI.WeaponType.BALLISTIC ? stats.getBallisticWeaponDamageMult()
                : type == WeaponAPI.WeaponType.MISSILE ? stats.getMissileWeaponDamageMult() : stats.getEnergyWeaponDamageMult();
        damage.getModifier().modifyMult("ship_damage_mult", mult.getModifiedValue());
    }
}
