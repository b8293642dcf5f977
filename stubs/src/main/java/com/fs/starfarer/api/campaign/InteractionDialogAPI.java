// Stand-in for the host game's type `InteractionDialogAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.util.List;
import java.util.ArrayList;

public class InteractionDialogAPI {
    private final TextPanelAPI textPanel = new TextPanelAPI();
    private final OptionPanelAPI optionPanel = new OptionPanelAPI();
    private final VisualPanelAPI visualPanel = new VisualPanelAPI();
    private final SectorEntityToken interactionTarget;
    private boolean dismissed;

    public InteractionDialogAPI(SectorEntityToken interactionTarget) {
        this.interactionTarget = interactionTarget;
    }

    public TextPanelAPI getTextPanel() { return textPanel; }
    public OptionPanelAPI getOptionPanel() { return optionPanel; }
    public VisualPanelAPI getVisualPanel() { return visualPanel; }
    public SectorEntityToken getInteractionTarget() { return interactionTarget; }
    /**
     * Only sets a flag; the host game closes the dialog.
     */
    public void dismiss() { dismissed = true; }
    public boolean isDismissed() { return dismissed; }
    private InteractionDialogPlugin plugin;
    // The open entity picker, if any: its candidates and listener, for a caller to pick from.
    private List<SectorEntityToken> pickerCandidates;
    private CampaignEntityPickerListener pickerListener;
    public InteractionDialogPlugin getPlugin() { return plugin; }
    public void setPlugin(InteractionDialogPlugin plugin) { this.plugin = plugin; }
    /**
     * Shows no picker and never calls the listener, which the host game calls when the player
     * picks or cancels.
     */
    public void showCampaignEntityPicker(String title, String selectedText, String confirmText, FactionAPI factionForUIColors,
            List<SectorEntityToken> entities, CampaignEntityPickerListener listener) {
        pickerCandidates = new ArrayList<>(entities);
        pickerListener = listener;
    }
    public List<SectorEntityToken> getPickerCandidates() { return pickerCandidates; }
    public CampaignEntityPickerListener getPickerListener() { return pickerListener; }
}
