/*
 * Creates ships with Ships.ship and Ships.enemy and drives them through Combat, either by piloting
 * and using the system directly or by leaving the AI in charge. Time is stepped to follow each
 * system through IDLE, ACTIVE, OUT and COOLDOWN. until waits up to the given seconds for a state
 * or condition and returns whether it came, so every assertTrue on it bounds how long a phase may
 * take. Tests with a piloted ship check the system's effects; those without Combat.pilot let the
 * AI decide and check only when it uses the system.
 */
package data.shipsystems.scripts;

import static data.shipsystems.scripts.Ships.enemy;
import static data.shipsystems.scripts.Ships.ship;
import static data.shipsystems.scripts.Ships.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.util.Misc;
import host.Combat;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Systems that strike at enemies: the charge, the tractor and the shield breakers, with their AIs.
class ChargeSystemsTest {

    /**
     * A fresh combat for each test; the psxk test calls start() again for each id.
     */
    @BeforeEach
    void start() { Ships.start(); }

    // IN braces the ship (stopped, twice the mass, 5% damage taken), ACTIVE launches it at 500 along its facing,
    // OUT blasts what lies within 500 and zeroes repair times; then mass and stats come back.
    @Test
    void strikeBracesChargesAndDetonates() {
        ShipAPI ship = ship("JKF_sys_Strike_standard", 0, 0f, 0f, 90f);
        // Piloted, so the system is used by the test's own calls.
        Combat.pilot(ship);
        MutableShipStatsAPI stats = ship.getMutableStats();
        // near lies 150 across and 1500 ahead on the ship's northward heading; far is 2400 ahead,
        // beyond the blast.
        ShipAPI near = enemy(150f, 1500f), far = enemy(0f, 2400f);
        // The sideways speed of 50 lets the test show that bracing stops the ship.
        ship.getVelocity().set(50f, 0f);
        ship.useSystem();
        Combat.advance(Combat.FRAME);
        assertEquals(2f, ship.getMass(), 0f);
        assertEquals(0f, ship.getVelocity().length(), 0f);
        assertEquals(9f, ship.getMaxSpeed(), 1e-3f);
        assertEquals(5f, stats.getHullDamageTakenMult().computeEffective(100f), 1e-3f);
        assertEquals(0f, stats.getEngineDamageTakenMult().computeEffective(100f), 0f);
        assertTrue(Global.getSoundPlayer().played.contains("JKF_strike_start"));

        // Waits up to 2 s for the charge to begin.
        assertTrue(until(ship, SystemState.ACTIVE, 2f));
        Combat.advance(Combat.FRAME);
        // A facing of 90 sends the 500 launch along +y.
        assertEquals(500f, ship.getVelocity().y, 1e-1f);
        assertEquals(590f, ship.getMaxSpeed(), 1e-3f);
        assertTrue(until(ship, SystemState.OUT, 4f));
        Combat.advance(Combat.FRAME);
        assertTrue(near.isHulk());
        // far keeps all 3000 hitpoints.
        assertEquals(3000f, far.getHitpoints(), 0f);
        assertEquals(0f, stats.getCombatWeaponRepairTimeMult().computeEffective(100f), 0f);
        assertTrue(until(ship, SystemState.COOLDOWN, 1f));
        // Three frames into cooldown, mass and stats are back to their base values.
        Combat.advance(3 * Combat.FRAME);
        assertEquals(1f, ship.getMass(), 0f);
        assertEquals(100f, stats.getHullDamageTakenMult().computeEffective(100f), 0f);
        assertEquals(100f, stats.getCombatWeaponRepairTimeMult().computeEffective(100f), 0f);
    }

    // Facing east at an enemy ahead, the AI charges and keeps charging (its own position used to count as an ally
    // in the way, so it never started, and a charge ended at once); an ally in the path holds it back.
    @Test
    void strikeAiChargesAnEnemyAheadUnlessAnAllyIsInTheWay() {
        ShipAPI ship = ship("JKF_sys_Strike_standard", 0, 0f, 0f, 0f);
        // The ally 400 ahead stands between the ship and the enemy at 1500, so the AI holds off.
        ShipAPI ally = ship("JKF_PJ_YC_standard", 0, 400f, 0f, 0f);
        enemy(1500f, 0f);
        Combat.advance(1f);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        // Moving the ally off the line to (0, 1000) lets the AI charge within 2 s.
        ally.getLocation().set(0f, 1000f);
        assertTrue(until(ship, SystemState.ACTIVE, 2f));
        // Half a second later it is still ACTIVE, so the charge does not end at once.
        Combat.advance(0.5f);
        assertEquals(SystemState.ACTIVE, ship.getSystem().getState());
    }

