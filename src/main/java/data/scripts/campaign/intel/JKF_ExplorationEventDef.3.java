package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static data tables for exploration events. Each EventType maps to one EventDef in EVENT_DEFS,
 * and the event is built from its cost, its ordered phases and its reward lists.
 */
public class JKF_ExplorationEventDef {

    // ==================== 事件类型枚举 ====================
    public enum EventType {
        ANCIENT_RUINS,          // 远古遗迹
        ALIEN_ECOSYSTEM,        // 异星生态
        ABANDONED_COLONY,       // 废弃殖民地
        UNKNOWN_VIRUS,          // 未知病毒
        ANOMALOUS_SIGNAL,       // 异常信号
        GHOST_SHIP,             // 幽灵飞船
        CRYSTAL_CAVERN,         // 水晶洞穴
        TIME_ANOMALY,           // 时空异常
        LOST_CONVOY,            // 失落商队
        HIVE_REMNANT,           // 巢穴残骸
        ORBITAL_LABORATORY,     // 轨道实验室
        QUANTUM_ECHO;           // 量子回响

        /**
         * 获取事件定义
         */
        public EventDef getDef() {
            // Returns null for any type that has not been put into EVENT_DEFS, so callers must
            // check the result before using it.
            return EVENT_DEFS.get(this);
        }
    }

    // ==================== 数据类 ====================

    /**
     * 事件投入成本
     */
    public static class CostDef {
        public float credits;           // 星币花费
        public int crew;                // 需求乘员数
        public int marines;             // 需求陆战队
        public int storyPoints;         // 需求故事点
        public boolean requiresOfficer; // 是否需要军官

        /**
         * Argument order is credits, crew, marines, story points, officer flag. For example, new
         * CostDef(0, 100, 80, 0, false) means 100 crew and 80 marines. Swapping the two ints
         * silently changes what a choice charges.
         */
        public CostDef(float credits, int crew, int marines, int storyPoints, boolean requiresOfficer) {
            this.credits = credits;
            this.crew = crew;
            this.marines = marines;
            this.storyPoints = storyPoints;
            this.requiresOfficer = requiresOfficer;
        }
    }

    /**
     * 事件阶段
     */
    public static class PhaseDef {
        /**
         * The phaseId is numbered from one ("phase1"), while ChoiceDef.targetPhase indexes the
         * phases array from zero.
         */
        public String phaseId;          // 阶段ID（如 "phase1", "phase2", "phase3"）
        public String title;            // 阶段标题
        public String description;      // 阶段描述
        public String imageKey;         // 阶段配图
        /**
         * In the abandoned colony event the phases last 10 + 15 + 8 = 33 days if every phase is
         * played.
         */
        public float durationDays;      // 阶段持续天数
        public ChoiceDef[] choices;     // 可选选项

        public PhaseDef(String phaseId, String title, String description, String imageKey, float durationDays, ChoiceDef[] choices) {
            this.phaseId = phaseId;
            this.title = title;
            this.description = description;
            this.imageKey = imageKey;
            this.durationDays = durationDays;
            this.choices = choices;
        }
    }

    /**
     * 阶段选项定义
     */
    public static class ChoiceDef {
        public String text;                     // 选项文本
        public String resultText;               // 结果描述
        /**
         * Keys here must be spelled exactly as in the ConditionalReward condition strings, for
         * example "techFocus".
         */
        public Map<String, Integer> pathTags;   // 玩法倾向贡献（如 {"science": 2, "aggressive": 1}）
        public CostDef additionalCost;          // 选择此项的额外成本（null表示无额外成本）
        /**
         * This is a zero-based index into EventDef.phases. A value of 1 selects phases[1], which
         * is "phase2". It must stay inside the array bounds or be -1.
         */
        public int targetPhase;                 // 跳转目标阶段编号（-1表示结束事件）

        public ChoiceDef(String text, String resultText, Map<String, Integer> pathTags, CostDef additionalCost, int targetPhase) {
            this.text = text;
            this.resultText = resultText;
            this.pathTags = pathTags;
            this.additionalCost = additionalCost;
            this.targetPhase = targetPhase;
        }
    }

    /**
     * 物品奖励
     */
    public static class RewardEntry {
        /**
         * For "credits" the id is null and count carries the amount, as in 350000 credits.
         */
        public String type;     // "ship", "blueprint", "special_item", "commodity", "credits"
        public String id;       // 内部ID（如 "JKF_PJ_WS_standard", "midline_package", "combat_drone_replicator"）
        public int count;       // 数量
        public String desc;     // 显示描述

        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }

