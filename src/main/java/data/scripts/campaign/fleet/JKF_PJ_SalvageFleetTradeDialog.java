/*
 * Shows the first screen when the player meets a salvage fleet. It tags the interaction target
 * with the salvage flag, prints the fleet's faction, name and ship count, and offers two choices.
 * Trading closes this dialog and hands the fleet to JKF_PJ_SalvageFleetTradeMenu.show, while
 * leaving simply closes it.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.util.Misc;

public class JKF_PJ_SalvageFleetTradeDialog extends FleetInteractionDialogPluginImpl {

    private final CampaignFleetAPI fleet;

    public JKF_PJ_SalvageFleetTradeDialog(CampaignFleetAPI fleet) {
        // No encounter config is passed, and init below replaces the parent's setup instead of
        // calling it.
        super((FleetInteractionDialogPluginImpl.FIDConfig) null);
        this.fleet = fleet;
    }

    @Override
    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;

        if (dialog.getInteractionTarget() != null) {
            // jkf_BaseLoot_CampaignPlugin checks this flag to send later interactions with the
            // fleet back to this dialog.
            dialog.getInteractionTarget().getMemoryWithoutUpdate().set("$jkf_pj_salvage_fleet", true);
        }

        dialog.getTextPanel().addPara(fleet.getFaction().getDisplayName() + " — " + fleet.getName());
        dialog.getTextPanel().addPara("这支采矿打捞队正在此区域作业。他们在工作中积累了各种物资，愿意与路过的舰长交易。",
                Misc.getTextColor());
        dialog.getTextPanel().addPara("舰队规模: " + fleet.getFleetData().getMembersListCopy().size() + " 艘舰船",
                Misc.getGrayColor());

        dialog.getOptionPanel().clearOptions();
        dialog.getOptionPanel().addOption("进行交易（购买补给/燃料/矿石等）", "jkf_pj_trade_start");
        dialog.getOptionPanel().addOption("离开", OptionId.CUT_COMM);
    }

    @Override
    public void optionSelected(String optionText, Object optionData) {
        // The dialog is dismissed before the trade menu opens for the same fleet, and option data
        // other than these two is ignored.
        if ("jkf_pj_trade_start".equals(optionData)) {
            if (dialog != null)
                dialog.dismiss();
            JKF_PJ_SalvageFleetTradeMenu.show(fleet);
            return;
        }

        if (optionData == OptionId.CUT_COMM) {
            if (dialog != null)
                dialog.dismiss();
            return;
        }
    }
}
