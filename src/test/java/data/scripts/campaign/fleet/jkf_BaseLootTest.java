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

// Beating a jkf fleet: its dialog's encounter context adds crystal loot weighted by the lost jkf hulls' sizes.
class jkf_BaseLootTest {
    private SectorAPI sector;

    @BeforeEach
    void playerWithACruiser() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        sector.getPlayerFleet().getFleetData().addFleetMember("JKF_BFZ_standard");
    }

    // Two frigates of the mod weigh 4 (20 artifacts, 8 pcrystals); the lock frigate (no jkf tag or built-in jkf mod) does not count.
    @Test
    void lootAfterBeatingAJkfFleet() {
        CampaignFleetAPI jkf = fleet("jkf", "JKF_Hammer_Standard", "JKF_Hammer_Standard", "JKF_lock_standard");
        InteractionDialogAPI dialog = Player.interact(jkf);
        assertTrue(dialog.getPlugin() instanceof jkf_BaseLoot_FleetInteractionDialogPlugin);
        Encounter.engage(dialog);
        jkf.getFleetData().getMembersListCopy().forEach(m -> Combat.kill(Encounter.ship(m)));
        Encounter.endBattle();
        CargoAPI loot = Encounter.context().getLoot();
        assertEquals(20, loot.getCommodityQuantity("JKF_crystal_artifact"));
        assertEquals(8, loot.getCommodityQuantity("JKF_goods_pcrystal"));
        assertEquals(sector.getPlayerFleet(), Encounter.context().getWinner());
        assertNull(jkf.getContainingLocation());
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
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(faction, "Patrol", true);
        for (String variant : variants) fleet.getFleetData().addFleetMember(variant);
        sector.getHyperspace().addEntity(fleet);
        return fleet;
    }
}
