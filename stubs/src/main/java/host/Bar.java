// Stand-in host: the bar of a market, where the registered bar event creators' events offer their prompts.
package host;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;

import java.util.Map;

public class Bar implements InteractionDialogPlugin {
    public static final String LEAVE = "barLeave";

    private final MarketAPI market;
    private final Map<String, MemoryAPI> memoryMap;
    private InteractionDialogAPI dialog;
    private PortsideBarEvent current;

    private Bar(MarketAPI market) {
        this.market = market;
        memoryMap = Rules.memoryMap(market.getPrimaryEntity(), null);
    }

    // The player walks into the market's bar; choose options with Rules.choose.
    public static InteractionDialogAPI open(MarketAPI market) {
        InteractionDialogAPI dialog = new InteractionDialogAPI(market.getPrimaryEntity());
        Bar bar = new Bar(market);
        dialog.setPlugin(bar);
        bar.init(dialog);
        return dialog;
    }

    // The event whose dialog runs in the bar, or null while the bar lists its events.
    public static PortsideBarEvent current(InteractionDialogAPI dialog) {
        return ((Bar) dialog.getPlugin()).current;
    }

    @Override
    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;
        showEvents();
    }

    // Each event offered at the market adds its prompt and its option (whose data is the event itself).
    private void showEvents() {
        dialog.getOptionPanel().clearOptions();
        for (PortsideBarEvent event : BarEventManager.getInstance().getEventsAt(market)) event.addPromptAndOption(dialog, memoryMap);
        dialog.getOptionPanel().addOption("Leave", LEAVE);
    }

    // The prompt's option starts the event's dialog; later options go to the event until it is finished.
    @Override
    public void optionSelected(String optionText, Object optionData) {
        if (current == null && LEAVE.equals(optionData)) {
            dialog.dismiss();
            return;
        }
        if (current == null && optionData instanceof PortsideBarEvent event) {
            current = event;
            dialog.getOptionPanel().clearOptions();
            event.init(dialog, memoryMap);
        } else if (current != null) {
            current.optionSelected(optionText, optionData);
        }
        if (current != null && current.isDialogFinished()) {
            current = null;
            showEvents();
        }
    }

    @Override public void optionMousedOver(String optionText, Object optionData) {}
    @Override public void advance(float amount) {}
    @Override public void backFromEngagement(EngagementResultAPI battleResult) {}
    @Override public Object getContext() { return null; }
    @Override public Map<String, MemoryAPI> getMemoryMap() { return memoryMap; }
}
