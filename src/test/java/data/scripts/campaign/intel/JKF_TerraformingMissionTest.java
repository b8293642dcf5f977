/*
 * start() builds a MissionPlay session, stocks the fleet, surveys a barren, cold, airless planet
 * and answers the offer dialog, returning the mission intel; the planet and session stay in fields
 * for the test body. Each phase then arrives as a dialog whose expected title, duration and
 * choices come from the TERRAFORMING definition's phase list, so the tests follow that data. Tests
 * answer dialogs by index with choose and chooseLast, wait with awaitDialog or Host.advanceDays,
 * and reopen paused work through Player.viewIntel; MissionPlay.end() runs after every test.
 */
package data.scripts.campaign.intel;

import static data.scripts.campaign.intel.MissionPlay.awaitDialog;
import static data.scripts.campaign.intel.MissionPlay.choose;
import static data.scripts.campaign.intel.MissionPlay.chooseLast;
import static data.scripts.campaign.intel.MissionPlay.intel;
import static data.scripts.campaign.intel.MissionPlay.shows;
import static data.scripts.campaign.intel.MissionPlay.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import data.scripts.campaign.intel.JKF_ExplorationEventDef.PhaseDef;
import host.Host;
import host.Player;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// With the terraforming chance at 100%, an uncolonised planet newly surveyed raises the terraforming
// dialog; six phases of costed choices remake the planet.
class JKF_TerraformingMissionTest {
    /**
     * Six phases, indexed 0 to 5 in the order the dialogs appear.
     */
    private static final PhaseDef[] PHASES = JKF_TerraformingEventDef.TerraformEventType.TERRAFORMING.getDef().phases;
    private MissionPlay play;
    private PlanetAPI planet;

    @AfterEach
    void end() {
        MissionPlay.end();
    }

    /**
     * Resources are stocked before the survey, so the charge for starting is taken from them.
     */
    private JKF_TerraformingMission start(float credits, int crew, int marines, int storyPoints) throws Exception {
        play = new MissionPlay(0, 100);
        play.stock(credits, crew, marines, storyPoints);
        planet = play.survey("barren", "no_atmosphere", "cold", "ore_moderate", "tectonic_activity");
        // Gives the offer up to 3 days to appear after the survey.
        InteractionDialogAPI dialog = awaitDialog(3f);
        assertEquals("illustrations:jkf_exp_tf", dialog.getVisualPanel().getImage());
        // The first option, then the last, carry the offer through to the running mission whose
        // intel is returned.
        choose(dialog, 0);
        chooseLast(dialog);
        return intel(JKF_TerraformingMission.class);
    }

    @Test
    void sixPhasesRemakeThePlanetAndHandOutTheRewards() throws Exception {
        JKF_TerraformingMission mission = start(1e6f, 400, 200, 3);
        // Hired before the phases so phase 4 has an idle officer to send.
        PersonAPI officer = play.hireOfficer("Lin");
        // Starting cost 120000 credits, 80 crew and 30 marines out of 1000000, 400 and 200.
        assertEquals(List.of(880000f, 320f, 170f), List.of(play.cargo.getCredits().get(), (float) play.cargo.getCrew(), (float) play.cargo.getMarines()));
        // Choice index per phase; phase 0 and phase 3 avoid the tech pair tested below.
        int[] path = {0, 0, 0, 3, 2, 3};
        for (int phase = 0; phase < 6; phase++) {
            // Two days of slack past each phase's duration.
            InteractionDialogAPI dialog = awaitDialog(PHASES[phase].durationDays + 2f);
            assertTrue(shows(dialog, PHASES[phase].title));
            // A choice's text is followed by two spaces, a dash and its cost: 15000 credits and 20
            // crew for phase 0's first choice.
            if (phase == 0) assertEquals(PHASES[0].choices[0].text + "  — 15,000¢星币, 20船员", texts(dialog).get(0));
            choose(dialog, path[phase]);
            if (phase == 4) {
                assertEquals(List.of("Lin (Lv.0) [空闲]", "返回（不派遣）"), texts(dialog));
                choose(dialog, 0);
                assertFalse(play.officers().contains(officer));
            }
        }
        InteractionDialogAPI dialog = awaitDialog(3f);
        assertTrue(shows(dialog, "改造完成！"));
        MarketAPI market = planet.getMarket();
        assertEquals("terran", planet.getTypeId());
        for (String id : List.of("habitable", "mild_climate", "water_surface", "ore_rich", "rare_ore_moderate", "JKF_Crystal_Mine", "JKF_PJ_union")) {
            assertTrue(market.hasCondition(id), id);
        }
        for (String id : List.of("no_atmosphere", "cold", "tectonic_activity", "ore_moderate")) assertFalse(market.hasCondition(id), id);
        // Hazard after the rework, within 1e-4.
        assertEquals(0.75f, market.getHazard().getModifiedValue(), 1e-4f);
        assertEquals("jkf", market.getFactionId());
        // Credits and crew are written as two parts, 515000 + 800000 and 120 + 500.
        assertEquals(515000f + 800000f, play.cargo.getCredits().get());
        assertEquals(120 + 500, play.cargo.getCrew());
        // No pristine nanoforge on this path, since it lacks the phase 0 and phase 3 tech choices.
        assertEquals(List.of(1f, 1f, 1f, 0f), List.of(play.special("cryoarithmetic_engine"), play.special("mantle_bore"), play.special("high_tech_package"), play.special("pristine_nanoforge")));
        assertEquals(50f, play.cargo.getCommodityQuantity("JKF_crystal_artifact"));
        assertTrue(play.officers().contains(officer));
        chooseLast(dialog);
        // After the closing dialog the intel is gone within 4 days.
        Host.advanceDays(4f);
        assertFalse(play.sector.getIntelManager().hasIntel(mission));
    }

