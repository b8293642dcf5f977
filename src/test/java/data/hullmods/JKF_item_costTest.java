/*
 * JUnit tests for JKF_item_cost, run in a fresh campaign. start loads the mod through Host, sets a
 * new sector in the CAMPAIGN state and gives it an empty player fleet with a commander. member
 * adds JKF_PJ_YC_standard ships with the given mods to that fleet, so the hullmod sees them as
 * player ships.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import host.Combat;
import host.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Player ships with JKF_item_cost use crystal artifacts from cargo (JKF_PJ_YC: 10 supplies a month).
class JKF_item_costTest {
    private CampaignFleetAPI fleet;

    @BeforeEach
    void start() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = new SectorAPI();
        Global.setSector(sector);
        Global.setCurrentState(GameState.CAMPAIGN);
        fleet = Global.getFactory().createEmptyFleet("player", "Player", false);
        fleet.setCommander(Global.getFactory().createPerson());
        sector.setPlayerFleet(fleet);
    }

    private FleetMemberAPI member(String... mods) {
        FleetMemberAPI member = fleet.getFleetData().addFleetMember("JKF_PJ_YC_standard");
        for (String mod : mods) member.getVariant().addMod(mod);
        return member;
    }

    @Test
    void artifactsAreUsedMonthlyByQuarterOfSupplyUseLessWithChm() {
        member("JKF_item_cost");
        member("JKF_item_cost", "jkf_chm");
        // A ship without the hullmod must use no artifacts.
        member();
        fleet.getCargo().addCommodity("JKF_crystal_artifact", 10f);
        // 10 * 0.25 + 10 * 0.25 * 0.75 = 4.375 a month; whole items only.
        Host.advanceDays(30f);
        // 4.375 rounds down to 4 whole items, so 10 - 4 = 6 stay in cargo.
        assertEquals(6f, fleet.getCargo().getCommodityQuantity("JKF_crystal_artifact"), 0f);
    }

    @Test
    void withoutArtifactsMaxCrIsCutTo70Percent() {
        FleetMemberAPI member = member("JKF_item_cost");
        // With an empty cargo the ship starts at 0.7 * 0.7 = 0.49 CR. A single artifact in cargo
        // is enough to lift it to the full 0.7.
        assertEquals(0.7f * 0.7f, Combat.createShip(member, 0).getCurrentCR(), 1e-5f);
        fleet.getCargo().addCommodity("JKF_crystal_artifact", 1f);
        assertEquals(0.7f, Combat.createShip(member, 0).getCurrentCR(), 1e-5f);
    }
}
