package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

/**
 * Static definition table for exploration events. Each EventType maps to at most one EventDef in
 * EVENT_DEFS.
 */
public class JKF_ExplorationEventDef {

    // ═══════════════════════════════════════════════════════════════
    // 事件类型
    // ═══════════════════════════════════════════════════════════════

    public enum EventType {
        ANCIENT_RUINS,        // 远古造物巨构
        ALIEN_ECOSYSTEM,      // 外星生态圈
        ABANDONED_COLONY,     // 被遗弃殖民地
        UNKNOWN_VIRUS,        // 未知病毒爆发
        ANOMALOUS_SIGNAL,     // 异常信号源
        GHOST_SHIP,           // 幽灵船探索
        CRYSTAL_CAVERN,       // 水晶洞穴
        TIME_ANOMALY,         // 时间异常点
        LOST_CONVOY,          // 失落的补给船队
        HIVE_REMNANT,
        ORBITAL_LABORATORY,
        QUANTUM_ECHO;

        /**
         * Returns null for any type that has no entry in EVENT_DEFS.
         */
        public EventDef getDef() {
            return EVENT_DEFS.get(this);
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 数据类定义
    // ═══════════════════════════════════════════════════════════════

    public static class CostDef {
        /**
         * Every field here is a required amount except requiresOfficer. Zero means that resource
         * is not needed.
         */
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;
        public CostDef(float credits, int crew, int marines, int storyPoints, boolean requiresOfficer) {
            this.credits = credits; this.crew = crew; this.marines = marines;
            this.storyPoints = storyPoints; this.requiresOfficer = requiresOfficer;
        }
    }

    /**
     * One step of an event. Its choices array is what the player picks from before moving on.
     */
    public static class PhaseDef {
        public String phaseId;
        public String title;
        public String description;
        public String imageKey;
        /**
         * The ghost ship phases take 10 + 15 + 10 = 35 in total.
         */
        public float durationDays;
        public ChoiceDef[] choices;
        public PhaseDef(String phaseId, String title, String description, String imageKey, float durationDays, ChoiceDef[] choices) {
            this.phaseId = phaseId; this.title = title; this.description = description;
            this.imageKey = imageKey; this.durationDays = durationDays; this.choices = choices;
        }
    }

    /**
     * One option within a phase. Its cost is added to the event's baseCost and its tags feed the
     * conditional rewards.
     */
    public static class ChoiceDef {
        public String text;
        public String resultText;
        /**
         * Maps tag name to points. These are the keys that ConditionalReward.condition strings
         * test.
         */
        public Map<String, Integer> pathTags;
        /**
         * Null when the choice has no extra price. When it is set, the bracketed price in the
         * choice text must agree with it by hand, for example "[花费30陆战队]" matches marines = 30.
         */
        public CostDef additionalCost;
        /**
         * Index into EventDef.phases, counted from 0, of the phase the choice leads to. The ghost
         * ship data follows this: phase1 choices give 1 and phase2 choices give 2. Every choice in
         * the final phase gives -1, so reordering or inserting phases means renumbering these.
         */
        public int targetPhase;
        public ChoiceDef(String text, String resultText, Map<String, Integer> pathTags, CostDef additionalCost, int targetPhase) {
            this.text = text; this.resultText = resultText; this.pathTags = pathTags;
            this.additionalCost = additionalCost; this.targetPhase = targetPhase;
        }
    }

    public static class RewardEntry {
        public String type;   // "credits", "commodity", "ship", "blueprint", "special_item"
        public String id;
        /**
         * For "credits" entries the id is null and this field holds the amount, as in 500000
         * below.
         */
        public int count;
        public String desc;
        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type; this.id = id; this.count = count; this.desc = desc;
        }
    }

    public static class ConditionalReward {
        /**
         * Written as tag>=number, using the same keys as ChoiceDef.pathTags, for example
         * "techFocus>=5".
         */
        public String condition;
        public RewardEntry[] rewards;
        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition; this.rewards = rewards;
        }
    }

