package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

public class JKF_ExplorationEventDef {

    // ==================== 事件类型枚举 ====================
    public enum EventType {
        ANCIENT_RUINS,         // 古代遗迹
        ALIEN_ECOSYSTEM,       // 未知外星生态圈
        ABANDONED_COLONY,      // 废弃殖民地
        UNKNOWN_VIRUS,         // 未知病毒/辐射污染区
        ANOMALOUS_SIGNAL,      // 异常信号源
        GHOST_SHIP,            // 幽灵飞船
        CRYSTAL_CAVERN,        // 水晶洞穴
        TIME_ANOMALY,          // 时空异常区
        LOST_CONVOY,           // 失踪的补给车队
        HIVE_REMNANT,          // 虫族残留巢
        ORBITAL_LABORATORY,    // 巨型轨道实验室
        QUANTUM_ECHO;          // 量子回响
        
        public EventDef getDef() {
            // Returns null for any type with no entry in EVENT_DEFS. ALIEN_ECOSYSTEM gets its
            // entry only after initAlienEcosystem has run, so callers must handle null.
            return EVENT_DEFS.get(this);
        }
    }

    // ==================== 事件定义数据类 ====================
    public static class CostDef {
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;
        
        /**
         * Credits are a float; crew, marines and story points are whole counts. A zero field means
         * nothing of that kind is charged.
         */
        public CostDef(float credits, int crew, int marines, int storyPoints, boolean requiresOfficer) {
            this.credits = credits;
            this.crew = crew;
            this.marines = marines;
            this.storyPoints = storyPoints;
            this.requiresOfficer = requiresOfficer;
        }
    }
    
    public static class PhaseDef {
        public String phaseId;
        public String title;
        public String description;
        public String imageKey;
        public float durationDays;
        public ChoiceDef[] choices;
        
        public PhaseDef(String phaseId, String title, String description, String imageKey,
                       float durationDays, ChoiceDef[] choices) {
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
         * Keys must match, spelled exactly, the tag names that ConditionalReward conditions test,
         * such as "science" in "science>=5".
         */
        public Map<String, Integer> pathTags;
        /**
         * Left null on every choice whose text names no cost. The bracketed cost in a choice's
         * text is display only and has to be kept in step with this object by hand.
         */
        public CostDef additionalCost;
        /**
         * The values used below act as zero-based indices into the owning event's phases. A phase1
         * choice (index 0) targets 1, which is phase2. All choices in the final phase use -1.
         */
        public int targetPhase; // -1表示结束
        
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
        
        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }
    
