package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static definition data for exploration events: each event type maps to an EventDef holding its
 * cost, its phases with their choices, and its rewards.
 */
public class JKF_ExplorationEventDef {

    public enum EventType {
        ANCIENT_RUINS(),
        ALIEN_ECOSYSTEM(),
        ABANDONED_COLONY(),
        UNKNOWN_VIRUS(),
        ANOMALOUS_SIGNAL(),
        GHOST_SHIP(),
        CRYSTAL_CAVERN(),
        TIME_ANOMALY(),
        LOST_CONVOY(),
        HIVE_REMNANT(),
        ORBITAL_LABORATORY(),
        QUANTUM_ECHO();

        /**
         * Returns null for any type that has no entry in EVENT_DEFS.
         */
        public EventDef getDef() {
            return EVENT_DEFS.get(this);
        }
    }

    /**
     * Resources an event or choice costs. Zero fields mean that resource is not charged.
     */
    public static class CostDef {
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;
        /**
         * The argument order is credits, crew, marines, story points, then the officer flag, so
         * CostDef(0f,0,0,1,false) costs exactly one story point.
         */
        public CostDef(float credits, int crew, int marines,int story, boolean requiresOfficer) {
            this.credits = credits;
            this.crew = crew;
            this.marines = marines;
            this.storyPoints = story;
            this.requiresOfficer = requiresOfficer;
        }
    }

    public static class PhaseDef {
        public String phaseId;
        public String title;
        public String description;
        public String imageKey;
        /**
         * Fractional values are allowed. The three QUANTUM_ECHO phases add up to 10 + 14 + 8 = 32
         * days.
         */
        public float durationDays;
        /**
         * Arrays are stored by reference, so changing one after construction also changes the
         * definition.
         */
        public ChoiceDef[] choices;

        public PhaseDef(String phaseId,
                        String title,
                        String description,
                        String imageKey,
                        float durationDays,
                        ChoiceDef[] choices) {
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
         * Tag name to points. These names are the ones the ConditionalReward conditions test.
         */
        public Map<String, Integer> pathTags;
        /**
         * Null means the choice costs nothing beyond the event's base cost.
         */
        public CostDef additionalCost;
        /**
         * Index into the owning EventDef's phases. The choices in the last phase use -1, which
         * matches no index.
         */
        public int targetPhase;

        public ChoiceDef(String text,
                         String resultText,
                         Map<String, Integer> pathTags,
                         CostDef additionalCost,
                         int targetPhase) {
            this.text = text;
            this.resultText = resultText;
            this.pathTags = pathTags;
            this.additionalCost = additionalCost;
            this.targetPhase = targetPhase;
        }
    }

    /**
     * For the "credits" type, id is null and count holds the amount. For other types, id names the
     * item, weapon, ship or blueprint.
     */
    public static class RewardEntry {
        public String type;
        public String id;//ID
        public int count;//数量
        public String desc;//描述
        public RewardEntry(String type,
                           String id,
                           int count,
                           String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }

