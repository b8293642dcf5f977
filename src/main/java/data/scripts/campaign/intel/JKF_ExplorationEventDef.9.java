package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

public class JKF_ExplorationEventDef {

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

    public static class PhaseDef {
        public String phaseId;
        public String title;
        public String description;
        public String imageKey;
        public float durationDays;
        public ChoiceDef[] choices;

        public PhaseDef(String phaseId, String title, String description, String imageKey, float durationDays, ChoiceDef[] choices) {
            this.phaseId = phaseId;
            this.title = title;
            this.description = description;
            this.imageKey = imageKey;
            this.durationDays = durationDays;
            // The array is stored as passed, not copied. Changes made later through the caller's
            // reference also change this phase.
            this.choices = choices;
        }
    }

    public static class ChoiceDef {
        public String text;
        public String resultText;
        /**
         * Keys must match the tag names used in ConditionalReward conditions, or those conditions
         * can never be met.
         */
        public Map<String, Integer> pathTags;
        /**
         * Null on choices with no extra cost. Where it is set, the bracketed prefix of the choice
         * text states the same amounts, so the two must be kept in step.
         */
        public CostDef additionalCost;
        /**
         * In LOST_CONVOY, phase 0 choices use 1 and phase 1 choices use 2. Both match the
         * zero-based index of the next PhaseDef in the event's phases array. Choices in the last
         * phase use -1.
         */
        public int targetPhase;

        public ChoiceDef(String text, String resultText, Map<String, Integer> pathTags, CostDef additionalCost, int targetPhase) {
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
            this.type = type; this.id = id; this.count = count; this.desc = desc;
        }
    }

    public static class ConditionalReward {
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
     * A mutable static HashMap that is filled by the init methods.
     */
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    public enum EventType {
        ANCIENT_RUINS, ALIEN_ECOSYSTEM, ABANDONED_COLONY, UNKNOWN_VIRUS,
        ANOMALOUS_SIGNAL, GHOST_SHIP, CRYSTAL_CAVERN, TIME_ANOMALY, LOST_CONVOY, HIVE_REMNANT, ORBITAL_LABORATORY,
        QUANTUM_ECHO;

        /**
         * Returns null for any type that has no entry in EVENT_DEFS.
         */
        public EventDef getDef() {
            return EVENT_DEFS.get(this);
        }
    }

