/*
 * Runs a multi-phase exploration mission at one planet as both a campaign intel entry and a
 * per-frame script. The constructor registers the mission and starts phase 0's countdown.
 * advanceImpl counts down in-game days and sets phaseReady when the countdown reaches zero. It
 * then opens a delayed remote dialog whose optionBegin and optionSelected callbacks are this
 * object's own methods. Each choice adds to the path tag totals, deducts its cost (possibly
 * sending an officer away) and jumps to a target phase. Going past the last phase shows rewards
 * computed from those tags, grants them, returns officers and, once confirmed, marks the event
 * type done in persistent sector data. Option strings carry the UID, a phase index and a choice
 * index, with 97, 98 and 99 reserved for abandon, acknowledge-end and confirm-reward.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 探索任务（基类）
 *
 * - 所有交互界面对话在 Intel 内部完成（通过 JKF_remoteDialog 回调 optionBegin / optionSelected）
 * - 阶段文本来自 JKF_ExplorationEventDef
 */
public class JKF_BaseExplorationMission extends BaseIntelPlugin implements JKF_missionUtil.TalkData {

    // ==================== 核心数据 ====================

    protected PlanetAPI planet;
    /**
     * Key for the persistent completion flag and for the duplicate-mission check; eventDef is
     * derived from it.
     */
    protected JKF_ExplorationEventDef.EventType eventType;
    /**
     * Cached once from eventType.getDef(); its phases array is indexed by currentPhaseIndex and
     * the reward step.
     */
    protected JKF_ExplorationEventDef.EventDef eventDef;

    // ==================== 任务状态 ====================

    protected int currentPhaseIndex;
    /**
     * Days left in the current phase; decremented in advanceImpl, clamped at 0, and reloaded from
     * the target phase's durationDays on a normal jump.
     */
    protected float phaseTimer;
    /**
     * Running totals per tag summed over every choice made, e.g. choices giving {"x":2} then
     * {"x":3} leave x=5; the reward computation reads these totals.
     */
    protected Map<String, Integer> pathTags;
    /**
     * phaseReady true with dialogShown false is the only state in which advanceImpl opens a phase
     * dialog.
     */
    protected boolean phaseReady;   // 当前阶段计时到期，等待/正在处理对话
    protected boolean dialogShown;  // 防止重复弹窗（进入DIALOG前设为true）
    protected List<String> choicesMade; // 记录每阶段的选择文本（供UI显示）
    /**
     * Filled by deductCost when a choice requires an officer; emptied by returnDispatchedOfficers
     * on reward or abandon.
     */
    protected List<PersonAPI> dispatchedOfficers = new java.util.ArrayList<>(); // 派出的军官

    // ==================== 状态标志 ====================

    protected static int nextUID = 3000;
    /**
     * Taken from the static counter, so each construction gets the next number after 3000; it is
     * the first field of every option string this class builds.
     */
    protected int instanceUID;

    // 成功/失败结局标记
    protected boolean success = false;
    protected boolean missionFailed = false;   // 任务是否已失败
    /**
     * Grows on every advance, including while a decision is pending, so time spent waiting on the
     * player counts toward the timeout.
     */
    protected float totalElapsedDays = 0f;     // 累计实际经过天数（用于超时判定）

    // 任务超时阈值：累计天数超过所有阶段时长之和乘以此系数时，任务自动失败
    protected static final float MAX_TOTAL_DAYS_FACTOR = 4.0f; // phase durations × 4

    /**
     * Combined with the enum constant's name to form the persistent-data key, e.g. a constant
     * named A gives "$jkf_exp_done_A".
     */
    protected static final String DONE_PREFIX = "$jkf_exp_done_";

    // ==================== 构造函数 ====================

    public JKF_BaseExplorationMission(PlanetAPI planet, JKF_ExplorationEventDef.EventType eventType) {
        this.planet = planet;
        this.eventType = eventType;
        // eventType must be non-null here; the definition is fetched once and not refreshed.
        this.eventDef = eventType.getDef();

        this.currentPhaseIndex = 0;
        this.pathTags = new HashMap<>();
        this.choicesMade = new ArrayList<>();
        this.phaseReady = false;
        this.dialogShown = false;
        // Post-increment: the first mission gets 3000, the next 3001.
        this.instanceUID = nextUID++;

        // 启动第一阶段计时
        if (eventDef.phases != null && eventDef.phases.length > 0) {
            // Only phase 0 is started here; later phases get their timer in optionSelected after a
            // choice.
            this.phaseTimer = eventDef.phases[0].durationDays;
        }

        // Adding as both intel and script is what makes advanceImpl run; notifyEnded removes both.
        setImportant(true);
        Global.getSector().getIntelManager().addIntel(this, false);
        Global.getSector().addScript(this);
        sendUpdateIfPlayerHasIntel(new Object(), false);
    }

