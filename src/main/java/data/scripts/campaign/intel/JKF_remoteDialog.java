/*
 * Opens a mission conversation as a standalone dialog attached to the player fleet, rather than
 * through a market or entity interaction. The constructor schedules an every-frame script that
 * waits the given number of in-game days (at least 0.1) and then shows this plugin. The dialog's
 * opening and every string option are forwarded to the supplied TalkData. The cut-comm option
 * closes it.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;

import java.util.HashMap;
import java.util.Map;

public class JKF_remoteDialog implements InteractionDialogPlugin {
    public JKF_missionUtil.TalkData talkData;
    public InteractionDialogAPI dialog;

    /**
     * Zero delay still waits the 0.1-day minimum set by the script.
     */
    public JKF_remoteDialog(JKF_missionUtil.TalkData talkData) {
        this(talkData, 0);
    }

    public JKF_remoteDialog(JKF_missionUtil.TalkData talkData, float delay) {
        this.talkData = talkData;

        // The script keeps a reference to this plugin until it shows it, so creating the object
        // alone is enough to open the dialog later.
        Global.getSector().addScript(new JKF_remoteDialogScript(this, delay));
    }

    @Override
    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;

        Map<String, MemoryAPI> memoryMap = getMemoryMap();

        // Opens the conversation with mode 3 and the fixed key "remote_dialog", passing an empty
        // memory map.
        talkData.optionBegin(dialog, 3, "remote_dialog", memoryMap);
    }

    @Override
    public void optionSelected(String optionText, Object optionData) {
        Map<String, MemoryAPI> memoryMap = getMemoryMap();

        // The cut-comm option is compared by identity and closes the dialog. String options are
        // parsed with OptionData.fromString, and any other option data is ignored.
        if (optionData == FleetInteractionDialogPluginImpl.OptionId.CUT_COMM) {
            dialog.dismiss();
            return;
        } else if (optionData instanceof String) {
            talkData.optionSelected(dialog, JKF_missionUtil.OptionData.fromString((String) optionData),
                    memoryMap);
        }
    }

    @Override
    public void optionMousedOver(String optionText, Object optionData) {

    }

    @Override
    public void advance(float amount) {

    }

    @Override
    public void backFromEngagement(EngagementResultAPI battleResult) {

    }

    @Override
    public Object getContext() {
        return null;
    }

    @Override
    public Map<String, MemoryAPI> getMemoryMap() {
        // A new empty map is returned on every call, so nothing stored in it persists between
        // options.
        Map<String, MemoryAPI> memoryMap = new HashMap<>();

        return memoryMap;
    }

    public static class JKF_remoteDialogScript implements EveryFrameScript {
        public float delay;
        public InteractionDialogPlugin dialog;
        public boolean done = false;

        public JKF_remoteDialogScript(InteractionDialogPlugin dialog, float delay) {
            this.dialog = dialog;
            // Delay is measured in in-game days and raised to at least 0.1.
            this.delay = Math.max(delay, 0.1f);
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public boolean runWhilePaused() {
            // The countdown does not run while the game is paused.
            return false;
        }

        @Override
        public void advance(float amount) {
            // Converts elapsed real seconds to game days before subtracting.
            delay -= Global.getSector().getClock().convertToDays(amount);

            // done is set only when showing the dialog succeeds. If the campaign UI is missing or
            // refuses, the attempt repeats every frame.
            if (delay < 0 && !done && Global.getSector().getCampaignUI() != null) {
                if (Global.getSector().getCampaignUI().showInteractionDialog(dialog, Global.getSector().getPlayerFleet()))
                    done = true;
            }
        }
    }
}
