/*
 * Drives exploration missions through the MissionPlay helper: awaitDialog lets time pass until the
 * next remote dialog, and choose and chooseLast pick options by index. Each test follows one
 * expedition and checks its start costs, any greyed-out choices, and the marines, crew and officer
 * its phases take. Further tests cover recall, failure by timeout and the rewards granted at the
 * end. The last test builds missions directly and checks that every reward of every event type is
 * granted.
 */
package data.scripts.campaign.intel;

import static data.scripts.campaign.intel.MissionPlay.awaitDialog;
import static data.scripts.campaign.intel.MissionPlay.choose;
import static data.scripts.campaign.intel.MissionPlay.chooseLast;
import static data.scripts.campaign.intel.MissionPlay.enabled;
import static data.scripts.campaign.intel.MissionPlay.intel;
import static data.scripts.campaign.intel.MissionPlay.shows;
import static data.scripts.campaign.intel.MissionPlay.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import data.scripts.campaign.intel.JKF_ExplorationEventDef.EventDef;
import data.scripts.campaign.intel.JKF_ExplorationEventDef.ConditionalReward;
import data.scripts.campaign.intel.JKF_ExplorationEventDef.EventType;
import data.scripts.campaign.intel.JKF_ExplorationEventDef.RewardEntry;
import host.Host;
import host.Player;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// With the exploration chance at 100% (terraforming at 0%), a newly surveyed planet raises the
// expedition dialog; the expedition's phases come as remote dialogs until its rewards.
class JKF_BaseExplorationMissionTest {
    private MissionPlay play;

    @AfterEach
    void end() {
        MissionPlay.end();
    }

    // Every other event type already completed, so only this one can be offered; the offer's dialog.
    private InteractionDialogAPI offer(EventType left, float credits, int crew, int marines, int storyPoints) throws Exception {
        play = new MissionPlay(100, 0);
        // markEventCompleted is a static call on the mission class, so the marks are not held by
        // play.
        for (EventType type : EventType.values()) if (type != left) JKF_BaseExplorationMission.markEventCompleted(type);
        play.stock(credits, crew, marines, storyPoints);
        play.survey("barren");
        // The offer arrives within three days of the survey.
        return awaitDialog(3f);
    }

    @Test
    void storyPointsSendAnExpeditionThroughItsPhasesToItsRewards() throws Exception {
        EventDef def = EventType.ALIEN_ECOSYSTEM.getDef();
        InteractionDialogAPI dialog = offer(EventType.ALIEN_ECOSYSTEM, 100000, 200, 100, 2);
        // The officer is hired after the offer, so a later phase can take it away and the rewards
        // bring it back.
        PersonAPI officer = play.hireOfficer("Lin");
        assertEquals("illustrations:jkf_exp_alien", dialog.getVisualPanel().getImage());
        assertTrue(shows(dialog, def.desc));
        assertEquals(List.of(true, true, true), enabled(dialog));
        // Option 1 is the story-point start: both story points are spent and the credits stay at
        // 100000.
        choose(dialog, 1);
        chooseLast(dialog);
        assertEquals(0, play.sector.getPlayerStats().getStoryPoints());
        assertEquals(100000f, play.cargo.getCredits().get());
        JKF_BaseExplorationMission mission = intel(JKF_BaseExplorationMission.class);
        assertTrue(Player.viewIntel(mission).getLines().contains("未知外星生态圈 - 第1/3阶段"));

        dialog = awaitDialog(12f);
        assertEquals("illustrations:jkf_exp_alien_1", dialog.getVisualPanel().getImage());
        var phase1 = def.phases[0].choices;
        // A choice with a cost shows it after its text, and the last option always recalls the
        // expedition; choosing the third takes 30 marines, from 100 to 70.
        assertEquals(List.of(phase1[0].text, phase1[1].text, phase1[2].text + " [花费: 30陆战队]", "召回探险队（放弃任务）"), texts(dialog));
        choose(dialog, 2);
        assertEquals(70, play.cargo.getMarines());

        dialog = awaitDialog(17f);
        assertTrue(shows(dialog, def.phases[1].title));
        assertEquals(List.of(true, true, false, true), enabled(dialog), "no story point left for the third choice");
        choose(dialog, 1);

        dialog = awaitDialog(12f);
        // This choice takes the officer and 50 crew, from 200 to 150.
        choose(dialog, 2);
        assertFalse(play.officers().contains(officer));
        assertEquals(150, play.cargo.getCrew());

        float supplies = play.cargo.getSupplies();
        dialog = awaitDialog(3f);
        assertTrue(shows(dialog, "  + 土壤纳米改造剂x1"));
        // Credits go from 100000 to 300000 and supplies rise by 100; the beta core comes from a
        // path condition that was met and the embryo is withheld because its condition was not.
        assertEquals(300000f, play.cargo.getCredits().get());
        assertEquals(supplies + 100f, play.cargo.getSupplies());
        assertEquals(500f, play.cargo.getCommodityQuantity("organics"));
        assertEquals(1f, play.special("soil_nanites"));
        assertEquals(1f, play.cargo.getCommodityQuantity("beta_core"), "investment>=2 met");
        assertEquals(0f, play.special("biofactory_embryo"), "techFocus>=4 not met");
        assertTrue(play.officers().contains(officer));
        chooseLast(dialog);
        // Only the final choice marks the event completed, and the intel leaves within four days.
        assertTrue(JKF_BaseExplorationMission.isEventCompleted(EventType.ALIEN_ECOSYSTEM));
        Host.advanceDays(4f);
        assertFalse(play.sector.getIntelManager().hasIntel(mission));

        // With every type completed, a new survey offers nothing within five days.
        play.survey("barren");
        Host.advanceDays(5f);
        assertTrue(MissionPlay.noDialog(), "every event type completed: none is offered again");
    }

