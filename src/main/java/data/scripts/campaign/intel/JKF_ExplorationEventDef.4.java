package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the event data types and a shared static registry. EVENT_DEFS is a mutable HashMap that
 * this class never wraps or copies, so every holder sees later puts.
 */
public class JKF_ExplorationEventDef {

    // =========================================================================
    //  枚举：事件类型
    // =========================================================================

    public enum EventType {
        ANCIENT_RUINS,
        ALIEN_ECOSYSTEM,
        ABANDONED_COLONY,
        UNKNOWN_VIRUS,          // 未知病毒研究
        ANOMALOUS_SIGNAL,
        GHOST_SHIP,
        CRYSTAL_CAVERN,
        TIME_ANOMALY,
        LOST_CONVOY,
        HIVE_REMNANT,
        ORBITAL_LABORATORY,
        QUANTUM_ECHO;

        /** 获取此事件类型对应的定义 */
        public EventDef getDef() {
            // Returns null for any type that has no entry put into EVENT_DEFS. Callers must check
            // before reading fields.
            return EVENT_DEFS.get(this);
        }
    }

    // =========================================================================
    //  数据结构定义
    // =========================================================================

    /**
     * 事件消耗定义。
     */
    public static class CostDef {
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;

        /**
         * Zero means no cost for that resource. A ChoiceDef's extra cost should match the amount
         * shown in its "[花费...]" text, as in marines=30 for "[花费30陆战队]".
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
     * 事件阶段定义。
     * 每个阶段代表事件的一个层级，包含该阶段的描述和可用选项。
     */
    public static class PhaseDef {
        /**
         * choices are read in array order. Each choice's targetPhase refers to an index in the
         * event's phases, not to phaseId.
         */
        public String phaseId;
        public String title;
        public String description;
        public String imageKey;
        public float durationDays;       // 该阶段预估耗时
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

    /**
     * 阶段选项定义。
     * text: 选项显示文本，需要花费时以 [花费...] 开头标注
     * resultText: 选择该选项后的结果描述
     * pathTags: 该选项对路径值的影响（key: 标签名, value: 增量）
     * additionalCost: 该选项额外的资源消耗（可为null）
     * targetPhase: 该选项将推进到的下一个阶段下标（-1表示事件到此结束）
     */
    public static class ChoiceDef {
        public String text;
        public String resultText;
        /**
         * Keys are path tag names and values are increments; negative values are not excluded.
         * Null is passed for additionalCost when a choice has no extra cost.
         */
        public Map<String, Integer> pathTags;
        public CostDef additionalCost;
        /**
         * Index into the owning EventDef's phases array, counted from zero, so 1 means the second
         * phase. -1 ends the event. Any other value must be a valid index into that array.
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

    /**
     * 基础/条件奖励条目。
     * type: 奖励类型，如 "credits", "commodity", "blueprint", "special_item"
     * id: 资源/图纸/物品ID
     * count: 数量
     * desc: 显示文本
     */
    public static class RewardEntry {
        /**
         * "credits" entries carry a null id, so code that reads id must handle null for that type.
         */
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

    /**
     * 条件奖励定义。
     */
    public static class ConditionalReward {
        /**
         * Written as "tag>=n", where the tag is a pathTags key from the choices. Spelling must
         * match exactly, for example "techFocus", or the condition can never refer to any tag a
         * choice raises.
         */
        public String condition;            // 条件表达式字符串
        public RewardEntry[] rewards;

        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    /**
     * 事件完整定义。
     * name: 事件名称
     * desc: 事件背景描述
     * imageKey: 事件主图片key
     * triggerWeight: 触发权重
     * baseCost: 出发消耗
     * phases: 阶段数组
     * baseRewards: 基础奖励（不受路径影响）
     * conditionalRewards: 条件奖励
     */
    public static class EventDef {
        public String name;
        public String desc;
        public String imageKey;
        /**
         * Read as a relative weight, 0.65 has meaning only when compared with the weights of the
         * other registered events.
         */
        public float triggerWeight;
        public CostDef baseCost;
        public PhaseDef[] phases;
        public RewardEntry[] baseRewards;
        public ConditionalReward[] conditionalRewards;

