// Stand-in host: what the player does on the campaign map and screens (uses an ability, picks on the map, opens a dialog with an entity, surveys a planet, looks at intel).
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class Player {
    public static final float DESCRIPTION_WIDTH = 400f;

    // A full survey: the planet's condition market (made if it has none) becomes fully surveyed.
    public static void survey(PlanetAPI planet) {
        Misc.initConditionMarket(planet);
        planet.getMarket().setSurveyLevel(MarketAPI.SurveyLevel.FULL);
    }

    // The intel screen with the entry selected: its list item (icon, title, bullets), then its description.
    // Art the entry names must exist in the mod's or the host's folder.
    public static TooltipMakerAPI viewIntel(IntelInfoPlugin intel) {
        TooltipMakerAPI info = new TooltipMakerAPI();
        CombatData.requireArt(intel.getIcon());
        intel.createIntelInfo(info, IntelInfoPlugin.ListInfoMode.INTEL);
        intel.createSmallDescription(info, DESCRIPTION_WIDTH, 0f);
        info.getImages().forEach(CombatData::requireArt);
        return info;
    }

    // Clicks the player fleet's ability; gives back the dialog it opened, if any.
    public static InteractionDialogAPI useAbility(String id) {
        Global.getSector().getPlayerFleet().getAbility(id).activate();
        return Global.getSector().getCampaignUI().getCurrentInteractionDialog();
    }

    // Clicks an entity in the open entity picker and confirms it: refused (false) when the picker's listener
    // does not allow it; an entity the picker does not offer cannot be clicked.
    public static boolean pick(SectorEntityToken entity) {
        InteractionDialogAPI dialog = Global.getSector().getCampaignUI().getCurrentInteractionDialog();
        if (dialog == null || dialog.getPickerListener() == null) throw new IllegalStateException("no entity picker is open");
        if (!dialog.getPickerCandidates().contains(entity)) throw new IllegalArgumentException("not offered: " + entity.getId());
        CampaignEntityPickerListener listener = dialog.getPickerListener();
        if (!listener.canConfirmSelection(entity)) return false;
        listener.pickedEntity(entity);
        return true;
    }

    public static void cancelPick() {
        Global.getSector().getCampaignUI().getCurrentInteractionDialog().getPickerListener().cancelledEntityPicking();
    }

    // The player opens a dialog with the target: the highest pick of the campaign plugins, or else the rules' dialog.
    public static InteractionDialogAPI interact(SectorEntityToken target) {
        PluginPick<InteractionDialogPlugin> best = null;
        for (CampaignPlugin plugin : Global.getSector().getPlugins()) {
            PluginPick<InteractionDialogPlugin> pick = plugin.pickInteractionDialogPlugin(target);
            if (pick != null && (best == null || pick.priority.compareTo(best.priority) > 0)) best = pick;
        }
        if (best == null && !(target instanceof CampaignFleetAPI)) return Rules.open(target);
        // A fleet no plugin picked gets the host's own fleet encounter dialog.
        InteractionDialogPlugin plugin = best == null ? new FleetInteractionDialogPluginImpl() : best.plugin;
        CampaignUIAPI ui = Global.getSector().getCampaignUI();
        if (!ui.showInteractionDialog(plugin, target)) throw new IllegalStateException("another dialog is open");
        return ui.getCurrentInteractionDialog();
    }
}
