/*
 * Static helpers that play the story tests' dialogs. Each helper finds an option in the dialog's
 * option panel by a printed name or class and hands that option's data object to Rules.choose. The
 * helpers keep no state; the dialog and the host hold all of it.
 */
package data.scripts.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import host.Bar;
import host.Combat;
import host.Encounter;
import host.Rules;
import java.util.List;

// What the player does in the story jobs: takes bar events, picks options by their ids, wins battles.
public final class StoryPlay {
    /**
     * Static helpers only, so no instances.
     */
    private StoryPlay() {
    }

    // The events a bar offers, by class.
    public static List<String> events(InteractionDialogAPI bar) {
        // Keeps only options whose data is a PortsideBarEvent, dropping the bar's other options.
        return bar.getOptionPanel().getOptions().stream().filter(o -> o.data instanceof PortsideBarEvent)
                .map(o -> o.data.getClass().getSimpleName()).toList();
    }

    // The player takes the prompt of the event (by class) and hears its opening.
    public static void prompt(InteractionDialogAPI bar, String event) {
        // Matches the first option whose data class has this simple name; orElseThrow raises
        // NoSuchElementException when the bar does not offer the event.
        Rules.choose(bar, bar.getOptionPanel().getOptions().stream().filter(o -> o.data.getClass().getSimpleName().equals(event))
                .findFirst().orElseThrow().data);
    }

    // The player takes the event's prompt, then always the first answer (each event's accepting one) until it ends.
    public static void acceptEvent(InteractionDialogAPI bar, String event) {
        prompt(bar, event);
        while (Bar.current(bar) != null) Rules.choose(bar, bar.getOptionPanel().getOptions().get(0).data);
    }

    // The option whose id prints as the name (an event's own option enums).
    public static void choose(InteractionDialogAPI dialog, String option) {
        // Compares String.valueOf(data), so an enum option matches by its constant name, as in
        // ACCEPT or LEAVE.
        Rules.choose(dialog, dialog.getOptionPanel().getOptions().stream().filter(o -> String.valueOf(o.data).equals(option))
                .findFirst().orElseThrow().data);
    }

    // The player's fleet engages the fleet and destroys every enemy ship.
    public static void destroy(CampaignFleetAPI fleet) {
        Encounter.engage(fleet);
        // Kills from a copy of the engine's ship list, since killing can change that list; only
        // ships of owner 1 are destroyed.
        for (ShipAPI ship : List.copyOf(Global.getCombatEngine().getShips())) if (ship.getOwner() == 1) Combat.kill(ship);
        // endBattle closes the encounter so the campaign continues after the fight.
        Encounter.endBattle();
    }
}
