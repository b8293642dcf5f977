/*
 * A bar event with a person of the jkf faction, offering to turn three corrupted nanoforges, one
 * alpha core and 500000 credits into one pristine nanoforge. init shows the person and enters the
 * INIT step directly. optionSelected then moves the dialog through the Options steps, and each
 * step rebuilds the option list. The accept option is enabled only when hasItem finds every
 * material in the player fleet cargo, and giveAndRemoveItem performs the trade. WAIT ends without
 * notifying the bar manager, while ACCEPT and CANCEL notify it.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;
import com.fs.starfarer.api.util.Misc;

import java.util.Map;

public class JKF_nanoforgeEvent extends BaseBarEventWithPerson {

    /**
     * Credit price of the conversion. It is checked and subtracted as a float but shown in the
     * dialog text cast to int.
     */
    public static final float CREDITS_COST_for_renew = 500000;


    protected String getPersonFaction() {
        return "jkf";
    }

    @Override
    public boolean shouldShowAtMarket(MarketAPI market) {
        if (!super.shouldShowAtMarket(market))
            return false;
        return true;
    }

    @Override
    public void init(InteractionDialogAPI dialog, final Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        // Cleared on each init so the dialog stays open until an ending step sets it again.
        done = false;
        dialog.getVisualPanel().showPersonInfo(getPerson(), true);
        // Starts the first step as if INIT had been chosen; optionText is not used.
        optionSelected(null, Options.INIT);
    }

    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        regen(dialog.getInteractionTarget().getMarket());
        dialog.getTextPanel().addPara("遇到一个奇怪的人。");
        dialog.getOptionPanel().addOption("上前询问这个奇怪的商人，并问" + getHeOrShe() + "怎么了。", this);
    }

    private enum Options {
        INIT,
        NEXT,
        ACCEPT,
        WAIT,
        CANCEL
    }

    public void optionSelected(String optionText, Object optionData) {
        // Any data that is not an Options value is ignored, including the event object attached to
        // the bar prompt option.
        if (!(optionData instanceof Options)) return;

        // Every step replaces the whole option list, so options from the previous step never
        // remain.
        options.clearOptions();
        switch ((Options) optionData) {
            case INIT:
                text.addPara("这位小友，相见既是有缘。我看你骨骼惊奇，定是此片星域未来之王者！在下不才，偶得一奇物，可使破镜重圆。");
                options.addOption("继续", Options.NEXT);
                break;
            case NEXT:
                text.addPara("若小友有意，在下可让 受损的纳米锻炉 恢复成 全新的纳米锻炉。只需要一点点材料便可。嘿嘿。材料如下：" +
                        "3个 受损的纳米锻炉；" +
                        " 1个 Alpha 核心；" +
                        " " + (int) CREDITS_COST_for_renew + " 星币。");
                options.addOption("同意", JKF_nanoforgeEvent.Options.ACCEPT);
                options.addOption("暂无材料", JKF_nanoforgeEvent.Options.WAIT);
                options.addOption("拒绝", JKF_nanoforgeEvent.Options.CANCEL);
                // Accept stays visible but disabled unless hasItem passes at the moment this step
                // is shown.
                options.setEnabled(JKF_nanoforgeEvent.Options.ACCEPT, hasItem());
                break;
            case ACCEPT:
                text.addPara("交付物品");
                // Materials are removed without a second check; this depends on ACCEPT having been
                // enabled by the NEXT step.
                giveAndRemoveItem(text);
                endEvent(true);
                break;
            case WAIT:
                text.addPara("在这里等你");
                // Closes the dialog but skips notifyWasInteractedWith, unlike ACCEPT and CANCEL.
                endEvent(false);
                break;
            case CANCEL:
                text.addPara("算了吧");
                endEvent(true);
        }
    }

    /**
     * Setting done closes the dialog; with notify true the interaction is also reported to
     * BarEventManager.
     */
    private void endEvent(boolean notify) {
        done = true;
        if (notify) BarEventManager.getInstance().notifyWasInteractedWith(this);
    }

    /**
     * True only when all three needs hold: at least 3 corrupted_nanoforge special items, at least
     * 1 alpha_core and at least 500000 credits. For example, 499999 credits fails even with every
     * item present.
     */
    private static boolean hasItem() {
        return Global.getSector().getPlayerFleet().getCargo().getQuantity(CargoAPI.CargoItemType.SPECIAL,
                new SpecialItemData("corrupted_nanoforge", null)) >= 3
                && Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity("alpha_core") >= 1
                && Global.getSector().getPlayerFleet().getCargo().getCredits().get() >= CREDITS_COST_for_renew;
    }

    /**
     * Takes 3 corrupted nanoforges, 1 alpha core and the credit cost from the fleet cargo, then
     * adds 1 pristine nanoforge. Each loss is listed in the negative highlight color and the gain
     * in the positive one.
     */
    private static void giveAndRemoveItem(TextPanelAPI textPanel) {
        Global.getSector().getPlayerFleet().getCargo().removeItems(CargoAPI.CargoItemType.SPECIAL,
                new SpecialItemData("corrupted_nanoforge", null), 3);
        Global.getSector().getPlayerFleet().getCargo().removeCommodity("alpha_core", 1);
        Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_for_renew);
        Global.getSector().getPlayerFleet().getCargo().addItems(CargoAPI.CargoItemType.SPECIAL,
                new SpecialItemData("pristine_nanoforge", null), 1);
        textPanel.addPara("失去 3× 受损的纳米锻炉", Misc.getNegativeHighlightColor());
        textPanel.addPara("失去 1× Alpha 核心", Misc.getNegativeHighlightColor());
        textPanel.addPara("失去 " + (int) CREDITS_COST_for_renew + "× 星币", Misc.getNegativeHighlightColor());
        textPanel.addPara("获得 1× 全新的纳米锻炉", Misc.getPositiveHighlightColor());
    }
}