    // Only a direct start (2) and precise geology (3) carry techFocus; together they earn its reward and hazard cut.
    @Test
    void theTechPathReachesTheTechRewardAndHazardCut() {
        Map<String, Integer> tags = new HashMap<>();
        // Adds the path tags of the two chosen options into one count per tag, as the mission
        // would after both phases.
        for (Map<String, Integer> chosen : List.of(PHASES[0].choices[1].pathTags, PHASES[3].choices[2].pathTags)) chosen.forEach((tag, n) -> tags.merge(tag, n, Integer::sum));
        assertTrue(JKF_TerraformingEventDef.computeRewards(tags).stream().anyMatch(reward -> "pristine_nanoforge".equals(reward.id)));
        assertEquals(0.30f, JKF_TerraformingEventDef.getHazardReduction(tags), 1e-6f);
    }

    @Test
    void shortfallAndPauseHoldTheWorkUntilTheIntelIsViewedAndAbandoningEndsIt() throws Exception {
        // After the 120000 starting charge seen above, 10000 credits, 20 crew and 0 marines
        // remain, short of the 15000 credits phase 0's first choice costs, so choosing it pauses
        // the work.
        JKF_TerraformingMission mission = start(130000f, 100, 30, 0);
        InteractionDialogAPI dialog = awaitDialog(12f);
        choose(dialog, 0);
        assertTrue(shows(dialog, "资源不足！工程已暂停。请在信息面板恢复。"));
        chooseLast(dialog);
        // While paused, 60 days pass with no dialog at all.
        Host.advanceDays(60f);
        assertTrue(MissionPlay.noDialog());
        // Viewing the intel shows the paused line and opens a dialog offering to keep waiting or
        // abandon.
        assertTrue(Player.viewIntel(mission).getLines().contains("工程已暂停"));
        dialog = awaitDialog(1f);
        assertEquals(List.of("继续等待（关闭面板）", "放弃工程"), texts(dialog));
        choose(dialog, 0);
        // 10000 plus 20000 makes 30000, enough for the 15000 choice; still nothing happens until
        // the intel is viewed again.
        play.cargo.getCredits().add(20000f);
        Host.advanceDays(10f);
        assertTrue(MissionPlay.noDialog());
        Player.viewIntel(mission);
        dialog = awaitDialog(1f);
        assertTrue(shows(dialog, "资源已充足！你可以恢复工程了。"));
        choose(dialog, 0);

        dialog = awaitDialog(1f);
        assertTrue(shows(dialog, PHASES[0].title));
        // The fourth option of a phase dialog pauses voluntarily; the later intel dialog then
        // offers resume or abandon.
        assertEquals("暂停工程（稍后继续）", texts(dialog).get(3));
        choose(dialog, 3);
        chooseLast(dialog);
        Host.advanceDays(20f);
        assertTrue(MissionPlay.noDialog());
        Player.viewIntel(mission);
        dialog = awaitDialog(1f);
        assertEquals(List.of("恢复工程", "放弃工程"), texts(dialog));
        chooseLast(dialog);
        assertTrue(shows(dialog, "你决定放弃改造工程。"));
        chooseLast(dialog);
        // Abandoning marks the mission as ending; 4 days later its intel is removed.
        assertTrue(mission.isEnding());
        Host.advanceDays(4f);
        assertFalse(play.sector.getIntelManager().hasIntel(mission));
    }

    // The planet is colonised while the first phase waits for its dialog.
    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void colonisingThePlanetAsksWhetherToGoOn(boolean goOn) throws Exception {
        JKF_TerraformingMission mission = start(1e6f, 400, 200, 3);
        // Half a day past the phase's duration, before its dialog is answered.
        Host.advanceDays(PHASES[0].durationDays + 0.5f);
        // A population condition on the planet's market counts as colonisation and raises the
        // go-on-or-stop dialog.
        planet.getMarket().addCondition("population_3");
        InteractionDialogAPI dialog = awaitDialog(1f);
        assertEquals(List.of("继续改造（覆盖殖民地条件）", "终止改造工程"), texts(dialog));
        choose(dialog, goOn ? 0 : 1);
        dialog = awaitDialog(2f);
        if (goOn) {
            assertTrue(shows(dialog, PHASES[0].title));
            return;
        }
        assertTrue(mission.isEnding());
        assertTrue(shows(dialog, "改造工程已以失败告终。"));
        chooseLast(dialog);
        // A failed project leaves the planet unmarked as processed.
        assertFalse(JKF_TerraformingMission.isPlanetProcessed(planet), "a failed project is no finished one");
        Host.advanceDays(4f);
        assertFalse(play.sector.getIntelManager().hasIntel(mission));
    }
}