    public static class ConditionalReward {
        /**
         * Written as "tag>=number", for example "techFocus>=4".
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

    // ==================== 事件定义注册表 ====================
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    // 未知外星生态圈 ===================
    private static void initAlienEcosystem() {
        // Phase durations are 10, 15 and 10 days, 35 days if all three run.
        PhaseDef[] phases = {
            new PhaseDef(
                "phase1",
                "第一阶段：异星生态初探",
                "勘测队报告在这个星球上发现了极其罕见的外星生态系统——一个由发光真菌和巨型异星植物构成的复杂生物圈。\n\n空气中弥漫着未知的孢子，科学家们对此感到兴奋但也担忧。要深入探索，探险队需要决定如何应对这种未知环境。",
                "jkf_exp_alien_1",
                10,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "派遣科研团队进行生物采样",
                        "科学家们穿着防护服小心翼翼地进入生态圈，收集了大量生物样本。这些样本在地球上从未见过。",
                        mapOf("science", 3, "cautious", 1),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "使用无人机进行全面生态扫描",
                        "无人机群覆盖了整个生态圈，绘制出完整的生物分布图。虽然没有实物样本，但数据本身价值连城。",
                        mapOf("techFocus", 2, "cautious", 2),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "[花费30陆战队] 派遣武装探险队深入",
                        "武装探险队在生态圈中心发现了异常巨大的生物结构——看起来像是某种智慧生物建造的巢穴。",
                        mapOf("brave", 2, "military", 2),
                        new CostDef(0f, 0, 30, 0, false),
                        1
                    )
                }
            ),
            new PhaseDef(
                "phase2",
                "第二阶段：生命之源",
                "探险队追踪生物的分布模式，在生态圈的中心发现了一个巨大的发光有机结构。这个结构似乎在主动调节整个生态圈的环境参数。\n\n检测显示它释放的能量对周围的生物有极强的促进作用——你意识到这可能是某种'生物引擎'。",
                "jkf_exp_alien_2",
                15,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "尝试采集核心样本进行研究",
                        "小心翼翼地采集核心组织样本后，科学家们发现其中含有独特的生物活性物质。这些发现可能对医学和农业有巨大价值。",
                        mapOf("science", 2, "cautious", 1),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "分析'生物引擎'的工作原理",
                        "经过深入的仪器分析，探险队理解了这种生物引擎的运作机制。它可以被用来改良殖民地的农业产出。",
                        mapOf("science", 2, "techFocus", 2),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 尝试与生物引擎建立共生关系",
                        "在一位异星生物学家的指导下，探险队尝试与生物引擎建立了低程度的共生链接。成功获得了它的部分控制权！",
                        mapOf("brave", 3, "science", 3),
                        new CostDef(0f, 0, 0, 1, false),
                        2
                    )
                }
            ),
            new PhaseDef(
                "phase3",
                "第三阶段：共生还是掠夺",
                "你的探险队已经彻底了解了这个生态系统的运作方式。现在你面临最终的抉择——如何利用这个发现。\n\n这个生态圈的核心是一种稀有且不可复制的生命形态。你的选择将决定它的命运和你获得的回报。",
                "jkf_exp_alien_3",
                10,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "建立自然保护区，进行可持续的科学研究",
                        "你设立了一个永久性的自然保护区，每年派遣科学家前来研究。这不仅保证了持续的科技产出，也保护了这片独特的生态系统。",
                        mapOf("science", 2, "cautious", 3),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "提取核心生物质用于殖民地开发",
                        "探险队提取了核心生物质，可以用于改进殖民地的生态系统。虽然破坏了原始生态，但你可以把这种生物引擎技术带回殖民地。",
                        mapOf("aggressive", 3, "techFocus", 2),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "[需要空闲军官] 派遣常驻军官管理研究站",
                        "你指派了一名军官常驻此地管理研究站。这个外星生态圈将成为你的私人生物技术研究基地。",
                        mapOf("investment", 3, "military", 2, "science", 3),
                        new CostDef(0f, 50, 20, 0, true),
                        -1
                    )
                }
            )
        };
        
        // The credits entry has no id, and count holds the amount. Each desc string repeats its
        // count and must be edited along with it.
        RewardEntry[] baseRewards = {
            new RewardEntry("credits", null, 200000, "星币x200,000"),
            new RewardEntry("commodity", "organics", 500, "有机物x500"),
            new RewardEntry("commodity", "supplies", 100, "补给品x100")
        };
        
        // If tag values add up across choices, a science route reaches 5 before the last phase:
        // sampling (3), then core sample or engine analysis (2). The drone scan (cautious 2) plus
        // the reserve (cautious 3) gives 5 for cautious>=4. Investment comes only from the officer
        // choice. alpha_core is listed under both techFocus and cautious, as separate entries.
        ConditionalReward[] conditionalRewards = {
            new ConditionalReward(
                "science>=5",
                new RewardEntry[]{new RewardEntry("special_item", "soil_nanites", 1, "土壤纳米改造剂x1")}
            ),
            new ConditionalReward(
                "techFocus>=4",
                new RewardEntry[]{
                    new RewardEntry("special_item", "biofactory_embryo", 1, "生物工厂胚胎x1"),
                    new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
                }
            ),
            new ConditionalReward(
                "investment>=2",
                new RewardEntry[]{new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1")}
            ),
            new ConditionalReward(
                "cautious>=4",
                new RewardEntry[]{new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")}
            )
        };
        
        // The base cost is 55000 credits, 55 crew and 15 marines. The armed-team choice adds 30
        // marines. The officer choice adds 50 crew and 20 marines as well as the officer, although
        // its text names only the officer.
        EVENT_DEFS.put(EventType.ALIEN_ECOSYSTEM, new EventDef(
            "未知外星生态圈",
            "发现了一个独特的异星生态系统，充满了未知的生命形式和宝贵的生物资源。",
            "jkf_exp_alien",
            0.85f,
            new CostDef(55000f, 55, 15, 0, false),
            phases,
            baseRewards,
            conditionalRewards
        ));
    }

}
