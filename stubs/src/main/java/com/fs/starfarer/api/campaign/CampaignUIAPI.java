// Stand-in for the host game's type `CampaignUIAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import java.util.List;
import java.util.ArrayList;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public class CampaignUIAPI {
    // Every message shown to the player, in order.
    public final List<String> messages = new ArrayList<>();
    private InteractionDialogAPI currentDialog;
    /**
     * The color is ignored here; the host game shows the message in it.
     */
    public void addMessage(String text, Color color) { messages.add(text); }
    // Opens a dialog for the plugin, as the host does: the plugin's init runs at once.
    public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget) {
        if (getCurrentInteractionDialog() != null) return false;
        currentDialog = new InteractionDialogAPI(interactionTarget);
        currentDialog.setPlugin(plugin);
        plugin.init(currentDialog);
        return true;
    }
    public InteractionDialogAPI getCurrentInteractionDialog() {
        return currentDialog == null || currentDialog.isDismissed() ? null : currentDialog;
    }
    private final MessageDisplayAPI messageDisplay = new MessageDisplayAPI(messages);

    public MessageDisplayAPI getMessageDisplay() { return messageDisplay; }

    // The intel's title is shown as a message.
    public void addMessage(IntelInfoPlugin intel, CommMessageAPI.MessageClickAction action, Object custom) {
        messages.add(intel.getSmallDescriptionTitle());
    }
}