    public static class ConditionalReward {
        /**
         * Written as a tag name, ">=", and a threshold, for example "science>=6".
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

        public EventDef(String name,
                        String desc,
                        String imageKey,
                        float weight,
                        CostDef cost,
                        PhaseDef[] phases,
                        RewardEntry[] baseRewards,
                        ConditionalReward[] conditionalRewards) {
            this.name = name;
            this.desc = desc;
            this.imageKey = imageKey;
            this.triggerWeight = weight;
            this.baseCost = cost;
            this.phases = phases;
            this.baseRewards = baseRewards;
            this.conditionalRewards = conditionalRewards;
        }
    }

    /**
     * Keyed by event type. A second put for the same type replaces the first definition.
     */
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    /**
     * Registers the QUANTUM_ECHO definition. Running it again rebuilds the arrays and replaces the
     * entry.
     */
    private static void initQuantumEcho() {
        // The phase array is ordered: phase1 choices target index 1, phase2 choices target index
        // 2, and phase3 choices end the event with -1.
        PhaseDef[] phases = new PhaseDef[]{
            new PhaseDef(
                "phase1",
                "第一阶段：维度回响",
                "探险队在这颗偏远的星球上发现了一个无法用常规物理定律解释的现象——星球表面的某个区域中，不断出现和消失着来自其他维度的短暂影像。\n\n这些'回响'似乎是其他维度中发生过的事件的投影。探险队甚至在其中看到了人类舰船的影像——但它们的设计风格与任何已知星域势力都不符。值得注意的是，其中一个舰影上隐约可见极客联盟的标志。",
                "jkf_exp_echo_1",
                10f,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "部署传感设备记录和分析维度波动",
                        "多维频谱分析显示这些回响来自一个与我们维度相邻的时空层。数据的规律性表明——这种维度间的重叠可能是人为造成的。",
                        mapOf("science", 3, "techFocus", 1), null, 1
                    ),
                    new ChoiceDef(
                        "派遣探险队近距离接触回响现象",
                        "探险队进入了回响区域，经历了短暂的时空错位。虽然只有几秒钟，但他们带回了一个微小但真实存在的来自其他维度的物品。",
                        mapOf("brave", 3, "explorer", 1), null, 1
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 尝试分析回响的频率和模式",
                        "通过对回响模式的深入分析，你的团队发现这些回响——包括带有极客联盟标志的舰影——都源于一个特定的维度坐标。它似乎在主动发送某种信息。",
                        mapOf("science", 2, "techFocus", 3), new CostDef(0f,0,0,1,false), 1
                    ),
                }
            ),
            new PhaseDef(
                "phase2",
                "第二阶段：跨界讯息",
                "探险队成功解码了维度回响中隐藏的信息——它是一段复杂的多维数据流。解码后的内容令人震惊：\n"
                + "这是来自另一个维度的极客联盟发出的求救信号。他们称自己的维度正在经历一场灾难性的坍塌，需要本维度提供特定元素来稳定维度边界。\n\n"
                + "作为回报，他们提供了一套完整的多维导航协议——可以安全地在维度之间传送物质。",
                "jkf_exp_echo_2",
                14f,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "分析多维导航协议的科学原理",
                        "科学家们花了数周时间验证了导航协议的数学模型。这套协议是可行的——它利用量子纠缠和维度薄点安全地传递物质。",
                        mapOf("science", 3, "techFocus", 2), null, 2
                    ),
                    new ChoiceDef(
                        "尝试按照协议发送援助物资",
                        "探险队按照协议准备了援助物资并发送了回应信号。几小时后，从回响中收到了确认信息和一个数据核心——里面包含了对方维度的完整科技目录。",
                        mapOf("brave", 3, "explorer", 2), null, 2
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 建立稳定的双向维度通信",
                        "投入了巨大的计算和能源资源后，你的团队成功建立了稳定的双向维度通信通道。现在你可以与另一个维度的极客联盟进行实时交流。",
                        mapOf("techFocus", 3, "science", 3), new CostDef(0f,0,0,1,false),2
                    ),
                }
            ),
            new PhaseDef(
                "phase3",
                "第三阶段：维度的礼物",
                "跨界通信已经稳定建立。另一端维度的极客联盟表达了诚挚的感谢——他们通过维度通道送来了一批精心挑选的礼物：来自他们维度的科技产品和知识。\n\n"
                + "然而，你面临着选择：是接受这份跨维度的馈赠，还是将维度通道关闭以防止潜在的风险？",
                "jkf_exp_echo_3",
                8f,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "接受馈赠并建立长期的跨维度科研合作关系",
                        "你决定接受这份跨维度的友谊。长期合作将为你的殖民地带来另一个维度独有的科技和资源——这是一笔无法用星币衡量的财富。",
                        mapOf("science", 3, "cautious", 2, "investment", 1), null, -1
                    ),
                    new ChoiceDef(
                        "索取最大量的实物科技回报",
                        "你要求对方尽可能多地传送实物科技产品。对方虽有些失望，但仍送来了大量先进设备和武器——都是这个维度不具备的。",
                        mapOf("aggressive", 3, "techFocus", 2), null, -1
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 交换维度坐标数据建立双向运输通道",
                        "你的科学家们提出了一个大胆的计划——与另一端共同建立一个永久性的维度运输通道。这将使两个维度的物资、技术和人员可以双向流动。虽然风险巨大，但回报也是无限的。",
                        mapOf("brave", 4, "science", 3, "investment", 3), new CostDef(0f,0,0,1,false),-1
                    ),
                }
            ),
        };

        // The alpha_core here is separate from the one in the science>=6 set.
        RewardEntry[] baseRewards = new RewardEntry[]{
            new RewardEntry("credits", null, 400000, "星币x400,000"),
            new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
            new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1"),
        };

        // "investment" is only tagged in phase3, at 1 or 3 points. Only the story-point choice
        // there reaches 3, so that is the only way to meet investment>=3.
        ConditionalReward[] conditionalRewards = new ConditionalReward[]{
            new ConditionalReward("science>=6", new RewardEntry[]{
                new RewardEntry("blueprint", "JKF_weapons_t3_package", 1, "极客联盟高端武器蓝图包x1"),
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
                new RewardEntry("weapon", "jkf_highlance", 2, "晶能爆裂光束x2"),
            }),
            new ConditionalReward("techFocus>=5", new RewardEntry[]{
                new RewardEntry("special_item", "corrupted_nanoforge", 1, "受损的纳米锻炉x1"),
                new RewardEntry("special_item", "synchrotron_core", 1, "同步加速器核心x1"),
            }),
            new ConditionalReward("brave>=4", new RewardEntry[]{
                new RewardEntry("ship", "JKF_FTHJ_SP1", 1, "极客联盟跨维度战舰x1"),
                new RewardEntry("blueprint", "JKF_PJ_hulls_t3_package", 1, "极客反叛军高端舰船蓝图包x1"),
            }),
            new ConditionalReward("investment>=3", new RewardEntry[]{
                new RewardEntry("special_item", "mantle_bore", 1, "全自动地幔钻机x1"),
                new RewardEntry("special_item", "JKF_space_elev", 1, "太空电梯x1"),
            }),
        };

        // The base cost is 75,000 credits, 65 crew and 20 marines, with no story points and no
        // officer. The 0.45f is stored as triggerWeight.
        EVENT_DEFS.put(EventType.QUANTUM_ECHO, new EventDef(
            "量子回响",
            "星球上出现了无法解释的维度裂缝，回响中散发着来自另一个世界的信号——一个可能与极客联盟起源有关的信号。",
            "jkf_exp_echo",
            0.45f,
            new CostDef(75000, 65, 20, 0, false),
            phases,
            baseRewards,
            conditionalRewards
        ));
    }
}
