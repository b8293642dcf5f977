/*
 * Test harness for the exploration and terraforming missions. The constructor loads the mod, sets
 * both trigger chances in LunaSettings and starts a new game; end clears those values after each
 * test. survey adds a fresh planet with the given conditions and surveys it. The static helpers
 * then drive the dialog the mission opens: waiting for it, reading its options and paragraphs, and
 * choosing by position. They always act on the campaign UI's current dialog, so only one dialog is
 * handled at a time.
 */
package data.scripts.campaign.intel;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.Misc;
import host.Host;
import host.Rules;
import java.util.List;
import lunalib.lunaSettings.LunaSettings;

// A new game where the player, with the trigger chances set in the mod's settings, surveys fresh planets
// and answers the remote dialogs the missions open.
class MissionPlay {
    /**
     * Both fields are fixed when the game starts. cargo is the player fleet's live cargo, which
     * tests read and set directly.
     */
    final SectorAPI sector;
    final CargoAPI cargo;

    MissionPlay(double expChance, double tfChance) throws Exception {
        Host.load(Host.modDir());
        // The chances are written before newGame, so the new game reads them from the start; the
        // tests pass 0 and 100.
        LunaSettings.setUserValue("JKF", "expTriggerChance", expChance);
        LunaSettings.setUserValue("JKF", "tfTriggerChance", tfChance);
        sector = Host.newGame();
        // The scan's first passes set aside the planets surveyed before.
        Host.advanceDays(1f);
        cargo = sector.getPlayerFleet().getCargo();
    }

    static void end() {
        // Clears the values the constructor set so one test's chances do not carry into the next;
        // the tests call it from @AfterEach.
        LunaSettings.clearUserValues("JKF");
    }

    // An uncolonised planet of a new system, with its conditions, surveyed by the player.
    PlanetAPI survey(String type, String... conditions) {
        // Naming the system after the current system count keeps each new name distinct as long as
        // systems are only added.
        StarSystemAPI system = sector.createStarSystem("Tessera " + sector.getStarSystems().size());
        PlanetAPI planet = system.addPlanet(system.getId() + "_1", null, system.getName() + " I", type, 0f, 100f, 0f, 0f);
        // Gives the planet a condition market, which the following addCondition calls need.
        Misc.initConditionMarket(planet);
        for (String id : conditions) planet.getMarket().addCondition(id);
        // The survey comes last, so all the given conditions are on the market when the survey is
        // seen.
        host.Player.survey(planet);
        return planet;
    }

    void stock(float credits, int crew, int marines, int storyPoints) {
        cargo.getCredits().set(credits);
        // Removing all crew and then adding the target count sets an exact amount; the same is
        // done for marines.
        cargo.removeCrew(cargo.getCrew());
        cargo.addCrew(crew);
        cargo.removeMarines(cargo.getMarines());
        cargo.addMarines(marines);
        sector.getPlayerStats().setStoryPoints(storyPoints);
    }

    PersonAPI hireOfficer(String name) {
        PersonAPI person = Global.getFactory().createPerson();
        person.setName(new FullName(name, "", FullName.Gender.ANY));
        sector.getPlayerFleet().getFleetData().addOfficer(person);
        return person;
    }

    List<PersonAPI> officers() {
        // Maps the fleet's officer copies to their persons, so tests can check whether a given
        // PersonAPI is still among the officers.
        return sector.getPlayerFleet().getFleetData().getOfficersCopy().stream().map(o -> o.getPerson()).toList();
    }

    // The campaign runs until the campaign UI shows a dialog.
    static InteractionDialogAPI awaitDialog(float maxDays) {
        // Checks for a dialog before each 0.1-day step and returns at once if one is already open.
        // For example, maxDays 3 allows about 30 steps before the final check after the loop fails
        // with the days in its message.
        for (float days = 0f; days <= maxDays; days += 0.1f) {
            InteractionDialogAPI dialog = Global.getSector().getCampaignUI().getCurrentInteractionDialog();
            if (dialog != null) return dialog;
            Host.advanceDays(0.1f);
        }
        InteractionDialogAPI dialog = Global.getSector().getCampaignUI().getCurrentInteractionDialog();
        assertNotNull(dialog, "no dialog within " + maxDays + " days");
        return dialog;
    }

    static boolean noDialog() {
        return Global.getSector().getCampaignUI().getCurrentInteractionDialog() == null;
    }

    static List<String> texts(InteractionDialogAPI dialog) {
        return dialog.getOptionPanel().getOptions().stream().map(o -> o.text).toList();
    }

    static List<Boolean> enabled(InteractionDialogAPI dialog) {
        return dialog.getOptionPanel().getOptions().stream().map(o -> o.enabled).toList();
    }

    static boolean shows(InteractionDialogAPI dialog, String text) {
        // Checks for a paragraph equal to the whole text, not for a substring.
        return dialog.getTextPanel().getParagraphs().contains(text);
    }

    float special(String id) {
        // Counts stacks of this special item id whose data is null.
        return cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, new SpecialItemData(id, null));
    }

    // The player's intel entry of this kind.
    static <T> T intel(Class<T> kind) {
        // Returns the first intel of the class; if none exists, the get(0) call fails.
        return kind.cast(Global.getSector().getIntelManager().getIntel(kind).get(0));
    }

    // The player clicks the option at this place in the list.
    static void choose(InteractionDialogAPI dialog, int index) {
        OptionPanelAPI.Option option = dialog.getOptionPanel().getOptions().get(index);
        // Choosing goes through Rules with the option's data, the same path a click takes, so the
        // option's index must be in range.
        Rules.choose(dialog, option.data);
    }

    // The player clicks the last option (the confirm after a result, or the way out of a dialog).
    static void chooseLast(InteractionDialogAPI dialog) {
        // The last index is size minus one; a dialog with no options would give -1.
        choose(dialog, dialog.getOptionPanel().getOptions().size() - 1);
    }
}
