/*
 * Plays Vina's story chain in one new game and checks both endings of mission 12. The player is
 * made welcome by jkf and given 1,000,000 credits. Each mission moves on by one of several routes:
 * choosing options in talks and calls keyed by the mission's uid, destroying a bounty fleet,
 * passing days or meeting a condition. Most steps end with answerCall, which waits for her remote
 * call and cuts it. The order is strict, because each step opens only after the one before it. The
 * fields are set at the start and used by the instance helpers.
 */
package data.scripts.campaign.intel.missions;

import static data.scripts.campaign.StoryPlay.acceptEvent;
import static data.scripts.campaign.StoryPlay.choose;
import static data.scripts.campaign.StoryPlay.destroy;
import static data.scripts.campaign.StoryPlay.events;
import static data.scripts.campaign.StoryPlay.prompt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.intel.misc.CommSnifferIntel;
import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import host.Bar;
import host.Host;
import host.Player;
import host.Rules;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// Vina's chain: her bar event starts mission 02, then each mission in turn goes on by bounties, remote calls and
// talks that the rules open where the code places Vina and the objects, to either ending of mission 12.
class VinaChainTest {
    private SectorAPI sector;
    private CargoAPI cargo;

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void theChainEndsOnTheSideThePlayerTakes(boolean alliance) throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        sector.getFaction("jkf").setRelationship("player", RepLevel.WELCOMING);
        cargo = sector.getPlayerFleet().getCargo();
        // Sets the credits to exactly 1,000,000 so the later check can show the pirate king's
        // payoff took all of them.
        cargo.getCredits().set(1_000_000);
        MarketAPI crystal = sector.getEntityById("jkf_planet_Crystal").getMarket();