    // ==================== BaseIntelPlugin 方法 ====================

    protected String getName() {
        // Failure is checked before completion, so a failed mission never shows a phase count.
        if (missionFailed) {
            return eventDef.name + " - 已失败";
        }
        if (isEnding() || isEnded()) {
            return eventDef.name + " - 已完成";
        }
        int totalPhases = eventDef.phases.length;
        int displayPhase = currentPhaseIndex + 1; // +1 for display purposes
        // After the final choice currentPhaseIndex equals phases.length, e.g. 3 phases gives
        // display 4, clamped to "3/3".
        if (displayPhase > totalPhases) displayPhase = totalPhases;
        return eventDef.name + " - 第" + displayPhase + "/" + totalPhases + "阶段";
    }

    @Override
    public String getSmallDescriptionTitle() {
        return getName();
    }

    @Override
    public String getIcon() {
        return "graphics/JKF/icons/missions/JKF_exp_m.png";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // Adds the mission's filter tags to the set the parent built.
        Set<String> tags = super.getIntelTags(map);
        tags.add("jkf");
        tags.add("Story");
        tags.add("Accepted");
        return tags;
    }

    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction("jkf");
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return planet;
    }

    /**
     * Ratio of remaining timer to the current phase length, e.g. 6 of 10 days left gives 0.6,
     * clamped to 0..1.
     */
    public float getTimeRemainingFraction() {
        if (eventDef == null || eventDef.phases == null || eventDef.phases.length == 0) {
            return 1f;
        }
        // 按当前阶段的剩余计时计算进度
        if (currentPhaseIndex >= eventDef.phases.length) {
            // Index past the last phase means the reward stage, shown as no time left.
            return 0f;
        }
        JKF_ExplorationEventDef.PhaseDef phase = eventDef.phases[currentPhaseIndex];
        // A zero or negative duration would divide by zero, so it reports full time instead.
        if (phase.durationDays <= 0) return 1f;
        float fraction = phaseTimer / phase.durationDays;
        return Math.max(0f, Math.min(1f, fraction));
    }

    // ==================== 游戏循环 ====================

    @Override
    protected void advanceImpl(float amount) {
        // Stops all processing once the mission is ending or ended.
        if (eventDef == null || isEnding() || isEnded()) return;

        // Converts this frame's elapsed time into in-game days, used both for the timeout total
        // and the phase countdown.
        float days = Global.getSector().getClock().convertToDays(amount);
        totalElapsedDays += days;

        // 检查任务超时 → 直接失败
        if (!missionFailed && !success && isTimedOut()) {
            missionFailed = true;
            setImportant(true);
            sendUpdateIfPlayerHasIntel(new Object(), false);
            // 弹出失败对话让玩家看到结果
            new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
                public void optionBegin(InteractionDialogAPI dialog, int uniqueNum, String optionID, Map<String, MemoryAPI> map) {
                    dialog.getTextPanel().addPara("探险队失联", Global.getSector().getFaction("jkf").getBaseUIColor());
                    dialog.getTextPanel().addPara(
                        "由于耗时过长，探险队与基地失去了联系。这次探索以失败告终，派遣的人员和设备全部损失。",
                        Misc.getTextColor());
                    dialog.getOptionPanel().clearOptions();
                    dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(JKF_BaseExplorationMission.this.getUID(), 98, 1));
                }
                public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData optionID, Map<String, MemoryAPI> map) {
                    dialog.dismiss();
                    JKF_BaseExplorationMission.this.endAfterDelay();
                }
            }, 0.5f);
            // Returning skips the phase logic for this frame, so no phase dialog can open
            // alongside the failure dialog.
            return;
        }

        // Order matters: a due dialog is handled first, then a finished mission is ended,
        // otherwise the countdown runs.
        if (phaseReady && !dialogShown && !missionFailed) {
            // 阶段已到期，弹出对话
            tryShowPhaseDialog();
        } else if (success) {
            // 奖励对话已完成，结束任务
            endAfterDelay();
        } else {
            // 阶段计时中
            if (!phaseReady) {
                // The countdown only runs while no decision is pending; once ready the timer stays
                // at 0 until a choice reloads it.
                phaseTimer -= days;
                if (phaseTimer <= 0) {
                    phaseTimer = 0;
                    phaseReady = true;
                    setImportant(true);
                    // Notifies the player that a decision is now due.
                    sendUpdateIfPlayerHasIntel(new Object(), false);
                }
            }
        }
    }

    /**
     * 检查任务是否超时
     * 总时长 = 所有阶段 durationDays 之和 × MAX_TOTAL_DAYS_FACTOR
     */
    private boolean isTimedOut() {
        // Limit is the sum of all phase durations times the factor, e.g. phases of 5, 10 and 15
        // days give 30 × 4 = 120, failing once elapsed days exceed 120.
        if (eventDef == null || eventDef.phases == null) return false;
        float totalDays = 0f;
        for (JKF_ExplorationEventDef.PhaseDef phase : eventDef.phases) {
            totalDays += phase.durationDays;
        }
        return totalElapsedDays > totalDays * MAX_TOTAL_DAYS_FACTOR;
    }

    /**
     * 尝试弹出阶段对话
     */
    protected void tryShowPhaseDialog() {
        // Setting the flag before creating the dialog keeps the frames during the 1.5 second delay
        // from opening another one.
        if (dialogShown) return;
        dialogShown = true;

        // 延迟1.5秒再弹窗
        new JKF_remoteDialog(this, 1.5f);
    }

    @Override
    protected void notifyEnded() {
        // Undoes both registrations made in the constructor.
        Global.getSector().getIntelManager().removeIntel(this);
        Global.getSector().removeScript(this);
    }

    // ==================== UI 方法 ====================

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        float spad = 3f;
        Color color = getFactionForUIColors().getBaseUIColor();

        // 顶部图片
        if (eventDef.imageKey != null) {
            // The sprite is looked up in the "illustrations" category; the image is added only
            // when a name comes back.
            String spriteName = Global.getSettings().getSpriteName("illustrations", eventDef.imageKey);
            if (spriteName != null) {
                info.addImage(spriteName, width, 120, opad);
            }
        }

        // 任务失败时显示状态
        if (missionFailed) {
            info.addSectionHeading("任务失败", Misc.getNegativeHighlightColor(),
                Misc.getDarkPlayerColor(), Alignment.MID, opad);
            info.addPara("探索任务因耗时过长而失败，派遣的人员和物资已全部损失。",
                Misc.getNegativeHighlightColor(), spad);
        }

        // 事件信息
        info.addSectionHeading("探索任务", color, Misc.getDarkPlayerColor(), Alignment.MID, opad);
        info.addPara(eventDef.name, color, opad);

        // 阶段信息
        if (!missionFailed && currentPhaseIndex < eventDef.phases.length) {
            JKF_ExplorationEventDef.PhaseDef phase = eventDef.phases[currentPhaseIndex];
            info.addSectionHeading("当前阶段: " + phase.title, color, Misc.getDarkPlayerColor(), Alignment.MID, opad);
            info.addPara(phase.description, opad);

            // Rounds up, and the display below never drops under 1, so 0.2 days left shows as 1
            // day.
            int daysLeft = (int) Math.ceil(phaseTimer);
            if (phaseReady) {
                info.addPara("探险队等待你的决策！", Misc.getHighlightColor(), spad);
            } else {
                info.addPara("预计剩余时间: " + Math.max(1, daysLeft) + "天", Misc.getGrayColor(), spad);
            }
        }

        // 已选择的路径
        if (!choicesMade.isEmpty()) {
            info.addSectionHeading("已做选择", color, Misc.getDarkPlayerColor(), Alignment.MID, opad);
            for (int i = 0; i < choicesMade.size(); i++) {
                info.addPara("  第" + (i + 1) + "阶段: " + choicesMade.get(i), Misc.getTextColor(), spad);
            }
        }

        // 目标星球
        info.addSectionHeading("目标星球", color, Misc.getDarkPlayerColor(), Alignment.MID, opad);
        info.addPara(planet.getName(), Misc.getTextColor(), spad);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        super.addBulletPoints(info, mode);
        Color c = getBulletColorForMode(mode);

        float pad = 3f;

        // 任务失败时显示状态
        if (missionFailed) {
            bullet(info);
            info.addPara("任务已失败", Misc.getNegativeHighlightColor(), pad);
            unindent(info);
            // Returning here hides the target, phase and timeout bullets for a failed mission.
            return;
        }

        // 目标星球
        if (planet != null) {
            bullet(info);
            info.addPara("目标: " + planet.getName(), c, pad);
            unindent(info);
        }

        // 当前阶段
        if (eventDef != null && eventDef.phases != null) {
            bullet(info);
            int totalPhases = eventDef.phases.length;
            int displayPhase = currentPhaseIndex + 1; // +1 for display purposes
            // Same clamp as getName so the reward stage shows "n/n".
            if (displayPhase > totalPhases) displayPhase = totalPhases;
            info.addPara("阶段: " + displayPhase + "/" + totalPhases, c, pad);
            unindent(info);

            bullet(info);
            if (phaseReady) {
                info.addPara("等待决策", Misc.getHighlightColor(), pad);
            } else {
                info.addPara("剩余: " + Math.max(1, (int) Math.ceil(phaseTimer)) + "天", c, pad);
            }
            unindent(info);
        }

        // 超时警告（距超时剩余天数不足阶段总时长的一半时）
        if (!missionFailed && !success && eventDef != null && eventDef.phases != null) {
            float totalDays = 0f;
            for (JKF_ExplorationEventDef.PhaseDef phase : eventDef.phases) {
                totalDays += phase.durationDays;
            }
            float warningThreshold = totalDays * MAX_TOTAL_DAYS_FACTOR;
            float remaining = warningThreshold - totalElapsedDays;
            if (remaining < totalDays * 0.5f) {
                bullet(info);
                info.addPara("警告: 任务超时风险 (" + Math.max(1, (int)Math.ceil(remaining)) + "天)", Misc.getNegativeHighlightColor(), pad);
                unindent(info);
            }
        }
    }

    protected Color getBulletColorForMode(ListInfoMode mode) {
        // Ending missions are greyed in lists but keep the normal color inside the description.
        if (isEnding() && mode != ListInfoMode.IN_DESC) {
            return Misc.getGrayColor();
        }
        return Global.getSector().getPlayerFaction().getBaseUIColor();
    }

    // ==================== 内部封装：optionBegin ====================

    /**
     * 内部封装的 optionBegin
     * 在 Intel 内部处理所有 dialog optionBegin
     */
    @Override
    public void optionBegin(InteractionDialogAPI dialog, int uniqueNum, String optionID, Map<String, MemoryAPI> map) {
        // 如果任务已失败，直接显示失败信息
        if (missionFailed) {
            dialog.getTextPanel().addPara("这次探索任务已以失败告终。", Misc.getNegativeHighlightColor());
            dialog.getOptionPanel().clearOptions();
            dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(getUID(), 98, 1));
            return;
        }

        // An index below phases.length shows a phase; an index equal to it (set after the last
        // choice) shows the rewards.
        if (currentPhaseIndex < eventDef.phases.length) {
            JKF_ExplorationEventDef.PhaseDef phase = eventDef.phases[currentPhaseIndex];

            // 设置图片
            String img = phase.imageKey != null ? phase.imageKey : eventDef.imageKey;
            if (img != null) {
                dialog.getVisualPanel().showImagePortion("illustrations", img,
                    640f, 400f, 0, 0, 640f, 400f);
            } else if (planet != null) {
                dialog.getVisualPanel().showPlanetInfo(planet);
            }

            // 显示阶段对话
            showPhaseOptionBegin(dialog);
        } else {
            // 所有阶段完成，弹出奖励对话
            if (eventDef.imageKey != null) {
                dialog.getVisualPanel().showImagePortion("illustrations", eventDef.imageKey,
                    640f, 400f, 0, 0, 640f, 400f);
            } else if (planet != null) {
                dialog.getVisualPanel().showPlanetInfo(planet);
            }
            showRewardOptionBegin(dialog);
        }
    }

    /**
     * 显示阶段对话
     * 直接在 JKF_remoteDialog 的 optionBegin 中建立交互界面
     */
    protected void showPhaseOptionBegin(InteractionDialogAPI dialog) {
        // Uses currentPhaseIndex, which optionBegin has already checked against the array length.
        JKF_ExplorationEventDef.PhaseDef phase = eventDef.phases[currentPhaseIndex];
        Color jkfColor = Global.getSector().getFaction("jkf").getBaseUIColor();

        dialog.getTextPanel().addPara(phase.title, jkfColor);
        dialog.getTextPanel().addPara(phase.description, Misc.getTextColor());

        // 清空选项并重新添加
        dialog.getOptionPanel().clearOptions();

        // Each option string holds the UID, the current phase index and the choice index i;
        // optionSelected reads the phase and choice back from s2 and s3.
        for (int i = 0; i < phase.choices.length; i++) {
            JKF_ExplorationEventDef.ChoiceDef choice = phase.choices[i];

            // 构建选项文本
            String optionText = choice.text;

            // 如果有额外花费，在选项文本中显示
            if (choice.additionalCost != null) {
                JKF_ExplorationEventDef.CostDef cost = choice.additionalCost;
                StringBuilder costStr = new StringBuilder();
                // Each nonzero cost part is appended, separated by commas only after the first,
                // and the bracket is added only if at least one part was written.
                if (cost.credits > 0) costStr.append(Misc.getDGSCredits(cost.credits)).append("星币");
                if (cost.crew > 0) { if (costStr.length() > 0) costStr.append(", "); costStr.append(cost.crew).append("船员"); }
                if (cost.marines > 0) { if (costStr.length() > 0) costStr.append(", "); costStr.append(cost.marines).append("陆战队"); }
                if (cost.storyPoints > 0) { if (costStr.length() > 0) costStr.append(", "); costStr.append(cost.storyPoints).append("故事点"); }
                if (cost.requiresOfficer) { if (costStr.length() > 0) costStr.append(", "); costStr.append("1名空闲军官"); }
                if (costStr.length() > 0) optionText += " [花费: " + costStr.toString() + "]";
            }

            String data = JKF_missionUtil.OptionData.createString(getUID(), currentPhaseIndex, i);
            dialog.getOptionPanel().addOption(optionText, data);

            // 检查花费条件，不满足则禁用
            if (choice.additionalCost != null) {
                // Unaffordable choices stay listed but disabled; choices with no extra cost are
                // always enabled.
                boolean canAfford = canAfford(choice.additionalCost);
                dialog.getOptionPanel().setEnabled(data, canAfford);
            }
        }
        // Always offered last, with code 97 in the phase field.
        dialog.getOptionPanel().addOption("召回探险队（放弃任务）", JKF_missionUtil.OptionData.createString(getUID(), 97, 0));
    }

    /**
     * 显示奖励对话（所有阶段完成后）
     */
    protected void showRewardOptionBegin(InteractionDialogAPI dialog) {
        Color jkfColor = Global.getSector().getFaction("jkf").getBaseUIColor();

        dialog.getTextPanel().addPara("探索完成！", jkfColor);
        dialog.getTextPanel().addPara(
            "探险队已经完成了所有探索任务并安全返回。以下是这次探索的成果：",
            Misc.getTextColor()
        );

        // 构建奖励描述
        List<JKF_ExplorationEventDef.RewardEntry> rewards = computeRewards();

        dialog.getTextPanel().addPara("---", Misc.getGrayColor());
        for (JKF_ExplorationEventDef.RewardEntry r : rewards) {
            dialog.getTextPanel().addPara("  + " + r.desc, Misc.getPositiveHighlightColor());
        }

        // 发放奖励
        grantRewards(dialog);

        // 归还派出的军官
        returnDispatchedOfficers(dialog);

        // 确认选项
        dialog.getOptionPanel().clearOptions();
        // Code 99 marks this confirmation for optionSelected.
        dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(getUID(), 99, 1));
    }

    // ==================== 内部封装：optionSelected ====================

    /**
     * 内部封装的 optionSelected
     * 处理所有玩家选择
     */
    @Override
    public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData optionID, Map<String, MemoryAPI> map) {
        // Cleared first so each branch below builds its own option set.
        dialog.getOptionPanel().clearOptions();

        // s2 holds either a real phase index or one of the codes 97, 98 and 99, which are checked
        // before any array access.
        int phaseIdx = optionID.s2;
        int choiceIdx = optionID.s3;

        // 确认 - 奖励发放后结束任务
        if (phaseIdx == 99) {
            dialog.dismiss();
            // Setting success makes the next advanceImpl call end the mission.
            success = true;
            // 标记此事件为已完成，防止重复触发
            markEventCompleted(this.eventType);
            return;
        }

        // 放弃任务
        if (phaseIdx == 97) {
            // Marking failure blocks the timeout check and the phase dialog; the dialog stays open
            // for the code 98 confirmation.
            missionFailed = true;
            dialog.getTextPanel().addPara("你决定召回探险队，放弃这次探索任务。", Misc.getNegativeHighlightColor());
            // 归还派出的军官
            returnDispatchedOfficers(dialog);
            dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(getUID(), 98, 1));
            sendUpdateIfPlayerHasIntel(null, true);
            return;
        }

        // 放弃任务确认
        if (phaseIdx == 98) {
            // Code 98 comes from the abandon confirmation and from the failed-mission page.
            dialog.dismiss();
            endAfterDelay();
            return;
        }

        // 阶段选择
        if (phaseIdx >= eventDef.phases.length || phaseIdx < 0) {
            return;
        }
        JKF_ExplorationEventDef.PhaseDef currentPhase = eventDef.phases[phaseIdx];
        if (choiceIdx >= currentPhase.choices.length || choiceIdx < 0) {
            return;
        }

        JKF_ExplorationEventDef.ChoiceDef choice = currentPhase.choices[choiceIdx];

        // 显示结果文本
        dialog.getTextPanel().addPara(choice.resultText, Misc.getTextColor());

        // 累计标签
        if (choice.pathTags != null) {
            // Adds each tag value to the running total, creating the entry on first use.
            for (Map.Entry<String, Integer> entry : choice.pathTags.entrySet()) {
                String key = entry.getKey();
                int val = entry.getValue();
                Integer prev = pathTags.get(key);
                pathTags.put(key, prev != null ? prev + val : val);
            }
        }

        // 记录选择文本
        choicesMade.add(choice.text);

        // 扣除额外花费（如果有）
        if (choice.additionalCost != null) {
            // Costs are taken after the result text, so deduction lines appear below it.
            deductCost(dialog, choice.additionalCost);
        }

        // 跳转到指定阶段
        int targetPhase = choice.targetPhase;
        // A negative target and a target past the last phase are handled the same way: the index
        // moves to phases.length and the dialog reopens after 2 seconds, which optionBegin turns
        // into the reward page.
        if (targetPhase < 0) {
            // 直接结束 - 所有阶段完成，弹出奖励
            currentPhaseIndex = eventDef.phases.length;
            phaseReady = true;
            dialogShown = true; // 防止advanceImpl再弹一次
            dialog.dismiss();
            new JKF_remoteDialog(this, 2f);
        } else if (targetPhase >= eventDef.phases.length) {
            // targetPhase >= phases.length：视同结束，弹出奖励对话
            currentPhaseIndex = eventDef.phases.length;
            phaseReady = true;
            dialogShown = true; // 防止advanceImpl再弹一次
            dialog.dismiss();
            new JKF_remoteDialog(this, 2f);
        } else {
            // 正常跳转到下一阶段
            currentPhaseIndex = targetPhase;
            if (currentPhaseIndex < eventDef.phases.length) {
                phaseTimer = eventDef.phases[currentPhaseIndex].durationDays;
            }
            // Clearing both flags restarts the countdown so advanceImpl opens the next dialog when
            // it reaches zero.
            phaseReady = false;
            dialogShown = false;
            setImportant(true);
            sendUpdateIfPlayerHasIntel(null, true);
            dialog.dismiss();
        }
    }

    // ==================== 花费系统 ====================

    /**
     * 检查玩家是否能负担指定花费
     */
    protected boolean canAfford(JKF_ExplorationEventDef.CostDef cost) {
        // A null cost counts as affordable; each requested resource must be at least the amount
        // asked.
        if (cost == null) return true;
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        if (cost.credits > 0 && cargo.getCredits().get() < cost.credits) return false;
        if (cost.crew > 0 && cargo.getCrew() < cost.crew) return false;
        if (cost.marines > 0 && cargo.getMarines() < cost.marines) return false;
        if (cost.storyPoints > 0 && Global.getSector().getPlayerStats().getStoryPoints() < cost.storyPoints) return false;
        // Needs at least one officer returned by getFreeOfficers.
        if (cost.requiresOfficer && getFreeOfficers().isEmpty()) return false;
        return true;
    }

    /**
     * 扣除额外花费并显示结果
     */
    protected void deductCost(InteractionDialogAPI dialog, JKF_ExplorationEventDef.CostDef cost) {
        if (cost == null) return;
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        if (cost.credits > 0) {
            cargo.getCredits().subtract(cost.credits);
            // Credits are always deducted, but the line is printed only for 1000 or more.
            if (cost.credits >= 1000) {
                dialog.getTextPanel().addPara("  -" + Misc.getDGSCredits(cost.credits) + " 星币", Misc.getNegativeHighlightColor());
            }
        }
        if (cost.crew > 0) {
            cargo.removeCrew(cost.crew);
            dialog.getTextPanel().addPara("  -" + cost.crew + " 船员", Misc.getNegativeHighlightColor());
        }
        if (cost.marines > 0) {
            cargo.removeMarines(cost.marines);
            dialog.getTextPanel().addPara("  -" + cost.marines + " 陆战队", Misc.getNegativeHighlightColor());
        }
        if (cost.storyPoints > 0) {
            // Story points are spent through the player stats, which writes its own text to the
            // dialog panel.
            Global.getSector().getPlayerStats().spendStoryPoints(cost.storyPoints, true, dialog.getTextPanel(), false, null);
        }
        if (cost.requiresOfficer) {
            List<PersonAPI> officers = getFreeOfficers();
            if (!officers.isEmpty()) {
                // Takes the first free officer, clears any ship captaincy they hold, then removes
                // them from the fleet roster and records them for return.
                PersonAPI picked = officers.get(0);
                CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
                for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
                    if (m.getCaptain() == picked) m.setCaptain(null);
                }
                fleet.getFleetData().removeOfficer(picked);
                dispatchedOfficers.add(picked);
                dialog.getTextPanel().addPara("  -" + picked.getNameString() + " (军官已派遣)", Misc.getNegativeHighlightColor());
            }
        }
    }

    /**
     * 获取船队中空闲军官列表（不含玩家，不含AI核心）
     */
    protected List<PersonAPI> getFreeOfficers() {
        // Returns an empty list when there is no player fleet or fleet data.
        List<PersonAPI> result = new java.util.ArrayList<>();
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        if (fleet == null || fleet.getFleetData() == null) return result;
        PersonAPI player = fleet.getCommander();
        for (OfficerDataAPI od : fleet.getFleetData().getOfficersCopy()) {
            PersonAPI p = od.getPerson();
            // Skips null persons and the fleet commander, so the player never counts as free.
            if (p == null || p == player) continue;
            // AI core captains are excluded.
            if (p.isAICore()) continue;
            result.add(p);
        }
        return result;
    }

    /**
     * 静态检查：在开始探索前检查花费是否满足
     * 只检查星币、船员、陆战队和故事点，不检查军官
     */
    public static boolean canAffordStartCost(JKF_ExplorationEventDef.CostDef cost) {
        // Same checks as canAfford minus the officer requirement; being static, it needs no
        // mission instance.
        if (cost == null) return true;
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        if (cost.credits > 0 && cargo.getCredits().get() < cost.credits) return false;
        if (cost.crew > 0 && cargo.getCrew() < cost.crew) return false;
        if (cost.marines > 0 && cargo.getMarines() < cost.marines) return false;
        if (cost.storyPoints > 0 && Global.getSector().getPlayerStats().getStoryPoints() < cost.storyPoints) return false;
        return true;
    }

    // ==================== 奖励系统 ====================

    /**
     * 根据事件类型和累计路径标签计算奖励列表
     */
    protected List<JKF_ExplorationEventDef.RewardEntry> computeRewards() {
        // Delegates to the event definition using the event type and the accumulated tag totals.
        return JKF_ExplorationEventDef.computeRewards(eventType, pathTags);
    }

    protected void grantRewards(InteractionDialogAPI dialog) {
        List<JKF_ExplorationEventDef.RewardEntry> rewards = computeRewards();
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();

        for (JKF_ExplorationEventDef.RewardEntry r : rewards) {
            try {
                // Each reward is routed by its type string; unrecognized types fall through and
                // grant nothing.
                switch (r.type) {
                    case "credits":
                        cargo.getCredits().add(r.count);
                        break;
                    case "ai_core":
                    // AI cores are added as commodities by id.
                    case "commodity":
                        cargo.addCommodity(r.id, r.count);
                        break;
                    case "special_item":
                        if (r.id != null) {
                            cargo.addSpecial(new SpecialItemData(r.id, null), r.count);
                        }
                        break;
                    case "weapon":
                        cargo.addWeapons(r.id, r.count);
                        break;
                    case "ship":
                        if (fleet.getFleetData() != null) {
                            // Creates one fleet member per count, skipping any the factory returns
                            // as null.
                            for (int i = 0; i < r.count; i++) {
                                FleetMemberAPI member = Global.getFactory().createFleetMember(
                                    FleetMemberType.SHIP, r.id);
                                if (member != null) {
                                    fleet.getFleetData().addFleetMember(member);
                                }
                            }
                        }
                        break;
                    // Blueprints are added the same way as special items, keyed by r.id.
                    case "blueprint":
                        if (r.id != null) {
                            cargo.addSpecial(new SpecialItemData(r.id, null), r.count);
                        }
                        break;
                }
            } catch (Exception e) {
                Global.getLogger(getClass()).info("Failed to grant reward: " + r.type + "/" + r.id + " - " + e.getMessage());
            }
        }
    }

    /**
     * 归还派出的军官（探索结束或放弃时调用）
     */
    protected void returnDispatchedOfficers(InteractionDialogAPI dialog) {
        // Returns immediately when no officer is out, so repeated calls do nothing.
        if (dispatchedOfficers == null || dispatchedOfficers.isEmpty()) return;
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        if (fleet == null || fleet.getFleetData() == null) return;
        for (PersonAPI officer : dispatchedOfficers) {
            try {
                fleet.getFleetData().addOfficer(officer);
                // A null dialog still returns officers, just without text.
                if (dialog != null) {
                    dialog.getTextPanel().addPara("  +" + officer.getNameString() + " (军官已归队)", Misc.getPositiveHighlightColor());
                }
            } catch (Exception e) {
                Global.getLogger(getClass()).info("Failed to return officer: " + e.getMessage());
            }
        }
        // Cleared after the loop, including any officer whose return threw.
        dispatchedOfficers.clear();
    }

    // ==================== UID & 基地访问 ====================

    public int getUID() {
        return instanceUID;
    }

    public PlanetAPI getPlanet() {
        return planet;
    }

    public boolean isMissionFailed() {
        return missionFailed;
    }

    public JKF_ExplorationEventDef.EventType getEventType() {
        return eventType;
    }

    // ==================== 静态工具 ====================

    /**
     * 标记指定事件已完成（持久化到 sector，存档后依然有效）
     */
    public static void markEventCompleted(JKF_ExplorationEventDef.EventType eventType) {
        if (eventType == null) return;
        // Persistent data is saved with the sector, so the flag outlasts this mission instance.
        Global.getSector().getPersistentData().put(DONE_PREFIX + eventType.name(), true);
    }

    /**
     * 检查指定事件是否已完成
     */
    public static boolean isEventCompleted(JKF_ExplorationEventDef.EventType eventType) {
        if (eventType == null) return false;
        // Only the key's presence is checked; the stored value is ignored.
        return Global.getSector().getPersistentData().containsKey(DONE_PREFIX + eventType.name());
    }

    /**
     * 检查是否所有事件都已完成
     */
    public static boolean areAllEventsCompleted() {
        // True only when every constant of the event enum has its flag set.
        for (JKF_ExplorationEventDef.EventType type : JKF_ExplorationEventDef.EventType.values()) {
            if (!isEventCompleted(type)) return false;
        }
        return true;
    }

    /**
     * 检查当前是否有指定类型的进行中任务（防止同类型重复弹出）
     */
    public static boolean hasActiveMissionOfType(JKF_ExplorationEventDef.EventType eventType) {
        if (eventType == null) return false;
        // Scans the intel manager's entries of this class; ending or ended missions do not count
        // as active.
        List<IntelInfoPlugin> missions = Global.getSector().getIntelManager()
            .getIntel(JKF_BaseExplorationMission.class);
        for (IntelInfoPlugin intel : missions) {
            JKF_BaseExplorationMission m = (JKF_BaseExplorationMission) intel;
            if (!m.isEnding() && !m.isEnded() && m.getEventType() == eventType) {
                return true;
            }
        }
        return false;
    }
}