    // The tractor locks the nearest enemy ahead and pulls it in (120/s²) until 150 apart, then holds it; used again it
    // lets go. With nothing ahead the HUD says there is no target and the engine refuses the use.
    @Test
    void tpePullsTheEnemyAheadAndHoldsIt() {
        // A facing of 180 points away from both enemies, at (700, 0) and (0, 700), so the first
        // use finds no target.
        ShipAPI ship = ship("JKF_sys_tpe_standard", 0, 0f, 0f, 180f);
        Combat.pilot(ship);
        ShipAPI target = enemy(700f, 0f), aside = enemy(0f, 700f);
        assertEquals("没有目标", Combat.systemHud(ship));
        ship.useSystem();
        // The use is refused and the state stays IDLE.
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        ship.setFacing(0f);
        ship.useSystem();
        Combat.advance(1f);
        assertEquals(SystemState.ACTIVE, ship.getSystem().getState());
        // After 1 s the target moves toward the ship at about 120 less two frames' worth, within
        // 2.
        assertEquals(-120f * (1f - 2 * Combat.FRAME), target.getVelocity().x, 2f);
        // Waits up to 4 s for the gap to close to 270.
        assertTrue(until(() -> Misc.getDistance(ship.getLocation(), target.getLocation()) <= 270f, 4f));
        Combat.advance(0.5f);
        // Once held, the target is still; the enemy to the side was never pulled.
        assertEquals(0f, target.getVelocity().length(), 0f);
        assertEquals(0f, aside.getVelocity().length(), 0f);
        // A second key press releases the hold, taking the system to OUT.
        Combat.press(Combat.SYSTEM_KEY);
        Combat.advance(Combat.FRAME);
        assertEquals(SystemState.OUT, ship.getSystem().getState());
    }

    // Facing east at an enemy ahead with no ally in the way, the AI tractors it (its own position used to block it).
    @Test
    void tpeAiPullsAnEnemyAheadUnlessAnAllyIsInTheWay() {
        ShipAPI ship = ship("JKF_sys_tpe_standard", 0, 0f, 0f, 0f);
        // The ally at 300 lies on the line to the enemy at 700 and blocks the tractor.
        ShipAPI ally = ship("JKF_PJ_YC_standard", 0, 300f, 0f, 0f);
        enemy(700f, 0f);
        Combat.advance(1f);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        ally.getLocation().set(0f, 1000f);
        // With the ally moved off the line, the AI activates within 1 s.
        assertTrue(until(() -> ship.getSystem().isActive(), 1f));
    }

    // Enemies within reach of the shield edge (1500, or 2200 for _S): shields drop and stay down, phase ships are
    // decloaked and cannot cloak, shieldless ships overload (0.5 s, or 2.5 s for _S); farther ones are untouched.
    @Test
    void psxkDropsShieldsDecloaksPhaseShipsAndOverloadsTheShieldless() {
        // Both variants run in one test: start() resets combat for each id, and s picks the _S
        // reach and overload time.
        for (String id : new String[] {"jkf_psxk", "jkf_psxk_S"}) {
            start();
            boolean s = id.endsWith("_S");
            float reach = s ? 2200f : 1500f;
            // id.substring(4) drops the first four characters, so jkf_psxk gives
            // JKF_sys_psxk_standard.
            ShipAPI ship = ship("JKF_sys_" + id.substring(4) + "_standard", 0, 0f, 0f, 0f);
            Combat.pilot(ship);
            // With no enemy in play yet, the use is refused.
            ship.useSystem();
            assertEquals(SystemState.IDLE, ship.getSystem().getState());
            // shielded sits 100 beyond the reach measured from the centre and is still caught;
            // far, 200 beyond it, is not.
            ShipAPI shielded = enemy(reach + 100f, 0f), far = enemy(0f, -(reach + 200f));
            ShipAPI phase = ship("JKF_phase_standard", 1, -1000f, 0f, 0f), bare = ship("JKF_lock_standard", 1, 0f, 1000f, 0f);
            // Shields go up on both and the phase ship cloaks before the system is used.
            Combat.toggleShieldOrPhase(shielded);
            Combat.toggleShieldOrPhase(far);
            Combat.toggleShieldOrPhase(phase);
            Combat.advance(Combat.FRAME);
            assertTrue(phase.isPhased());
            ship.useSystem();
            Combat.advance(3 * Combat.FRAME);
            assertFalse(shielded.getShield().isOn(), id);
            assertFalse(phase.isPhased());
            assertTrue(bare.getFluxTracker().isOverloaded());
            assertTrue(far.getShield().isOn());
            // Trying to raise the shield or phase again fails while the system lasts.
            Combat.toggleShieldOrPhase(shielded);
            Combat.toggleShieldOrPhase(phase);
            Combat.advance(Combat.FRAME);
            assertFalse(shielded.getShield().isOn() || phase.isPhased());
            assertTrue(until(ship, SystemState.ACTIVE, 2f));
            // A second into ACTIVE only the 2.5 s _S overload is still running; the 0.5 s one has
            // ended.
            Combat.advance(1f);
            assertEquals(s, bare.getFluxTracker().isOverloaded(), id);
            assertTrue(until(ship, SystemState.COOLDOWN, 5f));
            // Once cooldown begins, the shield can be raised again.
            Combat.toggleShieldOrPhase(shielded);
            assertTrue(shielded.getShield().isOn());
        }
    }

    // The AI uses the system as soon as an enemy is in reach, and not before.
    @Test
    void psxkAiUsesTheSystemOnceAnEnemyIsInReach() {
        ShipAPI ship = ship("JKF_sys_psxk_standard", 0, 0f, 0f, 0f);
        // At 2000 the enemy is out of reach; moved to 1500, it is in reach and the AI uses the
        // system within one frame.
        ShipAPI enemy = enemy(2000f, 0f);
        Combat.advance(0.5f);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        enemy.getLocation().set(1500f, 0f);
        Combat.advance(Combat.FRAME);
        assertTrue(ship.getSystem().isActive());
    }
}
