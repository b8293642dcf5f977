/*
 * Lets the player fleet jump straight to a chosen star system for fuel. On activation, it opens an
 * empty dialog, pauses the game and shows an entity picker. The picker's candidates come from
 * getJP: an active gate or a jump point for each qualifying visited system. The TPmap listener
 * prices each pick with computeFuelCost and refuses picks the fleet can't afford. On confirmation
 * it closes the dialog, unpauses, may reroute the jump by chance, charges fuel for an intended
 * jump and starts a hyperspace transition.
 */
package data.scripts.campaign.abilities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.impl.campaign.GateEntityPlugin;
import com.fs.starfarer.api.impl.campaign.abilities.BaseDurationAbility;
import com.fs.starfarer.api.ui.MarkerData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JKF_TP extends BaseDurationAbility {
    /**
     * Scales the normal per-light-year fuel cost, so 1.1 makes a jump cost 10% more than flying
     * the same distance; the tooltip shows it as 110%.
     */
    public static final float FUEL_MULT = 1.1f;
    /**
     * Passed as the last argument of doHyperspaceTransition when the jump starts.
     */
    public static final float TP_INIT_TIME = 2f;
    /**
     * Chance per jump (0.8%) that the target is swapped for a random candidate from getJP.
     */
    public static final float MISTAKE_CHANCE = 0.008f;
    /**
     * Chance per jump (0.5%) of going to an entity from HIDDEN_SYSTEM_ENTITY_ID; it is rolled
     * after the misjump roll, so it wins when both hit.
     */
    public static final float HIDDEN_SYSTEM_CHANCE = 0.005f;
    public static final boolean HAS_COLONY = true;
    public static final boolean HAS_PLAYER_COLONY = false;
    /**
     * Ids looked up with getEntityById for the hidden-system outcome.
     */
    public static final List<String> HIDDEN_SYSTEM_ENTITY_ID = Arrays.asList("jkf_MJ_01");

    protected void applyEffect(float v, float v1) {

    }

    protected void deactivateImpl() {

    }

    protected void cleanupImpl() {

    }

    @Override
    protected void activateImpl() {
        if (Global.getSector() == null || Global.getSector().getCampaignUI() == null) return;

        CampaignUIAPI campaignUI = Global.getSector().getCampaignUI();
        // Does nothing while another dialog is open, because the new dialog is read back below as
        // the current one.
        if (campaignUI.getCurrentInteractionDialog() != null) return;

        campaignUI.showInteractionDialog(new TPDialogPlugin(), null);
        InteractionDialogAPI dialog = campaignUI.getCurrentInteractionDialog();

        // Returning before the pause keeps the game from being left paused with no listener to
        // unpause it.
        if (dialog == null) return;

        // Both exits of TPmap, pickedEntity and cancelledEntityPicking, undo this pause.
        Global.getSector().setPaused(true);

        // Candidates come from getJP; TPmap handles pricing, confirmation and the jump itself.
        dialog.showCampaignEntityPicker(
                "选择目的地",
                "未知星系",
                "开始传送",
                Global.getSector().getPlayerFaction(),
                getJP(),
                new TPmap(dialog)
        );
    }


    @Override
    public void createTooltip(TooltipMakerAPI tooltipMakerAPI, boolean b) {
        tooltipMakerAPI.addTitle(spec.getName());

        // The percentage is derived from FUEL_MULT, so 1.1f is shown as 110.
        tooltipMakerAPI.addPara(
                "异空间裂隙跃迁是极客联盟秘密研究的一种特殊空间跃迁科技。在不使用星门的情况下，可以花费"
                        + Math.round(100 * FUEL_MULT)
                        + "% 的暗物质燃料，创造异空间裂缝，并从裂缝中进行超远距离跃迁。由于此项研究仅处于试验阶段，所以有较小的概率会跃迁至错误的目标星域，请注意谨慎使用。",
                10f
        );
    }

    @Override
    public boolean hasTooltip() {
        return true;
    }

    /**
     * Cost is ceil(distance from the player in light years × fleet fuel per light year ×
     * FUEL_MULT); for example, 12 LY at 3 fuel per LY gives ceil(39.6) = 40. A null destination
     * costs 0.
     */
    public static int computeFuelCost(SectorEntityToken destination) {
        if (destination == null) return 0;

        CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();

        float distToDestination = Misc.getDistanceToPlayerLY(destination);
        float fuelCostPerLY = playerFleet.getLogistics().getFuelCostPerLightYear();

        return (int) Math.ceil(distToDestination * fuelCostPerLY * FUEL_MULT);
    }

    /**
     * Collects one target per star system that is not hyperspace, not the player's current
     * location, and already entered by the player; systems with no usable entity add nothing, so
     * the list may be empty.
     */
    public static List<SectorEntityToken> getJP() {
        List<SectorEntityToken> jps = new ArrayList<>();

        // Read once before the loop; when false, gates are never candidates.
        boolean canUseGatesInRide = GateEntityPlugin.canUseGates();

        for (StarSystemAPI curr : Global.getSector().getStarSystems()) {
            if (curr.isHyperspace()) continue;
            if (curr.isCurrentLocation()) continue;
            if (!curr.isEnteredByPlayer()) continue;

            SectorEntityToken gate = null;
            SectorEntityToken jumpPt = null;
            boolean hasPopulation = false;

            for (SectorEntityToken entity : curr.getAllEntities()) {
                if (canUseGatesInRide) {
                    // Only the first active gate found in a system is kept.
                    if (gate == null && entity.hasTag("gate")) {
                        if (GateEntityPlugin.isActive(entity)) {
                            gate = entity;
                        }
                    }
                }

                // Keeps the first jump point in the system's entity order.
                if (jumpPt == null && (entity instanceof JumpPointAPI)) {
                    jumpPt = entity;
                }

                // A non-hidden market with the "population" industry marks the system as
                // populated; one such market is enough.
                if (!hasPopulation && entity.getMarket() != null) {
                    if (!entity.getMarket().isHidden()) {
                        if (entity.getMarket().hasIndustry("population")) {
                            hasPopulation = true;
                        }
                    }
                }
            }

            // An active gate is preferred; otherwise a jump point in a populated system
            if (gate != null) {
                jps.add(gate);
            } else if (hasPopulation && jumpPt != null) {
                jps.add(jumpPt);
            }
        }

        return jps;
    }

    /**
     * Picker listener that keeps the dialog so that both the pick and the cancel path can dismiss
     * it.
     */
    public static class TPmap implements CampaignEntityPickerListener {
        protected InteractionDialogAPI dialog;

        public TPmap(InteractionDialogAPI dialog) {
            this.dialog = dialog;
        }

        public String getMenuItemNameOverrideFor(SectorEntityToken entity) {
            return null;
        }

        public void pickedEntity(SectorEntityToken openingEntity) {
            // Dismissing and unpausing come before the null check so that an empty pick still
            // closes the dialog.
            dialog.dismiss();
            Global.getSector().setPaused(false);

            if (openingEntity == null) return;

            boolean isMistake = false;
            // The misjump draws from a fresh getJP list; if that list is empty, the picked target
            // stays and isMistake stays false, so fuel is still charged.
            if (Math.random() < MISTAKE_CHANCE) {
                List<SectorEntityToken> destination = getJP();
                if (!destination.isEmpty()) {
                    // Rounds random × (size − 1) to an index, so five candidates give indices 0 to
                    // 4.
                    int location = Math.round((float) Math.random() * (destination.size() - 1));
                    openingEntity = destination.get(location);

                    isMistake = true;
                }
            }

            // An independent second roll; it can override a misjump target that was already
            // chosen.
            if (Math.random() < HIDDEN_SYSTEM_CHANCE && !HIDDEN_SYSTEM_ENTITY_ID.isEmpty()) {
                int location = Math.round((float) Math.random() * (HIDDEN_SYSTEM_ENTITY_ID.size() - 1));
                String entityId = HIDDEN_SYSTEM_ENTITY_ID.get(location);
                openingEntity = Global.getSector().getEntityById(entityId);

                isMistake = true;
            }

            // A misjump costs no fuel
            if (!isMistake) {
                // Here the target is still the picked entity, so this matches the cost that
                // canConfirmSelection checked.
                int payment = computeFuelCost(openingEntity);
                CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
                cargo.removeFuel(payment);
            }
            JumpPointAPI.JumpDestination link = new JumpPointAPI.JumpDestination(openingEntity, null);
            Global.getSector().doHyperspaceTransition(Global.getSector().getPlayerFleet(),
                    Global.getSector().getPlayerFleet(), link, TP_INIT_TIME);
        }

        /**
         * Cancelling mirrors the pick path without jumping or charging fuel.
         */
        public void cancelledEntityPicking() {
            dialog.dismiss();
            Global.getSector().setPaused(false);
        }

        /**
         * Labels the selection with its star system's name and gives null for entities outside a
         * star system.
         */
        public String getSelectedTextOverrideFor(SectorEntityToken entity) {
            if (entity == null) return null;

            if (entity.getStarSystem() != null) {
                return entity.getStarSystem().getName();
            }

            return null;
        }

        public void createInfoText(TooltipMakerAPI info, SectorEntityToken entity) {
            if (entity == null) return;

            // The cost turns negative-highlighted when it exceeds the fuel on hand, which is
            // truncated to an int as in canConfirmSelection.
            int cost = computeFuelCost(entity);
            int available = (int)Global.getSector().getPlayerFleet().getCargo().getFuel();

            Color costColor = Misc.getHighlightColor();
            Color availColor = Misc.getHighlightColor();
            if (cost > available) {
                costColor = Misc.getNegativeHighlightColor();
            }

            info.setParaSmallInsignia();

            // A two-column grid: row 0 holds the cost, row 1 the available fuel.
            info.beginGrid(200, 2, Misc.getGrayColor());
            info.setGridFontSmallInsignia();
            info.addToGrid(0, 0, "    燃料需求:", Misc.getWithDGS(cost), costColor);
            info.addToGrid(1, 0, "    可用燃料:", Misc.getWithDGS(available), availColor);
            info.addGrid(0f);
        }

        /**
         * Allows a pick only when its cost is within the truncated fuel; 40 cost with 39.9 fuel
         * gives 39 available and is refused.
         */
        public boolean canConfirmSelection(SectorEntityToken entity) {
            if (entity == null) return false;

            int cost = computeFuelCost(entity);

            CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
            int available = (int)cargo.getFuel();
            if (cost > available) return false;
            return true;
        }

        public float getFuelColorAlphaMult() {
            return 0.5f;
        }

        public float getFuelRangeMult() {
            return 0f;
        }

        public List<IntelInfoPlugin.ArrowData> getArrows() {
            return null;
        }

        public List<MarkerData> getMarkers() {
            return null;
        }

        public Set<StarSystemAPI> getStarSystemsToShow() {
            return null;
        }
    }

    /**
     * Gives the picker a host dialog; its callbacks do nothing, and getMemoryMap returns a new
     * empty map on each call.
     */
    public static class TPDialogPlugin implements InteractionDialogPlugin {
        @Override
        public void init(InteractionDialogAPI interactionDialogAPI) {

        }

        @Override
        public void optionSelected(String s, Object o) {

        }

        @Override
        public void optionMousedOver(String s, Object o) {

        }

        @Override
        public void advance(float v) {

        }

        @Override
        public void backFromEngagement(EngagementResultAPI engagementResultAPI) {

        }

        @Override
        public Object getContext() {
            return null;
        }

        @Override
        public Map<String, MemoryAPI> getMemoryMap() {
            return new HashMap<>();
        }
    }
}
