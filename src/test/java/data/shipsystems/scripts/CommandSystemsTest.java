/*
 * Creates system ships through Ships and Combat, then either presses the system key as the pilot
 * or lets the AI act, and reads results from the engine. Those results are projectiles whose
 * source is the ship, the beam's ammo, the player status map and the fleet's assignments. shots
 * filters live projectiles by source, so a test removes the shots it counted before its next
 * round. uatk builds a side-0 ship carrying jkf_UATK, and assaulting turns the task manager's
 * assignment for a ship into its ASSAULT target or null.
 */
package data.shipsystems.scripts;

import static data.shipsystems.scripts.Ships.enemy;
import static data.shipsystems.scripts.Ships.ship;
import static data.shipsystems.scripts.Ships.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatAssignmentType;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI.AssignmentInfo;
import com.fs.starfarer.api.combat.CombatTaskManagerAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import host.Combat;
import java.awt.Color;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The charge-and-release gun and the assault order, with their AIs.
class CommandSystemsTest {
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Ships.start(); }

    private List<DamagingProjectileAPI> shots(ShipAPI ship) {
        return engine.getProjectiles().stream().filter(p -> p.getSource() == ship).toList();
    }

    // After a press the meter rises for 4 s and falls twice as fast; the next press releases by the step reached:
    // step 1 fires six jkf_H_SW shots, step 2 eight JKF_PJ_TQW_L shots, step 3 loads one beam shot; a release after the
    // peak deals half damage; an empty meter releases nothing.
    @Test
    void accumulationReleasesByTheStepItsMeterReached() {
        ShipAPI ship = ship("JKF_sys_Accumulation_standard", 0, 0f, 0f, 0f);
        Combat.pilot(ship);
        WeaponAPI beam = ship.getAllWeapons().get(0);
        // Hold times per round: 1.5 s reaches step 1; 4.4 s passes the 4 s peak at step 2, halving
        // damage; 3.5 s reaches step 3; 7 s is 4 s rising and 3 s falling at double speed, enough
        // to empty the meter.
        float[] presses = {1.5f, 4.4f, 3.5f, 7f};
        // Expected shots and damage per round: 6 at 200, 8 at 400 halved to 200, then none.
        int[] counts = {6, 8, 0, 0};
        float[] damage = {200f, 400f * 0.5f, 0f, 0f};
        for (int i = 0; i < presses.length; i++) {
            Combat.press(Combat.SYSTEM_KEY);
            assertTrue(until(ship, SystemState.ACTIVE, 1f));
            Combat.advance(presses[i]);
            assertEquals(0, beam.getAmmo());
            // The status entry keyed JKF_Accumulation0 appears while charging in the first three
            // rounds and is absent in the last.
            assertEquals(i < 3 ? "JKF_Accumulation: 蓄力中" : null, engine.playerStatus.get("JKF_Accumulation0"));
            Combat.press(Combat.SYSTEM_KEY);
            Combat.advance(2 * Combat.FRAME);
            // Only the step-3 round loads the beam.
            if (i == 2) assertEquals(1, beam.getAmmo());
            // Rounds that fired shots must reach COOLDOWN within 3 s.
            if (i < 2) assertTrue(until(ship, SystemState.COOLDOWN, 3f));
            List<DamagingProjectileAPI> shots = shots(ship);
            assertEquals(counts[i], shots.size());
            for (DamagingProjectileAPI shot : shots) assertEquals(damage[i], shot.getDamage().getDamage(), 1e-3f);
            // Counted shots are removed so the next round's count starts at zero.
            shots.forEach(engine::removeEntity);
            // Each round waits for IDLE so the next press starts a fresh charge.
            assertTrue(until(ship, SystemState.IDLE, 10f));
        }
    }

    // The AI starts charging when an enemy lies within the beam's reach and arc, and releases on its own: shots leave
    // or the beam is loaded.
    @Test
    void accumulationAiChargesAtAnEnemyInFrontAndReleases() {
        ShipAPI ship = ship("JKF_sys_Accumulation_standard", 0, 0f, 0f, 0f);
        // At -1000, behind the ship, the enemy lies outside the beam's arc, so the AI stays idle.
        ShipAPI enemy = enemy(-1000f, 0f);
        Combat.advance(1f);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        enemy.getLocation().set(1000f, 0f);
        assertTrue(until(ship, SystemState.ACTIVE, 2f));
        assertTrue(until(ship, SystemState.OUT, 5f));
        // Release counts if either outcome occurs: a shot in flight or the beam holding one round.
        assertTrue(until(() -> !shots(ship).isEmpty() || ship.getAllWeapons().get(0).getAmmo() == 1, 1f));
    }

    private static ShipAPI uatk(float x, float y) {
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_YC_standard").clone();
        variant.addMod("jkf_UATK");
        ShipAPI ship = Combat.createShip(variant, 0);
        ship.getLocation().set(x, y);
        return ship;
    }

    /**
     * Returns null when the ship has no assignment; otherwise it fails unless the order is
     * ASSAULT, and returns the ship behind the target.
     */
    private static ShipAPI assaulting(CombatTaskManagerAPI task, ShipAPI ship) {
        AssignmentInfo info = task.getAssignmentFor(ship);
        if (info == null) return null;
        assertEquals(CombatAssignmentType.ASSAULT, info.getType());
        return ((DeployedFleetMemberAPI) info.getTarget()).getShip();
    }

    // Used on a targeted enemy, it orders the jkf_UATK ships within 1500 that are free and not over 60% flux to assault
    // it, with four times the rate of fire and a red tint; a recruit that overloads drops out; when the system ends
    // the orders and bonuses go. With no target the HUD says so and the use is refused.
    @Test
    void assaultCommandOrdersNearbyUatkShipsAtTheTarget() {
        ShipAPI commander = ship("JKF_sys_AssaultCommand_standard", 0, 0f, 0f, 0f);
        Combat.pilot(commander);
        ShipAPI target = enemy(2500f, 0f);
        // a at 500 and b at 800 are in range; hot, at 500, is loaded to 2100 flux; far, at 2000,
        // is out of range.
        ShipAPI a = uatk(500f, 0f), b = uatk(0f, 800f), hot = uatk(0f, -500f), far = uatk(-2000f, 0f);
        // plain is close but lacks jkf_UATK.
        ShipAPI plain = ship("JKF_PJ_YC_standard", 0, 300f, 300f, 0f);
        hot.getFluxTracker().setCurrFlux(2100f);
        assertEquals("没有目标", Combat.systemHud(commander));
        commander.useSystem();
        assertEquals(SystemState.IDLE, commander.getSystem().getState());
        commander.setShipTarget(target);
        Combat.press(Combat.SYSTEM_KEY);
        Combat.advance(2 * Combat.FRAME);
        // Side 0's non-ally task manager holds the assignments.
        CombatTaskManagerAPI task = engine.getFleetManager(0).getTaskManager(false);
        assertEquals(target, assaulting(task, a));
        assertEquals(target, assaulting(task, b));
        assertNull(assaulting(task, hot));
        assertNull(assaulting(task, far));
        assertNull(assaulting(task, plain));
        assertEquals(4f, a.getMutableStats().getEnergyRoFMult().computeEffective(1f), 0f);
        assertEquals(new Color(255, 100, 100, 255), a.getSpriteAPI().getColor());
        // Overloading b for 5 s removes its order and its rate-of-fire bonus on the next frame.
        Combat.overload(b, 5f);
        Combat.advance(Combat.FRAME);
        assertNull(assaulting(task, b));
        assertEquals(1f, b.getMutableStats().getEnergyRoFMult().computeEffective(1f), 0f);
        // Waits up to 12 s for the system to end; then a loses its order, bonus and tint.
        assertTrue(until(commander, SystemState.COOLDOWN, 12f));
        assertNull(assaulting(task, a));
        assertEquals(1f, a.getMutableStats().getEnergyRoFMult().computeEffective(1f), 0f);
        assertEquals(Color.WHITE, a.getSpriteAPI().getColor());
    }

    // The AI orders the assault on the nearest enemy within 1500 once there is a jkf_UATK ship to send, not before.
    @Test
    void assaultCommandAiSendsRecruitsAtTheNearestEnemy() {
        ShipAPI commander = ship("JKF_sys_AssaultCommand_standard", 0, 0f, 0f, 0f);
        ShipAPI target = enemy(1200f, 0f);
        // A second enemy at 4000 is beyond 1500, so only the one at 1200 can be chosen.
        enemy(4000f, 0f);
        Combat.advance(1f);
        assertEquals(SystemState.IDLE, commander.getSystem().getState());
        // Adding a recruit lets the AI act within 1 s.
        ShipAPI recruit = uatk(300f, 0f);
        assertTrue(until(() -> commander.getSystem().isActive(), 1f));
        Combat.advance(2 * Combat.FRAME);
        assertEquals(target, assaulting(engine.getFleetManager(0).getTaskManager(false), recruit));
    }
}
