/*
 * Runs weapons whose every-frame effects change the weapon, its ship or its shots, and reads
 * animation frames, spec offsets, stats, ranges, hitpoints, ammo, projectiles, sounds and
 * engine.visuals. armed() sets the target, holds fire and returns the first weapon, so the weapon
 * under test always goes in WS0001. The mining AI test and the data test load the whole mod
 * through Host, so the mod plugin is there to pick weapon AIs. The last test reads the source
 * folders by reflection and checks that every effect and AI class is reached from weapon data or
 * the plugin.
 */
package data.scripts.weapons;

import static data.scripts.weapons.Arena.health;
import static data.scripts.weapons.Arena.suit;
import static data.scripts.weapons.Arena.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import host.Combat;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Weapons whose every-frame effect works on the weapon, its ship or its shots, the mining beam's AI,
// and the weapon data naming every effect class.
class EveryFrameEffectsTest {
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Arena.start(); }

    private static WeaponAPI armed(ShipAPI ship, ShipAPI target) {
        ship.setShipTarget(target);
        Combat.hold(ship, ShipCommand.FIRE);
        return ship.getAllWeapons().get(0);
    }

    @Test
    void launcherFrameFollowsChargeLevel() {
        for (String id : new String[] {"LrmEffect", "testEffect"}) {
            // Each launcher id runs in its own fresh battle.
            start();
            WeaponAPI launcher = armed(suit(0, 0f, id), suit(1, 3000f));
            Combat.advance(0.5f);
            // While charging, the animation is paused on frame 2; one frame after the first
            // projectile appears it shows frame 5, and a second later frame 2 again.
            assertTrue(launcher.getAnimation().isPaused(), id);
            assertEquals(2, launcher.getAnimation().getFrame(), id);
            until(1f, () -> !engine.getProjectiles().isEmpty());
            Combat.advance(Combat.FRAME);
            assertEquals(5, launcher.getAnimation().getFrame(), id);
            Combat.advance(1f);
            assertEquals(2, launcher.getAnimation().getFrame(), id);
        }
    }

    @Test
    void cutlaserSweepsBothBarrelsInMirrorOnItsOwnSpec() {
        WeaponAPI laser = armed(suit(0, 0f, "JKF_cutlaser"), suit(1, 500f));
        Combat.advance(Combat.FRAME);
        // The offsets become -10 and 10 on this weapon's spec, while the spec from settings keeps
        // 0 and 0.
        assertEquals(List.of(-10f, 10f), laser.getSpec().getHardpointAngleOffsets());
        Combat.advance(0.5f);
        float offset = laser.getSpec().getTurretAngleOffsets().get(0);
        assertEquals(-5f, offset, 0.2f);
        // Barrel 1's hidden offset mirrors barrel 0's turret offset, which is near -5 after half a
        // second.
        assertEquals(-offset, laser.getSpec().getHiddenAngleOffsets().get(1), 0f);
        assertEquals(List.of(0f, 0f), Global.getSettings().getWeaponSpec("JKF_cutlaser").getHardpointAngleOffsets());
    }

    @Test
    void interferenceCostsDissipationOnThePlayersSideOnly() {
        ShipAPI mine = suit(0, 0f, "JKF_MagicInterference", "JKF_MagicInterference");
        ShipAPI theirs = suit(1, 1000f, "JKF_MagicInterference", "JKF_MagicInterference");
        Combat.advance(Combat.FRAME);
        // Two interference weapons each take 30 from the base 200 dissipation: 200 - 60 = 140. The
        // same weapons on owner 1 leave it at 200.
        assertEquals(200f - 30f * 2, mine.getMutableStats().getFluxDissipation().getModifiedValue(), 1e-3f);
        assertTrue(mine.getVariant().hasHullMod("magic_interference"));
        assertEquals(200f, theirs.getMutableStats().getFluxDissipation().getModifiedValue(), 0f);
    }

    @Test
    void extraRangeGoesOnlyToTheListedWeaponsOnce() {
        ShipAPI ship = suit(0, 0f, "jkf_highlance", "JKF_lighting_bot", "JKF_burning");
        // Three frames pass, so an effect that added its listener more than once would show a
        // count above one.
        Combat.advance(3 * Combat.FRAME);
        assertEquals(1, ship.getListeners(JKF_extraRangeEffect.JKF_extraRangeLis.class).size());
        List<WeaponAPI> weapons = ship.getAllWeapons();
        // The high lance gets +200 and the lightning bot +300, while the burning gun stays at its
        // 900.
        assertEquals(1000f + 200f, weapons.get(0).getRange(), 0f);
        assertEquals(700f + 300f, weapons.get(1).getRange(), 0f);
        assertEquals(900f, weapons.get(2).getRange(), 0f);
    }

    @Test
    void miningBeamOnAHulkRestoresHullThenMissileAmmo() {
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_jksuit_standard").clone();
        variant.addWeapon("WS0001", "JKF_PJ_MiningBeam");
        variant.addWeapon("WS0002", "LrmEffect");
        variant.addWeapon("WS0003", "testEffect");
        // The beam has a group of its own and the two launchers share a second group.
        variant.getWeaponGroups().add(List.of("WS0001"));
        variant.getWeaponGroups().add(List.of("WS0002", "WS0003"));
        ShipAPI ship = Combat.createShip(variant, 0);
        ShipAPI hulk = suit(1, 300f);
        Combat.kill(hulk);
        armed(ship, hulk);
        // The hull is set to half of its 2000 so the beam has room to restore it.
        ship.setHitpoints(1000f);
        Combat.advance(1f);
        // 2000 hull / 50 s at 100/150 of the base rate, for the 59 frames after the beam first touched.
        assertEquals(1000f + 2000f / 50f * (100f / 150f) * 59 / 60f, ship.getHitpoints(), 0.05f);

        // With the hull full, the beam must move on to ammo: after 6.1 s the LRM holds 2 and the
        // other launcher 3, and the hull stays at 2000.
        ship.setHitpoints(2000f);
        WeaponAPI lrm = ship.getAllWeapons().get(1);
        WeaponAPI regenerating = ship.getAllWeapons().get(2);
        lrm.setAmmo(0);
        regenerating.setAmmo(0);
        Combat.advance(6.1f);
        assertEquals(2, lrm.getAmmo());
        assertEquals(3, regenerating.getAmmo());
        assertEquals(2000f, ship.getHitpoints(), 0f);
    }

    // The system ship's siege gun: after a full charge its cooldown is cut by 1.75; with the system on it fires TQ2 shots.
    @Test
    void artilleryCutsItsCooldownAndFiresTheSiegeShotWhileTheSystemIsOn() {
        ShipAPI ship = Combat.createShip("JKF_sys_ArtilleryPosition_standard", 0);
        armed(ship, suit(1, 4000f));
        WeaponAPI gun = ship.getAllWeapons().stream().filter(w -> w.getId().equals("JKF_PJ_TQW_TQ_L")).findFirst().orElseThrow();
        // Only projectiles from this gun are kept, each mapped to its damage.
        Supplier<List<Float>> shots = () -> engine.getProjectiles().stream().filter(p -> p.getWeapon() == gun)
                .map(DamagingProjectileAPI::getDamageAmount).toList();
        assertTrue(until(1.5f, () -> !shots.get().isEmpty()));
        assertEquals(List.of(1000f), shots.get());
        Combat.advance(2 * Combat.FRAME);
        // The 3.5 s cooldown divided by 1.75 is 2 s, less the two frames already passed: (3.5 -
        // 2/60) / 1.75 ≈ 1.98.
        assertEquals((3.5f - 2 * Combat.FRAME) / 1.75f, gun.getCooldownRemaining(), 0.02f);

        Combat.release(ship, ShipCommand.FIRE);
        ship.useSystem();
        assertTrue(until(2f, () -> ship.getSystem().isStateActive()));
        Combat.hold(ship, ShipCommand.FIRE);
        assertTrue(until(3f, () -> shots.get().size() > 1));
        // The first shot does 1000 and the one fired with the system on does 1500.
        assertEquals(List.of(1000f, 1500f), shots.get());
    }

    @Test
    void siegeGunChargesWithItsSoundAndItsShotArcsAndExplodes() {
        ShipAPI enemy = Arena.lock(1, 600f);
        // The sound log is cleared so only the charge sound from this battle can match.
        Global.getSoundPlayer().played.clear();
        armed(suit(0, 0f, "JKF_TQW_Siege_EveryFrame"), enemy);
        Combat.advance(0.5f);
        assertTrue(Global.getSoundPlayer().played.contains("JKF_claser_charge"));
        float before = health(enemy);
        assertTrue(until(3f, () -> health(enemy) < before));
        // The hit must take exactly 400 + 50 from hull and armor, with an EMP arc and a damaging
        // explosion in the visuals.
        assertEquals(400f + 50f, before - health(enemy), 1e-3f);
        assertTrue(engine.visuals.contains("spawnEmpArcVisual") && engine.visuals.contains("spawnDamagingExplosion"));
        Combat.advance(0.5f);
        assertTrue(engine.visuals.contains("addSmokeParticle"));
    }

    @Test
    void miningAiAimsAtAnAsteroidBeforeAHulk() throws Exception {
        Host.load(Host.modDir());
        engine = Combat.start();
        ShipAPI ship = suit(0, 0f, "JKF_PJ_MiningBeam");
        ShipAPI hulk = suit(1, 200f);
        // The hulk, about 206 away, is nearer than the asteroid at about 316, yet the AI must aim
        // at the asteroid first.
        hulk.getLocation().set(200f, -50f);
        Combat.kill(hulk);
        CombatAsteroidAPI asteroid = new CombatAsteroidAPI();
        asteroid.getLocation().set(300f, 100f);
        asteroid.setCollisionRadius(20f);
        asteroid.setHitpoints(1e6f);
        engine.addEntity(asteroid);
        WeaponAPI beam = ship.getAllWeapons().get(0);
        assertNotNull(beam.getAutofireAI());
        Combat.advance(1.5f);
        assertEquals(asteroid.getLocation(), beam.getAutofireAI().getTarget());
        // atan2(100, 290) is about 19.0 degrees.
        assertEquals(Math.toDegrees(Math.atan2(100, 290)), beam.getCurrAngle(), 0.5f);
        assertTrue(beam.isFiring());
        assertEquals(asteroid, beam.getBeams().get(0).getDamageTarget());

        // With the asteroid gone, the AI falls back to the hulk.
        engine.removeEntity(asteroid);
        Combat.advance(1.5f);
        assertEquals(hulk.getLocation(), beam.getAutofireAI().getTarget());
        assertEquals(hulk, beam.getBeams().get(0).getDamageTarget());
    }

    // Every weapon effect class is named by a .wpn or .proj file, and every weapon AI is the mod plugin's pick for a
    // weapon of the data.
    @Test
    void weaponDataNamesEveryEffectClassAndThePluginPicksEveryWeaponAi() throws Exception {
        Host.load(Host.modDir());
        Set<String> reached = new TreeSet<>();
        for (WeaponSpecAPI spec : Global.getSettings().weaponSpecs.values()) {
            Stream.of(spec.getEveryFrameEffectClass(), spec.getOnFireEffectClass(), spec.getOnHitEffectClass(),
                    spec.getBeamEffectClass()).filter(Objects::nonNull).forEach(reached::add);
            // A weapon built from each spec alone is offered to the mod plugin; a null pick adds
            // nothing.
            PluginPick<AutofireAIPlugin> pick = Host.modPlugin.pickWeaponAutofireAI(new WeaponAPI(spec, null, null));
            if (pick != null) reached.add(pick.plugin.getClass().getName());
        }
        List<Class<?>> kinds = List.of(EveryFrameWeaponEffectPlugin.class, OnFireEffectPlugin.class, OnHitEffectPlugin.class,
                BeamEffectPlugin.class, MissileAIPlugin.class, AutofireAIPlugin.class);
        Set<String> classes = new TreeSet<>();
        for (String pkg : List.of("weapons", "weapons/ai", "combat")) {
            try (Stream<Path> files = Files.list(Path.of(System.getProperty("mod.dir"), "src/main/java/data/scripts", pkg))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                    // The folder's slash becomes a dot to form the package, and a class counts if
                    // it implements any of the six kinds.
                    Class<?> cls = Class.forName("data.scripts." + pkg.replace('/', '.') + "." + file.getFileName().toString().replace(".java", ""));
                    if (kinds.stream().anyMatch(k -> k.isAssignableFrom(cls))) classes.add(cls.getName());
                }
            }
        }
        // Equality holds both ways: every such class must be reached from data, and every name
        // reached must be a class in these folders.
        assertEquals(classes, reached);
    }
}
