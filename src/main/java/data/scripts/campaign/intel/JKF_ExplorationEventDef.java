package data.scripts.campaign.intel;

import java.util.HashMap;
import java.util.Map;

// Defines exploration events: their phases, costs, choices and rewards.
public class JKF_ExplorationEventDef {

    public enum EventType {
        ANCIENT_RUINS, ALIEN_ECOSYSTEM, ABANDONED_COLONY, UNKNOWN_VIRUS,
        ANOMALOUS_SIGNAL, GHOST_SHIP, CRYSTAL_CAVERN, TIME_ANOMALY,
        LOST_CONVOY, HIVE_REMNANT, ORBITAL_LABORATORY, QUANTUM_ECHO;

        /**
         * This returns null for any type that has no entry in EVENT_DEFS. Callers must handle null
         * for any type whose init method puts nothing.
         */
        public EventDef getDef() { return EVENT_DEFS.get(this); }
    }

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
            this.choices = choices;
        }
    }

    public static class ChoiceDef {
        public String text;
        public String resultText;
        /**
         * Keys here, such as "science" or "brave", are the names used in ConditionalReward
         * condition strings. Renaming a tag means updating every condition that names it.
         */
        public Map<String, Integer> pathTags;
        /**
         * Null means the choice costs nothing beyond the event's base cost.
         */
        public CostDef additionalCost;
        /**
         * This is an index into the owning EventDef's phases array. Choices in the last phase use
         * -1, because no phase follows them.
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
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }

    public static class ConditionalReward {
        /**
         * This has the form "tag>=N", naming a pathTags key and a threshold, e.g. "science>=4".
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
        /**
         * The value is stored per event. All events share the same scale, so compare it with the
         * other events' values before changing it.
         */
        public float triggerWeight;
        public CostDef baseCost;
        public PhaseDef[] phases;
        public RewardEntry[] baseRewards;
        public ConditionalReward[] conditionalRewards;
        public EventDef(String name, String desc, String imageKey, float triggerWeight, CostDef baseCost, PhaseDef[] phases, RewardEntry[] baseRewards, ConditionalReward[] conditionalRewards) {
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
     * Static initializers run in textual order, so this map must stay declared above the static
     * block. Otherwise the init methods would put into a null map.
     */
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<EventType, EventDef>();

    static {
        initAncientRuins();
        initAlienEcosystem();
        initAbandonedColony();
        initUnknownVirus();
        initAnomalousSignal();
        initGhostShip();
        initCrystalCavern();
        initTimeAnomaly();
        initLostConvoy();
        initHiveRemnant();
        initOrbitalLaboratory();
        initQuantumEcho();
    }

    private static void initAncientRuins() {
        // Every slot must be filled, because choices target indices 1 and 2. Growing this array
        // means retargeting the earlier phases' choices.
        PhaseDef[] phases = new PhaseDef[3];

        // The bracketed cost in a choice's text is hand-written and must be kept in step with its
        // CostDef. For example, "50" marines pairs with CostDef(0, 0, 50, 0, false), and "100"
        // crew with the crew slot.
        phases[0] = new PhaseDef("phase1", "第一阶段：初步探测",
            "你的探险队在星球表面发现了大片古老建筑群的遗迹。碳测结果显示这些建筑已有数万年的历史，远比人类文明古老。\n\n初步扫描显示遗迹内部结构保存完好，但入口处存在某种未知的能量屏障。探险队需要你决定如何突破这道屏障。",
            "jkf_exp_ruins_1", 12f,
            new ChoiceDef[]{
                new ChoiceDef("使用扫描设备仔细分析屏障结构",
                    "科学家们花了数天时间研究屏障的能量模式，最终找到了安全解除的方法。探险队成功进入遗迹，没有造成任何破坏。",
                    mapOf("science", 3, "cautious", 1), null, 1),
                new ChoiceDef("直接用舰载武器轰开入口",
                    "一阵猛烈的轰炸后，屏障被暴力破除。虽然造成了一些结构损伤，但探险队迅速进入了遗迹内部。",
                    mapOf("aggressive", 3, "speed", 1), null, 1),
                new ChoiceDef("[花费50陆战队] 派遣陆战队强行突破",
                    "陆战队员们使用重型切割设备强行打开了入口。虽然消耗了大量物资，但屏障被迅速突破。",
                    mapOf("aggressive", 2, "military", 2), new CostDef(0, 0, 50, 0, false), 1)
            });

        phases[1] = new PhaseDef("phase2", "第二阶段：遗迹深处",
            "深入遗迹后，探险队发现这里曾经是一个高度发达的文明的科技中心。主通道两侧排列着大量密封的实验室。\n\n中央大厅中有一座巨大的数据终端，似乎仍在运行。探险队还探测到侧廊深处有能量读数异常的区域。",
            "jkf_exp_ruins_2", 15f,
            new ChoiceDef[]{
                new ChoiceDef("尝试激活中央数据终端",
                    "数据终端亮了起来，屏幕上显示出古老文明的文字。经过翻译后，探险队获得了大量珍贵的科技数据。",
                    mapOf("science", 2, "techFocus", 2), null, 2),
                new ChoiceDef("探索侧廊的能量异常区域",
                    "侧廊尽头是一个仍在运作的能源核心室。虽然部分设备已损坏，但其原理对你的工程师来说极具启发。",
                    mapOf("techFocus", 2, "explorer", 1), null, 2),
                new ChoiceDef("[花费1故事点] 同时进行两项行动",
                    "你将探险队分成两组：一组研究终端，一组探索侧廊。虽然人手分散增加了风险，但获得了双倍的发现。",
                    mapOf("science", 2, "techFocus", 2, "explorer", 2), new CostDef(0, 0, 0, 1, false), 2)
            });

        phases[2] = new PhaseDef("phase3", "第三阶段：终极发现",
            "探险队追踪到遗迹最深处——一个巨大的穹顶大厅。大厅中央悬浮着一颗散发着柔和光芒的晶体，四周环绕着保存完好的古代设备。\n\n检测显示这颗晶体是某种超先进的数据存储核心，其中可能保存着整个文明的智慧结晶。但接近它似乎会触发防御系统。",
            "jkf_exp_ruins_3", 10f,
            new ChoiceDef[]{
                new ChoiceDef("使用远程操控系统安全提取数据",
                    "通过远程连接，科学家们成功下载了晶体中的大量数据。虽然没有激活晶体，但获得了足够多的科技蓝图。",
                    mapOf("science", 2, "cautious", 2), null, -1),
                new ChoiceDef("直接取出晶体核心",
                    "探险队冒险进入防御区域取出了晶体。在防御系统完全激活之前成功撤离，获得了完整的古代科技核心。",
                    mapOf("brave", 3, "techFocus", 3), null, -1),
                new ChoiceDef("[花费100船员] 建立前哨站进行长期研究",
                    "你决定在此建立临时研究前哨。虽然消耗了大量人力，但对遗迹的系统性研究将带来持续的技术突破。",
                    mapOf("science", 3, "cautious", 1, "investment", 3), new CostDef(0, 100, 0, 0, false), -1)
            });

        // Credit rewards carry a null id, and count is the credit amount itself (300000).
        // Commodity entries use the commodity id with count as units.
        RewardEntry[] baseRewards = new RewardEntry[]{
            new RewardEntry("credits", null, 300000, "星币x300,000"),
            new RewardEntry("commodity", "supplies", 120, "补给品x120"),
            new RewardEntry("commodity", "fuel", 120, "燃料x120")
        };
        ConditionalReward[] condRewards = new ConditionalReward[]{
            new ConditionalReward("science>=4", new RewardEntry[]{
                new RewardEntry("blueprint", "JKF_hulls_t3_package", 1, "极客联盟高端舰船蓝图包x1"),
                new RewardEntry("blueprint", "JKF_hulls_t1_package", 1, "极客联盟常规舰船蓝图包x1")
            }),
            new ConditionalReward("techFocus>=5", new RewardEntry[]{
                new RewardEntry("special_item", "corrupted_nanoforge", 1, "受损的纳米锻炉x1"),
                new RewardEntry("special_item", "synchrotron_core", 1, "同步加速器核心x1")
            }),
            new ConditionalReward("brave>=3", new RewardEntry[]{
                new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
                new RewardEntry("blueprint", "JKF_weapons_t2_package", 1, "极客联盟中端武器蓝图包x1"),
                new RewardEntry("blueprint", "JKF_weapons_t1_package", 1, "极客联盟常规武器蓝图包x1"),
                new RewardEntry("weapon", "jkf_highlance", 2, "晶能爆裂光束x2")
            }),
            new ConditionalReward("investment>=2", new RewardEntry[]{
                new RewardEntry("special_item", "JKF_space_elev", 1, "太空电梯x1")
            })
        };

        // The base cost here is 75000 credits, 70 crew, 25 marines, no story points and no
        // officer. Choice costs such as the 50 marines or 100 crew come on top of it.
        EVENT_DEFS.put(EventType.ANCIENT_RUINS, new EventDef(
            "古文明遗迹探索",
            "发现了远古高度文明的建筑遗迹，其中可能蕴藏着失落的科技。",
            "jkf_exp_ruins", 1f,
            new CostDef(75000, 70, 25, 0, false),
            phases, baseRewards, condRewards));
    }
}
