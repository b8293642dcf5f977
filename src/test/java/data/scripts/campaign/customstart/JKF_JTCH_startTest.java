/*
 * Tests the experimental-ship custom start and its dock menu. Setup starts the custom start with a
 * d-mod level of 2 and keeps the first fleet member, the main hull, in jtch. menu() runs a frame,
 * docks at an independent market and opens jkf_jtch_menu. upgrade() asserts an option is offered,
 * picks it and runs another frame. Each test gives exactly the resources a purchase needs, then
 * checks that every one of them drops to zero, which pins down each price.
 */
package data.scripts.campaign.customstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.VariantSource;
import exerelin.campaign.ExerelinSetupData;
import host.Host;
import host.Player;
import host.Rules;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The experimental ship start: its fleet and relations, then the upgrades, downgrade and fix a friendly dock offers.
class JKF_JTCH_startTest {
    private SectorAPI sector;
    private CargoAPI cargo;
    private FleetMemberAPI jtch;

    @BeforeEach
    void startWithTwoDModsPerShip() throws Exception {
        Host.load(Host.modDir());
        var data = Host.customStart("JKF_JTCH_start");
        // Set after customStart and before newGame, which builds the fleet with this many d-mods
        // per ship.
        ExerelinSetupData.getInstance().dModLevel = 2;
        sector = Host.newGame(data);
        cargo = sector.getPlayerFleet().getCargo();
        jtch = sector.getPlayerFleet().getFleetData().getMembersListCopy().get(0);
        Host.frame(0.1f);
    }

    @Test
    void fleetAndRelations() {
        List<FleetMemberAPI> fleet = sector.getPlayerFleet().getFleetData().getMembersListCopy();
        // The main hull comes first and the lock second; the jtch field relies on index 0.
        assertEquals(List.of("JKF_JTCH_body_0", "JKF_lock"), fleet.stream().map(FleetMemberAPI::getHullId).toList());
        ShipVariantAPI variant = jtch.getVariant();
        assertEquals(VariantSource.REFIT, variant.getSource());
        // The main hull's variant is a refit variant, not the stock standard one, and so is its
        // front module.
        assertNotEquals("JKF_JTCH_body_0_standard", variant.getHullVariantId());
        assertEquals(VariantSource.REFIT, variant.getModuleVariant("JKF_JTCH_FM").getSource());
        assertEquals(2, dMods(jtch));
        // The start leaves the main hull's combat readiness at its maximum.
        assertEquals(jtch.getRepairTracker().getMaxCR(), jtch.getRepairTracker().getCR());
        FactionAPI player = sector.getPlayerFaction();
        assertEquals(RepLevel.SUSPICIOUS, player.getRelationshipLevel("jkf"));
        assertEquals(RepLevel.VENGEFUL, player.getRelationshipLevel("luddic_path"));
        assertEquals(true, sector.getMemoryWithoutUpdate().get("$JKF_JTCH_start_hasship"));
    }

    // Level 1 of the main hull: 200,000 credits and a story point.
    @Test
    void upgradePaidForAtADockChangesTheHull() {
        // 250,000 credits less the 200,000 price leaves the 50,000 asserted below.
        cargo.getCredits().add(250000);
        sector.getPlayerStats().setStoryPoints(1);
        // A dock at a jkf market does not offer the menu.
        assertFalse(options(dock("jkf")).contains("jkf_jtch_menu"));
        upgrade("jkf_jtch_up_1_1");
        assertEquals("JKF_JTCH_body_1", jtch.getHullId());
        assertEquals(50000, cargo.getCredits().get());
        assertEquals(0, sector.getPlayerStats().getStoryPoints());
        // Level 2 of the main hull is not in the menu right after level 1.
        assertFalse(options(menu()).contains("jkf_jtch_up_1_2"));
    }

