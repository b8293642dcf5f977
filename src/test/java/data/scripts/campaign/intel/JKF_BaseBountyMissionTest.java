/*
 * Accepts the jkf mission event at Crystal's bar, takes the JKF_mission02 intel it starts, and
 * fights that mission's pirate fleet three times. The first fight kills only the flagship, the
 * second kills ships while the fleet stays above half its starting fleet points, and the third
 * kills the one ship that was spared. Success may come only after the third fight; a day later the
 * intel is gone and a dialog is open.
 */
package data.scripts.campaign.intel;

import static data.scripts.campaign.StoryPlay.acceptEvent;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import data.scripts.campaign.intel.missions.JKF_mission02;
import host.Bar;
import host.Combat;
import host.Encounter;
import host.Host;
import org.junit.jupiter.api.Test;

// A bounty is won only once its fleet has lost the flagship it started with and at least half its fleet points.
class JKF_BaseBountyMissionTest {
    @Test
    void bountyNeedsTheFlagshipAndHalfTheFleetDestroyed() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = Host.newGame();
        sector.getFaction("jkf").setRelationship("player", RepLevel.WELCOMING);
        acceptEvent(Bar.open(sector.getEntityById("jkf_planet_Crystal").getMarket()), "JKF_missionEvent");
        JKF_BaseBountyMission mission = (JKF_BaseBountyMission) sector.getIntelManager().getIntel(JKF_mission02.class).get(0);
        CampaignFleetAPI pirates = mission.getFleet();
        // The fleet points at the start are the reference for "half".
        float startFP = pirates.getFleetPoints();

        Encounter.engage(pirates);
        // The flagship alone is not enough, and the fleet gets another flagship, which is checked
        // below.
        Combat.kill(Encounter.ship(pirates.getFlagship()));
        Encounter.endBattle();
        assertFalse(mission.isSuccess(), "most of the fleet is left");
        assertNotNull(pirates.getFlagship(), "another ship leads it");

        Encounter.engage(pirates);
        float left = pirates.getFleetPoints();
        FleetMemberAPI last = null;
        // Kills members in list order but keeps the first one whose loss would bring the fleet to
        // half or below, e.g. start 100, left 70, next costs 25: 45 <= 50, so that ship stays
        // alive as last.
        for (FleetMemberAPI member : pirates.getFleetData().getMembersListCopy()) {
            last = member;
            if (left - member.getFleetPointCost() <= startFP / 2f) break;
            Combat.kill(Encounter.ship(member));
            left -= member.getFleetPointCost();
        }
        Encounter.endBattle();
        assertFalse(mission.isSuccess(), "just over half is left");
        Encounter.engage(pirates);
        // Killing the spared ship brings the fleet to half or below, with its original flagship
        // already gone.
        Combat.kill(Encounter.ship(last));
        Encounter.endBattle();
        assertTrue(mission.isSuccess());
        Host.advanceDays(1);
        assertFalse(sector.getIntelManager().hasIntel(mission));
        assertNotNull(sector.getCampaignUI().getCurrentInteractionDialog(), "Vina calls");
    }
}
