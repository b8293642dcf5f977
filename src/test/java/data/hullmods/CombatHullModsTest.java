/*
 * JUnit tests that watch hullmods act in a simulated battle. Every test starts a fresh combat
 * through host.Combat, with mod data loaded from the mod.dir system property. The static helpers
 * ship, variant and place build clones of JKF_PJ_YC_standard with extra hullmods and set them on
 * the x axis; DamageHullModsTest reuses them. Tests move time with Combat.advance and
 * Combat.FRAME, then check ship state.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import host.Combat;
import host.CombatData;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Hullmods at work in a running battle (JKF_PJ_YC: a destroyer with a 600-range beam, 3000 flux, 200 dissipation).
class CombatHullModsTest {

    @BeforeEach
    void start() {
        // Settings must be installed before CombatData.load fills them. A null sector keeps
        // campaign-side code out of these battles.
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        Global.setSector(null);
        CombatData.load(new File(System.getProperty("mod.dir")), settings);
        Combat.start();
    }

    static ShipAPI ship(int owner, float x, String... mods) {
        return place(variant(mods), owner, x);
    }

    static ShipVariantAPI variant(String... mods) {
        // Cloning keeps addMod from changing the shared stock variant used by later ships and
        // tests.
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_YC_standard").clone();
        for (String mod : mods) variant.addMod(mod);
        return variant;
    }

    static ShipAPI place(ShipVariantAPI variant, int owner, float x) {
        ShipAPI ship = Combat.createShip(variant, owner);
        // y stays 0, so the distance between two ships is just the gap in x, for example 500 for
        // ships at 0 and 500.
        ship.getLocation().set(x, 0f);
        return ship;
    }

    @Test
    void linkedModuleFollowsItsStationsEnginesAndFlameout() {
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_WS_standard").clone();
        variant.addMod("jkf_selector_PJ_WS_AML");
        variant.addMod("jkf_selector_PJ_WS_AMR");
        variant.getModuleVariant("JKF_PJ_WDML").addMod("jkf_linkeng");
        variant.getModuleVariant("JKF_PJ_WDML").addMod("adaptiveshields");
        variant.getModuleVariant("JKF_PJ_WDMR").addMod("jkf_linkeng_JTCH");
        ShipAPI station = Combat.createShip(variant, 0);
        // adaptiveshields was put on the WDML module variant, and the first child module no longer
        // has it once the station is built.
        assertFalse(station.getChildModules().get(0).getVariant().hasHullMod("adaptiveshields"));

        Combat.hold(station, ShipCommand.ACCELERATE);
        Combat.hold(station, ShipCommand.TURN_LEFT);
        // Two frames give the modules time to pick up the station's held accelerate and turn
        // commands before the check.
        Combat.advance(2 * Combat.FRAME);
        for (ShipAPI module : station.getChildModules()) {
            assertTrue(module.getEngineController().isAccelerating() && module.getEngineController().isTurningLeft());
        }
        // A flameout forced on the station alone must reach every module within one frame.
        station.getEngineController().forceFlameout(true);
        Combat.advance(Combat.FRAME);
        for (ShipAPI module : station.getChildModules()) assertTrue(module.getEngineController().isFlamedOut());
    }

    @Test
    void jtchShieldSetsArcAndFacingByModuleHull() {
        // Both hulls get a 60 degree arc, but only the lfm hull switches to an omni shield facing
        // 60 while its ship faces 90; the other keeps a front shield.
        for (String hull : new String[] {"JKF_JTCH_lfm_1", "JKF_JTCH_fm_1"}) {
            ShipVariantAPI variant = new ShipVariantAPI(hull + "_v", Global.getSettings().getHullSpec(hull));
            variant.addMod("JKF_JTCH_Shield");
            variant.addMod("extendedshieldemitter");
            ShipAPI ship = Combat.createShip(variant, 0);
            ship.setFacing(90f);
            Combat.advance(Combat.FRAME);
            // extendedshieldemitter is taken off the variant by the time the first frame has run.
            assertFalse(variant.hasHullMod("extendedshieldemitter"));
            assertEquals(60f, ship.getShield().getArc(), 0f);
            boolean left = hull.contains("lfm");
            assertEquals(left ? ShieldAPI.ShieldType.OMNI : ShieldAPI.ShieldType.FRONT, ship.getShield().getType());
            if (left) assertEquals(60f, ship.getShield().getFacing(), 0f);
        }
    }

    // Before its 35 s cooldown ends, high flux forces a vent; after it, a burst zeroes flux and strikes the enemy
    // every 0.2 s for 5% of its hull less 1.
    @Test
    void fluxRebuildForbidsOverloadForcesVentsThenBurstsOnEnemies() {
        ShipAPI ship = ship(0, 0f, "jkf_flux_rebuild");
        ShipAPI enemy = ship(1, 500f);
        Combat.advance(1f);
        // During the first second dissipation is pinned to zero. A manual vent is refused, and
        // even a million flux does not overload the ship; the next frame forces a vent instead.
        assertEquals(0f, ship.getMutableStats().getFluxDissipation().getModifiedValue(), 0f);
        Combat.vent(ship);
        assertFalse(ship.getFluxTracker().isVenting());
        ship.getFluxTracker().increaseFlux(1e6f, true);
        assertFalse(ship.getFluxTracker().isOverloaded());
        Combat.advance(Combat.FRAME);
        assertTrue(ship.getFluxTracker().isVenting());

        // 35 s takes the ship past the cooldown, so 2900 of its 3000 flux sets off the burst
        // instead of a vent.
        Combat.advance(35f);
        ship.getFluxTracker().increaseFlux(2900f, true);
        // 5% of 3000 hull less 1 is 149, leaving the enemy at 2851, which is 3000 * 0.95 + 1.
        assertEquals(3000f * 0.95f + 1f, firstStrike(enemy), 1e-3f);
        assertEquals(0f, ship.getFluxTracker().getCurrFlux(), 0f);
        assertFalse(ship.getFluxTracker().isVenting());
    }

    // _S: ready after 18 s, each carrier on its own cooldown, and a strike takes 15% of the hull less 1.
    @Test
    void fluxRebuildSBurstsAfterItsShorterCooldownAndStrikesHarder() {
        ShipAPI ship = ship(0, 0f, "jkf_flux_rebuild_S");
        // A second carrier with its own timer; the first ship's vent at 10 s shows it does not
        // share a cooldown with this one.
        ship(0, -500f, "jkf_flux_rebuild_S");
        ShipAPI enemy = ship(1, 500f);
        // At 10 s the 18 s cooldown is still running, so high flux forces a vent.
        Combat.advance(10f);
        ship.getFluxTracker().increaseFlux(2900f, true);
        Combat.advance(Combat.FRAME);
        assertTrue(ship.getFluxTracker().isVenting());
        // 10 s + one frame + 9 s is past 18 s. The strike takes 450 - 1 = 449, leaving 2551 = 3000
        // * 0.85 + 1.
        Combat.advance(9f);
        ship.getFluxTracker().increaseFlux(2900f, true);
        assertEquals(3000f * 0.85f + 1f, firstStrike(enemy), 1e-3f);
        assertFalse(ship.getFluxTracker().isVenting());
    }

    private static float firstStrike(ShipAPI target) {
        // Steps at most 60 frames and stops at the first hull loss. If nothing lands, full
        // hitpoints come back and the caller's expected value fails.
        for (int i = 0; i < 60 && target.getHitpoints() == target.getMaxHitpoints(); i++) Combat.advance(Combat.FRAME);
        return target.getHitpoints();
    }

    @Test
    void fwstWingmenFireOnlyWithTheirLeadersFirstGroupAtDoubleRate() {
        // Wing member 0 is the leader and 1 its wingman. Member 2 is moved 5000 units away and
        // must stay silent even while the leader fires.
        FighterWingAPI wing = Combat.createShip("JKF_PJ_Squad_Platform_fwst", 0).getAllWings().get(0);
        ShipAPI leader = wing.getWingMembers().get(0);
        ShipAPI wingman = wing.getWingMembers().get(1);
        ShipAPI straggler = wing.getWingMembers().get(2);
        straggler.getLocation().set(5000f, 0f);
        Combat.hold(wingman, ShipCommand.FIRE);
        Combat.advance(2 * Combat.FRAME);
        // A wingman holding FIRE alone must not fire while its leader is idle.
        assertFalse(wingman.getAllWeapons().get(0).isFiring());

        Combat.hold(leader, ShipCommand.FIRE);
        Combat.advance(2 * Combat.FRAME);
        assertTrue(leader.getAllWeapons().get(0).isFiring() && wingman.getAllWeapons().get(0).isFiring());
        assertFalse(straggler.getAllWeapons().get(0).isFiring());
        // Only the wingman gets the doubled energy rate of fire and missile regen; the leader
        // stays at 1.
        assertEquals(2f, wingman.getMutableStats().getEnergyRoFMult().getModifiedValue(), 0f);
        assertEquals(2f, wingman.getMutableStats().getMissileAmmoRegenMult().getModifiedValue(), 0f);
        assertEquals(1f, leader.getMutableStats().getEnergyRoFMult().getModifiedValue(), 0f);
    }

    @Test
    void killsGiveTheOtherSidesCarriersPeakCrTimeBySize() {
        // safetyoverrides is taken off the variant as the ship is built.
        ShipAPI ship = ship(0, 0f, "jkf_kill_to_get_cr", "safetyoverrides");
        assertFalse(ship.getVariant().hasHullMod("safetyoverrides"));
        ShipAPI friend = ship(0, 100f);
        ShipAPI enemy = ship(1, 500f);
        ShipAPI frigate = Combat.createShip("JKF_lock_standard", 1);
        Combat.advance(Combat.FRAME);
        Combat.kill(friend);
        Combat.kill(enemy);
        Combat.kill(frigate);
        Combat.advance(2 * Combat.FRAME);
        // Only kills on the far side count. The enemy destroyer adds 10 s and the frigate 5 s to
        // the 300 s peak; the friendly destroyer's loss adds nothing.
        assertEquals(300f + 10f + 5f, ship.getMutableStats().getPeakCRDuration().computeEffective(300f), 1e-3f);
        // 30 s past that peak, a capital kill puts the ship back at its peak edge plus 20 s.
        ship.setTimeDeployedForCRReduction(300f + 10f + 5f + 30f);
        Combat.kill(Combat.createShip("JKF_PJ_QS_standard", 1));
        Combat.advance(2 * Combat.FRAME);
        assertEquals(ship.getTimeDeployedForCRReduction() + 20f, ship.getMutableStats().getPeakCRDuration().computeEffective(300f), 0.1f);
    }
}
