package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static table of exploration events: each type maps to its phases, its costs and its rewards, and
 * choices move between phases by array index.
 */
public class JKF_ExplorationEventDef {

    public enum EventType {
        ANCIENT_RUINS,
        ALIEN_ECOSYSTEM,
        ABANDONED_COLONY,
        UNKNOWN_VIRUS,
        ANOMALOUS_SIGNAL,
        GHOST_SHIP,
        CRYSTAL_CAVERN,      // 晶洞探秘
        TIME_ANOMALY,
        LOST_CONVOY,
        HIVE_REMNANT,
        ORBITAL_LABORATORY,
        QUANTUM_ECHO;

        /**
         * Returns null for any type that has no entry in EVENT_DEFS yet, so callers must handle a
         * missing definition.
         */
        public EventDef getDef() { return EVENT_DEFS.get(this); }
    }

    /** 花费资源定义 */
    public static class CostDef {
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;

        public CostDef(float credits, int crew, int marines, int storyPoints, boolean requiresOfficer) {
            this.credits = credits;
            this.crew = crew;
            this.marines = marines;
            this.storyPoints = storyPoints;
            this.requiresOfficer = requiresOfficer;
        }
    }

    /** 阶段定义 */
    public static class PhaseDef {
        public String phaseId;
        public String title;
        public String description;
        public String imageKey;
        public float durationDays;       // 该阶段持续天数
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

    /** 选项定义 */
    public static class ChoiceDef {
        public String text;
        public String resultText;
        public Map<String, Integer> pathTags;  // tag -> weight
        public CostDef additionalCost;         // 额外消耗（null表示无额外消耗）
        /**
         * Counts from zero into EventDef.phases, so 1 selects the second phase.
         */
        public int targetPhase;                // 下一阶段（-1表示结算）

        public ChoiceDef(String text, String resultText, Map<String, Integer> pathTags, CostDef additionalCost, int targetPhase) {
            this.text = text;
            this.resultText = resultText;
            this.pathTags = pathTags;
            this.additionalCost = additionalCost;
            this.targetPhase = targetPhase;
        }
    }

    /** 条件奖励定义 */
    public static class ConditionalReward {
        /**
         * Tag names here must match the keys used in ChoiceDef.pathTags, or the condition can
         * never be met.
         */
        public String condition;  // 条件表达式: "science>=5" 或 "aggressive>=3"
        public RewardEntry[] rewards;

        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    /** 奖励条目 */
    public static class RewardEntry {
        /**
         * For "credits" the id is null and count is the amount itself.
         */
        public String type; // "credits", "commodity", "special_item", "blueprint"
        public String id;   // 物品ID
        public int count;
        public String desc;

        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }

    /** 事件定义 */
    public static class EventDef {
        public String name;
        public String desc;
        public String imageKey;
        public float triggerWeight;
        public CostDef baseCost;              // 基础消耗
        public PhaseDef[] phases;
        public RewardEntry[] baseRewards;     // 基础奖励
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

    /**
     * Holds one definition per type, and putting the same type again replaces the earlier entry.
     */
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    // ==================== 晶洞探秘 ====================