        // 02: her bar event; the pirate king's fleet talks when met and is paid off
        InteractionDialogAPI bar = Bar.open(crystal);
        prompt(bar, "JKF_missionEvent");
        choose(bar, "DECLINE");
        // Declining must leave her event listed in the bar, so accepting still works afterwards.
        assertTrue(events(bar).contains("JKF_missionEvent"), "her offer stays open");
        acceptEvent(bar, "JKF_missionEvent");
        Player.viewIntel(bounty(JKF_mission02.class));
        // The mission 02 fleet's map location lies in the far_reach location.
        assertEquals("far_reach", bounty(JKF_mission02.class).getMapLocation(null).getContainingLocation().getId());
        InteractionDialogAPI comm = Player.interact(bounty(JKF_mission02.class).getFleet());
        // Answers the pirate king's talk step by step. Cutting the comm then closes the fleet
        // dialog without a fight.
        talk(comm, 2, 1, 1, 2, 2, 3, 2, 4, 1);
        Rules.choose(comm, FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
        assertEquals(0f, cargo.getCredits().get(), "the pirate king was paid");
        // Her first call comes about half a day later and the second within 60 days; each is cut
        // with the same option.
        answerCall(0.5f);
        answerCall(60);

        // 03: Vina in Crystal's comm directory (declining keeps her talk); 04: a remnant bounty
        talk(Rules.open(crystal.getPrimaryEntity(), vina(crystal)), 3, 1, 1, 2, 2, 3, 2);
        talk(Rules.open(crystal.getPrimaryEntity(), vina(crystal)), 3, 1, 1, 2, 1, 3, 1);
        destroy(bounty(JKF_mission04.class).getFleet());
        answerCall(0.5f);

        // 05: Vina at the hegemony capital waits for a comm sniffer at the system's relay; 06: a hegemony bounty
        MarketAPI capital = sector.getEntityById("chicomoztoc").getMarket();
        talk(Rules.open(capital.getPrimaryEntity(), vina(capital)), 5, 1, 1, 2, 1, 3, 1, 4, 1);
        // Adds a comm sniffer intel on the first comm relay in the capital's system. The talk's
        // step 5 waits for it.
        sector.getIntelManager().addIntel(new CommSnifferIntel(capital.getPrimaryEntity().getContainingLocation().getEntitiesWithTag("comm_relay").get(0)), false);
        talk(Rules.open(capital.getPrimaryEntity(), vina(capital)), 5, 5, 1, 6, 1);
        destroy(bounty(JKF_mission06.class).getFleet());
        answerCall(0.5f);

        // 07: a month later, the next market the player docks at holds her parcel (code 2024)
        Host.advanceDays(31);
        InteractionDialogAPI landing = Rules.open(sector.getEntityById("jkf_gas_nrxp_s"));
        talk(landing, 7, 1, 1, 1, 2, 2, 1, 3, 1);
        answerCall(60);

        // 08: Vina at the free port; 09: First Hope's talk waits for 500 marines; 10: its guards, then a jump home
        MarketAPI freePort = sector.getEntityById("JKF_PJ_L_06").getMarket();
        talk(Rules.open(freePort.getPrimaryEntity(), vina(freePort)), 8, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1);
        Host.advanceDays(1);
        // Before the marines are added, opening First Hope shows no options at all.
        assertTrue(Rules.open(sector.getEntityById("JKF_PJ_L_03")).getOptionPanel().getOptions().isEmpty(), "no talk without 500 marines");
        cargo.addCommodity("marines", 500);
        talk(Rules.open(sector.getEntityById("JKF_PJ_L_03")), 9, 1, 1, 2, 1, 3, 1, 4, 1);
        destroy(bounty(JKF_mission10.class).getFleet());
        answerCall(0.5f);
        // Mission 10's reward must give exactly one each of the items JKF_spec_item_01 to
        // JKF_spec_item_05.
        for (int i = 1; i <= 5; i++) assertEquals(1f, cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_0" + i, null)));
        JumpPointAPI jumpPoint = (JumpPointAPI) sector.getHyperspace().getJumpPoints().get(0);
        // Moves the fleet through the first hyperspace jump point to its first destination. The
        // call that follows takes the parts back, leaving none of item 01.
        sector.doHyperspaceTransition(sector.getPlayerFleet(), jumpPoint, jumpPoint.getDestinations().get(0), 0f);
        answerCall(0.5f);
        assertEquals(0f, cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_01", null)), "the parts went back");
        InteractionDialogAPI call = call(150);
        // The later call needs two answers, at steps 1 and 2 of uid 0.
        Rules.choose(call, option(0, 1, 1));
        Rules.choose(call, option(0, 2, 1));

        // 11: Vina at Crystal again; 12: the rebels' fleet talks, and the player fights one side
        talk(Rules.open(crystal.getPrimaryEntity(), vina(crystal)), 11, 1, 1, 2, 3, 3, 1);
        JKF_BaseBountyMission finale = bounty(JKF_mission12.class);
        CampaignFleetAPI rebels = finale.getFleet();
        // The alliance fleet is the first jkf fleet in the rebels' location; orElseThrow fails the
        // test if there is none.
        CampaignFleetAPI allianceFleet = rebels.getContainingLocation().getFleets().stream()
                .filter(f -> f.getFaction().getId().equals("jkf")).findFirst().orElseThrow();
        comm = Player.interact(rebels);
        if (alliance) {
            // In this branch the player sides with the alliance: they take the second choice at
            // step 1, cut the comm and destroy the rebels. Vina's ship and she as an officer then
            // join the fleet, and the story-ended flag is set.
            talk(comm, 12, 1, 2);
            Rules.choose(comm, FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
            destroy(rebels);
            answerCall(0.5f);
            assertTrue(sector.getPlayerFleet().getFleetData().getMembersListCopy().stream()
                    .anyMatch(m -> m.getVariant().getHullVariantId().equals("JKF_WY_V2_OP1")));
            PersonAPI officer = sector.getPlayerFleet().getFleetData().getOfficersCopy().get(0).getPerson();
            assertEquals(2f, officer.getStats().getSkillLevel("JKF_VINA_Repair"));
            assertTrue(sector.getMemoryWithoutUpdate().getBoolean("$jkf_story_ended"));
        } else {
            // In this branch the player sides with the rebels and disengages from them. Destroying
            // the alliance fleet then hands JKF_PJ_Andrews_03 to the player.
            talk(comm, 12, 1, 1, 2, 1, 3, 1);
            Rules.choose(comm, FleetInteractionDialogPluginImpl.OptionId.DISENGAGE);
            destroy(allianceFleet);
            answerCall(0.5f);
            assertEquals("player", sector.getEntityById("JKF_PJ_Andrews_03").getMarket().getFactionId());
        }
        assertEquals(1f, cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData("JKF_spec_item_combo", null)));
        // The sign of the relation minus WELCOMING's minimum is +1 for the alliance ending and -1
        // for the rebels. A relation exactly at the minimum gives 0 and fails both.
        assertEquals(alliance ? 1f : -1f, Math.signum(sector.getPlayerFaction().getRelationship("jkf") - RepLevel.WELCOMING.getMin()));
        assertEquals(alliance ? 17_000_000f : 13_000_000f, cargo.getCredits().get());
    }

    // The player picks the talk's options, given as pairs of (step, choice) of the mission's uid.
    static void talk(InteractionDialogAPI dialog, int uid, int... steps) {
        // steps must hold an even count. For example, talk(d, 3, 1, 1, 2, 2) chooses step 1 choice
        // 1, then step 2 choice 2 of uid 3.
        for (int i = 0; i < steps.length; i += 2) Rules.choose(dialog, option(uid, steps[i], steps[i + 1]));
    }

    static String option(int uid, int step, int choice) {
        // The option data is the string JKF_missionUtil builds from uid, step and choice, so it
        // matches what the rules put on the options.
        return JKF_missionUtil.OptionData.createString(uid, step, choice);
    }

    // After the days, Vina's call is on the screen; cutting the link ends it.
    void answerCall(float days) {
        // Uid 0, step 1, choice 1 is the option that cuts a remote call.
        Rules.choose(call(days), option(0, 1, 1));
    }

    InteractionDialogAPI call(float days) {
        // Advances all the days at once and then reads the current dialog without polling, so the
        // call must be on screen by then.
        Host.advanceDays(days);
        InteractionDialogAPI dialog = sector.getCampaignUI().getCurrentInteractionDialog();
        assertNotNull(dialog, "a remote call");
        return dialog;
    }

    JKF_BaseBountyMission bounty(Class<?> mission) {
        // Casts the first intel of this mission class to the bounty type; an empty list fails
        // here.
        return (JKF_BaseBountyMission) sector.getIntelManager().getIntel(mission).get(0);
    }

    static PersonAPI vina(MarketAPI market) {
        // Finds Vina in the market's comm directory by her character id; orElseThrow fails the
        // test if she is not placed there.
        return market.getCommDirectory().getPeople().stream()
                .filter(p -> p.getId().equals(JKF_missionUtil.Character.VINA.getId())).findFirst().orElseThrow();
    }
}
