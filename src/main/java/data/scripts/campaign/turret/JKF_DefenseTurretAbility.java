/*
 * Lets the player pick a build site for a defense turret and hands it to JKF_DefenseTurretManager.
 * Activation opens an EmptyDialogPlugin dialog, pauses the sector and shows the campaign entity
 * picker over the manager's candidate locations. TurretPicker allows confirmation only for a valid
 * location inside a star system where the level-0 cost is affordable and the manager permits a
 * build. Picking calls startBuild; either exit from the picker dismisses the host dialog and
 * unpauses. The duration-ability hooks are empty, so all the work happens at activation.
 */
package data.scripts.campaign.turret;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.impl.campaign.abilities.BaseDurationAbility;
import com.fs.starfarer.api.ui.MarkerData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activatable campaign ability that lets the player build a defense turret
 * at a chosen system location (jump point or colony planet).
 *
 * Build flow:
 *   1. Player activates ability → EmptyDialogPlugin opens to host the picker
 *   2. Candidate locations are shown in the entity picker → player picks one
 *   3. JKF_DefenseTurretManager.startBuild is called for the picked location
 */
public class JKF_DefenseTurretAbility extends BaseDurationAbility {

    public static final String ABILITY_ID = "jkf_defense_turret";

    // ── BaseDurationAbility lifecycle ────────────────────────────────────────

    @Override
    protected void activateImpl() {
        // With no sector or no campaign UI, activation silently does nothing.
        if (Global.getSector() == null || Global.getSector().getCampaignUI() == null) return;

        CampaignUIAPI ui = Global.getSector().getCampaignUI();

        // The entity picker needs an interaction dialog to host it.
        if (ui.getCurrentInteractionDialog() != null) return; // already in a dialog — ignore

        // The dialog is re-read from the UI after showing it, because the picker must attach to
        // the live dialog; if none came up we stop before pausing, so the game is never left
        // paused without a picker.
        ui.showInteractionDialog(new EmptyDialogPlugin(), null);
        InteractionDialogAPI dialog = ui.getCurrentInteractionDialog();
        if (dialog == null) return;

        // Pausing keeps the world still while the player chooses; both TurretPicker exit paths
        // undo it.
        Global.getSector().setPaused(true);

        // The picker gets a title, a prompt, a confirm label, the player faction and the manager's
        // candidate list; TurretPicker receives the dialog so it can close it later.
        dialog.showCampaignEntityPicker(
            "建造小行星防御炮台",
            "选择建造位置（跳跃点 / 殖民星球）",
            "确认建造",
            Global.getSector().getPlayerFaction(),
        JKF_DefenseTurretManager.getCandidateLocations(),
        new TurretPicker(dialog)
        );
    }

    /**
     * No per-frame effect: the ability does nothing while active beyond what activateImpl started.
     */
    @Override
    protected void applyEffect(float amount, float level) {
    }

    @Override
    protected void deactivateImpl() {
    }

    @Override
    protected void cleanupImpl() {
    }

    // ── Tooltip ──────────────────────────────────────────────────────────────

    @Override
    public boolean hasTooltip() {
        return true;
    }