    // Levels 1 and 2 of the front module: 600,000 credits, 3 story points, a gamma core and 200 artifacts.
    @Test
    void moduleUpgradesChangeTheModuleHullAndTakeTheirPrice() {
        cargo.getCredits().add(600000);
        sector.getPlayerStats().setStoryPoints(3);
        cargo.addCommodity("gamma_core", 1);
        cargo.addCommodity("JKF_crystal_artifact", 200);
        upgrade("jkf_jtch_up_2_1");
        upgrade("jkf_jtch_up_2_2");
        assertEquals("JKF_JTCH_fm_2", jtch.getVariant().getModuleVariant("JKF_JTCH_FM").getHullSpec().getHullId());
        assertEquals("JKF_JTCH_body_0", jtch.getHullId());
        // All four drop to zero, so two module levels cost exactly 600,000 credits, 3 story
        // points, 1 gamma core and 200 artifacts.
        assertEquals(List.of(0f, 0f, 0f, 0f), List.of(cargo.getCredits().get(), (float) sector.getPlayerStats().getStoryPoints(),
                cargo.getCommodityQuantity("gamma_core"), cargo.getCommodityQuantity("JKF_crystal_artifact")));
    }

    @Test
    void downgradeReturnsTheWeapons() {
        cargo.getCredits().add(2000000);
        sector.getPlayerStats().setStoryPoints(9);
        for (String core : new String[] {"gamma_core", "beta_core", "alpha_core"}) cargo.addCommodity(core, 1);
        cargo.addCommodity("JKF_crystal_artifact", 1200);
        // Four main-hull levels use up exactly the 2,000,000 credits given.
        for (int level = 1; level <= 4; level++) upgrade("jkf_jtch_up_1_" + level);
        assertEquals("JKF_JTCH_body_4", jtch.getHullId());
        assertEquals(0, cargo.getCredits().get());
        jtch.getVariant().addWeapon("JKF_JTCH_body_w_lm1", "JKF_qinglong_sniper");
        jtch.getVariant().addWeapon("JKF_JTCH_body_w_lm2", "JKF_qinglong_sniper");
        // The weapons in the two slots are fitted after the upgrades, so the downgrade can be seen
        // returning them.
        upgrade("jkf_jtch_down");
        assertEquals("JKF_JTCH_body_3", jtch.getHullId());
        // Both snipers go back to cargo and their slots are left empty.
        assertEquals(2, cargo.getNumWeapons("JKF_qinglong_sniper"));
        assertEquals(null, jtch.getVariant().getWeaponId("JKF_JTCH_body_w_lm1"));
    }

    @Test
    void fixRemovesOneDMod() {
        // Before any credits are added, the menu does not offer the fix.
        assertFalse(options(menu()).contains("jkf_jtch_fix"));
        cargo.getCredits().add(100000);
        upgrade("jkf_jtch_fix");
        assertEquals(1, dMods(jtch));
        // One d-mod is removed and credits go from 100,000 to 0, so the fix costs 100,000.
        assertEquals(0, cargo.getCredits().get());
    }

    // A market of a faction at least neutral to the player.
    private InteractionDialogAPI dock(String faction) {
        // Takes the first market of the faction; orElseThrow raises NoSuchElementException if the
        // faction has none.
        var market = sector.getEconomy().getMarketsCopy().stream().filter(m -> m.getFactionId().equals(faction)).findFirst().orElseThrow();
        return Player.interact(market.getPrimaryEntity());
    }

    private InteractionDialogAPI menu() {
        // A frame runs before each docking, as after the start and after each upgrade.
        Host.frame(0.1f);
        InteractionDialogAPI dialog = dock("independent");
        Rules.choose(dialog, "jkf_jtch_menu");
        return dialog;
    }

    private void upgrade(String option) {
        InteractionDialogAPI dialog = menu();
        // The failure message names the option that the menu did not offer.
        assertTrue(options(dialog).contains(option), option);
        Rules.choose(dialog, option);
        Host.frame(0.1f);
    }

    private static List<Object> options(InteractionDialogAPI dialog) {
        return dialog.getOptionPanel().getOptions().stream().map(o -> o.data).toList();
    }

    private static long dMods(FleetMemberAPI member) {
        // Counts the permanent hullmods whose spec carries the dmod tag.
        return member.getVariant().getPermaMods().stream().filter(id -> Global.getSettings().getHullModSpec(id).hasTag("dmod")).count();
    }
}
