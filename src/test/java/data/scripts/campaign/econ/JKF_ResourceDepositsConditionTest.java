/*
 * Checks the JKF_Crystal_Mine and JKF_PJ_union market conditions on the sector's own markets and
 * on a new colony. It covers the flat supply bonus each gives, the line its tooltip writes, and
 * its effect on the factions of incoming settlers. Supply is read after modifiers, so condition
 * bonuses are included, and a condition's tooltip is rendered into a plain list of lines to
 * search.
 */
package data.scripts.campaign.econ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import host.Economy;
import host.Host;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The crystal deposits and the rebel union: +3 of their commodity to their industry, its tooltip line, settlers.
class JKF_ResourceDepositsConditionTest {
    SectorAPI sector;

    @BeforeEach
    void newGame() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
    }

    static float supply(MarketAPI market, String industry, String commodity) {
        return market.getIndustry(industry).getSupply(commodity).getQuantity().getModifiedValue();
    }

    static List<String> tooltip(MarketAPI market, String condition) {
        // A TooltipMakerAPI built directly collects the plugin's output as text lines, so the test
        // can look for one line with contains.
        TooltipMakerAPI tooltip = new TooltipMakerAPI();
        ((BaseMarketConditionPlugin) market.getCondition(condition).getPlugin()).createTooltip(tooltip, false);
        return tooltip.getLines();
    }

    @Test
    void crystalMineFeedsCrystalMiningAndDrawsLuddicSettlers() {
        MarketAPI crystal = sector.getEntityById("jkf_planet_Crystal").getMarket();
        assertEquals(3f, supply(crystal, "JKF_Crystal_Mining", "JKF_goods_pcrystal"));
        assertTrue(tooltip(crystal, "JKF_Crystal_Mine").contains("+3 晶体原矿 production (晶体采矿)"));
        // Economy.incoming gives the market's weights for immigrant factions; the mine gives
        // Luddic Church a weight of 10, and removing the condition drops it to 0.
        assertEquals(10f, Economy.incoming(crystal).getWeight(Factions.LUDDIC_CHURCH));
        crystal.removeCondition("JKF_Crystal_Mine");
        assertEquals(0f, Economy.incoming(crystal).getWeight(Factions.LUDDIC_CHURCH));
    }

    @Test
    void pjUnionAddsDrugsToTheDefenseCenter() {
        MarketAPI andrews = sector.getEntityById("JKF_PJ_Andrews_03").getMarket();
        // The union's bonus is a flat bonus on drugs supply, keyed JKF_PJ_union_1.
        assertEquals(3f, andrews.getIndustry("jkf_PJ_SD").getSupply("drugs").getQuantity().getFlatBonus("JKF_PJ_union_1").getValue());
        assertTrue(tooltip(andrews, "JKF_PJ_union").contains("+3 drugs production (极之道防务中心)"));
        MarketAPI colony = Economy.colonize(sector.getEntityById("JKF_PJ_Andrews_04"), 6);
        colony.addCondition("JKF_PJ_union");
        Economy.build(colony, "jkf_PJ_SD");
        Host.advanceDays(1);
        // 7 of its own, 3 lost to the shortage of ships, crew and crystal artifacts, 3 from the union
        assertEquals(7f, supply(colony, "jkf_PJ_SD", "drugs"));
        // Unlike the mine, the union draws no Luddic settlers.
        assertEquals(0f, Economy.incoming(colony).getWeight(Factions.LUDDIC_CHURCH));
    }

    // Without their own industry, both give their commodity to aquaculture.
    @Test
    void withoutTheirIndustryBothSupplyAquaculture() {
        MarketAPI colony = Economy.colonize(sector.getEntityById("JKF_PJ_Andrews_04"), 4);
        colony.addIndustry("aquaculture");
        colony.addCondition("JKF_Crystal_Mine");
        colony.addCondition("JKF_PJ_union");
        // With only aquaculture present, each condition adds its 3 there instead.
        assertEquals(List.of(3f, 3f), List.of(supply(colony, "aquaculture", "JKF_goods_pcrystal"), supply(colony, "aquaculture", "drugs")));
    }
}
