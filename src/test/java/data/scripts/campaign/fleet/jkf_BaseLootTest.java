/*
 * Creates a fleet of a chosen faction in hyperspace, opens an interaction with it, destroys every
 * ship in battle and reads the loot from the encounter context. The cruiser added in setup gives
 * the player a ship for the fight. Whether the mod's dialog plugin takes over depends on the
 * fleet's faction: jkf and jkf_PJ fleets get it and its crystal loot, while a pirate fleet keeps
 * the host's plugin and gets none, even with one of the mod's hulls.
 */
package data.scripts.campaign.fleet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import host.Combat;
import host.Encounter;
import host.Host;
import host.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Beating a jkf or jkf_PJ fleet: its dialog's encounter context adds crystal loot weighted by the sizes of the mod's lost hulls.
class jkf_BaseLootTest {
    private SectorAPI sector;

    @BeforeEach
    void playerWithACruiser() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        sector.getPlayerFleet().getFleetData().addFleetMember("JKF_BFZ_standard");
    }

    // Two frigates of the mod weigh 4 (20 artifacts, 8 pcrystals); the lock frigate (no jkf tag or built-in jkf mod) does not count.
    // The ships of the jkf_PJ salvage fleets weigh 2 + 3 + 4 + 3 = 12.
    @ParameterizedTest
    @CsvSource({"jkf, JKF_Hammer_Standard JKF_Hammer_Standard JKF_lock_standard, 20, 8",
            "jkf_PJ, JKF_PJ_SCV_Standard JKF_PJ_SSCV_Standard JKF_PJ_apogee_Standard JKF_PJ_YC_standard, 35, 13"})
    void lootAfterBeatingAFleetOfTheMod(String faction, String variants, float artifacts, float pcrystals) {
        CampaignFleetAPI beaten = fleet(faction, variants.split(" "));
        InteractionDialogAPI dialog = Player.interact(beaten);
        assertTrue(dialog.getPlugin() instanceof jkf_BaseLoot_FleetInteractionDialogPlugin);
        Encounter.engage(dialog);
        // Every member is killed through its combat ship before the battle ends, so each lost hull
        // counts toward the loot weight.
        beaten.getFleetData().getMembersListCopy().forEach(m -> Combat.kill(Encounter.ship(m)));
        Encounter.endBattle();
        CargoAPI loot = Encounter.context().getLoot();
        assertEquals(artifacts, loot.getCommodityQuantity("JKF_crystal_artifact"));
        assertEquals(pcrystals, loot.getCommodityQuantity("JKF_goods_pcrystal"));
        // The player wins, and the beaten fleet, left with no ships, is gone from every location.
        assertEquals(sector.getPlayerFleet(), Encounter.context().getWinner());
        assertNull(beaten.getContainingLocation());
    }

    @Test
    void otherFactionsKeepTheHostsDialog() {
        CampaignFleetAPI pirates = fleet("pirates", "JKF_Hammer_Standard");
        InteractionDialogAPI dialog = Player.interact(pirates);
        assertFalse(dialog.getPlugin() instanceof jkf_BaseLoot_FleetInteractionDialogPlugin);
        Encounter.engage(dialog);
        Combat.kill(Encounter.ship(pirates.getFleetData().getMembersListCopy().get(0)));
        Encounter.endBattle();
        assertEquals(0, Encounter.context().getLoot().getCommodityQuantity("JKF_crystal_artifact"));
    }

    private CampaignFleetAPI fleet(String faction, String... variants) {
        // An empty Patrol fleet of the faction, placed in hyperspace so Player.interact can reach
        // it; the variants are added before placement.
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(faction, "Patrol", true);
        for (String variant : variants) fleet.getFleetData().addFleetMember(variant);
        sector.getHyperspace().addEntity(fleet);
        return fleet;
    }
}