    /**
     * Only registers LOST_CONVOY. Calling it again replaces the existing entry rather than adding
     * a second one.
     */
    private static void initLostConvoy() {
        PhaseDef[] phases = new PhaseDef[] {
            new PhaseDef("phase1", "第一阶段：残骸区",
                "在星球的轨道和荒原上，探险队发现了一支庞大运输船队的残骸。从船体标识来看，这支船队属于大崩塌之前的一个超级企业。\n\n"
                + "初步扫描显示至少有十二艘大型运输舰的残骸散布在方圆数百公里的区域内。虽然年代久远，但部分密封货柜可能仍保存着完好的物资。",
            "jkf_exp_convoy_1", 10f,
            new ChoiceDef[] {
                new ChoiceDef("系统搜索货柜清单和航行记录",
                    "探险队从舰桥残骸中恢复了部分航行数据。船队当时正在执行一项秘密运输任务——运送一批顶级军械到某个星域边缘的前哨站。",
                    mapOf("science", 2, "cautious", 2), null, 1),
                new ChoiceDef("直接切割并开启保存最完好的货柜",
                    "工程团队使用等离子切割设备强行打开了几个大型货柜。里面存放着高质量的精炼金属和预制的舰船零件——保存状态出奇地好。",
                    mapOf("aggressive", 2, "techFocus", 1), null, 1),
                new ChoiceDef("[花费50船员] 大面积扫描并标记所有高价值残骸",
                    "投入大量人力后，探险队对整片残骸区域进行了网格化搜索。发现了一些被埋藏在碎屑之下的隐蔽货柜——它们可能从未被人发现过。",
                    mapOf("explorer", 3, "military", 1), new CostDef(0, 50, 0, 0, false), 1)
            }),

            new PhaseDef("phase2", "第二阶段：旗舰货仓",
                "探险队找到了运输队的旗舰残骸——一艘巨型超级货舰。虽然舰体已经断成两截，但货仓区域被特殊的力场护盾保护着，仍处于密封状态。\n\n"
                + "扫描显示货仓内部不仅有物资，还有数个完整的大型集装箱——上面贴着最高级别的军事机密标识。",
            "jkf_exp_convoy_2", 14f,
            new ChoiceDef[] {
                new ChoiceDef("尝试从外部破解力场护盾的控制系统",
                    "工程师们花了数天时间破解了护盾的加密协议。货仓的无损开启让内部的物资保持了出厂时的状态——包括几件全新的原型武器。",
                    mapOf("techFocus", 2, "science", 2), null, 2),
                new ChoiceDef("使用重型切割设备强行突破货仓",
                    "护盾在持续的攻击下被击穿。虽然部分内部设备受损，但绝大多数货物仍然完好。速度是关键——时间长了护盾可能会完全崩溃。",
                    mapOf("aggressive", 2, "brave", 1), null, 2),
                new ChoiceDef("[花费1故事点] 使用军方加密协议解除货仓锁定",
                    "你的通讯官发现护盾系统使用了古老的军用加密协议。投入额外资源后，你不仅解除了护盾，还获得了货仓内所有物品的详细清单。",
                    mapOf("techFocus", 3, "science", 2), new CostDef(0, 0, 0, 1, false), 2)
            }),

            new PhaseDef("phase3", "第三阶段：终极货物",
                "货仓的最深处有一个单独的密封区域——它看起来像是整个船队存在的唯一目的。扫描显示内部存放着一艘被拆解的实验型舰船和一整套完整的装配方案。\n\n"
                + "船体设计包含了许多从未在已知星域中出现过的技术特征。如果能成功组装，这将是一艘独一无二的战舰。",
            "jkf_exp_convoy_3", 10f,
            new ChoiceDef[] {
                new ChoiceDef("完整记录舰船设计并回收可用的装配方案",
                    "工程师们仔细记录了实验舰船的所有设计参数。虽然无法在此组装，但设计方案和数据本身就是无价之宝——你的船坞可以复制它。",
                    mapOf("science", 3, "techFocus", 2), null, -1),
                new ChoiceDef("集中资源尝试原地组装实验舰船",
                    "你的工程团队在这里设立了一个临时组装车间。经过艰苦的努力，实验舰船被成功组装——它的引擎在你启动的那一刻发出了低沉的轰鸣。",
                    mapOf("techFocus", 3, "brave", 1, "explorer", 1), null, -1),
                new ChoiceDef("[花费100船员+80陆战队] 运送所有物资并就地建立维修基地",
                    "你决定将这片残骸区变成一个长期的物资回收基地。虽然投入巨大，但源源不断的回收物资将为你的舰队提供持续的后勤支持。",
                    mapOf("investment", 3, "military", 2, "explorer", 2), new CostDef(0, 100, 80, 0, false), -1)
            }),
        };

        // The credits entry has a null id, and count holds the amount. Every desc repeats its
        // count as display text, so both must change together.
        RewardEntry[] baseRewards = new RewardEntry[] {
            new RewardEntry("credits", null, 300000, "星币x300,000"),
            new RewardEntry("commodity", "supplies", 350, "补给品x350"),
            new RewardEntry("commodity", "fuel", 300, "燃料x300"),
        };

        // Each condition names a pathTags key and a threshold in the form "tag>=n". Across the
        // three phases, techFocus weights total at most 1 + 3 + 3 = 7. The only choice tagged with
        // investment is the third choice of phase3, which gives 3.
        ConditionalReward[] condRewards = new ConditionalReward[] {
            new ConditionalReward("techFocus>=5", new RewardEntry[] {
                new RewardEntry("ship", "JKF_PJ_WS_standard", 1, "极客联盟实验型舰船x1"),
                new RewardEntry("blueprint", "midline_package", 1, "中科蓝图包x1 (英仙座联盟等)"),
            }),
            new ConditionalReward("science>=4", new RewardEntry[] {
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
            }),
            new ConditionalReward("explorer>=4", new RewardEntry[] {
                new RewardEntry("commodity", "gamma_core", 2, "伽马AI核心x2"),
                new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1"),
                new RewardEntry("blueprint", "JKF_PJ_hulls_t1_package", 1, "极客反叛军常规舰船蓝图包x1"),
            }),
            new ConditionalReward("investment>=2", new RewardEntry[] {
                new RewardEntry("special_item", "JKF_CrystalFactoryItem", 1, "智能AI建造中控x1"),
            }),
        };

        // The base cost of 55000 credits, 60 crew and 25 marines is separate from the per-choice
        // additional costs. The three phase durations sum to 10 + 14 + 10 = 34 days.
        EVENT_DEFS.put(EventType.LOST_CONVOY, new EventDef("失落运输队",
            "一支大崩塌前的庞大运输船队神秘消失在星球的轨道上，其残骸中可能保存着价值连城的货物。",
            "jkf_exp_convoy", 0.75f,
            new CostDef(55000, 60, 25, 0, false),
            phases, baseRewards, condRewards));
    }

}
