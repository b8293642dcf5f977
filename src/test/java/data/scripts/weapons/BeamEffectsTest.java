/*
 * Fires each beam weapon from a suit at the origin, facing east, at targets placed on the x axis,
 * and checks its effect through engine.visuals, health and empTaken. beamAt() puts the weapon in
 * the suit's first slot, sets the target and holds fire. Several tests call start() again partway
 * to try a second case in a clean battle.
 */
package data.scripts.weapons;

import static data.scripts.weapons.Arena.health;
import static data.scripts.weapons.Arena.lock;
import static data.scripts.weapons.Arena.suit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import host.Combat;
import java.util.Collections;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Beam effects: each runs every frame with the beam and what it hits.
class BeamEffectsTest {
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Arena.start(); }

    private static ShipAPI beamAt(String weapon, ShipAPI target) {
        ShipAPI ship = suit(0, 0f, weapon);
        ship.setShipTarget(target);
        Combat.hold(ship, ShipCommand.FIRE);
        return ship;
    }

    private int explosions() { return Collections.frequency(engine.visuals, "spawnDamagingExplosion"); }

    @Test
    void explodingBeamBlastsAShieldlessHullEveryHalfSecondOrSo() {
        ShipAPI bare = lock(1, 500f);
        beamAt("JKF_ExplodeBeamEffect", bare);
        float before = health(bare);
        Combat.advance(2f);
        int blasts = explosions();
        // Two seconds at a blast every half second or so gives about four; the bounds of 3 to 5
        // allow for timing.
        assertTrue(blasts >= 3 && blasts <= 5, "blasts " + blasts);
        // 20 ticks of 400 x 0.1, and each blast 400 x 0.75 x 0.5 at its core.
        assertEquals(20 * 40f + blasts * 150f, before - health(bare), 40f);

        start();
        // The suit's shield is never raised here, yet no blast may come, so a hull that has a
        // shield gets none.
        beamAt("JKF_ExplodeBeamEffect", suit(1, 500f));
        Combat.advance(2f);
        assertEquals(0, explosions());
    }

    @Test
    void emxlBlastsAHullOnceFor500AndNotAgainWithinItsCooldown() {
        ShipAPI bare = lock(1, 500f);
        ShipAPI near = lock(1, 500f);
        // The second lock sits 120 above the first and must take 500 from the blast: 1500 hull +
        // 200 armor = 1700, minus 500.
        near.getLocation().set(500f, 120f);
        beamAt("JKF_EMXL_BeamEffect", bare);
        Combat.advance(0.5f);
        assertEquals(1, explosions());
        assertEquals(1700f - 500f, health(near), 0f);
        Combat.advance(0.5f);
        // A second blast comes within the next half second, so the cooldown ends between 0.5 and 1
        // s.
        assertEquals(2, explosions());

        start();
        ShipAPI shielded = suit(1, 500f);
        shielded.getShield().toggleOn();
        beamAt("JKF_EMXL_BeamEffect", shielded);
        Combat.advance(1f);
        assertEquals(0, explosions());
    }

    @Test
    void reflectedBeamsBounceFiveTimesForFourFifthsDamageAndHalfTheFluxAsEmp() {
        ShipAPI mirror = suit(1, 500f);
        // The mirror sits 35 above the beam's line, inside its radius of 40; the target is then
        // cleared so the beam keeps firing straight.
        mirror.getLocation().set(500f, 35f);
        ShipAPI ship = beamAt("JKF_reflectEffect", mirror);
        ship.setShipTarget(null);
        ShipAPI behind = Arena.ship("combined_warship", 1, 646f, -200f);
        float before = health(behind);
        Combat.advance(2f);
        // Five bounces reach the warship at 300 × 0.8 = 240 each (1200), with 300 × 0.5 = 150 EMP
        // each (750).
        assertEquals(5 * 300f * 0.8f, before - health(behind), 1e-2f);
        assertEquals(5 * 300f * 0.5f, behind.empTaken, 1e-2f);
    }

    // Each split goes on from the next thing it meets, not from the ship it starts on.
    @Test
    void lowLanceSplitsOnceAndEachSplitSplitsAgainAtTheNextShipWithEmpShrinkingAsItsDamage() {
        ShipAPI bare = lock(1, 500f);
        ShipAPI behind = Arena.ship("combined_warship", 1, 900f, 0f);
        beamAt("JKF_lowlance_Effect", bare);
        Combat.advance(1f);
        // Two beams at full of the beam's 200 damage and 200 flux, then two at 0.8 from each where it meets the next ship.
        assertEquals(2 * 200f, bare.empTaken, 0.1f);
        // Four beams at 200 × 0.8 = 160 give 640 EMP; six fake beams are drawn in all, two at the
        // first ship and four at the next.
        assertEquals(4 * 200f * 0.8f, behind.empTaken, 0.1f);
        assertEquals(6, Collections.frequency(engine.visuals, "spawnFakeBeam"));
    }

    // The lance reaches 1000 + 200. While its beam touches the target, a light is sent every 0.18 s; each lands
    // 500 EMP (and an arc), the last ones after the target has left the beam.
    @Test
    void highLanceReachesFartherAndSendsHomingLightsForEmp() {
        // The lock at 1250 with radius 50 has its edge at 1200, past the base 1000, so only the
        // extra 200 lets the beam reach it.
        ShipAPI far = lock(1, 1250f);
        ShipAPI ship = beamAt("jkf_highlance", far);
        Combat.advance(Combat.FRAME);
        assertEquals(far, ship.getAllWeapons().get(0).getBeams().get(0).getDamageTarget());
        Combat.advance(1f);
        // The target is moved far off the beam, and the 20 s that follow let the lights already
        // sent land.
        far.getLocation().set(0f, 3000f);
        Combat.advance(20f);
        assertEquals(5, Collections.frequency(engine.visuals, "spawnEmpArcVisual"));
        // Five lights at 500 EMP each give 2500.
        assertEquals(5 * 500f, far.empTaken, 0f);
    }
}
