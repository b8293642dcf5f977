/*
 * Tests the crystal factory item on a size-6 player colony running JKF_CrystalHeavyIndustry, with
 * the colony set as the production gathering point so built ships land in its storage. Installing
 * the item sets global memory flags and lowers the industry's artifact supply by 3. Points then
 * grow each month, and the size picked in the colony's dialog is stored as a hull-size ordinal.
 * Once enough points exist, ships of that size are built for credits. The tests read and set these
 * global memory keys directly.
 */
package data.scripts.campaign.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.util.Misc;
import host.Economy;
import host.Host;
import host.Rules;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The crystal factory item: monthly points, the size the player picks in the dialog of the player's own market, ships built into storage.
class JKF_CrystalFactoryItemEffectTest {
    SectorAPI sector;
    MarketAPI colony;
    Industry factory;
    MemoryAPI global;

    @BeforeEach
    void factoryWithTheItem() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        global = sector.getMemoryWithoutUpdate();
        sector.getFaction("jkf").setRelationship(Factions.PLAYER, RepLevel.WELCOMING);
        colony = Economy.colonize(sector.getEntityById("JKF_PJ_Andrews_04"), 6);
        sector.getPlayerFaction().getProduction().setGatheringPoint(colony);
        factory = Economy.build(colony, "JKF_CrystalHeavyIndustry");
        Host.advanceDays(1);
        float artifacts = artifacts();
        assertEquals(List.of(), Economy.install(factory, "JKF_CrystalFactoryItem"));
        // Installing the item takes 3 off the industry's crystal artifact supply.
        assertEquals(artifacts - 3f, artifacts());
    }

    float artifacts() {
        return factory.getSupply("JKF_crystal_artifact").getQuantity().getModifiedValue();
    }

    List<FleetMemberAPI> stored() {
        // The built ships go into the colony's storage as mothballed ships, so stored() reads that
        // list.
        return Misc.getStorageCargo(colony).getMothballedShips().getMembersListCopy();
    }

    @Test
    void pointsGrowMonthlyAndTheChosenSizeIsBuiltForItsCredits() {
        assertTrue(global.getBoolean("$jkf_cfie_option"));
        // After the first 29 days the point count is 1.
        Host.advanceDays(29);
        assertEquals(1, global.getInt("$jkf_cfie_point"));
        InteractionDialogAPI dialog = Rules.open(colony.getPrimaryEntity());
        Rules.choose(dialog, "jkf_cfie_menu");
        // The factory menu appears only at the player's colony. Crystal and JKF_PJ_Andrews_05 must
        // not offer it.
        for (String elsewhere : List.of("jkf_planet_Crystal", "JKF_PJ_Andrews_05")) {
            assertFalse(Rules.open(sector.getEntityById(elsewhere)).getOptionPanel().getOptions().stream()
                    .anyMatch(o -> o.data.equals("jkf_cfie_menu")), elsewhere);
        }
        assertTrue(dialog.getOptionPanel().getOptions().stream().map(o -> o.data)
                .toList().containsAll(List.of("jkf_cfie_size_1", "jkf_cfie_size_2", "jkf_cfie_size_3", "jkf_cfie_size_4")));
        Rules.choose(dialog, "jkf_cfie_size_1");
        // size_1 stores FRIGATE's ordinal as the level.
        assertEquals(HullSize.FRIGATE.ordinal(), global.getInt("$jkf_cfie_level"));
        // With 59 points, the next monthly point makes 60. These become three jkf frigates and
        // leave 0 points.
        global.set("$jkf_cfie_point", 59);
        sector.getPlayerFleet().getCargo().getCredits().set(1_000_000f);
        Host.advanceDays(30);
        assertEquals(3, stored().size());
        float cost = 0f;
        for (FleetMemberAPI ship : stored()) {
            assertTrue(ship.getHullSpec().hasTag("jkf") && ship.getHullSpec().getHullSize() == HullSize.FRIGATE);
            // Each ship costs its hull's base value times 0.3, rounded, and the credits must fall
            // by the sum of those costs.
            cost += Math.round(ship.getHullSpec().getBaseValue() * 0.3f);
        }
        assertEquals(1_000_000f - cost, sector.getPlayerFleet().getCargo().getCredits().get());
        assertEquals(0, global.getInt("$jkf_cfie_point"));
        assertTrue(sector.getCampaignUI().messages.contains("[智能AI中控]生产报告"));
    }

    // Without the credits nothing is built: the points stay, capped at one capital ship's 80.
    @Test
    void withoutCreditsThePointsAreKeptUpToACapitalShip() {
        // Capital level with 85 points. No ship gets built, and the count is cut to 80.
        global.set("$jkf_cfie_level", HullSize.CAPITAL_SHIP.ordinal());
        global.set("$jkf_cfie_point", 85);
        Host.advanceDays(29);
        assertEquals(List.of(), stored());
        assertEquals(80, global.getInt("$jkf_cfie_point"));
    }
}
