package data.scripts.campaign.bar;

import static data.scripts.campaign.StoryPlay.acceptEvent;
import static data.scripts.campaign.StoryPlay.choose;
import static data.scripts.campaign.StoryPlay.destroy;
import static data.scripts.campaign.StoryPlay.events;
import static data.scripts.campaign.StoryPlay.prompt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import host.Bar;
import host.Host;
import host.Player;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The JJACK chain at the bars of jkf markets: recruiting him, then four treasure hunts, each a bounty fleet at a remote planet.
class JJACKChainTest {
    /**
     * Recreated for each test by newGame.
     */
    private SectorAPI sector;
    private MarketAPI crystal;

    /**
     * Each test starts from a fresh load and new game, so the chain's stage starts at its
     * beginning.
     */
    @BeforeEach
    void newGame() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        crystal = sector.getEntityById("jkf_planet_Crystal").getMarket();
    }

    @Test
    void recruitingJJACKLeadsThroughFourBountyFleetsAndTheirRewards() {
        // The gas market's bar shows only the trader event.
        assertEquals(List.of("JKF_nanoforgeEvent"), events(Bar.open(sector.getEntityById("jkf_gas_nrxp_s").getMarket())));
        InteractionDialogAPI bar = Bar.open(crystal);
        // Crystal's bar lists the JJACK event first, ahead of the trader.
        assertEquals(List.of("JKF_JJACK_bar_event", "JKF_nanoforgeEvent"), events(bar).subList(0, 2));
        acceptEvent(bar, "JKF_JJACK_bar_event");
        // Recruiting adds JJACK as the fleet's first officer; the new game's fleet has no other
        // officers.
        PersonAPI jjack = sector.getPlayerFleet().getFleetData().getOfficersCopy().get(0).getPerson();
        assertEquals(2f, jjack.getStats().getSkillLevel("JKF_weapon_mastery"));
        assertEquals(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step2, JKF_JJACK_Search.getStage());
        // Right after recruiting, the stage is Step2 and the first hunt is not offered yet.
        assertFalse(events(bar).contains("JKF_JJACK_bar_event_P01"), "not before the 40 days of its flag");

        CargoAPI cargo = sector.getPlayerFleet().getCargo();
        // The reward for step n sits at index n - 1; the elevator item has null data, while the
        // others use item(), whose data equals its id.
        List<Map<SpecialItemData, Float>> rewards = List.of(Map.of(item("pristine_nanoforge"), 1f),
                Map.of(item("cryoarithmetic_engine"), 1f, item("mantle_bore"), 1f), Map.of(item("drone_replicator"), 2f),
                Map.of(new SpecialItemData("JKF_space_elev", null), 2f));
        for (int step = 1; step <= 4; step++) {
            // 51 days per step clears the 40-day wait before the next event.
            Host.advanceDays(51);
            // For step 3, the intel class is jkf_JJACK_bm_fleet_03 and the bar event is
            // JKF_JJACK_bar_event_P03.
            String name = "jkf_JJACK_bm_fleet_0" + step;
            acceptEvent(Bar.open(crystal), "JKF_JJACK_bar_event_P0" + step);
            IntelInfoPlugin intel = sector.getIntelManager().getIntel().stream()
                    .filter(i -> i.getClass().getSimpleName().equals(name)).findFirst().orElseThrow();
            assertTrue(Player.viewIntel(intel).getImages().contains(crystal.getFaction().getCrest()), "the faction's crest shown");
            StarSystemAPI remote = (StarSystemAPI) intel.getMapLocation(null).getContainingLocation();
            assertEquals("far_reach", remote.getId());
            // The target is the fleet in far_reach whose memory marks it $important.
            destroy(remote.getFleets().stream().filter(f -> f.getMemoryWithoutUpdate().getBoolean("$important")).findFirst().orElseThrow());
            Host.advanceDays(1);
            assertTrue(intel.isEnding() && Player.viewIntel(intel).getImages().contains(crystal.getFaction().getCrest()), "viewed once its fleet is gone");
            // The stage moves two enum places per hunt: step 1 reaches index 4 and step 4 reaches
            // index 10.
            assertEquals(JKF_JJACK_Search.JKF_JJACK_Step.values()[2 * step + 2], JKF_JJACK_Search.getStage());
            rewards.get(step - 1).forEach((item, n) -> assertEquals(n, cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, item), item.getId()));
            // Alpha cores add up as 3 per step for the first two and 4 per step after that: 3, 6,
            // 10, 14.
            assertEquals(3f * Math.min(step, 2) + 4f * Math.max(0, step - 2), cargo.getCommodityQuantity("alpha_core"));
            // Four more days pass before the check, and the ended intel must be gone by then.
            Host.advanceDays(4);
            assertFalse(sector.getIntelManager().hasIntel(intel), "ended after its delay");
        }
        // After the fourth hunt, no JJACK event is left at the bar.
        assertTrue(events(Bar.open(crystal)).stream().noneMatch(e -> e.startsWith("JKF_JJACK")));
    }

    @Test
    void decliningJJACKEndsTheChain() {
        InteractionDialogAPI bar = Bar.open(crystal);
        prompt(bar, "JKF_JJACK_bar_event");
        // LEAVE declines the recruitment, which sets the stage to Step3 and adds no officer.
        choose(bar, "LEAVE");
        assertEquals(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step3, JKF_JJACK_Search.getStage());
        assertTrue(sector.getPlayerFleet().getFleetData().getOfficersCopy().isEmpty());
        // Sixty days later, no JJACK event has come back.
        Host.advanceDays(60);
        assertTrue(events(Bar.open(crystal)).stream().noneMatch(e -> e.startsWith("JKF_JJACK")));
    }

    static SpecialItemData item(String id) {
        // Builds item data whose data field equals its id, matching how the chain's rewards are
        // keyed in cargo.
        return new SpecialItemData(id, id);
    }
}