    private static void initCrystalCavern() {
        // The three phases take 10, 14 and 10 days, 34 in all when every phase runs. Choices in
        // phase index 0 go to 1, choices in index 1 go to 2, and choices in index 2 end the event.
        PhaseDef[] crystalPhases = {
        // ===== 第一阶段 =====
        new PhaseDef("phase1", "第一阶段：地壳裂隙",
            "地质扫描发现星球深处存在一个庞大的天然晶洞网络。洞壁上附着着从未见过的晶体结构，其折射率异常之高。\n\n" +
            "初步采样显示这些晶体含有稀有元素，其纯度远超已知的任何矿脉。但洞穴深处不断传来低频震动，似乎有什么东西在移动。",
            "jkf_exp_crystal_1", 10f,

            new ChoiceDef[]{
                new ChoiceDef(
                    "派遣地质学家进行系统采样",
                    "地质团队小心翼翼地采集了多种晶体样本。初步分析显示其中含有极高浓度的超导元素和未知的催化化合物。",
                    mapOf("science", 3, "cautious", 1),
                    null,
                    1
                ),

                new ChoiceDef(
                    "使用重型采矿设备直接开采",
                    "矿工们架设了临时采矿设备开始大规模开采。虽然速度快，但震动导致部分洞穴结构坍塌，损失了一些高纯度矿脉。",
                    mapOf("aggressive", 2, "techFocus", 2),
                    null,
                    1
                ),

                new ChoiceDef(
                    "[花费40陆战队] 武装探索洞穴深处",
                    "陆战队深入了洞穴最深处，发现了一个散发着蓝色荧光的巨型主晶洞。洞中央悬浮着一块约两米长的完美晶簇。",
                    mapOf("brave", 2, "military", 2),
                    new CostDef(0, 0, 40, 0, false),
                    1
                )
            }
        ),

        // ===== 第二阶段 =====
        new PhaseDef("phase2", "第二阶段：荧光之核",
            "探险队追踪蓝色荧光来到了主晶洞的中央。那块巨大的晶簇被数十根细小的晶体管道连接着，仿佛在从星球的深处汲取能量。\n\n" +
            "科学家们认为这可能是一个天然的地热能量收集系统——历经数百万年地质活动形成的完美结构。",
            "jkf_exp_crystal_2", 14f,

            new ChoiceDef[]{
                new ChoiceDef(
                    "研究晶簇的能量收集机制",
                    "经过详细测量和建模，科学家们揭开了晶体能量收集的秘密。这项技术可以被用于改进殖民地的能源设施。",
                    mapOf("science", 2, "techFocus", 2),
                    null,
                    2
                ),

                new ChoiceDef(
                    "安全切割并运输最大的晶体样本",
                    "工程师们使用精密激光切割设备，成功将最纯净的几块晶体完整取出。这些样本的工业价值不可估量。",
                    mapOf("techFocus", 2, "aggressive", 1),
                    null,
                    2
                ),

                new ChoiceDef(
                    "[花费1故事点] 绘制全洞三维能量地图",
                    "使用全息扫描技术，探险队绘制出了整个晶洞网络的完整三维能量分布图。这不仅标记了所有高价值矿脉，还发现了一条通往更深处秘密通道。",
                    mapOf("science", 3, "techFocus", 2, "explorer", 2),
                    new CostDef(0, 0, 0, 1, false),
                    2
                )
            }
        ),

        // ===== 第三阶段 =====
        new PhaseDef("phase3", "第三阶段：晶核之心",
            "在三维能量地图的指引下，探险队在主晶洞下方数百米处发现了一个更令人震撼的景象——一块嵌套在基岩中的巨大黑色晶体。\n\n" +
            "它似乎是有机物和矿物的混合体，其表面不断变换着微弱的光纹。扫描显示其内部结构极其复杂，远超自然形成的可能。",
            "jkf_exp_crystal_3", 10f,

            new ChoiceDef[]{
                new ChoiceDef(
                    "远程分析黑色晶体的结构",
                    "通过远程传感器阵列，科学家们确定了晶体内部包含一个纳米级的数据存储网络。它可能是某种远古地质文明的记录。",
                    mapOf("science", 3, "cautious", 2),
                    null, -1
                ),

                new ChoiceDef(
                    "开采并提取黑色晶体样本",
                    "探险队冒险接近黑色晶体，使用专用设备取出了核心样本。晶体内部存储的数据被完好地保留了下来。",
                    mapOf("brave", 2, "techFocus", 3),
                    null, -1
                ),

                new ChoiceDef(
                    "[花费80船员+60陆战队] 建立永久采矿基地",
                    "你决定在这里建立一个长期采矿和研究基地。虽然投资巨大，但晶洞中蕴含的资源和知识将源源不断地为你的殖民地带来收益。",
                    mapOf("investment", 3, "military", 2, "science", 2),
                    new CostDef(0, 80, 60, 0, false),
                    -1
                )
            }
        )
        };

        // 奖励
        RewardEntry[] crystalBase = {
            new RewardEntry("credits", null, 300000, "星币x300,000"),
            new RewardEntry("commodity", "transplutonics", 200, "稀有金属x200"),
            new RewardEntry("commodity", "supplies", 100, "补给品x100"),
        };

        // No single choice gives 5 science or 5 techFocus, so those two rewards need weight from
        // more than one phase. "investment" comes only from the base-camp choice in the last
        // phase, and "explorer" comes only from the story-point mapping choice in the second
        // phase. Each of those two is a single choice that clears its threshold of 2.
        ConditionalReward[] crystalCond = {
            new ConditionalReward("science>=5", new RewardEntry[]{
                new RewardEntry("special_item", "cryoarithmetic_engine", 1, "低温运算引擎x1")
            }),
            new ConditionalReward("techFocus>=5", new RewardEntry[]{
                new RewardEntry("special_item", "corrupted_nanoforge", 1, "受损的纳米锻炉x1")
            }),
            new ConditionalReward("investment>=2", new RewardEntry[]{
                new RewardEntry("special_item", "mantle_bore", 1, "全自动地幔钻机x1"),
                new RewardEntry("special_item", "catalytic_core", 1, "催化核心x1")
            }),
            new ConditionalReward("explorer>=2", new RewardEntry[]{
                new RewardEntry("blueprint", "high_tech_package", 1, "高科蓝图包x1 (速子科技等)"),
                new RewardEntry("blueprint", "JKF_PJ_weapons_t1_package", 1, "极客反叛军常规武器蓝图包x1")
            }),
        };

        // The base cost is 65,000 credits, 55 crew and 20 marines for the whole event. Each choice
        // cost is separate and is charged only when that choice is taken. The bracketed cost in a
        // choice's text is display only, so it must be kept in step with its CostDef by hand.
        EVENT_DEFS.put(EventType.CRYSTAL_CAVERN, new EventDef(
            "晶洞探秘",
            "星球深处发现了富含未知晶体的天然洞穴网络，其中可能蕴藏着巨大的矿物财富和远古秘密。",
            "jkf_exp_crystal", 0.85f,
            new CostDef(65000f, 55, 20, 0, false),
            crystalPhases, crystalBase, crystalCond
        ));
    }

}
