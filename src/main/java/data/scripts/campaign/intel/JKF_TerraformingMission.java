/*
 * Runs a multi-phase planet terraforming project as a campaign intel item that also advances as a
 * sector script. On each tick, advanceImpl counts down the current phase's timer and watches for
 * colonisation of the target and for an overall timeout. When a phase is ready, it opens a remote
 * dialog whose optionBegin and optionSelected handle choices, pauses, officer dispatch and
 * abandonment. Chosen options add to pathTags, spend player resources and move currentPhaseIndex;
 * once past the last phase, the reward screen changes the planet type and market conditions,
 * grants rewards and returns dispatched officers. Option keys carry this instance's UID, a phase
 * index or a code from 94 to 99, and a choice index, while flags such as onHold, holdLocked,
 * dialogShown and phaseReady are shared by the tick loop, the dialog callbacks and the intel
 * tooltip.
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
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Acts as its own dialog talk data: JKF_remoteDialog instances created with this call back into
 * optionBegin and optionSelected, while the colony-conflict and timeout prompts use anonymous talk
 * data that read and write this object's fields.
 */
public class JKF_TerraformingMission extends BaseIntelPlugin implements JKF_missionUtil.TalkData {
   /**
    * Target planet; also the intel's map location and the key hasActiveMissionOn compares by
    * identity.
    */
   protected PlanetAPI planet;
   protected JKF_ExplorationEventDef.EventDef eventDef;
   /**
    * Index into eventDef.phases. A value equal to phases.length means every phase is finished, and
    * the next dialog shows the reward screen instead of a phase.
    */
   protected int currentPhaseIndex;
   /**
    * Days left before the current phase becomes ready; reset to the new phase's durationDays on
    * each phase change and clamped to 0 when it runs out.
    */
   protected float phaseTimer;
   /**
    * Sum of every chosen option's path tag values, keyed by tag; it alone decides the final planet
    * type, conditions, hazard reduction and rewards. For example, choosing {a:1} and then {a:2,
    * b:1} leaves {a:3, b:1}.
    */
   protected Map<String, Integer> pathTags;

   /**
    * True once the phase timer has run out; while it is true the timer stops and advanceImpl waits
    * to show the decision dialog.
    */
   protected boolean phaseReady;
   /**
    * Set before a dialog is opened so later ticks don't open another; cleared when a new phase
    * starts or when the tooltip releases a hold.
    */
   protected boolean dialogShown;
   protected List<String> choicesMade;
   /**
    * Officers taken out of the fleet by choices that require one; returnDispatchedOfficers re-adds
    * them on completion or failure.
    */
   protected List<PersonAPI> dispatchedOfficers = new ArrayList();

   /**
    * Shared counter; each constructed mission takes the next value as its instanceUID, which is
    * the first part of every option key it creates.
    */
   protected static int nextUID = 9000;
   protected int instanceUID;
   protected boolean success = false;
   protected boolean missionFailed = false;
   /**
    * Days counted by advanceImpl across all phases, excluding ticks skipped while holdLocked;
    * compared against MAX_TOTAL_DAYS_FACTOR times the summed phase durations.
    */
   protected float totalElapsedDays = 0f;
   /**
    * Timeout limit as a multiple of the summed phase durations: with phases of 30, 20 and 10 days,
    * the mission fails once more than 240 counted days have passed.
    */
   protected static final float MAX_TOTAL_DAYS_FACTOR = 4.0f;
   protected static final String DONE_PREFIX = "$jkf_tf_done_";
   protected static final String PROC_PREFIX = "$jkf_tf_proc";
   /**
    * Set while the officer picker is open; pendingPhaseIdx and pendingChoiceIdx remember which
    * choice to run after an officer is picked.
    */
   protected boolean pendingOfficerPick = false;
   protected int pendingPhaseIdx = -1;
   protected int pendingChoiceIdx = -1;

   /**
    * onHold means the project is paused with a reason shown. holdLocked also stops advanceImpl
    * from doing anything, including counting time toward the timeout, until the intel tooltip
    * clears it.
    */
   protected boolean onHold = false;
   protected String holdReason = null;
   protected boolean holdLocked = false;

   /**
    * colonyConflict is raised when the planet gains a population or outpost condition;
    * colonyWarningShown makes that check fire at most once per mission.
    */
   protected boolean colonyConflict = false;
   protected boolean colonyWarningShown = false;

   /**
    * Starts at phase 0 with the first phase's full duration on the timer; a definition with no
    * phases leaves the timer at 0. Registering as both intel and sector script is what makes
    * advanceImpl run each frame, and notifyEnded undoes both.
    */
   public JKF_TerraformingMission(PlanetAPI planet) {
      this.planet = planet;
      this.eventDef = JKF_TerraformingEventDef.TerraformEventType.TERRAFORMING.getDef();
      this.currentPhaseIndex = 0;
      this.pathTags = new HashMap();
      this.choicesMade = new ArrayList();
      this.phaseReady = false;
      this.dialogShown = false;
      this.instanceUID = nextUID++;
      if (this.eventDef.phases != null && this.eventDef.phases.length > 0) {
         this.phaseTimer = this.eventDef.phases[0].durationDays;
      }
      this.setImportant(true);
      Global.getSector().getIntelManager().addIntel(this, false);
      Global.getSector().addScript(this);
      this.sendUpdateIfPlayerHasIntel(new Object(), false);
   }

   /**
    * The suffix checks run in priority order, so a failed mission reads as failed even while
    * ending. The phase number is clamped to the total: after the last choice currentPhaseIndex
    * equals phases.length, and with 3 phases the name still shows 3/3 rather than 4/3.
    */
   protected String getName() {
      if (missionFailed) return this.eventDef.name + " - 已失败";
      if (this.isEnding() || this.isEnded()) return this.eventDef.name + " - 已完成";
      if (colonyConflict) return this.eventDef.name + " - 殖民冲突!";
      if (onHold) return this.eventDef.name + " - 暂停中";
      int total = this.eventDef.phases.length;
      int current = Math.min(this.currentPhaseIndex + 1, total);
      return this.eventDef.name + " - 第" + current + "/" + total + "阶段";
   }

   public String getSmallDescriptionTitle() {
      return this.getName();
   }

   public String getIcon() {
      return "graphics/JKF/icons/missions/JKF_tf_m.png";
   }

   public Set<String> getIntelTags(SectorMapAPI map) {
      Set<String> tags = super.getIntelTags(map);
      tags.add("jkf");
      tags.add("Story");
      tags.add("Accepted");
      return tags;
   }

   public FactionAPI getFactionForUIColors() {
      return Global.getSector().getFaction("jkf");
   }

   public SectorEntityToken getMapLocation(SectorMapAPI map) {
      return this.planet;
   }

   /**
    * Fraction of the current phase left: a phaseTimer of 15 in a 30-day phase gives 0.5. Returns 1
    * when there is no phase list or the duration is not positive, and 0 once all phases are done.
    */
   public float getTimeRemainingFraction() {
      if (this.eventDef == null || this.eventDef.phases == null || this.eventDef.phases.length == 0) return 1.0F;
      if (this.currentPhaseIndex >= this.eventDef.phases.length) return 0.0F;
      JKF_ExplorationEventDef.PhaseDef phase = this.eventDef.phases[this.currentPhaseIndex];
      if (phase.durationDays <= 0) return 1.0F;
      return Math.max(0.0F, Math.min(1.0F, this.phaseTimer / phase.durationDays));
   }

