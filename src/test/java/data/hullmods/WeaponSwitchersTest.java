/*
 * Checks that building a ship runs its hull's switcher hullmods on the variant passed in. Before
 * each test, load() clears the global sector and combat engine and reloads the mod's data, so
 * every build runs with no campaign unless a test installs one. Tests fit weapons or modules into
 * a cloned stock variant and call Combat.createShip once or more. They then read the result from
 * two places: the built ship's mounted weapons and the mutated variant's weapon ids, hullmods and
 * module variants. assertMoves packs four strings per slot so one call can check every slot of a
 * hull after a single build.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import host.Combat;
import host.CombatData;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// A switcher moves each named slot of its hull to its next weapon when the ship is built without the slot's selector
// hullmod, marks the slot with that selector, and the ship mounts the new weapon; the refit screen builds the ship
// with owner -1.
class WeaponSwitchersTest {

    @BeforeEach
    void load() {
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        // The sector is cleared so that only the Baihu test, which installs its own sector and
        // player fleet, has cargo for the switcher to touch.
        Global.setSector(null);
        Global.setCombatEngine(null);
        // The mod directory comes from the mod.dir system property; without it new File(null)
        // throws NullPointerException before any test runs.
        CombatData.load(new File(System.getProperty("mod.dir")), settings);
    }

    private static ShipVariantAPI variant(String variantId, String... slotsAndWeapons) {
        // The test works on a clone, so addWeapon and the switcher change this copy and not the
        // variant that getVariant hands out.
        ShipVariantAPI variant = Global.getSettings().getVariant(variantId).clone();
        // The varargs are slot, weapon pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when the loop reads the missing weapon.
        for (int i = 0; i < slotsAndWeapons.length; i += 2) variant.addWeapon(slotsAndWeapons[i], slotsAndWeapons[i + 1]);
        return variant;
    }

    // The weapon the built ship has in the slot.
    private static String mounted(ShipAPI ship, String slotId) {
        // Takes the first weapon whose slot id matches; orElseThrow raises NoSuchElementException
        // when nothing is mounted there.
        return ship.getAllWeapons().stream().filter(w -> w.getSlot().getId().equals(slotId)).findFirst().orElseThrow().getId();
    }

    @Test
    void baihuMovesTheRightArmOnEachRefitAndDropsCargoCopies() {
        // A player fleet whose cargo holds two copies of the fist and one sniper, so the test can
        // show that only the replaced weapon's copies leave cargo.
        SectorAPI sector = new SectorAPI();
        Global.setSector(sector);
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet("player", "Player", false);
        sector.setPlayerFleet(fleet);
        fleet.getCargo().addWeapons("JKF_baihu_r_fist", 2);
        fleet.getCargo().addWeapons("JKF_qinglong_sniper", 1);

        ShipVariantAPI variant = variant("JKF_bh_standard", "jkf_bh_rhw", "JKF_baihu_r_fist");
        // First refit: the fist in the right-hand slot advances to the right shotgun, both on the
        // built ship and in the variant.
        assertEquals("JKF_baihu_shotgun_R", mounted(Combat.createShip(variant, -1), "jkf_bh_rhw"));
        assertEquals("JKF_baihu_shotgun_R", variant.getWeaponId("jkf_bh_rhw"));
        assertTrue(variant.hasHullMod("jkf_selector_R_shotgun"));
        // Both cargo copies of the replaced fist are gone, while the unrelated sniper stays at 1.
        assertEquals(0, fleet.getCargo().getNumWeapons("JKF_baihu_r_fist"));
        assertEquals(1, fleet.getCargo().getNumWeapons("JKF_qinglong_sniper"));

        // A second build with the selector already on the variant leaves the slot at the shotgun,
        // so the selector stops a repeat advance.
        Combat.createShip(variant, -1);
        assertEquals("JKF_baihu_shotgun_R", variant.getWeaponId("jkf_bh_rhw"));
        // Dropping the selector lets the next build advance again: shotgun becomes the left cut
        // laser, marked with its own selector.
        variant.removeMod("jkf_selector_R_shotgun");
        Combat.createShip(variant, -1);
        assertEquals("JKF_baihu_cutlaser_L", variant.getWeaponId("jkf_bh_rhw"));
        assertTrue(variant.hasHullMod("jkf_selector_R_cutlaser"));
    }

    @Test
    void eachSwitcherMovesItsSlotsToTheNextWeapon() {
        // Each row holds slot, fitted weapon, expected weapon and expected selector; here the L
        // variant's left slot goes from the fist to the cut laser.
        assertMoves("JKF_bh_L_standard", "jkf_bh_lhw", "JKF_baihu_r_fist_r", "JKF_baihu_cutlaser_L_r", "jkf_selector_L_cutlaser");
        assertMoves("JKF_bh_a_standard", "jkf_bh_lhw", "JKF_baihu_shotgun_L", "JKF_baihu_cutlaser_L_r", "jkf_selector_L_cutlaser",
                "jkf_bh_rhw", "JKF_baihu_lighting_bot_R", "JKF_baihu_r_fist", "jkf_selector_R_fist");
        // The Qinglong has four switched slots, and all of them must move in the same build.
        assertMoves("JKF_ql_standard", "JKF_ql_ls", "JKF_qinglong_LS_w", "JKF_qinglong_LS_w_pda", "jkf_selector_LS_w_pda",
                "JKF_ql_rs", "JKF_qinglong_RS_w_pda", "JKF_qinglong_RS_w_due_hil", "jkf_selector_RS_w_due_hi",
                "JKF_ql_lw", "JKF_qinglong_L_plasma", "JKF_qinglong_sword_L", "jkf_selector_sword_L",
                "JKF_ql_rw", "JKF_qinglong_H_SW", "JKF_qinglong_sword", "jkf_selector_sword");
        assertMoves("JKF_zq_standard", "jkf_zq_LW", "JKF_zhuque_LW_1", "JKF_zhuque_LW_3", "jkf_selector_zq_lw3",
                "jkf_zq_RW", "JKF_zhuque_RW_2", "JKF_zhuque_RW_1", "jkf_selector_zq_rw1");
    }

    // The variant carrying the switcher, then per slot: slot, fitted weapon, weapon after the refit, selector added.
    private static void assertMoves(String variantId, String... rows) {
        ShipVariantAPI variant = variant(variantId);
        // Every slot is fitted before the single build, so the check covers switchers that change
        // several slots at once.
        for (int i = 0; i < rows.length; i += 4) variant.addWeapon(rows[i], rows[i + 1]);
        ShipAPI ship = Combat.createShip(variant, -1);
        for (int i = 0; i < rows.length; i += 4) {
            // The failure message names the variant and slot, so a failing row can be told apart
            // among many.
            assertEquals(rows[i + 2], mounted(ship, rows[i]), variantId + " " + rows[i]);
            assertTrue(variant.hasHullMod(rows[i + 3]), variantId + " " + rows[i + 3]);
        }
    }

    @Test
    void pjWsRefitsEachModuleSlotWithItsStockModuleAndMarksIt() {
        // This hull switches module slots rather than weapons, and the stock variant is built once
        // as it comes.
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_WS_standard").clone();
        Combat.createShip(variant, -1);
        // moduleAfter builds a separate clone whose left slot holds the AMML module; after the
        // refit that slot still holds it and carries the AMML selector.
        assertEquals("JKF_module_PJ_WS_AMML_standard", moduleAfter("JKF_module_PJ_WS_AMML_standard", "jkf_selector_PJ_WS_AMML"));
        // The stock build marks both the AML and AMR selectors on its own variant.
        assertTrue(variant.hasHullMod("jkf_selector_PJ_WS_AML") && variant.hasHullMod("jkf_selector_PJ_WS_AMR"));
        // The right module slot holds the AMR standard module after the refit.
        assertEquals("JKF_module_PJ_WS_AMR_standard", variant.getModuleVariant("JKF_PJ_WDMR").getHullVariantId());
    }

    // The left module slot holding the given module variant, after a refit.
    private static String moduleAfter(String module, String selector) {
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_WS_standard").clone();
        // Only the left module slot is replaced, with a clone of the requested module variant,
        // before the build.
        variant.setModuleVariant("JKF_PJ_WDML", Global.getSettings().getVariant(module).clone());
        Combat.createShip(variant, -1);
        assertTrue(variant.hasHullMod(selector));
        return variant.getModuleVariant("JKF_PJ_WDML").getHullVariantId();
    }
}
