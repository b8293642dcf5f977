/*
 * Exercises the jkf_PJ salvage fleets in a new game, finding them by the $jkf_pj_salvage_fleet
 * memory flag. It counts them, lets time refill the count, and trades with one through the
 * rules-driven dialog. The 0.1 frame in setup lets the sector's scripts run once, so the fleets
 * exist before any test looks. Options are picked by label prefix, and after each option that
 * continues trading a 2-second frame must pass before the new menu is read from the campaign UI.
 */
package data.scripts.campaign.fleet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import host.Host;
import host.Player;
import host.Rules;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The jkf_PJ salvage fleets: ten kept in the sector, each trading at the menu's fixed prices.
class JKF_PJ_SalvageFleetTest {
    private SectorAPI sector;

    @BeforeEach
    void newGame() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        Host.frame(0.1f);
    }

    @Test
    void tenFleetsAreKept() {
        List<CampaignFleetAPI> fleets = salvageFleets();
        assertEquals(10, fleets.size());
        assertTrue(fleets.stream().allMatch(f -> "jkf_PJ".equals(f.getFaction().getId())));
        // Two despawned leave 8; within five days the count is back at 10.
        fleets.get(0).despawn();
        fleets.get(1).despawn();
        assertEquals(8, salvageFleets().size());
        Host.advanceDays(5);
        assertEquals(10, salvageFleets().size());
    }

    @Test
    void tradeMovesCreditsCargoAndCrew() {
        CampaignFleetAPI fleet = salvageFleets().get(0);
        CargoAPI mine = sector.getPlayerFleet().getCargo();
        CargoAPI theirs = fleet.getCargo();
        // 10000 credits and 60 fuel fund the three trades below.
        mine.getCredits().add(10000);
        mine.addFuel(60);
        float supplies = theirs.getSupplies();
        int crew = theirs.getCrew();
        Rules.choose(Player.interact(fleet), "jkf_pj_trade_start");
        Host.frame(2f);
        InteractionDialogAPI menu = sector.getCampaignUI().getCurrentInteractionDialog();
        choose(menu, "50 补给品");
        // 50 supplies cost 2500: 10000 - 2500 = 7500, and the same 50 leave the salvage fleet's
        // cargo.
        assertEquals(7500, mine.getCredits().get());
        assertEquals(50, mine.getSupplies());
        assertEquals(supplies - 50, theirs.getSupplies(), 1e-3);
        choose(menu, "继续交易");
        // The next menu only appears after a frame, so the dialog is fetched again rather than
        // reused.
        Host.frame(2f);
        menu = sector.getCampaignUI().getCurrentInteractionDialog();
        choose(menu, "雇佣 20 船员");
        choose(menu, "继续交易");
        Host.frame(2f);
        menu = sector.getCampaignUI().getCurrentInteractionDialog();
        choose(menu, "出售 50 燃料");
        // Hiring 20 crew costs 1000 and selling 50 of the 60 fuel pays 1250, so credits end at
        // 7750 and fuel at 10.
        assertEquals(7500 - 1000 + 1250, mine.getCredits().get());
        assertEquals(20, mine.getCrew());
        assertEquals(crew - 20, theirs.getCrew());
        assertEquals(10, mine.getFuel());
        choose(menu, "离开");
        // After leaving and three days, no dialog is open.
        Host.advanceDays(3);
        assertNull(sector.getCampaignUI().getCurrentInteractionDialog());
    }

    // Buying more than the player can pay moves nothing.
    @Test
    void aTradeThePlayerCannotPayFails() {
        CampaignFleetAPI fleet = salvageFleets().get(0);
        float supplies = fleet.getCargo().getSupplies();
        Rules.choose(Player.interact(fleet), "jkf_pj_trade_start");
        Host.frame(2f);
        InteractionDialogAPI menu = sector.getCampaignUI().getCurrentInteractionDialog();
        choose(menu, "50 补给品");
        // Without the credits the other trade test adds, the purchase moves no supplies in either
        // direction and the text panel reports the failure.
        assertEquals(0, sector.getPlayerFleet().getCargo().getSupplies());
        assertEquals(supplies, fleet.getCargo().getSupplies());
        assertTrue(menu.getTextPanel().getParagraphs().stream().anyMatch(p -> p.startsWith("[交易失败]")));
    }

    private List<CampaignFleetAPI> salvageFleets() {
        // Only fleets inside star systems are searched, so a flagged fleet in hyperspace would not
        // be counted.
        return sector.getStarSystems().stream().flatMap(s -> s.getFleets().stream())
                .filter(f -> f.getMemoryWithoutUpdate().getBoolean("$jkf_pj_salvage_fleet")).toList();
    }

    /**
     * Takes the first option whose text starts with the label, so the rest of the option text need
     * not be spelled out; with no match the test fails and names the label.
     */
    private static void choose(InteractionDialogAPI dialog, String label) {
        for (OptionPanelAPI.Option option : dialog.getOptionPanel().getOptions()) {
            if (option.text.startsWith(label)) {
                Rules.choose(dialog, option.data);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }
}