   /**
    * Each tick handles at most one event, in order: colonisation check, timeout, then the phase
    * state. Ticks while holdLocked return before the elapsed days are added, so a locked pause
    * does not count toward the timeout.
    */
   protected void advanceImpl(float amount) {
      if (this.eventDef == null) return;
      if (this.isEnding() || this.isEnded()) return;
      // Forcing dialogShown keeps the phase dialog from reopening while the lock lasts.
      if (holdLocked) { dialogShown = true; return; }
      float days = Global.getSector().getClock().convertToDays(amount);
      this.totalElapsedDays += days;

      // Only the first detection raises the warning, because colonyWarningShown stays true;
      // choosing to continue does not re-arm the check.
      if (!colonyConflict && !missionFailed && !success && !colonyWarningShown) {
         MarketAPI market = planet.getMarket();
         if (market != null && this.hasPopulationCondition(market)) {
            colonyConflict = true;
            colonyWarningShown = true;
            this.setImportant(true);
            this.sendUpdateIfPlayerHasIntel(new Object(), false);
            // The prompt's option keys use code 94: choice 0 keeps the project going, and choice 1
            // ends it.
            new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
               public void optionBegin(InteractionDialogAPI dialog, int idx, String t, Map<String, MemoryAPI> m) {
                  dialog.getTextPanel().addPara("殖民冲突警告", Global.getSector().getFaction("jkf").getBaseUIColor());
                  dialog.getTextPanel().addPara(planet.getName() + " 在改造工程进行期间被殖民了！这将与改造计划产生冲突。", Misc.getNegativeHighlightColor());
                  dialog.getTextPanel().addPara("继续改造将覆盖殖民地的现有环境条件。你可以选择继续改造，或终止改造工程以保护殖民地现有状态。", Misc.getTextColor());
                  dialog.getOptionPanel().clearOptions();
                  dialog.getOptionPanel().addOption("继续改造（覆盖殖民地条件）", JKF_missionUtil.OptionData.createString(getUID(), 94, 0));
                  dialog.getOptionPanel().addOption("终止改造工程", JKF_missionUtil.OptionData.createString(getUID(), 94, 1));
               }
               public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> m) {
                  // 0 continues and clears the conflict flag. Any other value fails and ends the
                  // mission and returns dispatched officers.
                  if (data.s3 == 0) {
                     colonyConflict = false;
                  } else {
                     missionFailed = true;
                     returnDispatchedOfficers(dialog);
                     endAfterDelay();
                  }
                  dialog.dismiss();
               }
            }, 0.5F);
            // Returning here skips the timer for this tick; the phase countdown resumes on the
            // next one.
            return;
         }
      }

      // missionFailed is set before the dialog opens, so no later tick repeats this branch;
      // officers are returned and the mission ended only when the player confirms.
      if (!missionFailed && !success && this.isTimedOut()) {
         missionFailed = true;
         this.setImportant(true);
         this.sendUpdateIfPlayerHasIntel(new Object(), false);
         new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
            public void optionBegin(InteractionDialogAPI dialog, int idx, String t, Map<String, MemoryAPI> m) {
               dialog.getTextPanel().addPara("改造工程失败", Global.getSector().getFaction("jkf").getBaseUIColor());
               dialog.getTextPanel().addPara("由于耗时过长，改造设施的关键系统发生了不可逆的故障。", Misc.getTextColor());
               dialog.getOptionPanel().clearOptions();
               dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(getUID(), 98, 1));
            }
            public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> m) {
               returnDispatchedOfficers(dialog);
               dialog.dismiss();
               endAfterDelay();
            }
         }, 0.5F);
         return;
      }

      // A ready phase without an open dialog shows the dialog; a finished project (success set by
      // the 99 confirmation) ends after a delay; otherwise the timer counts down. When phaseReady
      // and dialogShown are both true and success is false, nothing happens while the dialog is
      // open.
      if (this.phaseReady && !this.dialogShown && !missionFailed) {
         this.tryShowPhaseDialog();
      } else if (this.success) {
         this.endAfterDelay();
      } else if (!this.phaseReady) {
         // Example: with the timer at 0.3 and a 0.5-day tick, it drops to -0.2, is clamped to 0,
         // and the phase becomes ready.
         this.phaseTimer -= days;
         if (this.phaseTimer <= 0) {
            this.phaseTimer = 0;
            this.phaseReady = true;
            this.setImportant(true);
            this.sendUpdateIfPlayerHasIntel(new Object(), false);
         }
      }
   }

   /**
    * Removes a condition only if it is present and listed in SAFE_REMOVABLE_CONDITIONS; any other
    * id stays on the market and is only logged.
    */
   private static void safeRemoveCondition(MarketAPI market, String condId) {
      if (!market.hasCondition(condId)) return;
      if (SAFE_REMOVABLE_CONDITIONS.contains(condId)) {
         market.removeCondition(condId);
      } else {
         Global.getLogger(JKF_TerraformingMission.class).info("JKF-TF: skip removing non-vanilla condition: " + condId + " (may be from another mod)");
      }
   }

   // 资源/矿物组的条件列表，添加时只接受rank更高的
   private static final Set<String> RESOURCE_GROUPS = new HashSet<String>(
      Arrays.asList("ore", "rare_ore", "organics", "volatiles", "farmland")
   );

   /**
    * 安全添加条件：资源条件会先查询rank再决定是否替换
    * 只有新条件rank>同组现有条件时才移除旧条件并添加新条件
    * 非资源条件直接添加
    */
   private boolean applyConditionBetterOrSkip(MarketAPI market, String conditionId) {
      // An id already on the market is never added twice, and the method reports false for it.
      if (market.hasCondition(conditionId)) return false;
      // 查询新条件的rank和group
      float newRank = -1f;
      String newGroup = null;
      MarketConditionSpecAPI newSpec = Global.getSettings().getMarketConditionSpec(conditionId);
      if (newSpec != null && newSpec.getGenSpec() != null) {
         newGroup = newSpec.getGenSpec().getGroup();
         newRank = newSpec.getGenSpec().getRank();
      }
      // 非资源条件直接添加
      if (newGroup == null || !RESOURCE_GROUPS.contains(newGroup) || newRank < 0) {
         // Conditions with no generator spec, a group outside RESOURCE_GROUPS, or a negative rank
         // all land here and are added with no comparison.
         market.addCondition(conditionId);
         return true;
      }
      // 资源条件：查找同组现有条件
      float bestExistingRank = -1f;
      String bestExistingId = null;
      for (MarketConditionAPI cond : market.getConditions()) {
         MarketConditionSpecAPI s = cond.getSpec();
         if (s != null && s.getGenSpec() != null && newGroup.equals(s.getGenSpec().getGroup())) {
            float r = s.getGenSpec().getRank();
            if (r > bestExistingRank) {
               bestExistingRank = r;
               bestExistingId = cond.getId();
            }
         }
      }
      // 如果有同组条件且其rank>=新条件，跳过添加
      if (bestExistingId != null && bestExistingRank >= newRank) {
         // With an existing rank of 2, a new rank of 2 or 1 is skipped: an equal rank does not
         // count as better.
         Global.getLogger(this.getClass()).info("JKF-TF: skip worse condition " + conditionId + " (existing " + bestExistingId + " rank " + bestExistingRank + " >= " + newRank + ")");
         return false;
      }
      // 新条件更好：移除所有同组现有条件，再添加新条件
      List<MarketConditionAPI> toRemove = new ArrayList(market.getConditions());
      for (MarketConditionAPI cond : toRemove) {
         MarketConditionSpecAPI s = cond.getSpec();
         if (s != null && s.getGenSpec() != null && newGroup.equals(s.getGenSpec().getGroup())) {
            market.removeCondition(cond.getId());
         }
      }
      market.addCondition(conditionId);
      return true;
   }

   /**
    * Treats the market as colonised if it has any of population_1 through population_10, or the
    * outpost condition.
    */
   private boolean hasPopulationCondition(MarketAPI market) {
      for (int i = 1; i <= 10; i++) if (market.hasCondition("population_" + i)) return true;
      return market.hasCondition("outpost");
   }

   /**
    * A missing phase list never times out, but an empty one sums to 0, so any positive elapsed
    * time exceeds the limit.
    */
   private boolean isTimedOut() {
      if (eventDef == null || eventDef.phases == null) return false;
      float totalDays = 0f;
      for (JKF_ExplorationEventDef.PhaseDef p : eventDef.phases) totalDays += p.durationDays;
      return totalElapsedDays > totalDays * MAX_TOTAL_DAYS_FACTOR;
   }

   /**
    * Marks the dialog as shown before creating it so the next tick can't queue a duplicate. A
    * paused project reopens almost at once (0.05) instead of after the normal 1.5 delay.
    */
   protected void tryShowPhaseDialog() {
      if (this.dialogShown || holdLocked) return;
      this.dialogShown = true;
      float delay = onHold ? 0.05F : 1.5F;
      new JKF_remoteDialog(this, delay);
   }

   /**
    * Removes the intel and the script registered in the constructor so the mission stops
    * advancing.
    */
   protected void notifyEnded() {
      Global.getSector().getIntelManager().removeIntel(this);
      Global.getSector().removeScript(this);
   }

   /**
    * Builds the detail panel from sections for failure, hold, current phase, choices so far and
    * target planet; viewing it while paused also releases the hold lock.
    */
   public void createSmallDescription(TooltipMakerAPI tooltip, float width, float height) {
      float pad = 10.0F;
      float opad = 3.0F;
      Color highlight = this.getFactionForUIColors().getBaseUIColor();
      if (this.eventDef.imageKey != null) {
         String spritePath = Global.getSettings().getSpriteName("illustrations", this.eventDef.imageKey);
         if (spritePath != null) tooltip.addImage(spritePath, width, 120.0F, pad);
      }

      if (missionFailed) {
         tooltip.addSectionHeading("工程失败", Misc.getNegativeHighlightColor(), Misc.getDarkPlayerColor(), Alignment.MID, pad);
         tooltip.addPara("改造工程因耗时过长而失败，所有投资已损失。", Misc.getNegativeHighlightColor(), opad);
      }

      tooltip.addSectionHeading("行星环境改造", highlight, Misc.getDarkPlayerColor(), Alignment.MID, pad);
      tooltip.addPara(this.eventDef.name, highlight, pad);

      if (this.onHold && !missionFailed) {
         tooltip.addSectionHeading("工程已暂停", Misc.getHighlightColor(), Misc.getDarkPlayerColor(), Alignment.MID, pad);
         tooltip.addPara(this.holdReason, Misc.getNegativeHighlightColor(), opad);
         tooltip.addPara("关闭此面板后将弹出操作选项。", Misc.getHighlightColor(), opad);
         // Clearing the lock and dialogShown is how a pause is lifted. On the next tick,
         // advanceImpl calls tryShowPhaseDialog, with phaseReady still set from the phase dialog
         // where the pause began, and this opens the hold options after the short 0.05 delay.
         holdLocked = false;
         dialogShown = false;
      }

      // Shown only while a phase is current; once all phases are done, this section is skipped.
      if (!missionFailed && this.currentPhaseIndex < this.eventDef.phases.length) {
         JKF_ExplorationEventDef.PhaseDef phase = this.eventDef.phases[this.currentPhaseIndex];
         tooltip.addSectionHeading("当前阶段: " + phase.title, highlight, Misc.getDarkPlayerColor(), Alignment.MID, pad);
         tooltip.addPara(phase.description, pad);
         if (this.onHold) tooltip.addPara("等待资源到位后恢复...", Misc.getHighlightColor(), opad);
         else if (this.phaseReady) tooltip.addPara("改造团队等待你的决策！", Misc.getHighlightColor(), opad);
         else {
            // Rounds up with a floor of 1, so 0.2 days left shows as 1 and 3.4 shows as 4.
            int remaining = Math.max(1, (int) Math.ceil(this.phaseTimer));
            tooltip.addPara("预计剩余时间: " + remaining + "天", Misc.getGrayColor(), opad);
         }
      }

      // choicesMade holds option texts in the order chosen, so the numbering follows choice order
      // and can differ from phase numbers when a choice jumps between phases.
      if (!this.choicesMade.isEmpty()) {
         tooltip.addSectionHeading("已做选择", highlight, Misc.getDarkPlayerColor(), Alignment.MID, pad);
         for (int i = 0; i < this.choicesMade.size(); i++) {
            tooltip.addPara("  第" + (i + 1) + "阶段: " + this.choicesMade.get(i), Misc.getTextColor(), opad);
         }
      }

      tooltip.addSectionHeading("目标行星", highlight, Misc.getDarkPlayerColor(), Alignment.MID, pad);
      tooltip.addPara(this.planet.getName(), Misc.getTextColor(), opad);
   }

   /**
    * In list mode, a failed mission shows only the failure bullet; otherwise the list shows the
    * target, the phase count, the current status and, when close, a timeout warning.
    */
   protected void addBulletPoints(TooltipMakerAPI tooltip, IntelInfoPlugin.ListInfoMode mode) {
      super.addBulletPoints(tooltip, mode);
      Color bulletColor = this.getBulletColorForMode(mode);
      float pad = 3.0F;

      if (missionFailed) {
         this.bullet(tooltip);
         tooltip.addPara("工程已失败", Misc.getNegativeHighlightColor(), pad);
         this.unindent(tooltip);
         return;
      }

      if (this.planet != null) {
         this.bullet(tooltip);
         tooltip.addPara("目标: " + this.planet.getName(), bulletColor, pad);
         this.unindent(tooltip);
      }

      if (this.eventDef != null && this.eventDef.phases != null) {
         this.bullet(tooltip);
         int total = this.eventDef.phases.length;
         int cur = Math.min(this.currentPhaseIndex + 1, total);
         tooltip.addPara("阶段: " + cur + "/" + total, bulletColor, pad);
         this.unindent(tooltip);
         this.bullet(tooltip);
         if (this.onHold) {
            this.bullet(tooltip);
            tooltip.addPara("工程已暂停 — 查看详情恢复", Misc.getNegativeHighlightColor(), pad);
            this.unindent(tooltip);
         } else if (this.phaseReady) tooltip.addPara("等待决策", Misc.getHighlightColor(), pad);
         else {
            int remaining = Math.max(1, (int) Math.ceil(this.phaseTimer));
            tooltip.addPara("剩余: " + remaining + "天", bulletColor, pad);
         }
         this.unindent(tooltip);
      }

      // Warns once the remaining allowance drops below half of the summed phase durations. With 60
      // days of phases the limit is 240, so the warning appears after 210 counted days and shows
      // the rounded-up days left.
      if (!missionFailed && !success && eventDef != null && eventDef.phases != null) {
         float totalDays = 0f;
         for (JKF_ExplorationEventDef.PhaseDef p : eventDef.phases) totalDays += p.durationDays;
         float timeLeft = totalDays * MAX_TOTAL_DAYS_FACTOR - totalElapsedDays;
         if (timeLeft < totalDays * 0.5f) {
            this.bullet(tooltip);
            tooltip.addPara("超时风险 (" + Math.max(1, (int) Math.ceil(timeLeft)) + "天)", Misc.getNegativeHighlightColor(), pad);
            this.unindent(tooltip);
         }
      }
   }

   /**
    * Gray while ending, except in the description view.
    */
   protected Color getBulletColorForMode(IntelInfoPlugin.ListInfoMode mode) {
      return this.isEnding() && mode != IntelInfoPlugin.ListInfoMode.IN_DESC ? Misc.getGrayColor() : Global.getSector().getPlayerFaction().getBaseUIColor();
   }

   /**
    * Opens whichever screen the current state calls for: a failure notice, the hold screen, the
    * officer picker, the current phase, or the reward screen once currentPhaseIndex has passed the
    * last phase. A phase image falls back to the event image and then to the planet view.
    */
   public void optionBegin(InteractionDialogAPI dialog, int option, String optionName, Map<String, MemoryAPI> memoryMap) {
      if (missionFailed) {
         dialog.getTextPanel().addPara("改造工程已以失败告终。", Misc.getNegativeHighlightColor());
         dialog.getOptionPanel().clearOptions();
         dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(this.getUID(), 98, 1));
         return;
      }
      if (onHold) { showHoldOptionBegin(dialog); return; }
      if (this.pendingOfficerPick) { showOfficerPicker(dialog); return; }

      if (this.currentPhaseIndex < this.eventDef.phases.length) {
         JKF_ExplorationEventDef.PhaseDef phase = this.eventDef.phases[this.currentPhaseIndex];
         String imgKey = phase.imageKey != null ? phase.imageKey : this.eventDef.imageKey;
         if (imgKey != null) dialog.getVisualPanel().showImagePortion("illustrations", imgKey, 640f, 400f, 0f, 0f, 640f, 400f);
         else if (planet != null) dialog.getVisualPanel().showPlanetInfo(planet);
         showPhaseOptionBegin(dialog);
      } else {
         if (this.eventDef.imageKey != null) dialog.getVisualPanel().showImagePortion("illustrations", this.eventDef.imageKey, 640f, 400f, 0f, 0f, 640f, 400f);
         else if (planet != null) dialog.getVisualPanel().showPlanetInfo(planet);
         showRewardOptionBegin(dialog);
      }
   }

   /**
    * canProceed becomes true if any costed choice is now affordable, or if some choice has no cost
    * at all. The shortfall text lists missing credits, crew, marines and story points for each
    * costed choice checked before the first cost-free one; a missing officer is not listed.
    */
   protected void showHoldOptionBegin(InteractionDialogAPI dialog) {
      boolean canProceed = false;
      StringBuilder needed = new StringBuilder();
      if (this.currentPhaseIndex < this.eventDef.phases.length) {
         JKF_ExplorationEventDef.PhaseDef phase = this.eventDef.phases[this.currentPhaseIndex];
         for (JKF_ExplorationEventDef.ChoiceDef c : phase.choices) {
            if (c.additionalCost != null && canAfford(c.additionalCost)) { canProceed = true; break; }
         }
         if (!canProceed) {
            for (JKF_ExplorationEventDef.ChoiceDef c : phase.choices) {
               if (c.additionalCost == null) { canProceed = true; break; }
               JKF_ExplorationEventDef.CostDef cd = c.additionalCost;
               CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
               if (cd.credits > 0 && cargo.getCredits().get() < cd.credits) needed.append(Misc.getDGSCredits(cd.credits)).append("星币 ");
               if (cd.crew > 0 && cargo.getCrew() < cd.crew) needed.append(cd.crew).append("船员 ");
               if (cd.marines > 0 && cargo.getMarines() < cd.marines) needed.append(cd.marines).append("陆战队 ");
               if (cd.storyPoints > 0 && Global.getSector().getPlayerStats().getStoryPoints() < cd.storyPoints) needed.append(cd.storyPoints).append("故事点 ");
            }
         }
      }
      dialog.getTextPanel().addPara("工程已暂停", Global.getSector().getFaction("jkf").getBaseUIColor());
      dialog.getTextPanel().addPara(this.holdReason, Misc.getTextColor());
      if (canProceed) dialog.getTextPanel().addPara("资源已充足！你可以恢复工程了。", Misc.getPositiveHighlightColor());
      else dialog.getTextPanel().addPara("仍需资源: " + needed.toString(), Misc.getNegativeHighlightColor());
      dialog.getOptionPanel().clearOptions();
      // Resuming sends 95/0, which optionSelected rechecks; waiting sends 95/9, which relocks and
      // closes the dialog.
      if (canProceed) dialog.getOptionPanel().addOption("恢复工程", JKF_missionUtil.OptionData.createString(this.getUID(), 95, 0));
      else dialog.getOptionPanel().addOption("继续等待（关闭面板）", JKF_missionUtil.OptionData.createString(this.getUID(), 95, 9));
      dialog.getOptionPanel().addOption("放弃工程", JKF_missionUtil.OptionData.createString(this.getUID(), 97, 0));
   }

   /**
    * Each option key is (uid, current phase, choice index) so optionSelected can look the choice
    * up again. Nonzero cost parts are joined with commas: a cost of 20 crew and 1 story point is
    * shown as "20船员, 1故事点".
    */
   protected void showPhaseOptionBegin(InteractionDialogAPI dialog) {
      JKF_ExplorationEventDef.PhaseDef phase = this.eventDef.phases[this.currentPhaseIndex];
      Color highlight = Global.getSector().getFaction("jkf").getBaseUIColor();
      dialog.getTextPanel().addPara(phase.title, highlight);
      dialog.getTextPanel().addPara(phase.description, Misc.getTextColor());
      dialog.getOptionPanel().clearOptions();
      for (int i = 0; i < phase.choices.length; i++) {
         JKF_ExplorationEventDef.ChoiceDef choice = phase.choices[i];
         JKF_ExplorationEventDef.CostDef cd = choice.additionalCost;
         String optionText = choice.text;
         if (cd != null) {
            StringBuilder costStr = new StringBuilder();
            if (cd.credits > 0) costStr.append(Misc.getDGSCredits(cd.credits)).append("星币");
            if (cd.crew > 0) { if (costStr.length() > 0) costStr.append(", "); costStr.append(cd.crew).append("船员"); }
            if (cd.marines > 0) { if (costStr.length() > 0) costStr.append(", "); costStr.append(cd.marines).append("陆战队"); }
            if (cd.storyPoints > 0) { if (costStr.length() > 0) costStr.append(", "); costStr.append(cd.storyPoints).append("故事点"); }
            // The officer label depends only on whether any free officer exists; the picker still
            // offers on-duty ones.
            if (cd.requiresOfficer) { if (costStr.length() > 0) costStr.append(", "); costStr.append(getFreeOfficers(false).isEmpty() ? "1名舰长" : "1名空闲舰长"); }
            if (costStr.length() > 0) optionText += "  — " + costStr.toString();
         }
         String optionKey = JKF_missionUtil.OptionData.createString(this.getUID(), this.currentPhaseIndex, i);
         dialog.getOptionPanel().addOption(optionText, optionKey);
      }
      // Pause and abandon use codes 95 and 97 in place of a phase index.
      dialog.getOptionPanel().addOption("暂停工程（稍后继续）", JKF_missionUtil.OptionData.createString(this.getUID(), 95, 0));
      dialog.getOptionPanel().addOption("放弃改造工程", JKF_missionUtil.OptionData.createString(this.getUID(), 97, 0));
   }

   /**
    * Option indexes point into getAllOfficers, which lists free officers before on-duty ones;
    * index 99 means go back.
    */
   protected void showOfficerPicker(InteractionDialogAPI dialog) {
      dialog.getTextPanel().addPara("选择派遣哪位舰长", Global.getSector().getFaction("jkf").getBaseUIColor());
      List<PersonAPI> free = getFreeOfficers(false);
      if (free.isEmpty()) dialog.getTextPanel().addPara("当前舰队中没有空闲舰长。你可以从在岗舰长中选调一位（将调离其所在舰船）。", Misc.getNegativeHighlightColor());
      else dialog.getTextPanel().addPara("空闲舰长优先列出。在岗舰长也可派遣，但将影响其所在舰船。", Misc.getTextColor());
      List<PersonAPI> all = getAllOfficers();
      dialog.getOptionPanel().clearOptions();
      int idx = 0;
      for (PersonAPI o : all) {
         boolean isFree = isOfficerFree(o);
         String nameText = o.getNameString() + " (Lv." + o.getStats().getLevel() + ")";
         if (isFree) nameText += " [空闲]";
         else nameText += " [在岗]";
         dialog.getOptionPanel().addOption(nameText, JKF_missionUtil.OptionData.createString(this.getUID(), 96, idx));
         idx++;
      }
      dialog.getOptionPanel().addOption("返回（不派遣）", JKF_missionUtil.OptionData.createString(this.getUID(), 96, 99));
   }

   /**
    * The summary and the actual changes are both derived from pathTags. The planet change, rewards
    * and officer return happen while this screen is built, before the player presses confirm; the
    * 99 confirmation only records success.
    */
   protected void showRewardOptionBegin(InteractionDialogAPI dialog) {
      Color highlight = Global.getSector().getFaction("jkf").getBaseUIColor();
      dialog.getTextPanel().addPara("改造完成！", highlight);
      dialog.getTextPanel().addPara("从太空中俯瞰，" + planet.getName() + "已经焕然一新。一颗全新的、适宜人类居住的行星诞生了。", Misc.getTextColor());

      dialog.getTextPanel().addPara("行星改造已完成，请自行殖民。", Misc.getHighlightColor());

      String newType = JKF_TerraformingEventDef.determinePlanetType(pathTags);
      dialog.getTextPanel().addPara("--- 行星修改 ---", Misc.getGrayColor());
      dialog.getTextPanel().addPara("  新类型: " + newType, Misc.getHighlightColor());
      // A reduction of 0.25 is shown as 25%.
      dialog.getTextPanel().addPara("  危险等级降低: " + String.format("%.0f%%", JKF_TerraformingEventDef.getHazardReduction(pathTags) * 100), Misc.getPositiveHighlightColor());

      List<String> conds = JKF_TerraformingEventDef.getConditionsToAdd(pathTags);
      if (!conds.isEmpty()) {
         StringBuilder sb = new StringBuilder();
         for (String c : conds) { String name = COND_NAMES.get(c); sb.append(name != null ? name : c).append(", "); }
         // Trims the trailing ", " from the joined names; ids missing from COND_NAMES are shown as
         // raw ids.
         dialog.getTextPanel().addPara("  新增条件: " + sb.toString().substring(0, sb.length() - 2), Misc.getTextColor());
      }

      List<String> removeConds = JKF_TerraformingEventDef.getConditionsToRemove(pathTags);
      if (!removeConds.isEmpty()) {
         StringBuilder sb = new StringBuilder();
         int removeCount = 0;
         for (String c : removeConds) {
            // At most 10 names are listed before the ellipsis.
            if (removeCount >= 10) { sb.append("..."); break; }
            String name = COND_NAMES.get(c);
            sb.append(name != null ? name : c).append(", "); removeCount++;
         }
         dialog.getTextPanel().addPara("  已移除: " + sb.toString().substring(0, sb.length() - 2), Misc.getGrayColor());
      }

      List<JKF_ExplorationEventDef.RewardEntry> rewards = JKF_TerraformingEventDef.computeRewards(pathTags);
      dialog.getTextPanel().addPara("--- 探索奖励 ---", Misc.getGrayColor());
      for (JKF_ExplorationEventDef.RewardEntry re : rewards) {
         dialog.getTextPanel().addPara("  + " + re.desc, Misc.getPositiveHighlightColor());
      }

      // Applies terraforming first, then grants rewards, then returns officers.
      applyTerraforming(dialog);
      grantRewards(dialog);
      returnDispatchedOfficers(dialog);

      dialog.getOptionPanel().clearOptions();
      dialog.getOptionPanel().addOption("确认（完成改造）", JKF_missionUtil.OptionData.createString(this.getUID(), 99, 1));
   }

   /**
    * s2 carries either a phase index or a code: 96 is an officer pick, 95 with s3 0 is pause or
    * resume, 95 with s3 9 is close while paused, 97 is abandon, 99 confirms completion and 98
    * confirms failure. Anything else must be a valid phase and choice index, or it is ignored.
    */
   public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData data, Map<String, MemoryAPI> memoryMap) {
      int phaseIdx = data.s2;
      int choiceIdx = data.s3;

      if (phaseIdx == 96) { handleOfficerPick(dialog, choiceIdx); return; }

      if (phaseIdx == 95 && choiceIdx == 0) {
         boolean canProceed = false;
         // The resume path rechecks affordability across the phase's choices; if it passes, the
         // hold is cleared and the phase dialog reopens after 0.05.
         if (onHold) {
            canProceed = canAffordCurrentChoice();
            if (canProceed) {
               // dialogShown stays true so advanceImpl doesn't open a second copy alongside the
               // one just queued.
               holdLocked = false; onHold = false; holdReason = null; dialogShown = true;
               this.setImportant(true); this.sendUpdateIfPlayerHasIntel(null, true); dialog.dismiss();
               new JKF_remoteDialog(this, 0.05F);
            } else { holdLocked = true; dialog.getOptionPanel().clearOptions(); dialog.getTextPanel().addPara("资源仍然不足。", Misc.getNegativeHighlightColor()); dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(this.getUID(), 95, 9)); }
         } else {
            // A manual pause from the phase screen stays locked and on hold until the intel
            // details are viewed.
            JKF_ExplorationEventDef.PhaseDef phase = this.eventDef.phases[this.currentPhaseIndex];
            holdLocked = true; onHold = true; dialogShown = true;
            holdReason = "手动暂停\n当前阶段: " + phase.title + "\n打开信息面板查看此任务即可恢复。";
            this.setImportant(true); this.sendUpdateIfPlayerHasIntel(null, true);
            dialog.getOptionPanel().clearOptions();
            dialog.getTextPanel().addPara("工程已暂停。打开信息面板选择此任务后，关闭面板即可弹出恢复选项。", Misc.getHighlightColor());
            dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(this.getUID(), 95, 9));
         }
         return;
      }

      // Keeps the lock so the paused project stays frozen after the dialog closes.
      if (phaseIdx == 95 && choiceIdx == 9) { holdLocked = true; dialogShown = true; dialog.dismiss(); return; }
      // Abandoning returns dispatched officers immediately. The 98 option that follows closes the
      // dialog and ends the mission.
      if (phaseIdx == 97) { missionFailed = true; dialog.getOptionPanel().clearOptions(); dialog.getTextPanel().addPara("你决定放弃改造工程。", Misc.getNegativeHighlightColor()); returnDispatchedOfficers(dialog); dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(this.getUID(), 98, 1)); sendUpdateIfPlayerHasIntel(null, true); return; }
      // Success is recorded here, and the next advanceImpl tick calls endAfterDelay; the planet is
      // also flagged as processed in its memory.
      if (phaseIdx == 99) {
         dialog.dismiss(); this.success = true;
         markPlanetProcessed(planet);
         return;
      }
      // Confirmation reached from the timeout prompt, from abandoning, or from the failed-state
      // dialog.
      if (phaseIdx == 98) { dialog.dismiss(); this.missionFailed = true; endAfterDelay(); return; }
      // Bounds checks drop keys whose phase or choice index doesn't fit the event definition.
      if (phaseIdx < 0 || phaseIdx >= this.eventDef.phases.length) return;
      if (choiceIdx < 0 || choiceIdx >= this.eventDef.phases[phaseIdx].choices.length) return;

      JKF_ExplorationEventDef.ChoiceDef choice = this.eventDef.phases[phaseIdx].choices[choiceIdx];
      // Choices that need an officer open the picker first and finish in handleOfficerPick.
      if (choice.additionalCost != null && choice.additionalCost.requiresOfficer) {
         this.pendingOfficerPick = true; this.pendingPhaseIdx = phaseIdx; this.pendingChoiceIdx = choiceIdx;
         dialog.getOptionPanel().clearOptions(); showOfficerPicker(dialog); return;
      }
      executePhaseChoice(dialog, phaseIdx, choiceIdx, choice, null);
   }

   /**
    * Index 99 returns to the phase options without running the choice; any other out-of-range
    * index closes the dialog. The index is resolved against a freshly built getAllOfficers list,
    * so it matches the button only while the fleet's officers are unchanged since the picker was
    * drawn.
    */
   protected void handleOfficerPick(InteractionDialogAPI dialog, int officerIdx) {
      if (officerIdx == 99) { this.pendingOfficerPick = false; dialog.getOptionPanel().clearOptions(); showPhaseOptionBegin(dialog); return; }
      List<PersonAPI> all = getAllOfficers();
      if (officerIdx < 0 || officerIdx >= all.size()) { this.pendingOfficerPick = false; dialog.dismiss(); return; }
      PersonAPI chosenOfficer = all.get(officerIdx);
      this.pendingOfficerPick = false;
      JKF_ExplorationEventDef.ChoiceDef choice = this.eventDef.phases[this.pendingPhaseIdx].choices[this.pendingChoiceIdx];
      executePhaseChoice(dialog, this.pendingPhaseIdx, this.pendingChoiceIdx, choice, chosenOfficer);
   }

   /**
    * If the cost can't be met, only the result text is printed: no tags, cost or phase change are
    * applied, and the project goes on hold with the shortfall in holdReason. Otherwise tags are
    * added, the choice is recorded, the cost is deducted and the phase moves.
    */
   protected void executePhaseChoice(InteractionDialogAPI dialog, int phaseIdx, int choiceIdx, JKF_ExplorationEventDef.ChoiceDef choice, PersonAPI selectedOfficer) {
      JKF_ExplorationEventDef.PhaseDef phase = this.eventDef.phases[phaseIdx];
      if (choice.additionalCost != null && !canAffordChoiceWithOfficer(choice.additionalCost, selectedOfficer)) {
         dialog.getOptionPanel().clearOptions(); dialog.getTextPanel().addPara(choice.resultText, Misc.getTextColor());
         StringBuilder needed = new StringBuilder();
         JKF_ExplorationEventDef.CostDef cd = choice.additionalCost;
         CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
         if (cd.credits > 0 && cargo.getCredits().get() < cd.credits) needed.append(Misc.getDGSCredits(cd.credits)).append("星币 ");
         if (cd.crew > 0 && cargo.getCrew() < cd.crew) needed.append(cd.crew).append("船员 ");
         if (cd.marines > 0 && cargo.getMarines() < cd.marines) needed.append(cd.marines).append("陆战队 ");
         if (cd.storyPoints > 0 && Global.getSector().getPlayerStats().getStoryPoints() < cd.storyPoints) needed.append(cd.storyPoints).append("故事点 ");
         holdLocked = true; onHold = true; dialogShown = true;
         holdReason = "资源不足: " + needed.toString() + "\n当前阶段: " + phase.title + "\n选择: " + choice.text;
         this.setImportant(true); this.sendUpdateIfPlayerHasIntel(null, true);
         dialog.getTextPanel().addPara("资源不足！工程已暂停。请在信息面板恢复。", Misc.getNegativeHighlightColor());
         dialog.getOptionPanel().addOption("确认", JKF_missionUtil.OptionData.createString(this.getUID(), 95, 9));
         return;
      }

      dialog.getOptionPanel().clearOptions(); dialog.getTextPanel().addPara(choice.resultText, Misc.getTextColor());
      if (choice.pathTags != null) {
         for (Map.Entry<String, Integer> entry : choice.pathTags.entrySet()) {
            // A tag not yet present starts from 0, so adding 2 to an absent tag stores 2.
            Integer cur = this.pathTags.get(entry.getKey()); if (cur == null) cur = 0;
            this.pathTags.put(entry.getKey(), cur + entry.getValue());
         }
      }
      this.choicesMade.add(choice.text);
      if (choice.additionalCost != null) deductCost(dialog, choice.additionalCost, selectedOfficer);
      int next = choice.targetPhase;
      // A negative target and one at or past the last phase both finish the project:
      // currentPhaseIndex becomes phases.length, and the dialog opened after 2.0 goes to the
      // reward screen through optionBegin.
      if (next < 0) {
         this.currentPhaseIndex = this.eventDef.phases.length; this.phaseReady = true; this.dialogShown = true;
         dialog.dismiss(); new JKF_remoteDialog(this, 2.0F);
      } else if (next >= this.eventDef.phases.length) {
         this.currentPhaseIndex = this.eventDef.phases.length; this.phaseReady = true; this.dialogShown = true;
         dialog.dismiss(); new JKF_remoteDialog(this, 2.0F);
      } else {
         // Moving to another phase restarts its full timer and clears phaseReady and dialogShown
         // so advanceImpl counts down again; a target may point back to an earlier phase.
         this.currentPhaseIndex = next;
         if (this.currentPhaseIndex < this.eventDef.phases.length) this.phaseTimer = this.eventDef.phases[this.currentPhaseIndex].durationDays;
         this.phaseReady = false; this.dialogShown = false;
         this.setImportant(true);
         this.sendUpdateIfPlayerHasIntel(null, true); dialog.dismiss();
      }
   }

   /**
    * True when past the last phase, or when any choice in the current phase is free or affordable;
    * the loop stops at the first choice that qualifies.
    */
   protected boolean canAffordCurrentChoice() {
      if (this.currentPhaseIndex >= this.eventDef.phases.length) return true;
      for (JKF_ExplorationEventDef.ChoiceDef c : this.eventDef.phases[this.currentPhaseIndex].choices) {
         if (c.additionalCost == null) return true;
         if (canAfford(c.additionalCost)) return true;
      }
      return false;
   }

   protected boolean canAfford(JKF_ExplorationEventDef.CostDef cost) { return canAffordChoiceWithOfficer(cost, null); }

   /**
    * Each positive amount must be covered by fleet cargo or story points. An officer requirement
    * is met by an already selected officer, or otherwise by at least one free officer.
    */
   protected boolean canAffordChoiceWithOfficer(JKF_ExplorationEventDef.CostDef cost, PersonAPI selectedOfficer) {
      if (cost == null) return true;
      CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
      if (cost.credits > 0 && cargo.getCredits().get() < cost.credits) return false;
      if (cost.crew > 0 && cargo.getCrew() < cost.crew) return false;
      if (cost.marines > 0 && cargo.getMarines() < cost.marines) return false;
      if (cost.storyPoints > 0 && Global.getSector().getPlayerStats().getStoryPoints() < cost.storyPoints) return false;
      if (cost.requiresOfficer) { if (selectedOfficer != null) return true; return !getFreeOfficers(false).isEmpty(); }
      return true;
   }

   /**
    * Subtracts each positive cost and prints it. A dispatched officer is unassigned from any ship,
    * removed from the fleet's officers and kept in dispatchedOfficers.
    */
   protected void deductCost(InteractionDialogAPI dialog, JKF_ExplorationEventDef.CostDef cost, PersonAPI selectedOfficer) {
      if (cost == null) return;
      CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
      if (cost.credits > 0) { cargo.getCredits().subtract(cost.credits); dialog.getTextPanel().addPara("  -" + Misc.getDGSCredits(cost.credits) + " 星币", Misc.getNegativeHighlightColor()); }
      if (cost.crew > 0) { cargo.removeCrew(cost.crew); dialog.getTextPanel().addPara("  -" + cost.crew + " 船员", Misc.getNegativeHighlightColor()); }
      if (cost.marines > 0) { cargo.removeMarines(cost.marines); dialog.getTextPanel().addPara("  -" + cost.marines + " 陆战队", Misc.getNegativeHighlightColor()); }
      if (cost.storyPoints > 0) Global.getSector().getPlayerStats().spendStoryPoints(cost.storyPoints, true, dialog.getTextPanel(), false, null);
      if (cost.requiresOfficer && selectedOfficer != null) {
         CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
         for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) { if (m.getCaptain() == selectedOfficer) m.setCaptain(null); }
         fleet.getFleetData().removeOfficer(selectedOfficer);
         dispatchedOfficers.add(selectedOfficer);
         dialog.getTextPanel().addPara("  -" + selectedOfficer.getNameString() + " (舰长已派遣)", Misc.getNegativeHighlightColor());
      }
   }

   /**
    * Collects officers from the fleet's officer data who are not the commander and captain no
    * ship; AI cores are dropped only when excludeAICores is true. Returns an empty list when there
    * is no fleet.
    */
   protected List<PersonAPI> getFreeOfficers(boolean excludeAICores) {
      List<PersonAPI> free = new ArrayList();
      CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
      if (fleet == null || fleet.getFleetData() == null) return free;
      PersonAPI commander = fleet.getCommander();
      Set<PersonAPI> onShip = new HashSet();
      for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) { if (m.getCaptain() != null) onShip.add(m.getCaptain()); }
      for (OfficerDataAPI od : fleet.getFleetData().getOfficersCopy()) {
         PersonAPI person = od.getPerson();
         if (person == null || person == commander) continue;
         if (excludeAICores && person.isAICore()) continue;
         if (onShip.contains(person)) continue;
         free.add(person);
      }
      return free;
   }

   /**
    * Uses the same source as getFreeOfficers but always excludes AI cores and keeps on-duty
    * officers, appending them after the free ones so the picker lists free officers first.
    */
   protected List<PersonAPI> getAllOfficers() {
      List<PersonAPI> result = new ArrayList();
      List<PersonAPI> onShipList = new ArrayList();
      CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
      if (fleet == null || fleet.getFleetData() == null) return result;
      PersonAPI commander = fleet.getCommander();
      Set<PersonAPI> onShip = new HashSet();
      for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) { if (m.getCaptain() != null) onShip.add(m.getCaptain()); }
      for (OfficerDataAPI od : fleet.getFleetData().getOfficersCopy()) {
         PersonAPI person = od.getPerson();
         if (person == null || person == commander) continue;
         if (person.isAICore()) continue;
         if (onShip.contains(person)) { onShipList.add(person); continue; }
         result.add(person);
      }
      result.addAll(onShipList);
      return result;
   }

   /**
    * Free means no fleet member has this person as captain; with no fleet, it reports not free.
    */
   protected boolean isOfficerFree(PersonAPI officer) {
      CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
      if (fleet == null || fleet.getFleetData() == null) return false;
      for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) { if (m.getCaptain() == officer) return false; }
      return true;
   }

   /**
    * Same resource checks as canAffordChoiceWithOfficer without the officer requirement, callable
    * before any mission instance exists.
    */
   public static boolean canAffordStartCost(JKF_ExplorationEventDef.CostDef cost) {
      if (cost == null) return true;
      CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
      if (cost.credits > 0 && cargo.getCredits().get() < cost.credits) return false;
      if (cost.crew > 0 && cargo.getCrew() < cost.crew) return false;
      if (cost.marines > 0 && cargo.getMarines() < cost.marines) return false;
      if (cost.storyPoints > 0 && Global.getSector().getPlayerStats().getStoryPoints() < cost.storyPoints) return false;
      return true;
   }

   /**
    * Changes the planet type, creates a condition market if none exists, removes the listed
    * conditions, then adds new ones through the rank check. An exception stops the remaining steps
    * and is printed and logged, and steps done before it stay applied.
    */
   protected void applyTerraforming(InteractionDialogAPI dialog) {
      try {
         String newType = JKF_TerraformingEventDef.determinePlanetType(pathTags);
         planet.changeType(newType, new Random());
         dialog.getTextPanel().addPara("  行星类型已更改为: " + newType, Misc.getHighlightColor());

         MarketAPI market = planet.getMarket();
         if (market == null) { Misc.initConditionMarket(planet); market = planet.getMarket(); }
         if (market != null) {
            List<String> removeCond = JKF_TerraformingEventDef.getConditionsToRemove(pathTags);
            for (String cid : removeCond) safeRemoveCondition(market, cid);

            List<String> addCond = JKF_TerraformingEventDef.getConditionsToAdd(pathTags);
            // The crystal mine path removes both tectonic conditions and makes sure ore and rare
            // ore are at least at the moderate rank before the listed additions run.
            if (addCond.contains("JKF_Crystal_Mine")) {
               safeRemoveCondition(market, "tectonic_activity");
               safeRemoveCondition(market, "extreme_tectonic_activity");
               applyConditionBetterOrSkip(market, "ore_moderate");
               applyConditionBetterOrSkip(market, "rare_ore_moderate");
            }
            for (String cid : addCond) applyConditionBetterOrSkip(market, cid);

            float hazardReduct = JKF_TerraformingEventDef.getHazardReduction(pathTags);
            MutableStat hazard = market.getHazard();
            // The reduction is applied as a negative flat modifier under the fixed id jkf_tf_base.
            hazard.modifyFlat("jkf_tf_base", -hazardReduct, "行星环境改造");

            // Unowned or neutral markets are assigned to jkf before the conditions are reapplied.
            if (market.getFactionId() == null || market.getFactionId().equals("neutral")) market.setFactionId("jkf");
            market.reapplyConditions();
         }
         // Runs even when no market could be obtained, as long as nothing earlier threw.
         planet.applySpecChanges();
      } catch (Exception e) {
         dialog.getTextPanel().addPara("  [警告] 改造异常: " + e.getMessage(), Misc.getNegativeHighlightColor());
         Global.getLogger(JKF_TerraformingMission.class).error("JKF-TF: terraforming error", e);
      }
   }

   /**
    * Grants each entry according to its type string; types not handled by the switch are ignored.
    * Failures are caught and logged per entry, so one bad id doesn't stop the other rewards, and
    * ships are created one at a time up to the count.
    */
   protected void grantRewards(InteractionDialogAPI dialog) {
      List<JKF_ExplorationEventDef.RewardEntry> rewards = JKF_TerraformingEventDef.computeRewards(pathTags);
      CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
      CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
      for (JKF_ExplorationEventDef.RewardEntry re : rewards) {
         try {
            switch (re.type) {
               case "special_item": case "blueprint":
                  if (re.id != null) cargo.addSpecial(new SpecialItemData(re.id, null), (float) re.count);
                  break;
               case "weapon": cargo.addWeapons(re.id, re.count); break;
               case "ship":
                  if (fleet.getFleetData() != null) for (int i = 0; i < re.count; i++) {
                     FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, re.id);
                     if (member != null) fleet.getFleetData().addFleetMember(member);
                  }
                  break;
               case "credits": cargo.getCredits().add((float) re.count); break;
               case "ai_core": case "commodity": cargo.addCommodity(re.id, (float) re.count); break;
            }
         } catch (Exception ex) { Global.getLogger(this.getClass()).info("Failed grant: " + re.type + "/" + re.id); }
      }
   }

   /**
    * Called on completion, abandonment, timeout and colony-conflict termination. With no fleet the list is
    * kept, and the officers stay out of the fleet.
    */
   protected void returnDispatchedOfficers(InteractionDialogAPI dialog) {
      if (dispatchedOfficers == null || dispatchedOfficers.isEmpty()) return;
      CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
      if (fleet == null || fleet.getFleetData() == null) return;
      for (PersonAPI officer : dispatchedOfficers) {
         try { fleet.getFleetData().addOfficer(officer); if (dialog != null) dialog.getTextPanel().addPara("  +" + officer.getNameString() + " (舰长已归队)", Misc.getPositiveHighlightColor()); }
         catch (Exception e) { Global.getLogger(this.getClass()).info("Failed to return officer: " + e.getMessage()); }
      }
      // The list is cleared after the loop even if re-adding an officer threw, so that officer is
      // no longer tracked.
      dispatchedOfficers.clear();
   }

   /**
    * Two independent planet memory flags: processed, set when completion is confirmed, and
    * triggered. Each setter does nothing and each getter reports false when the planet or its
    * memory is null.
    */
   public static void markPlanetProcessed(PlanetAPI planet) { if (planet != null && planet.getMemoryWithoutUpdate() != null) planet.getMemoryWithoutUpdate().set("$jkf_tf_proc_done", true); }
   public static boolean isPlanetProcessed(PlanetAPI planet) { return planet != null && planet.getMemoryWithoutUpdate() != null && planet.getMemoryWithoutUpdate().getBoolean("$jkf_tf_proc_done"); }
   public static void markPlanetTriggered(PlanetAPI planet) { if (planet != null && planet.getMemoryWithoutUpdate() != null) planet.getMemoryWithoutUpdate().set("$jkf_tf_proc", true); }
   public static boolean isPlanetTriggered(PlanetAPI planet) { return planet != null && planet.getMemoryWithoutUpdate() != null && planet.getMemoryWithoutUpdate().getBoolean("$jkf_tf_proc"); }

   /**
    * True if any intel of this class that isn't ending or ended targets the same planet object.
    */
   public static boolean hasActiveMissionOn(PlanetAPI planet) {
      for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(JKF_TerraformingMission.class)) {
         JKF_TerraformingMission m = (JKF_TerraformingMission) intel;
         if (!m.isEnding() && !m.isEnded() && m.getPlanet() != null && m.getPlanet() == planet) return true;
      }
      return false;
   }

   public int getUID() { return this.instanceUID; }
   public PlanetAPI getPlanet() { return this.planet; }
   public boolean isMissionFailed() { return missionFailed; }

   /**
    * Display names for condition ids in the reward summary; ids not listed are shown as they are.
    */
   protected static final Map<String, String> COND_NAMES = new LinkedHashMap();
   /**
    * Only these ids can be removed through safeRemoveCondition; other conditions on the market are
    * left in place.
    */
   private static final Set<String> SAFE_REMOVABLE_CONDITIONS = new HashSet<>(Arrays.asList(
      "no_atmosphere", "toxic_atmosphere", "dense_atmosphere", "thin_atmosphere",
      "cold", "very_cold", "hot", "very_hot",
      "tectonic_activity", "extreme_tectonic_activity", "meteor_impacts",
      "inimical_biosphere", "irradiated",
      "pollution", "dark", "poor_light",
      "ore_sparse", "ore_moderate", "ore_abundant", "ore_rich", "ore_ultrarich",
      "rare_ore_sparse", "rare_ore_moderate", "rare_ore_abundant", "rare_ore_rich", "rare_ore_ultrarich",
      "organics_trace", "organics_common", "organics_abundant", "organics_plentiful",
      "farmland_poor", "farmland_adequate", "farmland_rich", "farmland_bountiful",
      "volatiles_trace", "volatiles_diffuse", "volatiles_abundant", "volatiles_plentiful",
      "JKF_Crystal_Mine", "JKF_PJ_union"
   ));
   static {
      COND_NAMES.put("habitable", "宜居"); COND_NAMES.put("mild_climate", "温和气候");
      COND_NAMES.put("water_surface", "地表水"); COND_NAMES.put("farmland_rich", "肥沃耕地");
      COND_NAMES.put("farmland_adequate", "适耕农田"); COND_NAMES.put("farmland_poor", "贫瘠农田");
      COND_NAMES.put("ore_rich", "富矿床"); COND_NAMES.put("ore_abundant", "丰富矿藏");
      COND_NAMES.put("ore_moderate", "中等矿藏"); COND_NAMES.put("rare_ore_moderate", "稀有矿床");
      COND_NAMES.put("thin_atmosphere", "稀薄大气"); COND_NAMES.put("dense_atmosphere", "稠密大气");
      COND_NAMES.put("no_atmosphere", "无大气层"); COND_NAMES.put("toxic_atmosphere", "有毒大气");
      COND_NAMES.put("cold", "寒冷"); COND_NAMES.put("very_cold", "极寒");
      COND_NAMES.put("hot", "炎热"); COND_NAMES.put("very_hot", "极热");
      COND_NAMES.put("tectonic_activity", "地质活动"); COND_NAMES.put("extreme_tectonic_activity", "剧烈地质活动");
      COND_NAMES.put("arid", "干旱"); COND_NAMES.put("desert", "沙漠");
      COND_NAMES.put("barren", "荒芜"); COND_NAMES.put("inimical_biosphere", "有害生物圈");
      COND_NAMES.put("irradiated", "辐射污染");
      COND_NAMES.put("JKF_Crystal_Mine", "能晶矿脉");
      COND_NAMES.put("JKF_PJ_union", "工会同盟总部");
   }
}
