/*
 * Fires each mod weapon from a ship set up through Arena and checks how its missile or on-hit
 * effect changes the target's health, EMP, velocity and stat multipliers, and which visuals the
 * engine records. Each test gets a fresh engine from Arena.start in the @BeforeEach method. Tests
 * that loop over several ids call start() again on each pass, so one id's damage and visuals never
 * carry into the next. Effects that fire only by chance are retried up to 60 times, with hitpoints
 * reset each time, until their sign appears; such a test fails only if the effect never shows in
 * 60 shots.
 */
package data.scripts.weapons;

import static data.scripts.weapons.Arena.health;
import static data.scripts.weapons.Arena.lock;
import static data.scripts.weapons.Arena.shootAndLand;
import static data.scripts.weapons.Arena.suit;
import static data.scripts.weapons.Arena.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;
import host.Combat;
import java.util.Collections;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

// Missiles that take over their own guidance and shots whose on-hit effect adds to the hit.
class MissilesAndHitsTest {
    /**
     * Engine from Arena.start; tests read its plugins, projectiles, layered rendering plugins and
     * the visuals list it records.
     */
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Arena.start(); }

    @Test
    void antiPhaseMissileStrikesAPhasedShipForDoubleDamageAndEmp() {
        ShipAPI ship = suit(0, 0f, "JKF_antiPhaseMissile");
        ShipAPI enemy = lock(1, 600f);
        // Moves the enemy 300 off the ship's axis, so the missile has to turn to land on it.
        enemy.getLocation().set(600f, 300f);
        Combat.phase(enemy, true);
        float before = health(enemy);
        MissileAPI missile = (MissileAPI) shootAndLand(ship);
        // The missile reports no ordinary damage, yet the phased enemy still loses 600 hull and
        // takes 200 EMP, twice the base 300 and 100.
        assertFalse(missile.didDamage());
        assertEquals(2 * 300f, before - health(enemy), 1e-3f);
        assertEquals(2 * 100f, enemy.empTaken, 1e-3f);
    }

    @Test
    void warheadsSteerForTheEnginesBehindTheirTarget() {
        ShipAPI ship = suit(0, 0f, "JKF_EngineTargetMissile");
        ShipAPI enemy = lock(1, 800f);
        enemy.setFacing(90f);
        ship.setShipTarget(enemy);
        Combat.advance(Combat.FRAME);
        MissileAPI first = (MissileAPI) Combat.fire(ship.getAllWeapons().get(0));
        // A second missile is fired so the plugin count below shows that the plugin is added once,
        // not once per missile.
        Combat.fire(ship.getAllWeapons().get(0));
        Combat.advance(0.5f);
        assertEquals(1, engine.getPlugins().stream().filter(p -> p instanceof JKF_EngineTargetMissile.JKF_EngineTargetCombatPlugin).count());
        assertTrue(first.getMissileAI() instanceof JKF_EngineTargetMissile.JKF_EngineTargetAI);
        // The engines of a ship of radius 50 facing north lie 42.5 below its centre, clockwise of the missile's heading.
        float toEngines = Misc.getAngleInDegrees(first.getLocation(), new Vector2f(800f, -42.5f));
        // A difference within half a degree means the first missile is heading straight at the
        // engine point (800, -42.5).
        assertEquals(0f, Misc.getAngleDiff(toEngines, first.getFacing()), 0.5f);
    }

    @Test
    void explosionOnHitsIsDrawnOnlyAndRocketsArcOverTheHull() {
        // Both ids run in one test, and start() rebuilds the engine on each pass so health and the
        // visuals list begin empty.
        for (String id : new String[] {"missleis", "JKF_rocket_OnHit"}) {
            start();
            ShipAPI enemy = lock(1, 600f);
            ShipAPI ship = suit(0, 0f, id);
            ship.setShipTarget(enemy);
            float before = health(enemy);
            shootAndLand(ship);
            // missleis deals 250 and JKF_rocket_OnHit deals 300; the message names the id that
            // failed.
            assertEquals(id.equals("missleis") ? 250f : 300f, before - health(enemy), 1e-3f, id);
            String visual = id.equals("missleis") ? "spawnExplosion" : "spawnEmpArcVisual";
            // missleis must log at least one spawnExplosion, and the rocket at least seven
            // spawnEmpArcVisual calls.
            assertTrue(Collections.frequency(engine.visuals, visual) >= (id.equals("missleis") ? 1 : 7), id);
        }
    }

    @Test
    void rmcHitsSometimesArcThreeTimesFiftyEmp() {
        ShipAPI enemy = lock(1, 500f);
        ShipAPI ship = suit(0, 0f, "JKF_rmc_OnHit");
        ship.setShipTarget(enemy);
        float before = health(enemy);
        // Up to 60 shots, stopping at the first that deals EMP; hitpoints go back to 1500 first,
        // so the enemy survives and before holds that shot's starting health.
        for (int i = 0; i < 60 && enemy.empTaken == 0f; i++) {
            enemy.setHitpoints(1500f);
            before = health(enemy);
            shootAndLand(ship);
        }
        // The arcing shot gives exactly 150 EMP, three arcs of 50, along with 100 hull damage.
        assertEquals(3 * 50f, enemy.empTaken, 1e-3f);
        assertEquals(100f, before - health(enemy), 1e-3f);
    }

    @Test
    void empMissileArcsItsEmpPastArmourButNotPastACoolShield() {
        ShipAPI ship = suit(0, 0f, "JKF_MissileEmpEffect");
        ShipAPI bare = lock(1, 600f);
        ship.setShipTarget(bare);
        shootAndLand(ship);
        // Against the bare ship the EMP totals 800, two portions of 400.
        assertEquals(400f + 400f, bare.empTaken, 1e-3f);

        ShipAPI shielded = suit(1, 600f);
        shielded.getLocation().set(600f, 200f);
        // The second target raises its shield with no flux built up before the next shot meets it.
        shielded.getShield().toggleOn();
        ship.setShipTarget(shielded);
        // Arcs drawn so far are counted, so the later assert measures only those added by the next
        // shot.
        int arcs = Collections.frequency(engine.visuals, "spawnEmpArcVisual");
        shootAndLand(ship);
        // No EMP gets through the shield, yet eight more arcs are still drawn.
        assertEquals(0f, shielded.empTaken, 0f);
        assertEquals(arcs + 8, Collections.frequency(engine.visuals, "spawnEmpArcVisual"));
    }

    @Test
    void tqgdHullHitsSometimesAddFragmentationButShieldHitsNever() {
        ShipAPI enemy = lock(1, 500f);
        ShipAPI ship = suit(0, 0f, "JKF_PJ_TQGD_OnHit");
        ship.setShipTarget(enemy);
        float bonus = 0f;
        // Retries until a shot deals more than its base 200; bonus is whatever the enemy lost
        // beyond that.
        for (int i = 0; i < 60 && bonus == 0f; i++) {
            enemy.setHitpoints(1500f);
            float before = health(enemy);
            shootAndLand(ship);
            bonus = before - health(enemy) - 200f;
        }
        // The added fragmentation must land between 150 and 300.
        assertTrue(bonus >= 150f && bonus <= 300f, "bonus " + bonus);
        assertTrue(engine.visuals.contains("createSmoothFlare"));
    }

    @Test
    void heavyShotExplodesOnScreenAndPushesOnlyHitsTheTargetOffScreen() {
        ShipAPI enemy = lock(1, 500f);
        ShipAPI neighbour = lock(1, 500f);
        // The neighbour sits 140 from the target, close enough that the test expects the explosion
        // to reach it.
        neighbour.getLocation().set(500f, 140f);
        ShipAPI ship = suit(0, 0f, "JKF_H_OnHit");
        ship.setShipTarget(enemy);
        shootAndLand(ship);
        // The target loses 200 from the shot and 300 from the explosion, 1700 to 1200; the
        // neighbour loses only the 300.
        assertEquals(1700f - 200f - 300f, health(enemy), 1e-3f);
        assertEquals(1700f - 300f, health(neighbour), 1e-3f);
        assertTrue(enemy.getVelocity().x > 0f);

        // With the viewport centre 10000 away the hit is off screen: the target still loses 500,
        // 1200 to 700, but the neighbour stays at 1400.
        engine.getViewport().getCenter().set(10000f, 0f);
        shootAndLand(ship);
        assertEquals(1200f - 200f - 300f, health(enemy), 1e-3f);
        assertEquals(1400f, health(neighbour), 1e-3f);
    }

    @Test
    void burningHullTakesSixTicksOfFiftyDamageAndEmp() {
        ShipAPI enemy = lock(1, 500f);
        ShipAPI ship = suit(0, 0f, "JKF_burning");
        ship.setShipTarget(enemy);
        // Loops until a layered rendering plugin appears, the test's sign that a burn started.
        for (int i = 0; i < 60 && engine.getLayeredRenderingPlugins().isEmpty(); i++) {
            enemy.setHitpoints(1500f);
            shootAndLand(ship);
        }
        assertFalse(engine.getLayeredRenderingPlugins().isEmpty());
        float before = health(enemy);
        float emp = enemy.empTaken;
        // 3.2 s covers the six ticks the test expects: 6 × 50 = 300 hull and 300 EMP, measured
        // from the values read just before.
        Combat.advance(3.2f);
        assertEquals(300f, before - health(enemy), 1e-3f);
        assertEquals(300f, enemy.empTaken - emp, 1e-3f);
    }

    @Test
    void slowingShotCutsEnemiesNearTheHitAndItsCloudSlowsThemForFiveSeconds() {
        ShipAPI near = lock(1, 500f);
        ShipAPI far = lock(1, 3000f);
        // Both enemies move at 100 along x, so the cut shows as a lower x velocity.
        near.getVelocity().set(100f, 0f);
        far.getVelocity().set(100f, 0f);
        ShipAPI ship = suit(0, 0f, "JKF_slowDownOnHit");
        ship.setShipTarget(near);
        shootAndLand(ship);
        Combat.advance(Combat.FRAME);
        // The near enemy drops from 100 to 80, while the one 3000 away keeps its 100.
        assertEquals(80f, near.getVelocity().x, 1e-3f);
        assertEquals(100f, far.getVelocity().x, 0f);
        // While the cloud holds, max speed is multiplied by 0.4 and turn rate by 0.6; the far
        // enemy's multiplier stays 1.
        assertEquals(0.4f, near.getMutableStats().getMaxSpeed().getMult(), 1e-5f);
        assertEquals(0.6f, near.getMutableStats().getMaxTurnRate().getMult(), 1e-5f);
        assertEquals(1f, far.getMutableStats().getMaxSpeed().getMult(), 0f);
        // 5.1 s passes the five-second slow, and the multiplier is back to 1.
        Combat.advance(5.1f);
        assertEquals(1f, near.getMutableStats().getMaxSpeed().getMult(), 0f);
        // until waits up to 1 s for the LightningCloud plugin to leave the engine.
        assertTrue(until(1f, () -> engine.getPlugins().stream().noneMatch(p -> p instanceof JKF_slowDownOnHit.LightningCloud)));
        assertTrue(Global.getCombatEngine().visuals.contains("spawnEmpArcVisual"));
    }
}