    /**
     * 条件奖励（基于玩法倾向）
     */
    public static class ConditionalReward {
        /**
         * The tag name and threshold must match a pathTags key. The desc text of each reward is
         * written by hand and is not derived from count.
         */
        public String condition;            // 条件表达式（如 "techFocus>=5"）
        public RewardEntry[] rewards;       // 满足条件时获得的奖励

        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    /**
     * 事件完整定义
     */
    public static class EventDef {
        public String name;                     // 事件显示名
        public String desc;                     // 事件描述
        public String imageKey;                 // 事件配图key
        public float triggerWeight;             // 触发权重
        public CostDef baseCost;                // 基础投入
        public PhaseDef[] phases;               // 事件阶段
        public RewardEntry[] baseRewards;       // 基础奖励（不依赖条件）
        public ConditionalReward[] conditionalRewards; // 条件奖励（达标额外获得）

        public EventDef(String name, String desc, String imageKey, float triggerWeight, CostDef baseCost,
                        PhaseDef[] phases, RewardEntry[] baseRewards, ConditionalReward[] conditionalRewards) {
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

    // ==================== 配置区 ====================

    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    /**
     * 废弃殖民地调查 - 3阶段
     */
    private static void initAbandonedColony() {
        // 阶段1：调查废墟
        PhaseDef[] phases = new PhaseDef[3];
        // Bracketed prices in choice text, such as "[花费50船员]", are only display text. The charged
        // amounts come from additionalCost, so the two must be kept in step.
        phases[0] = new PhaseDef(
            "phase1",
            "第一阶段：废墟之中",
            "探险队在星球表面发现了一个废弃已久的殖民地。从残留的标识来看，这里曾是一个小型矿业殖民地，大约在50年前被遗弃。\n\n建筑虽然破败，但结构仍然完整。初步扫描显示殖民地内部仍有一些区域处于密封状态，可能保存着完好的设备和物资。",
            "jkf_exp_colony_1",
            10f,
            new ChoiceDef[] {
                new ChoiceDef(
                    "搜索居住区的个人物品和文档",
                    "探险队在居住区找到了大量日志和数据板，从中了解到这个殖民地被废弃的原因——一场突如其来的大规模设备故障。",
                    mapOf("science", 1, "cautious", 2),
                    null,
                    1  // 跳转到第二阶段
                ),
                new ChoiceDef(
                    "直接前往工业区寻找可用设备",
                    "工业区虽然破败，但大型机械仍然可以运转。探险队标记了几台可以拆除运回的重型设备。",
                    mapOf("aggressive", 1, "techFocus", 2),
                    null,
                    1  // 跳转到第二阶段
                ),
                new ChoiceDef(
                    "[花费50船员] 全面搜索整个殖民地",
                    "投入大量人力后，探险队对整个殖民地进行了网格化搜索。在隐蔽的地下层发现了一个未记录的仓库。",
                    mapOf("explorer", 3, "military", 1),
                    new CostDef(0, 50, 0, 0, false),
                    1
                )
            }
        );

        // 阶段2：深处发现
        phases[1] = new PhaseDef(
            "phase2",
            "第二阶段：地下秘密",
            "在地下仓库中，探险队发现了殖民地的真正用途——这里实际上是一个秘密的军事装备测试基地。仓库中存放着各种实验性装备的黑匣子记录。\n\n更令人震惊的是，仓库深处有一台仍在运转的自动化生产设备，似乎一直在等待有人来取走它最后的产物。",
            "jkf_exp_colony_2",
            15f,
            new ChoiceDef[] {
                new ChoiceDef(
                    "提取生产设备的数据记录",
                    "数据记录中包含了多种实验性武器的设计蓝图。虽然生产设备已经报废，但设计数据本身价值巨大。",
                    mapOf("science", 2, "techFocus", 2),
                    null,
                    2
                ),
                new ChoiceDef(
                    "尝试重启生产设备完成最后的制造",
                    "经过几天的修复工作，工程师们成功重启了设备。它运转了整整三天，产出了一件高质量的原型武器。",
                    mapOf("techFocus", 3, "brave", 1),
                    null,
                    2
                ),
                new ChoiceDef(
                    "[花费1故事点] 逆向工程生产设备",
                    "你投入了额外的资源来完整拆卸和分析这台生产设备。工程师们说他们可以复制出类似的生产线。",
                    mapOf("techFocus", 3, "science", 3),
                    new CostDef(0, 0, 0, 1, false),
                    2
                )
            }
        );

        // 阶段3：撤离
        phases[2] = new PhaseDef(
            "phase3",
            "第三阶段：撤离",
            "探险队在殖民地中有了重大发现，现在是时候决定如何撤离了。然而，扫描显示一场沙尘暴正在接近殖民地，你必须在有限时间内做出选择。\n\n你可以选择带走最有价值的单一物品，或者分散人力带走更多物资但承担风险。",
            "jkf_exp_colony_3",
            8f,
            new ChoiceDef[] {
                new ChoiceDef(
                    "集中搬运最贵重的原型设备和数据",
                    "探险队有序地撤出了殖民地的核心设备。虽然没有带走所有东西，但最关键的原型装备和设计数据得到了保护。",
                    mapOf("cautious", 2, "techFocus", 1),
                    null,
                    -1  // 结束事件
                ),
                new ChoiceDef(
                    "冒风险尽可能多地搬运物资",
                    "在沙尘暴来临前，探险队疯狂搬运物资。虽然有些物品在慌忙搬运中受损，但总量非常可观。",
                    mapOf("brave", 2, "aggressive", 2, "speed", 1),
                    null,
                    -1  // 结束事件
                ),
                new ChoiceDef(
                    "[花费80陆战队+100船员] 加固殖民地等待暴风过去",
                    "你决定不急于撤离，而是加固殖民地建筑等暴风过去。之后你有充足的时间慢慢清理和搬走所有有价值的东西。",
                    mapOf("investment", 3, "military", 2, "explorer", 2),
                    new CostDef(0, 100, 80, 0, false),
                    -1  // 结束事件
                )
            }
        );

        // 基础奖励
        RewardEntry[] baseRewards = new RewardEntry[] {
            new RewardEntry("credits", null, 350000, "星币x350,000"),
            new RewardEntry("commodity", "supplies", 300, "补给品x300"),
            new RewardEntry("commodity", "fuel", 120, "燃料x120")
        };

        // 条件奖励
        ConditionalReward[] conditionalRewards = new ConditionalReward[] {
            // techFocus >= 5 → 获得极客舰
            new ConditionalReward(
                "techFocus>=5",
                new RewardEntry[] {
                    new RewardEntry("ship", "JKF_PJ_WS_standard", 1, "极客联盟原型舰船x1")
                }
            ),
            // science >= 4 → 获得蓝图包
            new ConditionalReward(
                "science>=4",
                new RewardEntry[] {
                    new RewardEntry("blueprint", "midline_package", 1, "中科蓝图包x1 (英仙座联盟等)"),
                    new RewardEntry("blueprint", "low_tech_package", 1, "低科蓝图包x1 (霸主/路德教会等)")
                }
            ),
            // explorer >= 4 → 获得Gamma AI核心
            new ConditionalReward(
                "explorer>=4",
                new RewardEntry[] {
                    new RewardEntry("commodity", "gamma_core", 3, "伽马AI核心x3")
                }
            ),
            // investment >= 3 → 获得特殊物品
            new ConditionalReward(
                "investment>=3",
                new RewardEntry[] {
                    new RewardEntry("special_item", "combat_drone_replicator", 1, "战斗无人机复制器x1"),
                    new RewardEntry("special_item", "plasma_dynamo", 1, "等离子发电机x1")
                }
            )
        };

        // Summed along one path, the tags reach these values. techFocus can reach 2+3+1 = 6,
        // against a threshold of 5. science can reach 1+3 = 4, against a threshold of 4. explorer
        // can reach 3+2 = 5, against a threshold of 4. investment appears only on the last phase's
        // third choice, at exactly 3, so lowering that value or raising the threshold makes the
        // special items unreachable. The base cost is 45,000 credits, 45 crew and 15 marines, with
        // no story points and no officer.
        EVENT_DEFS.put(EventType.ABANDONED_COLONY, new EventDef(
            "废弃殖民地调查",
            "一座被遗弃数十年的殖民地中隐藏着不为人知的秘密。",
            "jkf_exp_colony",
            0.9f,
            new CostDef(45000, 45, 15, 0, false),  // 基础投入
            phases,
            baseRewards,
            conditionalRewards
        ));
    }

}