    /**
     * Full definition of one event: its entry cost, its phases in the order they are indexed, base
     * rewards, and rewards gated by tag conditions.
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
                        CostDef baseCost, PhaseDef[] phases, RewardEntry[] baseRewards, ConditionalReward[] conditionalRewards) {
            this.name = name; this.desc = desc; this.imageKey = imageKey;
            this.triggerWeight = triggerWeight; this.baseCost = baseCost; this.phases = phases;
            this.baseRewards = baseRewards; this.conditionalRewards = conditionalRewards;
        }
    }

    // ═══════════════════════════════════════════════════════════════
    // 事件定义 Map
    // ═══════════════════════════════════════════════════════════════

    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    /**
     * Builds the three-phase ghost ship event and registers it under GHOST_SHIP.
     */
    private static void initGhostShip() {
        PhaseDef[] p = {
            // ── Phase 1: 轨道残骸 ──
            new PhaseDef("phase1", "第一阶段：轨道残骸",
                "在星球轨道上，你的传感器探测到了一艘巨大的失事舰船的残骸。" +
                "舰船型号不明，不属于任何已知的英仙座势力。\n\n" +
                "初步扫描显示舰船虽然严重受损，但部分舱段仍保持完整密封。" +
                "能量读数表明舰船核心区域仍有微弱的电力供应。",
                "jkf_exp_ghost_1",
                10f,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "从舰桥残骸入手，尝试获取航行日志",
                        "探险队在舰桥残骸中找到了部分航行日志。这艘船来自一个未知的探索舰队，" +
                        "在遭遇某种空间异常后迫降在此。",
                        mapOf("science", 2, "cautious", 1),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "直接前往引擎室查看反应堆状态",
                        "引擎室虽然受损，但反应堆仍在最低功率下运作。工程师们认为可以安全地提取剩余的能源储备。",
                        mapOf("techFocus", 2, "aggressive", 1),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "[花费30陆战队] 肃清残骸中的潜在威胁",
                        "陆战队员们清扫了残骸。在货舱区发现了一些外星生物的踪迹——幸运的是它们早已死亡。清场后搜索变得更加安全高效。",
                        mapOf("military", 2, "cautious", 2),
                        new CostDef(0, 0, 30, 0, false),
                        1
                    )
                }
            ),
            // ── Phase 2: 舰船核心 ──
            new PhaseDef("phase2", "第二阶段：舰船核心",
                "深入残骸后，探险队发现这艘船的核心是一个先进的AI节点。它似乎处于休眠状态，但仍在运行着某些程序。\n\n" +
                "更令人兴奋的是，舰船武器库中仍有几件保存完好的武器系统。但武器库的门被锁住了，需要AI节点的授权。",
                "jkf_exp_ghost_2",
                15f,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "尝试温和地唤醒AI节点",
                        "经过数天的缓慢引导，AI节点成功启动到了一个有限度的状态。它感激探险队没有强行侵入，自愿提供了一段授权码。",
                        mapOf("science", 2, "cautious", 2, "techFocus", 1),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "强行破解AI节点获取全部权限",
                        "黑客们使用暴力破解获取了AI节点的root权限。虽然AI被永久损坏，但你获得了完整的舰船数据和对所有系统的控制权。",
                        mapOf("aggressive", 2, "techFocus", 3),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 使用高级加密协议与AI协商",
                        "使用稀有的军事加密协议，你成功与AI进行了高权限对话。AI自愿移交了控制权并提供了一个神秘坐标——它的原目的地。",
                        mapOf("techFocus", 3, "science", 3),
                        new CostDef(0, 0, 0, 1, false),
                        2
                    )
                }
            ),
            // ── Phase 3: 舰队指挥官 ──
            new PhaseDef("phase3", "第三阶段：舰队指挥官",
                "AI节点中存储的最后一条命令令人震惊：这艘船原本是要与一支更大的舰队汇合的。坐标指向几光年外的另一个星系。\n\n" +
                "更重要的是，舰船的武器数据和设计蓝图现在就在你手中。你需要决定如何最大化利用这些发现。",
                "jkf_exp_ghost_3",
                10f,
                new ChoiceDef[]{
                    new ChoiceDef(
                        "将舰船设计数据用于升级你的舰队",
                        "你命令工程师们将从这艘外星舰船中学到的技术应用到你的舰队中。这需要时间，但效果显著。",
                        mapOf("techFocus", 2, "military", 2),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "拆解残骸回收有价值的部件和设备",
                        "残骸被系统性地拆解。回收的高质量部件足以让你的工程师们制造出几件顶级的舰船设备。",
                        mapOf("aggressive", 2, "techFocus", 1, "explorer", 1),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "[花费1故事点+100船员] 尝试修复舰船让它再次飞行",
                        "这是一个大胆的计划——你想修复这艘外星舰船让它重新服役！投入了巨量资源后，工程师们宣布这艘独一无二的舰船重获新生。",
                        mapOf("brave", 3, "techFocus", 3, "investment", 3),
                        new CostDef(0, 100, 0, 1, false),
                        -1
                    )
                }
            )
        };
        // Granted without any condition, unlike the entries in cond.
        RewardEntry[] base = {
            new RewardEntry("credits", null, 500000, "星币x500,000"),
            new RewardEntry("commodity", "supplies", 250, "补给品x250"),
            new RewardEntry("commodity", "fuel", 250, "燃料x250")
        };
        // The tag thresholds here rely on the pathTags values below. In the shown choices
        // techFocus is at most 2, 3 and 3 per phase (8 in all), and investment appears only in the
        // last-phase repair choice, at 3.
        ConditionalReward[] cond = {
            new ConditionalReward("techFocus>=5", new RewardEntry[]{
                new RewardEntry("ship", "JKF_PJ_HUNTER_Standard", 1, "极客联盟猎手级战舰x1"),
                new RewardEntry("blueprint", "midline_package", 1, "中科蓝图包x1 (英仙座联盟等)")
            }),
            new ConditionalReward("military>=3", new RewardEntry[]{
                new RewardEntry("special_item", "corrupted_nanoforge", 1, "受损的纳米锻炉x1"),
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
                new RewardEntry("blueprint", "JKF_hulls_t2_package", 1, "极客联盟中端舰船蓝图包x1")
            }),
            new ConditionalReward("science>=4", new RewardEntry[]{
                new RewardEntry("blueprint", "high_tech_package", 1, "高科蓝图包x1 (速子科技等)")
            }),
            new ConditionalReward("investment>=2", new RewardEntry[]{
                new RewardEntry("special_item", "plasma_dynamo", 1, "等离子发电机x1"),
                new RewardEntry("special_item", "JKF_CrystalFactoryItem", 1, "智能AI建造中控x1")
            }),
            new ConditionalReward("cautious>=3", new RewardEntry[]{
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
            })
        };
        // Base credits work out to 11000 * 10 = 110,000. HashMap.put replaces any def already
        // stored for GHOST_SHIP, so running this twice leaves one entry.
        EVENT_DEFS.put(EventType.GHOST_SHIP, new EventDef(
            "幽灵船探索",
            "轨道上漂着一艘来源不明的巨大失事舰船，其中可能隐藏着先进的科技和武器。",
            "jkf_exp_ghost", 0.6f,
            new CostDef(11000 * 10, 100, 40, 0, false),
            p, base, cond
        ));
    }

}