    @Override
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded) {
        tooltip.addTitle(spec.getName());

        float pad = 10f;
        // The build time and maximum level in this text are literals, so they must be kept in step
        // with JKF_DefenseTurretManager by hand.
        tooltip.addPara("在拥有殖民地的星系中，于跳跃点或殖民星球旁建造小行星防御炮台。" +
            "工期 30 天，可在情报面板追踪建造进度。" +
            "炮台会静止守卫防御范围，你在此范围内交战时它作为友军参战，并可升级至 3 级。", pad);
    }

    // ── Entity picker listener: build location selection ─────────────────────

    /**
     * Listener for the dialog's campaign entity picker, used to select a
     * build location.
     */
    public static class TurretPicker implements CampaignEntityPickerListener {
        /**
         * Host dialog kept so both pick and cancel can dismiss it.
         */
        protected InteractionDialogAPI dialog;

        public TurretPicker(InteractionDialogAPI dialog) {
            this.dialog = dialog;
        }

        @Override
        public String getMenuItemNameOverrideFor(SectorEntityToken entity) { return null; }

        /**
         * The dialog is dismissed and the game unpaused before startBuild runs, so the build
         * begins with no picker dialog still open.
         */
        @Override
        public void pickedEntity(SectorEntityToken entity) {
            // Close the host dialog and unpause before starting the build
            dialog.dismiss();
            Global.getSector().setPaused(false);
            JKF_DefenseTurretManager.startBuild(entity);
        }

        @Override
        public void cancelledEntityPicking() {
            // Cancel mirrors the pick path minus the build; without the unpause the game would
            // stay paused from activateImpl.
            dialog.dismiss();
            Global.getSector().setPaused(false);
        }

        /**
         * Zero multipliers for the picker's fuel-range display, for this and getFuelRangeMult.
         */
        @Override
        public float getFuelColorAlphaMult() { return 0f; }

        @Override
        public float getFuelRangeMult() { return 0f; }

        /**
         * These return null, supplying no extra arrows, markers, system list or label overrides.
         */
        @Override
        public List<IntelInfoPlugin.ArrowData> getArrows() { return null; }

        @Override
        public List<MarkerData> getMarkers() { return null; }

        @Override
        public Set<StarSystemAPI> getStarSystemsToShow() { return null; }

        @Override
        public String getSelectedTextOverrideFor(SectorEntityToken candidate) { return null; }

        /** Shows the level-0 build cost. */
        @Override
        public void createInfoText(TooltipMakerAPI info, SectorEntityToken entity) {
            // getCost(0) is the level-0 build cost; the indices follow the labels: 0 credits, 1
            // metal, 2 heavy machinery, 3 supplies, 4 crew. The five cells fill a two-column grid
            // over rows 0 to 2, leaving the last row half empty.
            int[] cost = JKF_DefenseTurretManager.getCost(0);
            info.setParaSmallInsignia();
            info.beginGrid(200f, 2, Misc.getGrayColor());
            info.setGridFontSmallInsignia();
            float pad = 0f;
            Color hi = Misc.getHighlightColor();
            info.addToGrid(0, 0, "    建造费用:", Misc.getDGSCredits(cost[0]), hi);
            info.addToGrid(0, 1, "    金属:", Misc.getWithDGS(cost[1]), hi);
            info.addToGrid(1, 0, "    重型机械:", Misc.getWithDGS(cost[2]), hi);
            info.addToGrid(1, 1, "    补给:", Misc.getWithDGS(cost[3]), hi);
            info.addToGrid(2, 0, "    船员:", Misc.getWithDGS(cost[4]), hi);
            info.addGrid(pad);
        }

        @Override
        public boolean canConfirmSelection(SectorEntityToken entity) {
            // Order matters: location validity first, then a non-null system before canBuildIn
            // receives it; affordability uses the same level-0 cost shown in createInfoText.
            if (!JKF_DefenseTurretManager.isValidLocation(entity)) return false;
            StarSystemAPI sys = entity.getStarSystem();
            if (sys == null) return false;
            return JKF_DefenseTurretManager.canAfford(0) && JKF_DefenseTurretManager.canBuildIn(sys);
        }
    }

    // ── Placeholder dialog plugin that hosts the entity picker ───────────────

    public static class EmptyDialogPlugin implements InteractionDialogPlugin {
        /**
         * These methods are all no-ops; the plugin exists only to give showInteractionDialog a
         * host for the picker.
         */
        @Override public void init(InteractionDialogAPI dialog) {}
        @Override public void optionSelected(String optionText, Object optionData) {}
        @Override public void optionMousedOver(String optionText, Object optionData) {}
        @Override public void advance(float amount) {}
        @Override public void backFromEngagement(EngagementResultAPI battleResult) {}
        @Override public Object getContext() { return null; }
        /**
         * A fresh empty map on each call.
         */
        @Override public Map<String, MemoryAPI> getMemoryMap() { return new HashMap<>(); }
    }
}