        public EventDef(String name, String desc, String imageKey, float triggerWeight,
                        CostDef baseCost, PhaseDef[] phases,
                        RewardEntry[] baseRewards, ConditionalReward[] conditionalRewards) {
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

    // =========================================================================
    //  事件注册表
    // =========================================================================

    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    /**
     * Builds the four-phase definition and stores it under UNKNOWN_VIRUS. Calling it again
     * replaces the earlier entry rather than adding a second one.
     */
    private static void initUnknownVirus() {
        // --- 阶段 1: 警报 ---
        ChoiceDef[] phase1Choices = new ChoiceDef[] {
            new ChoiceDef(
                "按规程穿戴最高级别防护装备进入",
                "探险队花了时间严格按规程穿戴防护装备。虽然速度慢了，但安全得到了保证。",
                mapOf("cautious", 2, "science", 1),
                null,
                1      // 推进到阶段2
            ),
            new ChoiceDef(
                "使用远程机器人进行内部侦察",
                "机器人进入设施后传回了清晰的画面。内部看起来经过了一场混乱的撤离，到处都是散落的医疗记录和设备。",
                mapOf("techFocus", 2, "cautious", 1),
                null,
                1
            ),
            new ChoiceDef(
                "[花费30陆战队] 派遣受过生化训练的陆战队",
                "陆战队员们受过应对生化威胁的训练，他们迅速而专业地清理了设施入口并建立了安全通道。",
                mapOf("military", 3, "speed", 1),
                new CostDef(0, 0, 30, 0, false),  // 额外消耗30陆战队
                1
            )
        };
        // Every phase1 choice targets index 1 (phase2), so the first decision only changes tags
        // and cost, not the route. Phase durations are 8 + 12 + 10 + 8, giving 38 estimated days
        // in total.
        PhaseDef phase1 = new PhaseDef(
            "phase1",
            "第一阶段：警报",
            "登陆队在探索过程中发现了一个废弃的医疗研究设施。入口处的警告标志用多种语言写着：\n" +
            "'生物危害-四级隔离区-未经授权严禁进入'\n\n" +
            "扫描显示设施内部仍有活跃的生化信号。你的医疗官强烈建议谨慎行事，但这可能意味着有价值的发现。",
            "jkf_exp_virus_1",
            8.0f,
            phase1Choices
        );

        // --- 阶段 2: 研究日志 ---
        ChoiceDef[] phase2Choices = new ChoiceDef[] {
            new ChoiceDef(
                "仔细研究中合剂配方并尝试完成它",
                "科学家们花了数周时间研究配方。利用现代技术，他们成功完善了这种纳米病毒的控制机制。",
                mapOf("science", 3, "cautious", 1),
                null,
                2      // 推进到阶段3
            ),
            new ChoiceDef(
                "提取病毒样本用于武器化研究",
                "虽然有些不道德，但这种纳米病毒作为武器的潜力巨大。探险队小心地提取并封存了样本。",
                mapOf("aggressive", 3, "military", 2),
                null,
                2
            ),
            new ChoiceDef(
                "[花费1故事点] 尝试在实验室中稳定病毒",
                "投入额外资源和一组精英科学家后，你成功稳定了病毒并引导其向有益的方向变异——现在它可以安全地增强人体了。",
                mapOf("science", 3, "techFocus", 3),
                new CostDef(0, 0, 0, 1, false),  // 额外消耗1故事点
                2
            )
        };
        // If the increments add up, science reaches 6 only by taking a science choice here (+3)
        // and the peaceful or combined ending (+3). The cautious entry choice adds just 1 more.
        PhaseDef phase2 = new PhaseDef(
            "phase2",
            "第二阶段：研究日志",
            "深入设施后，探险队在中心实验室找到了研究日志。日志显示这里曾试图开发一种能够增强人体免疫系统的纳米病毒。\n\n" +
            "然而实验失控了——病毒变异并开始攻击宿主。研究人员在被迫撤离前封存了样本和一个实验性的解药配方。\n\n" +
            "保险库中保存着原始病毒样本和未完成的中和剂。你的医疗团队对这些发现既兴奋又担忧。",
            "jkf_exp_virus_2",
            12.0f,
            phase2Choices
        );

        // --- 阶段 3: 泄露风险 ---
        ChoiceDef[] phase3Choices = new ChoiceDef[] {
            new ChoiceDef(
                "优先修复密封系统防止泄露",
                "工程师们紧急修复了密封系统。虽然浪费了一些时间，但安全得到了保障。病毒样本保持安全。",
                mapOf("cautious", 3, "techFocus", 1),
                null,
                3      // 推进到阶段4
            ),
            new ChoiceDef(
                "趁系统完全失效前冒险进入隐藏实验室",
                "探险队冲进了隐藏实验室，发现了更多研究数据和设备。在密封完全失效前成功撤离，但一些样本可能已经泄露。",
                mapOf("brave", 3, "explorer", 2),
                null,
                3
            ),
            new ChoiceDef(
                "[花费50船员] 分兵两路同时进行",
                "你决定分兵：一组修复系统，一组探索。虽然人员紧张，但两边都取得了进展。",
                mapOf("military", 2, "explorer", 2, "cautious", 2),
                new CostDef(0, 50, 0, 0, false),  // 额外消耗50船员
                3
            )
        };
        // Only the two explorer choices here raise explorer, each by 2. So the explorer>=2
        // blueprint depends on this phase alone.
        PhaseDef phase3 = new PhaseDef(
            "phase3",
            "第三阶段：泄露风险",
            "在处理病毒样本时，设施的生命维持系统突然发生故障。探险队面临一个紧急选择：\n\n" +
            "设施内的部分密封隔间开始瓦解，病毒有泄露的风险。同时，深层扫描发现了设施地下还有一个未记录的隐藏实验室。",
            "jkf_exp_virus_3",
            10.0f,
            phase3Choices
        );

        // --- 阶段 4: 解药还是武器 ---
        ChoiceDef[] phase4Choices = new ChoiceDef[] {
            new ChoiceDef(
                "将研究成果用于和平的医疗目的",
                "你决定将病毒研究成果公之于众（在英仙座范围内），用于开发新的医疗技术。这不仅造福了整个星域，也为你的殖民地带来了声望。",
                mapOf("science", 3, "cautious", 2),
                null,
                -1     // 事件在此结束
            ),
            new ChoiceDef(
                "将研究成果作为军事机密保存",
                "纳米病毒作为武器的潜力被严格保密。你的舰队从此多了一项令敌人闻风丧胆的生化武器。",
                mapOf("aggressive", 3, "military", 3),
                null,
                -1
            ),
            new ChoiceDef(
                "[花费1故事点] 结合多种用途开发全能配方",
                "你投入了额外的资源来同时开发医疗和军事两个版本。虽然成本高昂，但成果是双倍的。",
                mapOf("science", 3, "military", 2, "techFocus", 3),
                new CostDef(0, 0, 0, 1, false),  // 额外消耗1故事点
                -1
            )
        };
        // All choices end the event with -1, so this must stay the last phase in the array passed
        // to EventDef.
        PhaseDef phase4 = new PhaseDef(
            "phase4",
            "第四阶段：解药还是武器",
            "探险队已经获得了完整的病毒数据、原始样本和部分中和剂。现在是时候决定如何处理这些成果了。\n\n" +
            "这个发现可能改变医疗科学，也可能成为强大的生化武器——一切取决于你的决定。",
            "jkf_exp_virus_4",
            8.0f,
            phase4Choices
        );

        // --- 基础奖励 ---
        RewardEntry[] baseRewards = new RewardEntry[] {
            new RewardEntry("credits", null, 250000, "星币x250,000"),
            new RewardEntry("commodity", "organics", 250, "有机物x250"),
            new RewardEntry("commodity", "supplies", 100, "补给品x100"),
        };

        // --- 条件奖励 ---
        ConditionalReward[] conditionalRewards = new ConditionalReward[] {
            // 条件: science >= 6
            new ConditionalReward("science>=6", new RewardEntry[] {
                new RewardEntry("special_item", "soil_nanites", 1, "土壤纳米改造剂x1"),
                new RewardEntry("special_item", "biofactory_embryo", 1, "生物工厂胚胎x1"),
            }),
            // 条件: military >= 5
            new ConditionalReward("military>=5", new RewardEntry[] {
                new RewardEntry("special_item", "catalytic_core", 1, "催化核心x1"),
                new RewardEntry("special_item", "soil_nanites", 1, "土壤纳米改造剂x1"),
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
            }),
            // 条件: techFocus >= 5
            new ConditionalReward("techFocus>=5", new RewardEntry[] {
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
            }),
            // 条件: cautious >= 5
            new ConditionalReward("cautious>=5", new RewardEntry[] {
                new RewardEntry("commodity", "crew", 500, "精锐船员招募x500"),
            }),
            // 条件: explorer >= 2
            new ConditionalReward("explorer>=2", new RewardEntry[] {
                new RewardEntry("blueprint", "low_tech_package", 1, "低科蓝图包x1 (霸主/路德教会等)"),
            }),
        };

        // --- 组装事件定义 ---
        EVENT_DEFS.put(EventType.UNKNOWN_VIRUS, new EventDef(
            "未知病毒研究",
            "一座废弃的生化研究设施中遗留了危险的实验样本和珍贵的医学突破。",
            "jkf_exp_virus",
            0.65f,                               // 触发权重
            new CostDef(70000, 60, 25, 0, false), // 基础消耗：70k星币 + 60船员 + 25陆战队
            new PhaseDef[] { phase1, phase2, phase3, phase4 },
            baseRewards,
            conditionalRewards
        ));
    }
}
