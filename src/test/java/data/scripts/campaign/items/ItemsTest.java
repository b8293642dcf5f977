/*
 * Tests the mod's items in a fresh game for each test. Installing an item through Economy returns
 * the requirements it fails, and an empty list means it went in. A day of campaign time then lets
 * its effects show, and figures reads supply, dynamic market stats and accessibility in one list.
 * plus adds the expected changes element by element, so one list comparison checks every figure.
 * Also checked: where each item says it installs, and that right-clicking the combo crystal turns
 * it into the jump ability.
 */
package data.scripts.campaign.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import host.Economy;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// The installable items' effects and requirements, their "installed in" lines, and the combo crystal's right-click.
class ItemsTest {
    SectorAPI sector;

    @BeforeEach
    void newGame() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
    }

    // Supply of the industry's listed commodities, then the market's listed stats, then its accessibility.
    static List<Float> figures(Industry industry, List<String> commodities, List<String> stats) {
        MarketAPI market = industry.getMarket();
        List<Float> out = new ArrayList<>();
        commodities.forEach(c -> out.add(industry.getSupply(c).getQuantity().getModifiedValue()));
        stats.forEach(s -> out.add(market.getStats().getDynamic().getMod(s).computeEffective(0f)));
        out.add(market.getAccessibilityMod().computeEffective(0f));
        return out;
    }

    /**
     * added must hold at least before.size() values, in the same order as figures. For example,
     * plus([2, 0.1], 1f, 0.15f) gives [3, 0.25].
     */
    static List<Float> plus(List<Float> before, Float... added) {
        List<Float> out = new ArrayList<>();
        for (int i = 0; i < before.size(); i++) out.add(before.get(i) + added[i]);
        return out;
    }

    @Test
    void spaceElevatorAddsPatrolsAndAccessWhereThePlanetAllowsIt() {
        Industry castle = sector.getEntityById("jkf_planet_Crystal").getMarket().getIndustry("jkf_starcastle");
        List<String> patrols = List.of("patrol_num_heavy_mod", "patrol_num_medium_mod");
        List<Float> before = figures(castle, List.of(), patrols);
        assertEquals(List.of(), Economy.install(castle, "JKF_space_elev"));
        Host.advanceDays(1);
        // The starcastle gains one heavy patrol, one medium patrol and 0.15 accessibility.
        assertEquals(plus(before, 1f, 1f, 0.15f), figures(castle, List.of(), patrols));
        MarketAPI colony = Economy.colonize(sector.getEntityById("JKF_PJ_Andrews_04"), 4);
        Stream.of("high_gravity", "extreme_weather").forEach(colony::addCondition);
        Industry population = colony.getIndustry("population");
        // With high gravity and extreme weather, install returns both failed requirements, weather
        // first, and the industry is left without the item.
        assertEquals(List.of(ItemEffectsRepo.NOT_EXTREME_WEATHER, "没有高重力"), Economy.install(population, "JKF_space_elev"));
        assertNull(population.getSpecialItem());
    }

    @Test
    void pjTradeAddsRawGoodsSalvagePatrolsAndAccessUntilTakenOut() {
        Industry station = sector.getEntityById("JKF_PJ_Andrews_03").getMarket().getIndustry("jkf_PJ_starfortress");
        List<String> goods = List.of("ore", "ships", "metals", "supplies");
        List<String> stats = List.of("battle_salvage_value_bonus_fleet", "patrol_num_heavy_mod");
        List<Float> before = figures(station, goods, stats);
        Economy.install(station, "JKF_PJ_Trade");
        Host.advanceDays(1);
        // The item adds 4 ore, 2 ships, 2 metals, 4 supplies, 2 salvage bonus, 2 heavy patrols and
        // 0.2 accessibility, in figures order.
        assertEquals(plus(before, 4f, 2f, 2f, 4f, 2f, 2f, 0.2f), figures(station, goods, stats));
        station.setSpecialItem(null);
        // Taking the item out restores every figure at once, without another day passing.
        assertEquals(before, figures(station, goods, stats));
    }

    @ParameterizedTest
    @CsvSource({"JKF_space_elev, 各级极客联盟轨道站", "JKF_CrystalFactoryItem, 极客晶能工厂及深空实验室", "JKF_PJ_Trade, 各级极客叛军母舰"})
    void itemTooltipsNameWhereTheyInstall(String item, String where) {
        // Each item's tooltip, built from a one-item special stack, must carry the line naming
        // where it installs.
        TooltipMakerAPI tooltip = new TooltipMakerAPI();
        Economy.itemPlugin(new CargoStackAPI(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData(item, null), 1)).createTooltip(tooltip, false);
        assertTrue(tooltip.getLines().contains(where), tooltip.getLines().toString());
    }

    @Test
    void comboCrystalRightClickGivesTheDeepSpaceJump() {
        CargoAPI cargo = sector.getPlayerFleet().getCargo();
        SpecialItemData combo = new SpecialItemData("JKF_spec_item_combo", null);
        cargo.addSpecial(combo, 1);
        // The right-click must add the jump ability and set its memory flag. It must also use up
        // the crystal and post the activation message.
        Economy.rightClick(cargo, "JKF_spec_item_combo");
        assertNotNull(sector.getPlayerFleet().getAbility("JKF_DeepSpace_jump"));
        assertTrue(sector.getCharacterData().getMemoryWithoutUpdate().getBoolean("$ability:JKF_DeepSpace_jump"));
        assertEquals(0f, cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, combo));
        assertTrue(sector.getCampaignUI().messages.contains("组合水晶 已激活，可以使用 <异空间裂隙跃迁> 技能"));
    }
}
