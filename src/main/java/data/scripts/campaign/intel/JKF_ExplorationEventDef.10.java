package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

public class JKF_ExplorationEventDef {

    public enum EventType {
        ANCIENT_RUINS,
        ALIEN_ECOSYSTEM,
        ABANDONED_COLONY,
        UNKNOWN_VIRUS,
        ANOMALOUS_SIGNAL,
        GHOST_SHIP,
        CRYSTAL_CAVERN,
        TIME_ANOMALY,
        LOST_CONVOY,
        HIVE_REMNANT,
        ORBITAL_LABORATORY,
        QUANTUM_ECHO;

        /**
         * Returns null for any type whose definition has not been put into EVENT_DEFS.
         */
        public EventDef getDef() {
            return EVENT_DEFS.get(this);
        }
    }

    public static class CostDef {
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;

        /**
         * Argument order is credits, crew, marines, story points, officer. For example, (0, 0, 30,
         * 0, false) is 30 marines and (0, 0, 0, 1, false) is one story point.
         */
        public CostDef(float credits, int crew, int marines, int sp, boolean requiresOfficer) {
            this.credits = credits;
            this.crew = crew;
            this.marines = marines;
            this.storyPoints = sp;
            this.requiresOfficer = requiresOfficer;
        }
    }

    public static class PhaseDef {
        public String phaseId;
        public String title;
        public String description;
        public String imageKey;
        /**
         * The hive phases take 8, 12 and 10 days, which is 30 days in total.
         */
        public float durationDays;
        public ChoiceDef[] choices;

        public PhaseDef(String phaseId, String title, String description, String imageKey, float durationDays, ChoiceDef[] choices) {
            this.phaseId = phaseId;
            this.title = title;
            this.description = description;
            this.imageKey = imageKey;
            this.durationDays = durationDays;
            this.choices = choices;
        }
    }

    public static class ChoiceDef {
        public String text;
        public String resultText;
        /**
         * Tag name to points awarded for taking this choice. ConditionalReward conditions refer to
         * these names.
         */
        public Map<String, Integer> pathTags;
        /**
         * Null means the choice adds nothing beyond the event's baseCost. The bracketed cost label
         * in the choice text is separate from this value, so the two must be edited together.
         */
        public CostDef additionalCost;
        /**
         * In this data targetPhase is a zero-based index into EventDef.phases: phase1's choices
         * point at 1, which is phase2, and phase2's at 2. Only the final phase's choices use -1.
         */
        public int targetPhase;

        public ChoiceDef(String text, String resultText, Map<String, Integer> pathTags,
                         CostDef additionalCost, int targetPhase) {
            this.text = text;
            this.resultText = resultText;
            this.pathTags = pathTags;
            this.additionalCost = additionalCost;
            this.targetPhase = targetPhase;
        }
    }

    public static class RewardEntry {
        public String type;
        public String id;
        public int count;
        public String desc;

        /**
         * desc repeats count as display text, for example 250000 shown as "x250,000", so a changed
         * count also needs a matching desc.
         */
        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }

    public static class ConditionalReward {
        /**
         * The tag names here must be spelled exactly like the pathTags keys they test. Across the
         * three phases "cautious" appears only in phase1 (2) and phase3 (2), so the threshold of 4
         * needs the cautious option in both.
         */
        public String condition;
        public RewardEntry[] rewards;

        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    public static class EventDef {
        public String name;
        public String desc;
        public String imageKey;
        public float triggerWeight;
        public CostDef baseCost;
        public PhaseDef[] phases;
        public RewardEntry[] baseRewards;
        public ConditionalReward[] conditionalRewards;

        public EventDef(String name, String desc, String imageKey, float triggerWeight,
                        CostDef baseCost, PhaseDef[] phases, RewardEntry[] baseRewards,
                        ConditionalReward[] conditionalRewards) {
            this.name = name;
            this.desc = desc;
            this.imageKey = imageKey;
            this.triggerWeight = triggerWeight;
            this.baseCost = baseCost;
            this.phases = phases;
            this.baseRewards = baseRewards;
            this.conditionalRewards = conditionalRewards;
        }
    }

