/*
 * JUnit tests for hullmods that act on hits, run in a fresh simulated combat per test. The ship
 * helpers come from CombatHullModsTest. armed adds the shotgun in WS0002, so it is weapon 1 after
 * the built-in beam, and shoot aims it and fires one shot. The assertions read armor in cell (0,
 * 0), beam range, the custom pool share, and the engine's projectiles and recorded visuals.
 */
package data.hullmods;

import static data.hullmods.CombatHullModsTest.place;
import static data.hullmods.CombatHullModsTest.ship;
import static data.hullmods.CombatHullModsTest.variant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import host.Combat;
import host.CombatData;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Hullmods that act on hits (JKF_PJ_YC: 3000 hull, 300 armor, radius 60, a 600-range beam of 100 per second;
// the shotgun fires 100-damage shots at 1000 per second).
class DamageHullModsTest {
    /**
     * Kept from start() so tests can read the engine's live projectiles and visual calls.
     */
    private CombatEngineAPI engine;

    @BeforeEach
    void start() {
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        Global.setSector(null);
        CombatData.load(new File(System.getProperty("mod.dir")), settings);
        engine = Combat.start();
    }

    @Test
    void antiBeamCutsTheBeamsSourceToAFifthOfItsRangeForTheWindowThenLetsGo() {
        ShipAPI ship = ship(0, 0f, "JKF_antiBeam");
        ShipAPI enemy = ship(1, 400f);
        WeaponAPI beam = enemy.getAllWeapons().get(0);
        enemy.setShipTarget(ship);
        Combat.hold(enemy, ShipCommand.FIRE);
        // The enemy at 400 is within its 600 beam range. After firing for half a second, only that
        // beam drops to 600 * 0.2 = 120; the protected ship's own beam stays at 600.
        Combat.advance(0.5f);
        assertEquals(600f * 0.2f, beam.getRange(), 1e-3f);
        assertEquals(600f, ship.getAllWeapons().get(0).getRange(), 0f);
        Combat.release(enemy, ShipCommand.FIRE);
        // 21 s after the beam stops, range is back to 600 and the debuff listener has been
        // removed.
        Combat.advance(21f);
        assertEquals(600f, beam.getRange(), 0f);
        assertFalse(enemy.hasListenerOfClass(JKF_antiBeam.JKF_antiBeam_debuff.class));
    }

    @Test
    void superphaseHalvesFrontHitsAndDoublesRearHitsAfterPhase() {
        // The front target at x 1000 faces 180, toward the shooter, so a 0 degree shot hits its
        // front. The rear target at (0, 1000) faces 90, away from the shooter, so a 90 degree shot
        // hits its rear.
        ShipAPI ship = place(armed("JKF_superphase"), 0, 0f);
        ShipAPI front = ship(1, 1000f);
        front.setFacing(180f);
        ShipAPI rear = ship(1, 0f);
        rear.getLocation().set(0f, 1000f);
        rear.setFacing(90f);
        WeaponAPI gun = ship.getAllWeapons().get(1);
        Combat.advance(Combat.FRAME);
        shoot(gun, 0f);
        // 1.5 s lets a shot at 1000 per second cross the 1000 units. The first, pre-phase hit
        // takes the full 100, so 300 armor drops to 200.
        Combat.advance(1.5f);
        assertEquals(200f, front.getArmorGrid().getArmorValue(0, 0), 1e-3f);

        Combat.phase(ship, true);
        Combat.advance(Combat.FRAME);
        Combat.phase(ship, false);
        Combat.advance(Combat.FRAME);
        shoot(gun, 0f);
        shoot(gun, 90f);
        Combat.advance(1.5f);
        // After one phase the front hit is halved to 50, leaving 150, and the rear hit is doubled
        // to 200, leaving 100.
        assertEquals(200f - 50f, front.getArmorGrid().getArmorValue(0, 0), 1e-3f);
        assertEquals(300f - 200f, rear.getArmorGrid().getArmorValue(0, 0), 1e-3f);
    }

    private static ShipVariantAPI armed(String... mods) {
        ShipVariantAPI variant = variant(mods);
        variant.addWeapon("WS0002", "JKF_baihu_shotgun_R");
        return variant;
    }

    private static DamagingProjectileAPI shoot(WeaponAPI gun, float angle) {
        gun.setCurrAngle(angle);
        return Combat.fire(gun);
    }

    @Test
    void absorptionTakesNearbyEnemyShotsFromItsPool() {
        for (String mod : new String[] {"jkf_proj_absorption", "jkf_WM_proj_absorption"}) {
            // start() is called again so each mod gets its own fresh engine.
            start();
            ShipAPI ship = ship(0, 0f, mod);
            // An unmodded armed enemy 800 units away fires straight at the ship, at 180 degrees.
            WeaponAPI gun = place(armed(), 1, 800f).getAllWeapons().get(1);
            Combat.advance(Combat.FRAME);
            shoot(gun, 180f);
            Combat.advance(1f);
            // The shot must be gone and the ship's 300 armor untouched; the mod name labels the
            // failure.
            assertTrue(engine.getProjectiles().isEmpty(), mod);
            assertEquals(300f, ship.getArmorGrid().getArmorValue(0, 0), 0f, mod);
            // A 100-damage shot costs sqrt(100 / 200) * 200 of the 8000 pool.
            assertEquals((8000f - (float) Math.sqrt(0.5) * 200f) / 8000f, (Float) ship.getCustomData().get("jkf_paal"), 1e-5f, mod);
        }
    }

    @Test
    void shadowLeavesAfterimagesOnlyWhilePhased() {
        // Afterimages are read from the engine's visuals list by call name.
        ShipAPI ship = ship(0, 0f, "jkf_shadow");
        Combat.advance(1f);
        assertFalse(engine.visuals.contains("addAfterimage"));
        Combat.phase(ship, true);
        Combat.advance(0.5f);
        // 5 * 30 afterimage calls must be recorded during the half second of phase.
        assertEquals(5 * 30, engine.visuals.stream().filter("addAfterimage"::equals).count());
        Combat.phase(ship, false);
        // Clearing the list means the last check sees only calls made after phase ends.
        engine.visuals.clear();
        Combat.advance(0.5f);
        assertFalse(engine.visuals.contains("addAfterimage"));
    }
}
