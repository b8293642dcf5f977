package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static catalogue of exploration events. Every definition lives in EVENT_DEFS and is built from
 * plain public-field classes that do no validation.
 */
public class JKF_ExplorationEventDef {
    
    // ==================== 事件枚举 ====================
    
    public enum EventType {
        ANCIENT_RUINS,           // 远古遗迹
        ALIEN_ECOSYSTEM,         // 外星生态系统  
        ABANDONED_COLONY,        // 废弃殖民地
        UNKNOWN_VIRUS,           // 未知病毒
        ANOMALOUS_SIGNAL,        // 异常信号追踪
        GHOST_SHIP,              // 幽灵飞船
        CRYSTAL_CAVERN,          // 水晶洞穴
        TIME_ANOMALY,            // 时间异常区
        LOST_CONVOY,             // 失踪商队
        HIVE_REMNANT,            // 虫巢残骸
        ORBITAL_LABORATORY,           // 地外实验室
        QUANTUM_ECHO;            // 量子回声
        
        /**
         * Returns null for any type that has not been put into EVENT_DEFS, so callers must handle
         * a missing definition.
         */
        public EventDef getDef() {
            return EVENT_DEFS.get(this);
        }
    }
    
    // ==================== 数据类定义 ====================
    
    public static class CostDef {
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;
        
        /**
         * Values are stored as given, with no range checks. Zero means that resource is not
         * charged.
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
        /**
         * Each choice's targetPhase selects the next entry of the owning event's phases array, so
         * the order of this array is part of the flow.
         */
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
         * Tag names here must match the tag side of ConditionalReward conditions exactly, for
         * example "techFocus".
         */
        public Map<String, Integer> pathTags;
        public CostDef additionalCost;         // 可以为null
        /**
         * Other values are 0-based indexes into the event's phases. For example, phase 1's choices
         * use 1 to reach the second entry.
         */
        public int targetPhase;                // 下一阶段，-1表示完成
        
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
        public String type;  // "credits", "commodity", "blueprint", "special_item"
        public String id;    // 商品ID或蓝图ID，credits类型可以为null
        /**
         * For "credits" this is the amount itself, for example 300000. desc is written by hand
         * rather than built from count, so both must change together.
         */
        public int count;    // 数量
        public String desc;  // 描述
        
        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }
    
    public static class ConditionalReward {
        /**
         * Every condition in this file is a tag name, then ">=", then an integer, with no spaces,
         * as in "brave>=4".
         */
        public String condition;  // "pathTag>=数量"
        public RewardEntry[] rewards;
        
        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }
    
    /**
     * baseCost is paid to start the event. A choice's additionalCost is a separate CostDef on top
     * of it.
     */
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
    
    // ==================== 事件定义库 ====================
    
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();
    
    // ==================== 异常信号追踪 ====================
    
    private static void initAnomalousSignal() {
        
        // Choices point at phases by index, so inserting or reordering phases changes where every
        // targetPhase leads. Bracketed labels such as "[花费80陆战队]" state a cost in words, so they
        // must be kept in step with the CostDef beside them. Only phase 1 grants explorer tags,
        // and only its story-point choice gives 2. Likewise, brave 4 comes only from the last
        // phase's story-point choice.
        PhaseDef[] phases = {
            // 第一阶段：追踪信号
            new PhaseDef("phase1",
                "第一阶段：追踪信号",
                "在勘测星球时，你的通讯官捕捉到了一个微弱但规律的信号。经过分析，这个信号来自星球背面一处难以到达的峡谷深处。\n\n" +
                "信号的模式极其复杂，不像是自然现象。加密算法显示它使用了一种未知的编码方式。你需要决定如何接近信号源。",
                "jkf_exp_signal_1", 10f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "尝试破译信号内容",
                        "密码学家们用了数天时间破译信号。部分内容似乎是某种导航坐标——指向信号源位置下方更深处的一个未知结构。",
                        mapOf("science", 2, "techFocus", 1),
                        null, 1
                    ),
                    new ChoiceDef(
                        "直接派遣探险队前往信号源",
                        "探险队艰难穿越峡谷到达信号源——一座半埋在地下的金属塔。塔的表面覆盖着未知的发光纹路。",
                        mapOf("brave", 2, "explorer", 1),
                        null, 1
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 同时进行信号分析和实地侦察",
                        "双管齐下的策略效果显著：破译的信号为实地侦察提供了精确的方向指引。",
                        mapOf("techFocus", 2, "explorer", 2),
                        new CostDef(0f, 0, 0, 1, false), 1
                    )
                }
            ),
            
