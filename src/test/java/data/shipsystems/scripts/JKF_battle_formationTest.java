/*
 * Ships.start() gives a fresh combat engine before each test. Ships are built from a named
 * variant, optionally given a hullmod, spawned for a side and placed on the x axis at y 0, so x
 * alone sets the distance from the leader at 0. The combining test presses F through the host's
 * input, steps the engine, and follows the combine, its 20 s hold and the disband through the
 * sound player's played list, phase state, hitpoints and the engine's ship list.
 */
package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import host.Combat;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The F key combines the player's system ship with its side's JKF_combinable_ship ships within 2000, pulled in
// while forming, for 20 s; an enemy with the system does not answer the player's key.
class JKF_battle_formationTest {
    private static final int KEY_F = 33;
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Ships.start(); }

    private static ShipAPI ship(String variantId, int owner, float x, String mod) {
        ShipVariantAPI variant = Global.getSettings().getVariant(variantId).clone();
        if (mod != null) variant.addMod(mod);
        ShipAPI ship = Combat.createShip(variant, owner);
        ship.getLocation().set(x, 0f);
        return ship;
    }

    private static ShipAPI ship(int owner, float x, String mod) { return ship("JKF_PJ_YC_standard", owner, x, mod); }

    @Test
    void fKeyCombinesNearbyCombinableShipsThenRestoresThem() {
        List<String> sounds = Global.getSoundPlayer().played;
        // Near is inside 2000 at 1500, far is outside at 2500, plain lacks the hullmod, enemy is
        // on side 1; the second system ship at 900 belongs to side 1 and must not react to the
        // key.
        ShipAPI leader = ship("JKF_sys_battle_formation_standard", 0, 0f, "JKF_combinable_ship");
        Combat.pilot(leader);
        ShipAPI near = ship(0, 1500f, "JKF_combinable_ship");
        ShipAPI far = ship(0, 2500f, "JKF_combinable_ship");
        ShipAPI plain = ship(0, 500f, null);
        ShipAPI enemy = ship(1, 800f, "JKF_combinable_ship");
        ship("JKF_sys_battle_formation_standard", 1, 900f, "JKF_combinable_ship");

        // One second passes first, before the key is pressed.
        Combat.advance(1f);
        Combat.press(KEY_F);
        Combat.advance(Combat.FRAME);
        // One frame after the key only the start sound has played.
        assertEquals(List.of("system_combine_start"), sounds);
        Combat.advance(3f);
        // Within 3 s the near ship is pulled from 1500 to under 1000.
        assertTrue(near.getLocation().x < 1000f, "pulled in to " + near.getLocation().x);
        Combat.advance(0.1f);
        assertTrue(engine.getShips().stream().anyMatch(s -> s.getVariant().getHullVariantId().equals("combined_warship")));
        assertTrue(leader.isPhased() && near.isPhased());
        assertFalse(far.isPhased() || plain.isPhased() || enemy.isPhased());
        // While combined, the member ship is kept at 1 hitpoint.
        assertEquals(1f, near.getHitpoints(), 0f);

        // 20.1 s outlasts the 20 s hold; members unphase and the combined warship is gone.
        Combat.advance(20.1f);
        assertFalse(leader.isPhased() || near.isPhased());
        assertFalse(engine.getShips().stream().anyMatch(s -> s.getVariant().getHullVariantId().equals("combined_warship")));
        Combat.advance(2.1f);
        // 2.1 s later both ships stand at 80% of their maximum hitpoints, the leader's maximum
        // being 4000.
        assertEquals(0.8f * 4000f, leader.getHitpoints(), 1e-3f);
        assertEquals(0.8f * near.getMaxHitpoints(), near.getHitpoints(), 1e-3f);
        assertEquals(List.of("system_combine_start", "system_combine_complete", "system_combine_disband"), sounds);
    }

    // The refit screen asks the hullmod's effect whether a ship may take it.
    @Test
    void onlyFrigatesAndDestroyersTakeTheCombinableHullmod() {
        HullModEffect mod = Global.getSettings().getHullModSpec("JKF_combinable_ship").getEffect();
        // Two variants accept the hullmod, the third refuses it.
        assertTrue(mod.isApplicableToShip(Combat.createShip("JKF_lock_standard", 0)));
        assertTrue(mod.isApplicableToShip(Combat.createShip("JKF_PJ_YC_standard", 0)));
        assertFalse(mod.isApplicableToShip(Combat.createShip("JKF_EMXL_standard_st", 0)));
    }
}
