/*
 * Runs the bar offer as a short dialog with Vina. shouldShowAtMarket gates it on the base checks,
 * a jkf market and JKF_missionUtil.isRelOk. addPromptAndOption ties the event to the current
 * market and adds the approach option. init then shows Vina's portrait and feeds INIT into
 * optionSelected, which rebuilds the option list for every step. ACCEPT and DECLINE both end the
 * dialog through done, but only ACCEPT tells the bar manager.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;

import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.missions.JKF_mission02;

import java.awt.Color;
import java.util.Map;

/**
 * Bar event where Vina offers the first job of her chain. Accepting starts JKF_mission02;
 * declining leaves the offer open at jkf bars.
 */
public class JKF_missionEvent extends BaseBarEventWithPerson {

    /**
     * One color shared by the prompt, the approach option and all of Vina's lines.
     */
    private static final Color VINA_COLOR = new Color(255, 100, 234, 255);

    @Override
    public boolean shouldShowAtMarket(MarketAPI market) {
        // The base check runs first, so its conditions still hold before the faction and relation
        // tests.
        if (!super.shouldShowAtMarket(market))
            return false;
        if (!market.getFactionId().equals("jkf"))
            return false;
        return JKF_missionUtil.isRelOk();
    }

    @Override
    public PersonAPI getPerson() {
        return JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.VINA);
    }

    @Override
    protected void regen(MarketAPI market) {
        // Returning early when the event already belongs to this market skips super.regen.
        // Repeated prompts at the same market therefore reuse what the first call set up.
        if (this.market == market) {
            return;
        }
        super.regen(market);
    }

    @Override
    public boolean isAlwaysShow() {
        return true;
    }

    @Override
    public void init(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        super.init(dialog, memoryMap);
        // DECLINE leaves done true while the offer stays up, so it is cleared here before a new
        // conversation starts.
        done = false;
        dialog.getVisualPanel().showPersonInfo(getPerson());
        // The opening text and choices come from the INIT branch, so init and later choices share
        // one code path.
        optionSelected(null, OptionId.INIT);
    }

    @Override
    public void addPromptAndOption(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        regen(dialog.getInteractionTarget().getMarket());
        dialog.getTextPanel().addPara("酒吧角落里，一位身着极客联盟制服的女子独自坐着，目光却一直在来往的舰长们身上打转。看到你进来，她朝你举了举酒杯。", VINA_COLOR);
        // The event itself is the option data. optionSelected drops anything that is not an
        // OptionId, so this choice is not handled there.
        dialog.getOptionPanel().addOption("走过去，在她对面坐下。", this, VINA_COLOR, null);
    }

    @Override
    public void optionSelected(String optionText, Object optionData) {
        if (!(optionData instanceof OptionId))
            return;
        // Clearing first means each step shows only its own choices.
        options.clearOptions();
        switch ((OptionId) optionData) {
            case INIT:
                text.addPara("“" + JKF_missionUtil.getPlayer().getNameString() + "舰长，久仰。我是Vina，极客联盟的特别行动专员。”她放下酒杯，开门见山地说道：" +
                        "“英仙座边缘的某个星系里，海盗王罗杰特刚建起一座新的海盗基地，他手里有一个特殊组件，我需要它。”", VINA_COLOR);
                text.addPara("“你可以和他谈价钱，也可以直接干掉他的舰队，怎么拿到手我不管。事成之后，报酬少不了你的。”", VINA_COLOR);
                options.addOption("接受委托。", OptionId.ACCEPT);
                options.addOption("婉言拒绝，起身离开。", OptionId.DECLINE);
                break;
            case ACCEPT:
                text.addPara("“很好，我果然没有看错人。”Vina将一枚数据芯片推到你面前：“目标星系的坐标都在里面了，祝你好运。”", VINA_COLOR);
                text.addPara("你的任务日志已经更新");
                // The new object is not kept, so anything it sets up must happen in its
                // constructor.
                new JKF_mission02(dialog);
                done = true;
                BarEventManager.getInstance().notifyWasInteractedWith(this);
                break;
            case DECLINE:
                text.addPara("“真遗憾。我还会在这里待上一阵子，你随时可以改变主意。”", VINA_COLOR);
                // Not notifying the manager keeps the offer open at jkf bars.
                done = true;
                break;
        }
    }

    private enum OptionId {
        INIT,
        ACCEPT,
        DECLINE
    }
}