            // 第二阶段：金属塔
            new PhaseDef("phase2",
                "第二阶段：金属塔",
                "探险队抵达了金属塔。这座塔约有50米高，表面刻满了复杂的电路纹路。塔基处有一个入口，散发出微弱的蓝光。\n\n" +
                "扫描显示塔内有一个强大的能量源，其输出功率远超你的舰载反应堆。塔似乎是一个发射器——在定期向深空发送信号。",
                "jkf_exp_signal_2", 15f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "尝试接入塔的控制系统",
                        "工程师们小心翼翼地接入了塔的控制系统。界面虽然是外星科技，但基本逻辑可以理解。塔是一座超长距离通信中继站。",
                        mapOf("techFocus", 3, "science", 1),
                        null, 2
                    ),
                    new ChoiceDef(
                        "提取塔内的能量核心",
                        "探险队小心地拆除了能量核心。这是一个微型聚变装置，其效率远超人类的同类产品。",
                        mapOf("aggressive", 2, "techFocus", 2),
                        null, 2
                    ),
                    new ChoiceDef(
                        "[花费80陆战队] 在塔周围建立防御阵地",
                        "陆战队员们在塔周围建立了防御。你的谨慎得到了回报——不久后，一队自动防御机甲从地下钻出，但被成功击退。",
                        mapOf("military", 3, "cautious", 2),
                        new CostDef(0f, 0, 80, 0, false), 2
                    )
                }
            ),
            
            // 第三阶段：回应信号
            new PhaseDef("phase3",
                "第三阶段：回应信号",
                "塔的控制系统显示它正在等待一个回应——来自建造者的回应。你有三个选择：\n\n" +
                "发送伪造的回应信号可能会从太空深处引来未知的回应；关闭塔将获得完整的科技资料；或者尝试与塔的AI进行对话。",
                "jkf_exp_signal_3", 10f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "尝试与塔的AI系统对话",
                        "经过复杂的翻译和协议适配，你成功与塔内的AI建立了基本对话。它提供了建造者文明的宝贵知识和一项独特的武器技术。",
                        mapOf("science", 3, "techFocus", 2),
                        null, -1
                    ),
                    new ChoiceDef(
                        "关闭发射器获取完整的科技数据",
                        "你决定不冒险引来未知的存在。塔被安全关闭，其数据库被完整下载。",
                        mapOf("cautious", 3, "techFocus", 2),
                        null, -1
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 发送回应信号看看会发生什么",
                        "你发送了回应信号。几天后，一艘小型外星探测器从深空跃迁而至。它交出了一个数据核心后便自我销毁了——显然是一个预先编程的礼物。",
                        mapOf("brave", 4, "science", 2, "techFocus", 2),
                        new CostDef(0f, 0, 0, 1, false), -1
                    )
                }
            )
        };
        
        // 基础奖励
        RewardEntry[] baseRewards = {
            new RewardEntry("credits", null, 300000, "星币x300,000"),
            new RewardEntry("commodity", "supplies", 120, "补给品x120")
        };
        
        // 条件奖励
        ConditionalReward[] conditionalRewards = {
            // techFocus >= 5: 高科蓝图包+贝塔AI核心
            new ConditionalReward("techFocus>=5", new RewardEntry[] {
                new RewardEntry("blueprint", "high_tech_package", 1, "高科蓝图包x1 (速子科技等)"),
                new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1")
            }),
            // science >= 5: 中科蓝图包
            new ConditionalReward("science>=5", new RewardEntry[] {
                new RewardEntry("blueprint", "midline_package", 1, "中科蓝图包x1 (英仙座联盟等)"),
                new RewardEntry("blueprint", "JKF_PJ_weapons_t2_package", 1, "极客反叛军中端武器蓝图包x1")
            }),
            // brave >= 4: 纳米锻炉+阿尔法AI
            new ConditionalReward("brave>=4", new RewardEntry[] {
                new RewardEntry("special_item", "corrupted_nanoforge", 1, "受损的纳米锻炉x1"),
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
            }),
            // explorer >= 2: 轨道聚变射灯
            new ConditionalReward("explorer>=2", new RewardEntry[] {
                new RewardEntry("special_item", "orbital_fusion_lamp", 1, "轨道聚变射灯x1")
            })
        };
        
        // HashMap.put replaces any earlier definition stored under the same type. The base cost
        // here is 65000 credits, 55 crew and 15 marines, with no story points and no officer.
        EVENT_DEFS.put(EventType.ANOMALOUS_SIGNAL, new EventDef(
            "异常信号追踪",
            "星球上捕捉到的神秘信号指向一个外星科技造物，它可能在向深空发送着什么。",
            "jkf_exp_signal",
            0.75f,  // 触发权重
            new CostDef(65000f, 55, 15, 0, false),
            phases, baseRewards, conditionalRewards
        ));
    }
}
