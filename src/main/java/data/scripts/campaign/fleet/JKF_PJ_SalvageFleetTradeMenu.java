/*
 * Runs the buy-and-sell menu for a salvage fleet by filling a JKF_missionUtil.TalkData with two
 * callbacks and handing it to JKF_remoteDialog. optionBegin shows the fleet, lists its stock of
 * the five goods plus crew and marines, and adds the trade options. optionSelected applies the
 * chosen trade by moving credits and cargo between the player's fleet and the salvage fleet, then
 * offers to continue or leave. Options are keyed by OptionData.createString(0, group, item): group
 * 1 holds buys, the crew hire and leave, group 2 holds sales, and group 0 holds the follow-up
 * choices.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;

import java.util.Map;

public class JKF_PJ_SalvageFleetTradeMenu {

    /**
     * Each row pairs a commodity id with the label printed in the stock list. Only optionBegin
     * reads this table, and the trade branches repeat the ids and labels inline.
     */
    private static final String[][] TRADE_GOODS = {
            { "supplies", "补给品" },
            { "fuel", "燃料" },
            { "metals", "金属" },
            { "ore", "矿石" },
            { "volatiles", "挥发物" }
    };

    public static void show(CampaignFleetAPI fleet) {
        // Both callbacks capture this reference, so every trade reads and changes the salvage
        // fleet's live cargo.
        CargoAPI fleetCargo = fleet.getCargo();

        JKF_missionUtil.TalkData talkData = new JKF_missionUtil.TalkData() {
            @Override
            public void optionBegin(InteractionDialogAPI dialog, int gotoPage, String optionData,
                    Map<String, MemoryAPI> memoryMap) {
                dialog.getVisualPanel().showFleetInfo("极之道打捞采矿队", fleet, null, null);

                dialog.getTextPanel().addPara(
                        "这是一支" + fleet.getFaction().getDisplayName() + "的采矿打捞队。",
                        Misc.getTextColor());
                dialog.getTextPanel().addPara(
                        "他们在作业中积累了各种物资，愿意与路过的舰长交易。",
                        Misc.getTextColor());

                dialog.getTextPanel().addPara("--- 舰队货物清单 ---", Misc.getGrayColor());

                StringBuilder cargoInfo = new StringBuilder();
                for (String[] good : TRADE_GOODS) {
                    // Fractional quantities are truncated for display, so 12.7 ore shows as 12.
                    float qty = fleetCargo.getCommodityQuantity(good[0]);
                    cargoInfo.append("  · ").append(good[1]).append(": ")
                            .append((int) qty).append("\n");
                }

                cargoInfo.append("  · 船员: ").append(fleetCargo.getCrew()).append("\n");
                cargoInfo.append("  · 陆战队: ").append(fleetCargo.getMarines()).append("\n");

                dialog.getTextPanel().addPara(cargoInfo.toString().trim(), Misc.getTextColor());

                dialog.getTextPanel().addPara("--- 购买 ---", Misc.getGrayColor());

                // The amounts and prices in these labels are fixed text and are never parsed, so
                // they must be kept in step with the values set in optionSelected.
                dialog.getOptionPanel().clearOptions();

                // Buy rates per unit are 50 for supplies, 25 for fuel, 50 for metals, about 33.3
                // for ore and 100 for volatiles.
                dialog.getOptionPanel().addOption("50 补给品 — 2500 星币",
                        JKF_missionUtil.OptionData.createString(0, 1, 1));
                dialog.getOptionPanel().addOption("100 燃料 — 2500 星币",
                        JKF_missionUtil.OptionData.createString(0, 1, 2));
                dialog.getOptionPanel().addOption("30 金属 — 1500 星币",
                        JKF_missionUtil.OptionData.createString(0, 1, 3));
                dialog.getOptionPanel().addOption("30 矿石 — 1000 星币",
                        JKF_missionUtil.OptionData.createString(0, 1, 4));
                dialog.getOptionPanel().addOption("20 挥发物 — 2000 星币",
                        JKF_missionUtil.OptionData.createString(0, 1, 5));

                dialog.getTextPanel().addPara("--- 出售 ---", Misc.getGrayColor());

                // Sale rates per unit are 40 for supplies, 25 for fuel and 40 for metals, and ore
                // and volatiles have no sale option.
                dialog.getOptionPanel().addOption("出售 50 补给品 — 可获得 2000 星币",
                        JKF_missionUtil.OptionData.createString(0, 2, 1));
                dialog.getOptionPanel().addOption("出售 50 燃料 — 可获得 1250 星币",
                        JKF_missionUtil.OptionData.createString(0, 2, 2));
                dialog.getOptionPanel().addOption("出售 30 金属 — 可获得 1200 星币",
                        JKF_missionUtil.OptionData.createString(0, 2, 3));

                // optionSelected charges crewWanted * 50, which gives the 1000 shown here.
                dialog.getOptionPanel().addOption("雇佣 20 船员 — 1000 星币",
                        JKF_missionUtil.OptionData.createString(0, 1, 6));

                dialog.getOptionPanel().addOption("离开",
                        JKF_missionUtil.OptionData.createString(0, 1, 9));
            }

            @Override
            public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData option,
                    Map<String, MemoryAPI> memoryMap) {
                CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
                CargoAPI playerCargo = playerFleet.getCargo();
                // Options are cleared first so that each branch below builds its own set of next
                // choices.
                dialog.getOptionPanel().clearOptions();

                // Leaving from the main menu shows a farewell and a confirm option carrying
                // CUT_COMM instead of closing at once.
                if (option.is(0, 1, 9)) {
                    dialog.getTextPanel().addPara("你告别了打捞采矿队，继续你的航程。");
                    dialog.getOptionPanel().addOption("确认", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
                    return;
                }

                // Leave on the follow-up screen closes the dialog immediately.
                if (option.is(0, 0, 9)) {
                    dialog.dismiss();
                    return;
                }

                // Continue closes this dialog and opens a fresh one through show, so the stock
                // list is rebuilt from the current cargo.
                if (option.is(0, 0, 1)) {
                    dialog.dismiss();
                    JKF_PJ_SalvageFleetTradeMenu.show(fleet);
                    return;
                }

                // The shared block below works on these values: an empty goodId means no commodity
                // trade was picked, price is positive for a buy and negative for a sale, and
                // handled marks a completed trade.
                String goodId = "";
                String goodName = "";
                float quantity = 0;
                int price = 0;
                boolean isBuy = true;
                boolean handled = false;

                if (option.is(0, 1, 1)) {
                    goodId = "supplies";
                    goodName = "补给品";
                    quantity = 50;
                    price = 2500;
                } else if (option.is(0, 1, 2)) {
                    goodId = "fuel";
                    goodName = "燃料";
                    quantity = 100;
                    price = 2500;
                } else if (option.is(0, 1, 3)) {
                    goodId = "metals";
                    goodName = "金属";
                    quantity = 30;
                    price = 1500;
                } else if (option.is(0, 1, 4)) {
                    goodId = "ore";
                    goodName = "矿石";
                    quantity = 30;
                    price = 1000;
                } else if (option.is(0, 1, 5)) {
                    goodId = "volatiles";
                    goodName = "挥发物";
                    quantity = 20;
                    price = 2000;
                } else if (option.is(0, 1, 6)) {

                    // Crew is hired directly in this branch, and goodId stays empty, so the shared
                    // buy/sell block below is skipped for this option.
                    int crewWanted = 20;
                    int crewCost = crewWanted * 50;
                    float available = fleetCargo.getCrew();

                    // The player needs at least 1000 credits and the salvage fleet needs at least
                    // 20 crew, because the crew is moved between fleets rather than created.
                    if (playerCargo.getCredits().get() >= crewCost && available >= crewWanted) {
                        playerCargo.getCredits().subtract(crewCost);
                        playerCargo.addCrew(crewWanted);
                        fleetCargo.removeCrew(crewWanted);
                        dialog.getTextPanel()
                                .addPara("你雇佣了 " + crewWanted + " 名经验丰富的矿工船员。");
                        handled = true;
                    }
                } else if (option.is(0, 2, 1)) {
                    goodId = "supplies";
                    goodName = "补给品";
                    quantity = 50;
                    // A negative price marks a sale, and the player receives -price, here 2000
                    // credits.
                    price = -2000;
                    isBuy = false;
                } else if (option.is(0, 2, 2)) {
                    goodId = "fuel";
                    goodName = "燃料";
                    quantity = 50;
                    price = -1250;
                    isBuy = false;
                } else if (option.is(0, 2, 3)) {
                    goodId = "metals";
                    goodName = "金属";
                    quantity = 30;
                    price = -1200;
                    isBuy = false;
                }

                if (!goodId.isEmpty() && !handled) {
                    // A buy needs enough player credits and enough stock on the salvage fleet. For
                    // example, 100 fuel at 2500 needs 2500 credits and at least 100 fuel aboard
                    // the other fleet.
                    if (isBuy && price > 0) {

                        if (playerCargo.getCredits().get() >= price
                                && fleetCargo.getCommodityQuantity(goodId) >= quantity) {
                            playerCargo.getCredits().subtract(price);
                            playerCargo.addCommodity(goodId, quantity);
                            fleetCargo.removeCommodity(goodId, quantity);
                            dialog.getTextPanel()
                                    .addPara("购买了 " + (int) quantity + " " + goodName + "，花费 " + price + " 星币。");
                            handled = true;
                        }
                    } else {

                        // A sale checks only the player's stock, and the credits paid are not
                        // taken from any cargo of the salvage fleet.
                        if (playerCargo.getCommodityQuantity(goodId) >= quantity) {
                            // Adding -price turns the negative sale price into a gain, so -1250
                            // for 50 fuel adds 1250 credits.
                            playerCargo.getCredits().add(-price);
                            playerCargo.removeCommodity(goodId, quantity);
                            fleetCargo.addCommodity(goodId, quantity);
                            dialog.getTextPanel().addPara("出售了 " + (int) quantity + " " + goodName + "，获得 "
                                    + (-price) + " 星币。");
                            handled = true;
                        }
                    }
                }

                // This runs when a commodity trade was picked but a credit or stock check failed.
                if (!handled && !goodId.isEmpty()) {
                    dialog.getTextPanel().addPara("[交易失败] 你或舰队没有足够的资源或星币。",
                            Misc.getNegativeHighlightColor());
                }

                // These group 0 ids lead back to the continue and leave branches at the top of
                // this method.
                dialog.getOptionPanel().addOption("继续交易", JKF_missionUtil.OptionData.createString(0, 0, 1));
                dialog.getOptionPanel().addOption("离开", JKF_missionUtil.OptionData.createString(0, 0, 9));
            }
        };

        // Building JKF_remoteDialog with the callbacks is the last step of show, and the instance
        // is not kept.
        new JKF_remoteDialog(talkData);
    }
}
