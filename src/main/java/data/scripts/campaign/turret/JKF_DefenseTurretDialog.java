/*
 * Builds the interaction dialog for one turret fleet, reading all state through
 * JKF_DefenseTurretManager. init stores the text and option panels, then showInfo fills them for
 * one of three states. A disabled turret shows days until repair and only a leave option.
 * Otherwise it shows the defense radius, then an in-progress upgrade, an upgrade offer priced by
 * getCost, or a max-level note. Choosing upgrade calls startUpgrade and closes the dialog only if
 * it succeeds; any other choice closes it.
 */
package data.scripts.campaign.turret;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Interaction dialog shown when the player interacts with the defense turret
 * fleet in campaign space.  Lets the player upgrade the turret by one level.
 */
public class JKF_DefenseTurretDialog implements InteractionDialogPlugin {

    /**
     * The fleet this dialog was opened on; every manager query uses it.
     */
    protected CampaignFleetAPI  turret;
    protected InteractionDialogAPI dialog;
    protected TextPanelAPI  text;
    protected OptionPanelAPI options;

    public JKF_DefenseTurretDialog(CampaignFleetAPI turret) {
        this.turret = turret;
    }

    @Override
    public void init(InteractionDialogAPI dialog) {
        this.dialog  = dialog;
        this.text    = dialog.getTextPanel();
        this.options = dialog.getOptionPanel();
        showInfo();
    }

    protected void showInfo() {
        int level = JKF_DefenseTurretManager.getLevel(turret);
        // DEFENSE_RADIUS is indexed by level minus one, so level 1 reads index 0 and level 3 reads
        // index 2.
        float defRadius = JKF_DefenseTurretManager.DEFENSE_RADIUS[level - 1];

        if (JKF_DefenseTurretManager.isDisabled(turret)) {
            // Rounding up shows 0.2 remaining days as 1, not 0.
            int daysLeft = (int) Math.ceil(JKF_DefenseTurretManager.getDisabledDaysRemaining(turret));
            text.addPara("小行星防御炮台  Lv" + level, Misc.getHighlightColor());
            text.addPara("该炮台已被击毁，瘫痪中 —— 剩余 " + daysLeft + " 天后自动修复。",
                    Misc.getNegativeHighlightColor());
            // The disabled branch returns early, so no radius, upgrade or cost lines appear.
            options.addOption("离开", "leave");
            return;
        }

        text.addPara("小行星防御炮台  Lv" + level, Misc.getHighlightColor());
        text.addPara("防御半径 " + (int) defRadius + " 距离单位，静止守卫该区域；" +
                "你在此范围内交战时它会作为友军参战。", Misc.getTextColor());

        // The in-progress check comes before the level check, so no second upgrade is offered
        // while one runs.
        if (JKF_DefenseTurretManager.isUpgrading(turret)) {
            int target  = JKF_DefenseTurretManager.getUpgradeTarget(turret);
            int daysLeft = (int) Math.ceil(JKF_DefenseTurretManager.getUpgradeDaysRemaining(turret));
            text.addPara("升级中 → Lv" + target + "（还剩 " + daysLeft + " 天）",
                    Misc.getTextColor());
        } else if (level < 3) {
            // getCost(level) prices the step from the current level to the next; at Lv1 it uses
            // getCost(1) and labels the option Lv2. Credits are always listed, other resources
            // only when positive, joined by the enumeration comma.
            int[] cost = JKF_DefenseTurretManager.getCost(level);
            StringBuilder costStr = new StringBuilder();
            costStr.append(Misc.getDGSCredits(cost[0])).append(" 星币");
            if (cost[1] > 0) costStr.append("、").append(cost[1]).append(" 金属");
            if (cost[2] > 0) costStr.append("、").append(cost[2]).append(" 重型机械");
            if (cost[3] > 0) costStr.append("、").append(cost[3]).append(" 补给");
            if (cost[4] > 0) costStr.append("、").append(cost[4]).append(" 船员");

            boolean canAfford = JKF_DefenseTurretManager.canAfford(level);
            options.addOption("升级至 Lv" + (level + 1) + "（" + costStr + "）", "upgrade");
            // An unaffordable upgrade stays visible but greyed out, with a shortage line in red
            // below.
            options.setEnabled("upgrade", canAfford);

            if (!canAfford) {
                text.addPara("[物资不足] " + costStr,
                        Misc.getNegativeHighlightColor());
            }
        } else {
            text.addPara("该炮台已升至最高等级。", Misc.getTextColor());
        }

        // Leave is added last on every non-disabled path.
        options.addOption("离开", "leave");
    }

    @Override
    public void optionSelected(String text, Object optionData) {
        if ("upgrade".equals(optionData)) {
            // The level is read before startUpgrade so the message names the next level from the
            // pre-upgrade state. If startUpgrade returns false nothing happens and the dialog
            // stays open as shown.
            int currentLevel = JKF_DefenseTurretManager.getLevel(turret);
            boolean ok = JKF_DefenseTurretManager.startUpgrade(turret);
            if (ok) {
                int nextLevel = currentLevel + 1;
                dialog.dismiss();
                // The message is skipped when there is no campaign UI.
                if (Global.getSector().getCampaignUI() != null) {
                    Global.getSector().getCampaignUI().addMessage(
                        "炮台开始升级至 Lv" + nextLevel + "（工期 " +
                        (int) JKF_DefenseTurretManager.getUpgradeDays() + " 天）",
                        Misc.getHighlightColor());
                }
            }
        } else {
            // Every other option data value, in practice "leave", just closes the dialog.
            dialog.dismiss();
        }
    }

    @Override
    public void optionMousedOver(String optionText, Object optionData) {}

    @Override
    public void advance(float amount) {}

    @Override
    public void backFromEngagement(EngagementResultAPI battleResult) {}

    @Override
    public Object getContext() { return null; }

    @Override
    public Map<String, MemoryAPI> getMemoryMap() { return new HashMap<>(); }
}
