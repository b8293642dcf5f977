/*
 * Tests the trader's nanoforge exchange at the gas market's bar. Cargo starts one corrupted
 * nanoforge short, with one alpha core and 600,000 credits. offer() opens the bar, takes the
 * prompt and hears the offer, leaving the dialog on its ACCEPT and WAIT options. The test then
 * shows what is taken and given on a successful trade, and when the event is offered again.
 */
package data.scripts.campaign.bar;

import static data.scripts.campaign.StoryPlay.choose;
import static data.scripts.campaign.StoryPlay.events;
import static data.scripts.campaign.StoryPlay.prompt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import host.Bar;
import host.Host;
import org.junit.jupiter.api.Test;

// The strange trader at any bar: three corrupted nanoforges, an alpha core and 500,000 credits make a pristine nanoforge.
class NanoforgeEventTest {
    /**
     * Special items with null data; quantities are looked up with these same keys.
     */
    static final SpecialItemData CORRUPTED = new SpecialItemData("corrupted_nanoforge", null);
    static final SpecialItemData PRISTINE = new SpecialItemData("pristine_nanoforge", null);

    @Test
    void tradeIsRefusedWithoutTheMaterialsAndMadeWithThem() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = Host.newGame();
        MarketAPI market = sector.getEntityById("jkf_gas_nrxp_s").getMarket();
        CargoAPI cargo = sector.getPlayerFleet().getCargo();
        cargo.addSpecial(CORRUPTED, 2);
        cargo.addCommodity("alpha_core", 1);
        cargo.getCredits().set(600000);

        InteractionDialogAPI bar = offer(market);
        // Choosing ACCEPT while holding only two corrupted nanoforges throws IllegalStateException
        // and leaves the offer open.
        assertThrows(IllegalStateException.class, () -> choose(bar, "ACCEPT"), "two nanoforges are not enough");
        choose(bar, "WAIT");
        // WAIT ends the running event and returns the dialog to the bar.
        assertNull(Bar.current(bar));
        assertTrue(events(bar).contains("JKF_nanoforgeEvent"), "waiting keeps the offer");

        // The third corrupted nanoforge meets the requirement, and a fresh offer is opened for the
        // trade.
        cargo.addSpecial(CORRUPTED, 1);
        choose(offer(market), "ACCEPT");
        assertEquals(0f, cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, CORRUPTED));
        assertEquals(1f, cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, PRISTINE));
        assertEquals(0f, cargo.getCommodityQuantity("alpha_core"));
        // 600,000 credits less the 500,000 price leaves 100,000.
        assertEquals(100000f, cargo.getCredits().get());
        assertFalse(events(Bar.open(market)).contains("JKF_nanoforgeEvent"));
        // After 61 days, the event is offered again at the bar.
        Host.advanceDays(61);
        assertTrue(events(Bar.open(market)).contains("JKF_nanoforgeEvent"), "offered again after its timeout");
    }

    // The bar with the trader's prompt taken and his offer heard.
    static InteractionDialogAPI offer(MarketAPI market) {
        InteractionDialogAPI bar = Bar.open(market);
        prompt(bar, "JKF_nanoforgeEvent");
        // NEXT moves past the opening text to the option that carries ACCEPT and WAIT.
        choose(bar, "NEXT");
        return bar;
    }
}