    @Test
    void paidExpeditionGreysOutWhatCannotBePaidAndEndsWhenRecalled() throws Exception {
        InteractionDialogAPI dialog = offer(EventType.ANCIENT_RUINS, 100000, 200, 60, 1);
        PersonAPI officer = play.hireOfficer("Lin");
        assertEquals(List.of(true, false, true), enabled(dialog), "one story point is not two");
        choose(dialog, 0);
        chooseLast(dialog);
        // Option 0 pays in cargo instead: 75000 credits, 70 crew and 25 marines, leaving 25000,
        // 130 and 35.
        assertEquals(List.of(25000f, 130f, 35f), List.of(play.cargo.getCredits().get(), (float) play.cargo.getCrew(), (float) play.cargo.getMarines()));

        dialog = awaitDialog(14f);
        assertEquals(List.of(true, true, false, true), enabled(dialog), "50 marines asked, 35 left");
        // Recall asks for confirmation first; confirming closes the dialog and ends the mission
        // without completing the event, and the officer stays.
        chooseLast(dialog);
        assertEquals(List.of("确认"), texts(dialog));
        choose(dialog, 0);
        assertTrue(MissionPlay.noDialog());
        JKF_BaseExplorationMission mission = intel(JKF_BaseExplorationMission.class);
        assertTrue(mission.isEnding());
        Host.advanceDays(4f);
        assertFalse(play.sector.getIntelManager().hasIntel(mission));
        assertTrue(play.officers().contains(officer));
        assertFalse(JKF_BaseExplorationMission.isEventCompleted(EventType.ANCIENT_RUINS));
    }

    // Phases of 12, 15 and 10 days: the expedition fails past 4 x 37 days.
    @Test
    void unansweredExpeditionFailsAfterFourTimesItsPhaseDays() throws Exception {
        // With no cargo at all, only the story-point start is affordable.
        InteractionDialogAPI dialog = offer(EventType.ANCIENT_RUINS, 0, 0, 0, 2);
        choose(dialog, 1);
        chooseLast(dialog);
        JKF_BaseExplorationMission mission = intel(JKF_BaseExplorationMission.class);
        // The first phase's dialog is held open and never answered.
        dialog = awaitDialog(14f);
        // The phase days sum to 37, so the limit is 148 days; failure must not come before this
        // point and must come within the next two days.
        Host.advanceDays(4 * 37 - 15f);
        assertFalse(mission.isMissionFailed());
        Host.advanceDays(2f);
        assertTrue(mission.isMissionFailed());
        assertTrue(Player.viewIntel(mission).getLines().contains("    - 任务已失败"));
        // Recalling and confirming on the dialog still open brings one more dialog, and dismissing
        // it lets the intel leave within four days.
        chooseLast(dialog);
        choose(dialog, 0);
        dialog = awaitDialog(1f);
        assertEquals("探险队失联", dialog.getTextPanel().getParagraphs().get(0));
        choose(dialog, 0);
        Host.advanceDays(4f);
        assertFalse(play.sector.getIntelManager().hasIntel(mission));
    }

    // Every reward of every event, on a path meeting all its conditions, reaches the player: the grant
    // skips (and only logs) a reward whose id no loaded data knows.
    @Test
    void everyRewardOfEveryEventReachesThePlayer() throws Exception {
        // With a 0% chance the survey offers nothing, so each mission is built directly on the
        // surveyed planet.
        play = new MissionPlay(0, 0);
        PlanetAPI planet = play.survey("barren");
        for (EventType type : EventType.values()) {
            JKF_BaseExplorationMission mission = new JKF_BaseExplorationMission(planet, type);
            // Conditions have the form tag>=n; setting each tag to 99 meets every one, e.g.
            // investment>=2 becomes investment = 99.
            for (ConditionalReward c : type.getDef().conditionalRewards) mission.pathTags.put(c.condition.split(">=")[0], 99);
            Map<String, Float> expected = new HashMap<>();
            // Expected holdings start from what the player holds before the grant and add each
            // entry's count, so two entries with the same type and id add up.
            for (RewardEntry r : mission.computeRewards()) expected.put(r.type + r.id, expected.getOrDefault(r.type + r.id, held(r)) + r.count);
            // Grants with a null dialog, so the rewards go straight to the player.
            mission.grantRewards(null);
            for (RewardEntry r : mission.computeRewards()) assertEquals(expected.get(r.type + r.id), held(r), type + " " + r.id);
        }
    }

    /**
     * Reads what the player holds of a reward: credits as a number, special items and blueprints
     * through play.special, weapons from cargo, ships by counting fleet members of that variant
     * id, and any other type as a commodity.
     */
    private float held(RewardEntry r) {
        return switch (r.type) {
            case "credits" -> play.cargo.getCredits().get();
            case "special_item", "blueprint" -> play.special(r.id);
            case "weapon" -> play.cargo.getNumWeapons(r.id);
            case "ship" -> play.sector.getPlayerFleet().getFleetData().getMembersListCopy().stream()
                    .filter(m -> m.getVariant().getHullVariantId().equals(r.id)).count();
            default -> play.cargo.getCommodityQuantity(r.id);
        };
    }
}
