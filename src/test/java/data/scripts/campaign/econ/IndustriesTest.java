/*
 * Every test gets a freshly loaded mod, a new sector and the planet JKF_PJ_Andrews_04 colonised
 * anew, so standings, conditions and industries never carry over between tests. A test builds an
 * industry through Economy, then advances the host clock a day so the industry applies its demand,
 * supply and market modifiers, and reads them back through amounts and mod. Standing with the
 * owning faction is raised before each build because Economy.build throws with the same text that
 * Economy.unavailableReason reports, as the last parameterized test checks.
 */
package data.scripts.campaign.econ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import host.Economy;
import host.Host;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// The mod's industries on a player colony: what each demands and supplies, the bonuses it gives, where it may be built.
class IndustriesTest {
    /**
     * Shared by the first test and by the climate branch of the buildability test, where only this
     * industry is blocked by a very cold world.
     */
    static final String HEAVY = "JKF_CrystalHeavyIndustry";
    SectorAPI sector;
    MarketAPI colony;

    @BeforeEach
    void colony() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        colony = Economy.colonize(sector.getEntityById("JKF_PJ_Andrews_04"), 6);
    }

    /**
     * Maps each commodity id, in the order given, to the modified quantity of the industry's
     * supply when supply is true or its demand otherwise, so a whole row of amounts is checked
     * with one List equality.
     */
    static List<Float> amounts(Industry industry, boolean supply, String... commodities) {
        return Stream.of(commodities).map(c -> (supply ? industry.getSupply(c) : industry.getDemand(c)).getQuantity().getModifiedValue()).toList();
    }

    static float mod(MarketAPI market, String stat) {
        return market.getStats().getDynamic().getMod(stat).computeEffective(0f);
    }

    @Test
    void crystalHeavyIndustryTurnsMetalsAndCrystalIntoGoodsRaisesQualityAndFleetsAndClearsPollution() {
        sector.getFaction("jkf").setRelationship(Factions.PLAYER, RepLevel.WELCOMING);
        colony.addCondition(Conditions.POLLUTION);
        Industry heavy = Economy.build(colony, HEAVY);
        assertEquals(0f, mod(colony, Stats.PRODUCTION_QUALITY_MOD));
        Host.advanceDays(1);
        String[] outputs = {"heavy_machinery", "ships", "JKF_crystal_artifact", "JKF_crystal_luxury"};
        // Demand is metals 6, rare metals 5, crystal goods 6.
        assertEquals(List.of(6f, 5f, 6f), amounts(heavy, false, "metals", "rare_metals", "JKF_goods_pcrystal"));
        // With no inputs supplied the industry already yields 0, 2, 7 and 4 of the four outputs.
        assertEquals(List.of(0f, 2f, 7f, 4f), amounts(heavy, true, outputs));
        Industry population = colony.getIndustry("population");
        // Six local units of each input meet every demand above (6 ≥ 6, 6 ≥ 5, 6 ≥ 6).
        Stream.of("metals", "rare_metals", "JKF_goods_pcrystal").forEach(c -> population.supply("local", c, 6, "local"));
        Host.advanceDays(1);
        // With inputs met each output rises by 3: 0 to 3, 2 to 5, 7 to 10, 4 to 7.
        assertEquals(List.of(3f, 5f, 10f, 7f), amounts(heavy, true, outputs));
        assertEquals(0.25f, mod(colony, Stats.PRODUCTION_QUALITY_MOD), 1e-6f);
        assertEquals(0.2f, mod(colony, Stats.COMBAT_FLEET_SIZE_MULT), 1e-6f);
        assertFalse(colony.hasCondition(Conditions.POLLUTION));
        MarketAPI alejandro = sector.getEntityById("jkf_planet_alejandro").getMarket();
        assertEquals(0.5f, mod(alejandro, Stats.PRODUCTION_QUALITY_MOD), 1e-6f);
        assertEquals(0.5f, mod(alejandro, Stats.COMBAT_FLEET_SIZE_MULT), 1e-6f);
    }

    // Stations by tier: crew and supplies by tier size, crystal artifacts, stability, ground defense, fleet size, station fleet with its station ship.
    @ParameterizedTest
    @CsvSource({"jkf_orbitalstation, 3, 1, 0, 1.5, 0", "jkf_battlestation, 5, 3, 2, 2, 0", "jkf_starfortress, 7, 5, 3, 3, 0",
            "jkf_starcastle, 9, 7, 4, 4, 0.3", "jkf_PJ_orbitalstation, 3, 2, 0, 1.5, 0", "jkf_PJ_battlestation, 5, 4, 2, 2, 0",
            "jkf_PJ_starfortress, 7, 6, 3, 3, 0"})
    void stationsGrowWithTheirTier(String id, float size, float crystal, float stability, float defense, float fleet) {
        // Both factions are raised because the rows mix jkf and jkf_PJ stations.
        sector.getFaction("jkf").setRelationship(Factions.PLAYER, RepLevel.WELCOMING);
        sector.getFaction("jkf_PJ").setRelationship(Factions.PLAYER, RepLevel.WELCOMING);
        BaseIndustry station = (BaseIndustry) Economy.build(colony, id);
        station.setAICoreId("alpha_core");
        Host.advanceDays(1);
        assertEquals(List.of(size, size, crystal), amounts(station, false, "crew", "supplies", "JKF_crystal_artifact"));
        // Upkeep scales by the same size column, so a star castle costs 9 times its spec upkeep;
        // compared exactly, with no tolerance.
        assertEquals(station.getSpec().getUpkeep() * size, station.getUpkeep().getModifiedValue());
        assertEquals(stability, colony.getStability().getModifiedValue());
        // Evaluated from a base of 1, so the value reads as a factor: 1.5 for either orbital
        // station, 4 for the star castle, and 1 again once the station is gone.
        assertEquals(defense, colony.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).computeEffective(1f), 1e-6f);
        assertEquals(fleet, mod(colony, Stats.COMBAT_FLEET_SIZE_MULT), 1e-6f);
        // The station is a separate entity whose id is the market id plus "_station", holding its
        // fleet in memory under $stationFleet.
        SectorEntityToken entity = sector.getEntityById(colony.getId() + "_station");
        CampaignFleetAPI stationFleet = (CampaignFleetAPI) entity.getMemoryWithoutUpdate().get("$stationFleet");
        assertEquals("alpha_core", stationFleet.getCommander().getAICoreId());
        // The cast binds before the division, so (size - 1) becomes an int and is halved: sizes 3,
        // 5, 7, 9 give JKF_TJstationlv1 to lv4, and each fleet holds exactly that one ship.
        assertEquals(List.of("JKF_TJstationlv" + (int) (size - 1) / 2),
                stationFleet.getFleetData().getMembersListCopy().stream().map(FleetMemberAPI::getHullId).toList());
        colony.removeIndustry(id, null, false);
        assertNull(sector.getEntityById(colony.getId() + "_station"));
        assertEquals(List.of(0f, 1f), List.of(colony.getStability().getModifiedValue(),
                colony.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).computeEffective(1f)));
    }

    // Off the faction's own worlds, building needs better than neutral standing with it (and a mild climate for the heavy industry).
    @ParameterizedTest
    @CsvSource({"JKF_CrystalHeavyIndustry, jkf, 需要与极客联盟关系达到良好，在极度炎热或者极度寒冷气候条件下无法建造",
            "jkf_starcastle, jkf, 需要与极客联盟关系达到良好", "jkf_PJ_starfortress, jkf_PJ, 需要与极客叛军关系达到良好"})
    void buildingNeedsGoodRelationsWithTheFaction(String id, String faction, String reason) {
        assertEquals(reason, Economy.unavailableReason(colony, id));
        // Building throws IllegalStateException whose message is the same reason text.
        assertEquals(reason, assertThrows(IllegalStateException.class, () -> Economy.build(colony, id)).getMessage());
        sector.getFaction(faction).setRelationship(Factions.PLAYER, RepLevel.WELCOMING);
        assertNull(Economy.unavailableReason(colony, id));
        colony.addCondition(Conditions.VERY_COLD);
        // The cold condition brings back the heavy industry's reason, whose single text covers
        // both standing and climate; the stations stay buildable.
        assertEquals(id.equals(HEAVY) ? reason : null, Economy.unavailableReason(colony, id));
        sector.getFaction(faction).setRelationship(Factions.PLAYER, RepLevel.VENGEFUL);
        // Owning the colony overrides even vengeful standing, so the faction's own worlds need no
        // relationship.
        colony.setFactionId(faction);
        assertNull(Economy.unavailableReason(colony, id));
    }

    @Test
    void pjDefenseCenterNeedsTheUnionAndArmsItsMarket() {
        assertEquals("这个特殊设施不能在这里被建造", Economy.unavailableReason(colony, "jkf_PJ_SD"));
        colony.addCondition("JKF_PJ_union");
        Industry center = Economy.build(colony, "jkf_PJ_SD");
        // Before a day passes it supplies nothing and adds no fleet size.
        assertEquals(List.of(0f, 0f), amounts(center, true, "marines", "hand_weapons"));
        assertEquals(0f, mod(colony, Stats.COMBAT_FLEET_SIZE_MULT));
        Host.advanceDays(1);
        assertEquals(List.of(5f, 5f, 5f), amounts(center, false, "JKF_crystal_artifact", "ships", "crew"));
        assertEquals(List.of(5f, 5f), amounts(center, true, "marines", "hand_weapons"));
        // The spawn-rate stat is read by its raw key; expected values are fleet size 3, heavy
        // patrols 3, medium patrols 5, spawn rate 5.
        assertEquals(List.of(3f, 3f, 5f, 5f), Stream.of(Stats.COMBAT_FLEET_SIZE_MULT, Stats.PATROL_NUM_HEAVY_MOD,
                Stats.PATROL_NUM_MEDIUM_MOD, "combat_fleet_spawn_rate_mult").map(s -> mod(colony, s)).toList());
    }
}