    /**
     * Keyed by EventType with one definition per type; a second put for the same type replaces the
     * first.
     */
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    /**
     * Builds the three phases, base rewards and tag-gated rewards for HIVE_REMNANT and registers
     * them in EVENT_DEFS.
     */
    private static void initHiveRemnant() {
        PhaseDef[] defs = new PhaseDef[] {
            new PhaseDef(
                "phase1",
                "第一阶段：生物残骸",
                "在星球表面发现了一个巨大生物结构的残骸。从形态来看，这是一个类似昆虫巢穴的有机建筑——但其规模远超人类建筑。\n\n"
                    + "巢穴表面覆盖着一层几丁质外壳，但已经出现了大面积的裂缝。扫描显示内部仍有一些微弱的生物信号——可能是休眠中的虫群残余。",
                "jkf_exp_hive_1",
                8f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "使用生物传感器远程监测内部活动",
                        "监测显示巢穴内部处于低度休眠状态。没有发现活跃的虫群——这给了探险队一个安全进入的窗口期。",
                        mapOf("science", 2, "cautious", 2),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "派遣武装小队清除潜在威胁后进入",
                        "陆战队员们清理了几只半苏醒的虫族守卫。清场后，探险队安全地进入了巢穴的主通道。",
                        mapOf("military", 3, "brave", 1),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "[花费30陆战队] 在巢穴入口建立防御哨站",
                        "在入口建立了临时防御后，探险队有了一个安全的前进基地。即使内部出现意外情况，也有退路。",
                        mapOf("military", 2, "cautious", 2),
                        new CostDef(0, 0, 30, 0, false),
                        1
                    )
                }
            ),
            new PhaseDef(
                "phase2",
                "第二阶段：虫后之室",
                "深入巢穴后，探险队在主室中发现了一具巨大的虫后尸体。它似乎已经死去了数十年，但其周围的卵囊中仍有一些处于停滞状态的虫卵。\n\n"
                    + "更令人震惊的是，虫后的躯体中嵌入了一种未知的有机晶体——它似乎赋予了虫群超乎寻常的进化能力和群体智能。",
                "jkf_exp_hive_2",
                12f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "提取并研究虫后体内的有机晶体",
                        "科学家们小心地从虫后尸体中取出了有机晶体。初步分析显示这种晶体可以增强生物的组织再生能力和群体协调性。",
                        mapOf("science", 3, "techFocus", 1),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "收集保存完好的虫卵进行研究",
                        "探险队采集了多个处于停滞状态的虫卵。这些样本对于理解虫群的生物学和潜在军事应用具有极高的价值。",
                        mapOf("brave", 2, "science", 2),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 尝试提取虫后的基因记忆",
                        "投入了最先进的基因测序设备后，科学家们成功从虫后遗骸中提取了部分基因记忆。这些记忆揭示了一个惊人的事实——虫群曾经与某种智慧生物发生过战争并获得了胜利。",
                        mapOf("science", 3, "brave", 2, "explorer", 2),
                        new CostDef(0, 0, 0, 1, false),
                        2
                    )
                }
            ),
            new PhaseDef(
                "phase3",
                "第三阶段：进化的代价",
                "探险队在主室下方发现了一个更古老的巢穴层——显然这个虫群已经在此星球上繁衍生息了数万年。古老层中保存着虫群的进化记录和一种独特的共生菌株。\n\n"
                    + "这种共生菌株可以显著增强宿主的物理能力——但同时也会消耗宿主的生命能量。你的科学家们提出了几种可能的利用方案。",
                "jkf_exp_hive_3",
                10f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "安全培养共生菌株用于医疗研究",
                        "在严格控制的实验室条件下，科学家们成功培养了改良版的共生菌株。它可以在不消耗宿主的情况下加速伤口愈合和组织再生。",
                        mapOf("science", 3, "cautious", 2),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "开发生物武器版本的菌株",
                        "军事团队提取了菌株的毒性变体，开发出了一种可以迅速削弱敌方船员的生化制剂——你的陆战队从此多了一件利器。",
                        mapOf("aggressive", 3, "military", 3),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "[需要空闲军官] 派遣军官参与共生实验",
                        "一名志愿者军官接受了改良共生菌株的植入。实验取得了惊人的成功——军官的身体能力得到了显著增强，同时没有出现负面效应。",
                        mapOf("brave", 3, "science", 3, "military", 2),
                        new CostDef(0, 40, 20, 0, true),
                        -1
                    )
                }
            )
        };

        // The credits entry has a null id because only type and count identify it.
        RewardEntry[] entrys = new RewardEntry[] {
            new RewardEntry("credits", null, 250000, "星币x250,000"),
            new RewardEntry("commodity", "organics", 300, "有机物x300"),
            new RewardEntry("commodity", "supplies", 100, "补给品x100")
        };

        // Within the phases, science can reach 8 (2+3+3), military 6, brave 6 and cautious 4, so
        // every threshold below can be met on some path.
        ConditionalReward[] rewards = new ConditionalReward[] {
            new ConditionalReward(
                "science>=5",
                new RewardEntry[] {
                    new RewardEntry("special_item", "biofactory_embryo", 1, "生物工厂胚胎x1"),
                    new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
                }
            ),
            new ConditionalReward(
                "military>=5",
                new RewardEntry[] {
                    new RewardEntry("special_item", "combat_drone_replicator", 1, "战斗无人机复制器x1"),
                    new RewardEntry("special_item", "catalytic_core", 1, "催化核心x1"),
                    new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
                }
            ),
            new ConditionalReward(
                "brave>=4",
                new RewardEntry[] {
                    new RewardEntry("blueprint", "low_tech_package", 1, "低科蓝图包x1 (霸主/路德教会等)"),
                    new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1"),
                    new RewardEntry("blueprint", "JKF_PJ_hulls_t2_package", 1, "极客反叛军中端舰船蓝图包x1")
                }
            ),
            new ConditionalReward(
                "cautious>=4",
                new RewardEntry[] {
                    new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1"),
                    new RewardEntry("commodity", "crew", 300, "精锐船员x300")
                }
            )
        };

        // The base cost is 55,000 credits, 50 crew and 30 marines, with no story points and no
        // officer. Per-choice costs are kept separately in each ChoiceDef.
        EVENT_DEFS.put(EventType.HIVE_REMNANT, new EventDef(
            "虫巢遗迹探索",
            "星球上发现了巨型外星虫巢的残骸，其中可能保存着珍贵的生物样本和独特的进化科技。",
            "jkf_exp_hive",
            0.7f,
            new CostDef(55000, 50, 30, 0, false),
            defs,
            entrys,
            rewards
        ));
    }
}
