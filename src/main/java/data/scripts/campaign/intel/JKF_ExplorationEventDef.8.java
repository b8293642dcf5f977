package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static data tables for exploration events. Every field is public and mutable, and nothing here
 * copies the arrays passed in, so callers share these instances.
 */
public class JKF_ExplorationEventDef {

    // 事件类型
    public enum EventType {
        ANCIENT_RUINS,
        ALIEN_ECOSYSTEM,
        ABANDONED_COLONY,
        UNKNOWN_VIRUS,
        ANOMALOUS_SIGNAL,
        GHOST_SHIP,
        CRYSTAL_CAVERN,
        TIME_ANOMALY,   // 时空异常事件
        LOST_CONVOY,
        HIVE_REMNANT,
        ORBITAL_LABORATORY,
        QUANTUM_ECHO;

        /**
         * Returns null for any type that has no entry in EVENT_DEFS. In this class only
         * initTimeAnomaly adds an entry, and only for TIME_ANOMALY.
         */
        public EventDef getDef() {
            return EVENT_DEFS.get(this);
        }
    }

    // 花费定义
    public static class CostDef {
        public float credits;           // 星币花费
        public int crew;                // 船员花费
        public int marines;             // 海军陆战队花费
        public int storyPoints;         // 故事点花费
        public boolean requiresOfficer; // 是否需要特定指挥官

        /**
         * All counts are stored as given, with no range or sign check. The story-point choices use
         * new CostDef(0f, 0, 0, 1, false), which costs exactly one story point and nothing else.
         */
        public CostDef(float credits, int crew, int marines, int storyPoints, boolean requiresOfficer) {
            this.credits = credits;
            this.crew = crew;
            this.marines = marines;
            this.storyPoints = storyPoints;
            this.requiresOfficer = requiresOfficer;
        }
    }

    // 阶段定义
    public static class PhaseDef {
        /**
         * This label is separate from the index that ChoiceDef.targetPhase refers to. "phase2"
         * sits at phases[1], so its number is one higher than its index.
         */
        public String phaseId;          // 阶段ID（如"phase1"）
        public String title;            // 阶段标题
        public String description;      // 阶段描述（多行文本）
        public String imageKey;         // 阶段图片密钥（如"jkf_exp_time_1"）
        public float durationDays;      // 阶段持续天数
        /**
         * Each phase in this class offers exactly three choices. The third one always carries an
         * extra cost.
         */
        public ChoiceDef[] choices;     // 可用选择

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

    // 选择定义
    public static class ChoiceDef {
        public String text;             // 选择文本
        public String resultText;       // 结果文本
        /**
         * The keys here are the same tag names that ConditionalReward conditions test against. For
         * example, "science" is raised here and checked by "science>=6".
         */
        public Map<String, Integer> pathTags; // 路径标签（如{"science":3}）
        /**
         * This is null when the choice costs nothing beyond the event's base cost.
         */
        public CostDef additionalCost;  // 额外花费（可选）
        /**
         * This is a zero-based index into EventDef.phases, not the number in phaseId. For example,
         * every phase1 choice has 1 here, which leads to phases[1] ("phase2"). Every phase4 choice
         * has -1, which ends the event.
         */
        public int targetPhase;        // 跳转目标阶段（-1表示完成事件）

        public ChoiceDef(String text, String resultText, Map<String, Integer> pathTags,
                        CostDef additionalCost, int targetPhase) {
            this.text = text;
            this.resultText = resultText;
            this.pathTags = pathTags;
            this.additionalCost = additionalCost;
            this.targetPhase = targetPhase;
        }
    }

    // 奖励项定义
    public static class RewardEntry {
        /**
         * For "credits" the id is null and count holds the amount, for example 350000. For the
         * other types, id names the item and count is how many of it.
         */
        public String type;      // 奖励类型（blueprint/weapon/commodity/special_item/credits）
        public String id;        // 奖励ID（如"JKF_weapons_t3_package"）
        public int count;        // 奖励数量
        public String desc;      // 奖励描述（如"蓝图包x1"）

        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }

    // 条件奖励定义
    public static class ConditionalReward {
        /**
         * The string has the form tag>=threshold. For example, "science" can reach at most 3+3+2+3
         * = 11 over the four phases, so science>=6 is well within reach. "investment" is only
         * raised by the phase3 crew choice (+2) and the phase4 story-point choice (+3), so
         * investment>=2 needs at least one of them.
         */
        public String condition;        // 条件（如"science>=6"）
        public RewardEntry[] rewards;   // 满足条件时的奖励列表

        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    // 事件完整定义
    public static class EventDef {
        public String name;             // 事件名称
        public String desc;             // 事件描述
        public String imageKey;         // 事件图片密钥（如"jkf_exp_time"）
        public float triggerWeight;     // 触发权重
        public CostDef baseCost;        // 基础花费（复用CostDef）
        public PhaseDef[] phases;       // 所有阶段
        /**
         * These rewards carry no condition. The conditional ones below are listed separately, and
         * one path can satisfy more than one condition. For example, brave and techFocus can both
         * be raised along a single route.
         */
        public RewardEntry[] baseRewards; // 基础奖励
        public ConditionalReward[] conditionalRewards; // 条件奖励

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

    // 事件定义映射
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    // 初始化时空异常事件（四个阶段）
    private static void initTimeAnomaly() {
        // 阶段定义
        PhaseDef[] phases = {
            new PhaseDef("phase1", "第一阶段：时间扭曲",
                "探险队报告了一件不可思议的事——星球表面某个区域内的时间流速与外界不同。在这片区域中，探测器记录到了前后矛盾的时间戳。\n\n" +
                "更奇怪的是，区域内发现了一些明显不属于这个时代的物品：既有看起来来自未来的合金碎片，也有似乎已经风化了数百万年的化石。",
                "jkf_exp_time_1", 10f, // •图片key：jkf_exp_time_1（第一阶段）
                new ChoiceDef[] {
                    new ChoiceDef("派遣科学团队架设精密计时仪器",
                        "科学家们在异常区域周围部署了高精度计时网络。数据显示时间流速的差异呈同心圆分布，中心区域的时间流速比外界快了约300倍。",
                        mapOf("science", 3, "cautious", 1), null, 1),
                    new ChoiceDef("派遣探险队直接进入异常区域",
                        "探险队勇敢地进入了时间异常区域。他们在内部经历了数小时，但出来时外界只过了几分钟。带回的样本看起来像是数百年后的科技。",
                        mapOf("brave", 3, "explorer", 1), null, 1),
                    new ChoiceDef("[花费1故事点] 部署全频谱传感器阵列",
                        "投入了最先进的传感器设备后，你获得了一份完整的时间流速分布图。中心有一个稳定的低流速气泡——那里可能有什么东西在维持这个异常。",
                        mapOf("techFocus", 3, "science", 2), new CostDef(0f, 0, 0, 1, false), 1)
                }),
            new PhaseDef("phase2", "第二阶段：时间气泡",
                "探险队进入了时间异常的中心——一个直径约两百米的时间稳定气泡。气泡内部是一个完整的古代实验室，其设备和技术远超人类现有水平。\n\n" +
                "实验室中央有一台巨大的环形装置，它似乎就是导致时间异常的源头。装置仍在最低功率下运行，周围散落着大量研究笔记和设备。",
                "jkf_exp_time_2", 14f, // •图片key：jkf_exp_time_2（第二阶段）
                new ChoiceDef[] {
                    new ChoiceDef("研究实验室的文献和数据记录",
                        "翻译了实验日志后，科学家们了解到这里曾是一个时间物理实验室。研究人员试图创造可控的时间加速场，但实验失去了控制。",
                        mapOf("science", 2, "techFocus", 2), null, 2),
                    new ChoiceDef("分析环形装置的运作原理",
                        "工程师们对环形装置进行了详细的逆向分析。虽然原理极其复杂，但核心理论是可以被理解的——这指向了一种全新的能源获取方式。",
                        mapOf("techFocus", 3, "brave", 1), null, 2),
                    new ChoiceDef("[花费1故事点] 尝试重启环形装置",
                        "投入了极限资源后，你的团队成功将环形装置恢复到了稳定运行状态。装置现在可以小规模地操控时间的流速——这是一项改变游戏规则的技术。",
                        mapOf("techFocus", 3, "science", 3), new CostDef(0f, 0, 0, 1, false), 2)
                }),
            new PhaseDef("phase3", "第三阶段：悖论导航",
                "探险队在实验室深处发现了一个更惊人的秘密——环形装置不仅可以加速时间，还可以产生反向的时间流动。实验日志提到了一个严重警告：\n'如果你在阅读这段文字，说明我们失败了。请不要尝试—逆转—超过—阈值。但如果你必须这么做...我们留下了一个导航协议。'\n\n" +
                "继续探索将获得一份被故意加密的坐标文件。破解它需要大量计算资源，但坐标指向的地点可能是另一个时代的科技宝库。",
                "jkf_exp_time_3", 12f, // •图片key：jkf_exp_time_3（第三阶段）
                new ChoiceDef[] {
                    new ChoiceDef("使用计算资源安全破解坐标加密",
                        "密码学家们耗费了大量计算资源破解了加密。坐标指向了另一个星系的一颗行星——上面可能保存着时间物理学家的备份实验室。",
                        mapOf("science", 2, "techFocus", 2, "cautious", 1), null, 3),
                    new ChoiceDef("直接使用环形装置按原始坐标生成时间通道",
                        "这是一个极其冒险的举动——探险队将环形装置的功率推到极限，直接打开了一条通往坐标地点的短暂时空通道，成功获取了备份实验室的数据核心。",
                        mapOf("brave", 4, "techFocus", 2), null, 3),
                    new ChoiceDef("[花费60船员] 组建专门的研究团队长期分析",
                        "你决定不冒险操作装置，而是组建一支专门团队对实验室进行长期研究。虽然慢，但安全和稳妥。",
                        mapOf("cautious", 3, "science", 2, "investment", 2), new CostDef(0f, 60, 0, 0, false), 3)
                }),
            new PhaseDef("phase4", "第四阶段：时间遗产",
                "你的团队已经掌握了环形装置的核心技术原理和备份实验室的数据。现在需要决定如何处理这项可能改变人类命运的技术。\n\n" +
                "这项技术如果公开，将引发新一轮的科学革命。但如果作为军事技术保密，你的舰队将获得独一无二的战略优势。",
                "jkf_exp_time_4", 8f, // •图片key：jkf_exp_time_4（第四阶段）
                new ChoiceDef[] {
                    new ChoiceDef("将时间技术用于民用科学和殖民发展",
                        "你决定将时间物理技术用于加速殖民地的建设和科研进程。这将在未来数年为你带来持续的技术优势。",
                        mapOf("science", 3, "cautious", 2), null, -1),
                    new ChoiceDef("将时间技术转化为军事战术优势",
                        "时间操控被整合进了你的舰队战术系统。能够在战斗中短时间加速己方行动或减缓敌方——这几乎是不可战胜的。",
                        mapOf("aggressive", 3, "military", 3), null, -1),
                    new ChoiceDef("[花费1故事点] 同时探索两条路线",
                        "你投入了双倍的资源来同时推进民用和军事两条研究路线。虽然代价高昂，但成果也是双倍的。",
                        mapOf("science", 3, "military", 2, "investment", 3), new CostDef(0f, 0, 0, 1, false), -1)
                })
        };

        // 基础奖励
        RewardEntry[] baseRewards = {
            new RewardEntry("credits", null, 350000, "星币x350,000"),
            new RewardEntry("commodity", "supplies", 120, "补给品x120")
        };

        // 条件奖励
        ConditionalReward[] conditionalRewards = {
            new ConditionalReward("science>=6", new RewardEntry[] {
                new RewardEntry("blueprint", "JKF_weapons_t3_package", 1, "极客联盟高端武器蓝图包x1"),
                new RewardEntry("weapon", "jkf_highlance", 2, "晶能爆裂光束x2")
            }),
            new ConditionalReward("techFocus>=6", new RewardEntry[] {
                new RewardEntry("special_item", "pristine_nanoforge", 1, "完好的纳米锻炉x1"),
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
                new RewardEntry("blueprint", "JKF_PJ_weapons_t3_package", 1, "极客反叛军高端武器蓝图包x1")
            }),
            new ConditionalReward("brave>=4", new RewardEntry[] {
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
                new RewardEntry("blueprint", "JKF_fighters_package", 1, "极客联盟战机蓝图包x1")
            }),
            new ConditionalReward("military>=4", new RewardEntry[] {
                new RewardEntry("special_item", "JKF_space_elev", 1, "太空电梯x1"),
                new RewardEntry("special_item", "dealmaker_holosuite", 1, "外交全息套房x1")
            }),
            new ConditionalReward("investment>=2", new RewardEntry[] {
                new RewardEntry("special_item", "dealmaker_holosuite", 1, "外交全息套房x1")
            })
        };

        // put replaces any existing TIME_ANOMALY entry, so calling this again overwrites the
        // earlier definition instead of adding a second one.
        EVENT_DEFS.put(EventType.TIME_ANOMALY, new EventDef(
            "时空异常探索", // 事件名称
            "星球表面存在一个无法解释的时间扭曲场，其中可能隐藏着超越人类认知的科技。", // 事件描述
            "jkf_exp_time", // 事件图片密钥
            0.55f, // triggerWeight
            new CostDef(85000f, 70, 25, 0, false), // baseCost
            phases, baseRewards, conditionalRewards
        ));
    }
}
