/*
 * Loads the mod through Host once for the class and builds one new-game sector that both tests
 * read. The first test walks from the ordered list of star systems down to one market's faction,
 * size, condition, industries and AI cores, then to faction relations and bounty participants. The
 * second visits every location Host lists and checks that entity ids are unique across all of
 * them. The sector is static and built in @BeforeAll, so the tests share it, and neither one
 * changes it.
 */
package data.scripts.world.systems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;
import host.Host;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// A new game's world: the host's own systems, then the mod's six with their planets, markets, owners and cores.
class jkfsystemsTest {
    /**
     * Shared by both tests; assigned once in newGame.
     */
    static SectorAPI sector;

    @BeforeAll
    static void newGame() throws Exception {
        // The mod is loaded before the game is created, and newGame then builds the sector.
        Host.load(Host.modDir());
        sector = Host.newGame();
    }

    @Test
    void newGameHasTheSixSystemsWithTheirPlanetsAndMarkets() {
        // The list is compared element by element, so order counts: the host's systems first, then
        // the mod's.
        assertEquals(List.of("Hegemony Home", "Far Reach", "Kyushu", "Finex", "NRX II", "秘境", "Liberty", "Andrews world"),
                sector.getStarSystems().stream().map(StarSystemAPI::getName).toList());
        // Index 3 is Finex in the list asserted above.
        StarSystemAPI finex = sector.getStarSystems().get(3);
        assertEquals(List.of("jkf_Finex", "jkf_gas_p", "jkf_gas_p_s", "jkf_planet_Crystal", "jkf_planet_hopemoon"),
                finex.getPlanets().stream().map(PlanetAPI::getId).toList());
        MarketAPI crystal = sector.getEntityById("jkf_planet_Crystal").getMarket();
        assertEquals("jkf", crystal.getFactionId());
        assertEquals(7, crystal.getSize());
        assertTrue(crystal.hasCondition("JKF_Crystal_Mine") && crystal.hasIndustry("JKF_Crystal_Mining"));
        assertEquals("alpha_core", crystal.getIndustry("jkf_starcastle").getAICoreId());
        assertEquals("gamma_core", crystal.getIndustry("population").getAICoreId());
        // The market's station is the entity whose id is the market id plus _station.
        assertNotNull(sector.getEntityById(crystal.getId() + "_station"));
        assertEquals("pirates", sector.getEntityById("jkf_gas_p_s").getMarket().getFactionId());
        assertEquals("jkf_PJ", sector.getEntityById("JKF_PJ_Andrews_03").getMarket().getFactionId());
        // -1 is the lowest relation, so jkf and jkf_PJ start out hostile.
        assertEquals(-1f, sector.getFaction("jkf").getRelationship("jkf_PJ"));
        assertEquals(List.of("jkf", "jkf_PJ"), SharedData.getData().getPersonBountyEventData().getParticipatingFactions());
    }

    @Test
    void noTwoEntitiesShareAnId() {
        Set<String> ids = new HashSet<>();
        for (LocationAPI location : Host.locations(sector)) {
            // Set.add returns false for a repeat, failing the test with that id as its message.
            for (SectorEntityToken entity : location.getAllEntities()) assertTrue(ids.add(entity.getId()), entity.getId());
        }
    }
}
