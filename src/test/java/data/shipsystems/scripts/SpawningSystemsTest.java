/*
 * Checks the systems that spawn or recall ships by running each one in a fresh battle from
 * Ships.start and reading what appears in the engine's ship and missile lists. Most tests snapshot
 * the ship list before a use and diff it afterwards with newShips, which drops fighters so wing
 * replacements don't count. Tests that drive a system by key or useSystem make the ship the
 * player's with Combat.pilot. AI tests leave the ship unpiloted and only move enemies around. The
 * loops that cover several levels or ids call start again for each case.
 */
package data.shipsystems.scripts;

import static data.shipsystems.scripts.Ships.enemy;
import static data.shipsystems.scripts.Ships.ship;
import static data.shipsystems.scripts.Ships.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import host.Combat;
import host.ShipAI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Systems that put things on the field: the drone carrier, station allies, laser drones, platforms
// and warships and blades, with their AIs.
class SpawningSystemsTest {
    /**
     * The battle opened before each test. start() reopens it inside the loops, so each case begins
     * with none of the previous case's ships.
     */
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Ships.start(); }

    /**
     * Returns the ships present now but not in before, with fighters dropped. The engine's order
     * is kept, so the station test can match the i-th ally to the i-th group. An empty list means
     * nothing new arrived.
     */
    private List<ShipAPI> newShips(List<ShipAPI> before) {
        List<ShipAPI> ships = new ArrayList<>(engine.getShips());
        ships.removeAll(before);
        ships.removeIf(ShipAPI::isFighter);
        return ships;
    }

    // The AI carrier launches its docked drone at an enemy within 1500 and uses the system, raising its fighters'
    // damage by half; at 20% hull the drone flies home under an AI that does nothing, docks, and is repaired 10 s
    // later; a lost drone is rebuilt at the slot 40 s later.
    @Test
    void remnantCarrierLaunchesRecallsRepairsAndRebuildsItsDrone() {
        ShipAPI carrier = ship("JKF_sys_remnantCarrier_standard", 0, 0f, 0f, 0f);
        ShipAPI drone = carrier.getChildModules().get(0), fighter = carrier.getAllWings().get(0).getWingMembers().get(0);
        // This second passes with no enemy on the field, so the drone must sit docked and the
        // system idle. The later launch is therefore due to the enemy alone.
        Combat.advance(1f);
        assertNotNull(drone.getStationSlot());
        assertEquals(SystemState.IDLE, carrier.getSystem().getState());
        enemy(1600f, 0f);
        // One frame after the enemy appears 1600 along x, the drone has left its slot and flies
        // with the FIGHTER collision class.
        Combat.advance(Combat.FRAME);
        assertNull(drone.getStationSlot());
        assertEquals(CollisionClass.FIGHTER, drone.getCollisionClass());
        assertTrue(until(carrier, SystemState.ACTIVE, 2f));
        // A computeEffective(100) of 150 means +50% energy weapon damage on the first member of
        // the carrier's first wing.
        assertEquals(150f, fighter.getMutableStats().getEnergyWeaponDamageMult().computeEffective(100f), 1e-3f);

        drone.getLocation().set(600f, 0f);
        // The drone is moved to x 600 and cut to 20% hull, which should trigger the recall.
        drone.setHitpoints(0.2f * drone.getMaxHitpoints());
        WeaponAPI gun = drone.getAllWeapons().get(0);
        Combat.advance(2 * Combat.FRAME);
        assertTrue(drone.getShipAI() instanceof JKF_NoShipAI);
        // After two frames the drone is 20 nearer the carrier at x 0, so it is flying home and has
        // not merely been handed the idle AI.
        assertEquals(580f, drone.getLocation().x, 0.5f);
        assertTrue(until(() -> drone.getStationSlot() != null, 2f));
        // While docked, the drone's gun stays disabled until the repair.
        assertTrue(gun.isDisabled());
        // Advancing 10.1 s clears the 10 s repair with a margin. Afterwards the hull is full and
        // the gun and normal AI are back.
        Combat.advance(10.1f);
        assertEquals(drone.getMaxHitpoints(), drone.getHitpoints(), 0f);
        assertFalse(gun.isDisabled() || drone.getShipAI() instanceof JKF_NoShipAI);

        Combat.kill(drone);
        // The snapshot is taken after the kill, so the dead drone is already in before and only a
        // rebuilt ship can show up.
        List<ShipAPI> before = new ArrayList<>(engine.getShips());
        // Advancing 39 s and then 1.1 s straddles the 40 s rebuild: nothing is new at 39 s, and
        // one drone exists by 40.1 s.
        Combat.advance(39f);
        assertTrue(newShips(before).isEmpty());
        Combat.advance(1.1f);
        ShipAPI rebuilt = newShips(before).get(0);
        assertTrue(rebuilt.isDrone());
        assertEquals("JKF_sys_remnantDrone", rebuilt.getHullSpec().getHullId());
    }

    // The player's carrier launches its drone with one press of the system key and calls it back with the next.
    @Test
    void remnantCarrierSystemKeyLaunchesThenRecallsThePlayersDrone() {
        ShipAPI carrier = ship("JKF_sys_remnantCarrier_standard", 0, 0f, 0f, 0f);
        ShipAPI drone = carrier.getChildModules().get(0);
        // Piloting the carrier means only the key presses below use the system.
        Combat.pilot(carrier);
        enemy(1600f, 0f);
        Combat.advance(1f);
        assertNotNull(drone.getStationSlot());
        // The first press launches the drone, which leaves its slot within a second.
        Combat.press(Combat.SYSTEM_KEY);
        assertTrue(until(() -> drone.getStationSlot() == null, 1f));
        // The drone is moved out to x 1000 while the system runs back to IDLE, which it must reach
        // before the second press.
        drone.getLocation().set(1000f, 0f);
        assertTrue(until(carrier, SystemState.IDLE, 10f));
        Combat.press(Combat.SYSTEM_KEY);
        // The second press recalls the drone, which is handed to JKF_NoShipAI.
        assertTrue(until(() -> drone.getShipAI() instanceof JKF_NoShipAI, 1f));
    }

    // Each station level calls in one ship of each of its groups, allied, 500 past its side's edge and facing the
    // field, spread evenly across it; the system is spent after one use.
    @Test
    void stationFleetCallsInItsLevelsAlliesOnce() {
        // Expected variant ids for each level. Each inner array is one group, and the ally spawned
        // at index i must be one of group i's ids.
        String[][][] levels = {
            {{"JKF_SHIELD_SP1_st", "JKF_SHIELD_standard_st"}, {"JKF_RINGBLADE_SP1_st", "JKF_RINGBLADE_SP2_st"}},
            {{"JKF_onslaught_SP1_st", "JKF_onslaught_standard_st"}, {"JKF_EMXL_standard_st"}},
            {{"JKF_SWORD_Special1_st", "JKF_SWORD_Special2_st"}, {"JKF_EMXL_standard_st"}, {"JKF_HUNTER_SP2_st", "JKF_HUNTER_standard_st"}},
            {{"JKF_Alian_opt_SP1_st"}, {"JKF_SWORD_Special1_st", "JKF_HUNTER_standard_st"}, {"JKF_onslaught_SP1_st", "JKF_EMXL_standard_st"}}};
        for (int level = 1; level <= 4; level++) {
            start();
            // level % 2 gives owner 1 for levels 1 and 3 and owner 0 for levels 2 and 4, so the
            // spawn edges of both sides are checked.
            int owner = level % 2;
            ShipAPI station = ship("JKF_TJstationlv" + level + "_standard", owner, 0f, 0f, 0f);
            List<ShipAPI> before = new ArrayList<>(engine.getShips());
            station.useSystem();
            // Within 3 s the system must run through and return to IDLE, with every ally already
            // spawned.
            assertTrue(until(station, SystemState.IDLE, 3f));
            List<ShipAPI> allies = newShips(before);
            String[][] groups = levels[level - 1];
            // Exactly one ally arrives per group.
            assertEquals(groups.length, allies.size());
            for (int i = 0; i < groups.length; i++) {
                ShipAPI ally = allies.get(i);
                assertTrue(Set.of(groups[i]).contains(ally.getVariant().getHullVariantId()), ally.getVariant().getHullVariantId());
                assertTrue(ally.isAlly() && ally.getOwner() == owner);
                // The allies spread evenly over x from -8000 to 8000. With 2 groups they stand at
                // -8000 + 16000/3 ≈ -2666.67 and at 2666.67. With 3 groups they stand at -4000, 0
                // and 4000.
                assertEquals(-8000f + (i + 1) * 16000f / (groups.length + 1), ally.getLocation().x, 1e-2f);
                // Owner 0's allies come in at y -10500 facing 90, and owner 1's at y 10500 facing
                // 270, so both face toward y 0.
                assertEquals(owner == 0 ? -10500f : 10500f, ally.getLocation().y, 0f);
                assertEquals(owner == 0 ? 90f : 270f, ally.getFacing(), 0f);
            }
            // A second use is refused at once, and the state stays IDLE.
            station.useSystem();
            assertEquals(SystemState.IDLE, station.getSystem().getState());
        }
    }

    // A use sends two drones of one of the XL wings (one fighter each, so nothing else joins) from beside the ship to
    // the target's near side; they swing past it firing their beams at each other through it, with range enough to
    // meet, and are then destroyed.
    @Test
    void laserDronesSweepTheirTargetWithCrossedBeamsThenDie() {
        ShipAPI ship = ship("JKF_sys_laserDrone_standard", 0, 0f, 0f, 0f);
        // The ship is piloted and given its target by hand, so the use below aims at that enemy.
        Combat.pilot(ship);
        ShipAPI target = enemy(1500f, 0f);
        ship.setShipTarget(target);
        List<ShipAPI> before = new ArrayList<>(engine.getShips());
        ship.useSystem();
        // The drones exist once the system reaches OUT.
        assertTrue(until(ship, SystemState.OUT, 2f));
        // This diff skips newShips because the drones are fighters. Exactly 2 new ships means no
        // wingmates or other fighters came with them.
        List<ShipAPI> drones = new ArrayList<>(engine.getShips());
        drones.removeAll(before);
        assertEquals(2, drones.size());
        for (ShipAPI drone : drones) {
            assertTrue(drone.getHullSpec().getHullId().startsWith("JKF_PJ_WING_XL"));
            // The drones are not driven by the host's ShipAI.
            assertFalse(drone.getShipAI() instanceof ShipAI);
            // Each drone starts about 200 off the ship's line along y, on either side.
            assertEquals(200f, Math.abs(drone.getLocation().y), 10f);
        }
        WeaponAPI beam = drones.get(0).getAllWeapons().get(0);
        // The first drone's first weapon must start firing within 10 s, and its range must exceed
        // 600.
        assertTrue(until(beam::isFiring, 10f));
        assertTrue(beam.getRange() > 600f);
        // Every drone must become a hulk, and the target's first armor cell must show damage from
        // the beams.
        assertTrue(until(() -> drones.stream().allMatch(ShipAPI::isHulk), 10f));
        assertTrue(target.getArmorGrid().getGrid()[0][0] < target.getArmorGrid().getMaxArmorInCell());
    }

    // The player picks the platform with key 35 and builds it at the mouse, pulled in to 1100: it costs 10% CR; the
    // allied platform is see-through, unharmed and silent for 10 s and stays pinned; the next use demolishes it for
    // 5% CR back (up to the deployment CR), and 30 s pass before another can be built.
    @Test
    void buildPlacesThePickedPlatformAtTheMouseAndDemolishesItOnTheNextUse() {
        ShipAPI ship = ship("JKF_sys_build_standard", 0, 0f, 0f, 0f);
        Combat.pilot(ship);
        // The mouse is at x 3000, beyond the 1100 build range, so the platform lands pulled in to
        // 1100.
        ship.getMouseTarget().set(3000f, 0f);
        Combat.advance(Combat.FRAME);
        // Two presses of the pick key, one frame apart, step the selection to the platform named
        // in the status line.
        for (int i = 0; i < 2; i++) {
            Combat.press(JKF_build.EVENT_VALUE);
            Combat.advance(Combat.FRAME);
        }
        assertEquals("jkf_battle_construct: 当前: 机库平台", engine.playerStatus.get("jkf_battle_construct1"));
        // The HUD reports out of range for the mouse at 3000, yet the use below still builds.
        assertEquals("超出范围", Combat.systemHud(ship));
        Combat.press(Combat.SYSTEM_KEY);
        // The new platform is found in the ship's custom data under FORT_KEY.
        assertTrue(until(() -> ship.getCustomData().get(JKF_build.FORT_KEY) != null, 2f));
        ShipAPI fort = (ShipAPI) ship.getCustomData().get(JKF_build.FORT_KEY);
        assertEquals("JKF_PJ_Squad_Platform_Standard", fort.getVariant().getHullVariantId());
        assertEquals(1100f, fort.getLocation().x, 1e-2f);
        assertTrue(fort.isAlly());
        // The ship's CR reads 0.6 after paying the build cost.
        assertEquals(0.6f, ship.getCurrentCR(), 1e-5f);
        // With a velocity of 600 set, the platform is still within 10 of x 1100 one frame later,
        // so it is held in place.
        fort.getVelocity().set(600f, 0f);
        Combat.advance(Combat.FRAME);
        // During its first frames the platform has no collision, half alpha and no hull damage
        // taken, and its first fighter is invisible.
        assertEquals(CollisionClass.NONE, fort.getCollisionClass());
        assertEquals(0.5f, fort.getAlphaMult(), 0f);
        assertEquals(0f, fort.getMutableStats().getHullDamageTakenMult().computeEffective(1f), 0f);
        assertEquals(0f, fort.getAllWings().get(0).getWingMembers().get(0).getExtraAlphaMult(), 0f);
        assertEquals(1100f, fort.getLocation().x, 10f);
        // After 10 s the platform's collision and full alpha return.
        Combat.advance(10f);
        assertEquals(CollisionClass.SHIP, fort.getCollisionClass());
        assertEquals(1f, fort.getAlphaMult(), 0f);

        // The next key press demolishes the platform, leaving a hulk, and raises the ship's CR
        // from 0.6 to 0.65.
        Combat.press(Combat.SYSTEM_KEY);
        assertTrue(until(fort::isHulk, 2f));
        assertEquals(0.65f, ship.getCurrentCR(), 1e-5f);
        // 2.5 s later the HUD shows the cooldown text, and a press changes nothing.
        Combat.advance(2.5f);
        assertEquals("冷却中", Combat.systemHud(ship));
        Combat.press(Combat.SYSTEM_KEY);
        Combat.advance(Combat.FRAME);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        // Another 28 s brings the time since demolition past 30 s. With the mouse at (500, 500),
        // about 707 away and in range, the HUD reads IDLE.
        Combat.advance(28f);
        ship.getMouseTarget().set(500f, 500f);
        assertEquals("IDLE", Combat.systemHud(ship));
    }

    // The AI builds beside itself once destroyers and larger worth 2 are within 2000 (one destroyer is not enough)
    // and demolishes the platform when no enemy is left within 3000 of it.
    @Test
    void buildAiBuildsAgainstTwoDestroyersAndClearsUpAfterThem() {
        ShipAPI ship = ship("JKF_sys_build_standard", 0, 0f, 0f, 0f);
        ShipAPI first = enemy(1500f, 0f);
        // With one destroyer at 1500 for 1.5 s, no platform is built.
        Combat.advance(1.5f);
        assertNull(ship.getCustomData().get(JKF_build.FORT_KEY));
        // A second destroyer 300 off makes two, and a platform appears within 2 s.
        ShipAPI second = enemy(1500f, 300f);
        assertTrue(until(() -> ship.getCustomData().get(JKF_build.FORT_KEY) != null, 2f));
        ShipAPI fort = (ShipAPI) ship.getCustomData().get(JKF_build.FORT_KEY);
        assertTrue(fort.getVariant().getHullVariantId().matches("JKF_PJ_(Gunner|Missile|Squad)_Platform_Standard"));
        // The platform is built beside the ship, 400 off along y on either side.
        assertEquals(400f, Math.abs(fort.getLocation().y), 1e-2f);
        // Both enemies are moved to x 8000, more than 3000 from the platform, which must then be
        // demolished within 4 s.
        first.getLocation().set(8000f, 0f);
        second.getLocation().set(8000f, 500f);
        assertTrue(until(fort::isHulk, 4f));
    }

    // The warship version, used by its AI as the platform one is, calls in one of three warships, which sets off once
    // built and marks a maneuver target.
    @Test
    void buildSWarshipSetsOffOnceBuilt() {
        ShipAPI ship = ship("JKF_sys_build_S_standard", 0, 0f, 0f, 0f);
        enemy(1500f, 0f);
        Combat.advance(1.5f);
        // This uses the same two-step trigger as the platform AI test: nothing happens with one
        // enemy, and a warship appears with two.
        assertNull(ship.getCustomData().get(JKF_build_S.FORT_KEY));
        enemy(1500f, 300f);
        assertTrue(until(() -> ship.getCustomData().get(JKF_build_S.FORT_KEY) != null, 2f));
        ShipAPI warship = (ShipAPI) ship.getCustomData().get(JKF_build_S.FORT_KEY);
        assertTrue(Set.of("JKF_PJ_conquest_st_Standard", "JKF_PJ_HUNTER_st_Standard", "JKF_PJ_Odyssey_standard_st")
                .contains(warship.getVariant().getHullVariantId()));
        // Within 11 s the warship sets the MANEUVER_TARGET flag, and it is accelerating.
        assertTrue(until(() -> warship.getAIFlags().hasFlag(AIFlags.MANEUVER_TARGET), 11f));
        assertTrue(warship.getEngineController().isAccelerating());
    }

    // Each blade cover throws a blade and hides while it flies; the system is unusable until both are back; a blade
    // cuts through an enemy in its path past its shield; back home the blades vanish and the covers show again.
    @Test
    void boomerangThrowsABladeFromEachCoverAndWaitsForThemToReturn() {
        // The test runs for both boomerang variants, each in a fresh battle.
        for (String id : new String[] {"JKF_sys_boomerang_standard", "JKF_sys_boomerang_WS_standard"}) {
            start();
            ShipAPI ship = ship(id, 0, 0f, 0f, 0f);
            Combat.pilot(ship);
            // The enemy sits 300 ahead with its shield or phase toggled on, so the blades must get
            // past it.
            ShipAPI target = enemy(300f, 0f);
            Combat.toggleShieldOrPhase(target);
            ship.useSystem();
            // The blades fly as missiles, two of them, one per cover.
            assertTrue(until(() -> engine.getMissiles().size() == 2, 1f));
            // While the blades fly, every weapon sprite has alpha 0.
            for (WeaponAPI cover : ship.getAllWeapons()) assertEquals(0, cover.getSprite().getColor().getAlpha());
            assertEquals("光剑未收回", Combat.systemHud(ship));
            // The system returns to IDLE within 2 s, yet a use is still refused while the blades
            // are out.
            assertTrue(until(ship, SystemState.IDLE, 2f));
            ship.useSystem();
            assertEquals(SystemState.IDLE, ship.getSystem().getState());
            // The missile list empties within 20 s, once the blades are back.
            assertTrue(until(() -> engine.getMissiles().isEmpty(), 20f), id);
            // Each blade strikes the enemy at most once in its flight (300 HE), not on every frame inside it.
            assertTrue(target.getHitpoints() < 3000f && target.getHitpoints() >= 3000f - 2 * 300f, id);
            // One frame after the blades return, the covers are fully opaque and the system
            // accepts a use, going to IN.
            Combat.advance(Combat.FRAME);
            for (WeaponAPI cover : ship.getAllWeapons()) assertEquals(255, cover.getSprite().getColor().getAlpha());
            ship.useSystem();
            assertEquals(SystemState.IN, ship.getSystem().getState());
        }
    }

    // The AI throws when an enemy lies straight ahead within 1400 (1800 for _WS) inside a lane as wide as the ship.
    @Test
    void boomerangAiThrowsAtAnEnemyStraightAhead() {
        // The enemy first sits at (1000, 200), 200 off the ship's line, and no throw comes in 1 s.
        // It is then moved to (1700, 40), inside the lane but beyond 1400, so only the _WS ship,
        // with its 1800 reach, should throw.
        for (String id : new String[] {"boomerang", "boomerang_WS"}) {
            start();
            ShipAPI ship = ship("JKF_sys_" + id + "_standard", 0, 0f, 0f, 0f);
            ShipAPI enemy = enemy(1000f, 200f);
            Combat.advance(1f);
            assertEquals(SystemState.IDLE, ship.getSystem().getState());
            enemy.getLocation().set(1700f, 40f);
            assertEquals(id.endsWith("WS"), until(() -> ship.getSystem().isActive(), 1f), id);
        }
    }
}
