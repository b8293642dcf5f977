/*
 * Builds a fixed table of twelve exploration events when the class loads, and turns a map of tag
 * scores into a reward list. The static initializer calls one builder per EventType. Each builder
 * assembles phases of three ChoiceDefs, an entry CostDef, base rewards and tag-threshold rewards,
 * then stores the EventDef in EVENT_DEFS under its enum constant. A ChoiceDef carries read-only
 * tag increments from mapOf, an optional extra cost and the array index of the next phase; the
 * last phase's choices use -1. computeRewards looks up a definition through EventType.getDef,
 * copies its base rewards and appends each conditional list whose condition passes checkCondition
 * against the caller's state map.
 */
package data.scripts.campaign.intel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Defines exploration events: their phases, costs, choices and rewards.
public class JKF_ExplorationEventDef {

    /**
     * Twelve constants, and the static initializer calls one builder per constant, each putting
     * exactly one EventDef under its own key, so every constant has a definition once the class is
     * initialized. A constant added without a matching builder would make getDef return null,
     * which computeRewards turns into an empty list.
     */
    public enum EventType {
        ANCIENT_RUINS, ALIEN_ECOSYSTEM, ABANDONED_COLONY, UNKNOWN_VIRUS,
        ANOMALOUS_SIGNAL, GHOST_SHIP, CRYSTAL_CAVERN, TIME_ANOMALY,
        LOST_CONVOY, HIVE_REMNANT, ORBITAL_LABORATORY, QUANTUM_ECHO;

        /**
         * Reads the outer class's EVENT_DEFS field. Touching that static field makes the outer
         * class run its static initializer first, so the map is already filled when this lookup
         * happens, even if only the enum has been used until now.
         */
        public EventDef getDef() { return EVENT_DEFS.get(this); }
    }

    /**
     * Holds a resource cost in two roles: the entry cost of a whole event (EventDef.baseCost) and
     * the extra cost of a single choice (ChoiceDef.additionalCost). Zero in a field means nothing
     * of that kind is asked. Every base cost built here has storyPoints 0 and requiresOfficer
     * false. Story points and the officer flag appear only on choice costs, for example new
     * CostDef(0, 0, 0, 1, false) for a one-story-point choice.
     */
    public static class CostDef {
        public float credits;           // 星币花费
        public int crew;                // 需求乘员数
        public int marines;             // 需求陆战队
        public int storyPoints;         // 需求故事点
        public boolean requiresOfficer; // 是否需要军官
        public CostDef(float credits, int crew, int marines, int storyPoints, boolean requiresOfficer) {
            this.credits = credits;
            this.crew = crew;
            this.marines = marines;
            this.storyPoints = storyPoints;
            this.requiresOfficer = requiresOfficer;
        }
    }

    /**
     * One step of an event: the text shown, an image key, a duration, and the choices offered
     * there. phaseId is a label such as "phase1". Choices refer to phases by their array index
     * through targetPhase, not by this id.
     */
    public static class PhaseDef {
        public String phaseId;
        public String title;            // 阶段标题
        public String description;      // 阶段描述
        public String imageKey;         // 阶段配图
        /**
         * A float; builders pass float literals such as 12f and also plain ints such as 10, which
         * Java widens to float. The phases of one event add up to between 30 days (HIVE_REMNANT, 8
         * + 12 + 10) and 44 days (TIME_ANOMALY and ORBITAL_LABORATORY, 10 + 14 + 12 + 8).
         */
        public float durationDays;      // 阶段持续天数
        /**
         * Every phase built in this class offers exactly three choices. In each phase only the
         * third choice has a non-null additionalCost; the first two are free and differ only in
         * their tags and text.
         */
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
     * One option in a phase: its button text, the text shown after it is picked, the tag
     * increments it adds, an optional extra cost and the phase it leads to. The bracketed prefix
     * in text, such as a marine count, is display text only. The amounts in additionalCost are
     * separate values, so the label and the CostDef have to be edited together to stay in step.
     */
    public static class ChoiceDef {
        public String text;                     // 选项文本
        public String resultText;               // 结果描述
        /**
         * Maps a tag name to its increment; the map is built with mapOf and is read-only. The tag
         * names used across the events are science, cautious, aggressive, speed, military,
         * techFocus, explorer, brave and investment. A ConditionalReward key must match one of
         * these spellings exactly, because checkCondition looks keys up as written and treats an
         * absent key as 0.
         */
        public Map<String, Integer> pathTags;
        /**
         * Null on free choices. When it is set, it is an extra cost on top of EventDef.baseCost.
         * For example, CostDef(0, 100, 80, 0, false) asks for 100 crew and 80 marines and no
         * credits.
         */
        public CostDef additionalCost;
        /**
         * Index into the owning event's phases array. In every event built here, each non-final
         * phase points all its choices at the next index (phase1 to 1, phase2 to 2, and so on),
         * and the last phase's choices use -1. No choice skips a phase or loops back.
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

    /**
     * One granted item; type picks what kind it is. For credits entries id is null and count holds
     * the amount, e.g. RewardEntry("credits", null, 300000, ...) for 300,000 credits. desc is a
     * ready-made display string that repeats the count; it is not derived from count, so the two
     * must be changed together.
     */
    public static class RewardEntry {
        public String type;     // 奖励类型（ship/blueprint/weapon/commodity/special_item/credits）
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
         * A string in the form parsed by checkCondition, such as "science>=4". Every condition in
         * this class is a single >= clause. The parser also accepts several clauses joined by &,
         * and then all of them must hold.
         */
        public String condition;
        public RewardEntry[] rewards;       // 满足条件时获得的奖励
        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    /**
     * The complete definition of one event type. One instance is built per type in the static
     * initializer and shared through EVENT_DEFS. Every field is public and mutable, so a change
     * made by any caller is seen by all later lookups and by computeRewards.
     */
    public static class EventDef {
        public String name;                     // 事件显示名
        public String desc;                     // 事件描述
        public String imageKey;                 // 事件配图key
        /**
         * A float weight attached to the event. The twelve values set in this class range from 1
         * (ANCIENT_RUINS) down to 0.45 (QUANTUM_ECHO) and add up to 8.55.
         */
        public float triggerWeight;
        /**
         * Entry cost for the event as a whole, separate from any choice's additionalCost. Credits
         * range from 45000 (ABANDONED_COLONY) to 110000 (GHOST_SHIP, which is written as 11000 *
         * 10).
         */
        public CostDef baseCost;
        public PhaseDef[] phases;               // 事件阶段
        /**
         * Added to the computeRewards output whatever the state holds, and before any conditional
         * list. Each event built here lists a credits entry first.
         */
        public RewardEntry[] baseRewards;
        public ConditionalReward[] conditionalRewards; // 条件奖励（达标额外获得）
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
     * Filled by the twelve builders in the static initializer. It is a public HashMap, so entries
     * can still be replaced or removed at run time, and getDef and computeRewards read whatever it
     * holds at call time. This declaration must stay above the static block: Java runs static
     * initializers in source order, so the map must exist before the first put.
     */
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<EventType, EventDef>();

    static {
        // The builders run in enum order. Each one puts only its own key, so the order decides
        // which builder runs first but does not change the contents. If a builder throws, the
        // first use of the class fails with ExceptionInInitializerError and later uses fail with
        // NoClassDefFoundError.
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

    /**
     * A three-phase event. Summing one choice's tags per phase, techFocus can reach 5 only by
     * taking any phase2 choice (each gives techFocus 2) and then the direct crystal extraction in
     * phase3 (techFocus 3). That extraction is also the only source of brave. Because the phase3
     * choices exclude one another, the brave>=3 and investment>=2 rewards can never both be earned
     * in one run.
     */
    private static void initAncientRuins() {
        // Filled by index, so the array length must be the highest targetPhase plus one. phases[2]
        // is the last phase, and its choices carry -1.
        PhaseDef[] phases = new PhaseDef[3];

        // All phase1 choices lead to index 1. The marine option costs 50 marines through
        // CostDef(0, 0, 50, 0, false). The two free options differ only in tags: science and
        // cautious on one, aggressive and speed on the other.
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

        // For one story point, the third option gives science, techFocus and explorer at 2 each.
        // That covers the tags of both free options, with explorer raised from 1 to 2.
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

        // Final phase, so all three choices end with -1. The outpost choice costs 100 crew and is
        // the only source of investment (3), which meets investment>=2.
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

        // Unconditional payout of 300,000 credits, 120 supplies and 120 fuel. computeRewards
        // always places these three entries first.
        RewardEntry[] baseRewards = new RewardEntry[]{
            new RewardEntry("credits", null, 300000, "星币x300,000"),
            new RewardEntry("commodity", "supplies", 120, "补给品x120"),
            new RewardEntry("commodity", "fuel", 120, "燃料x120")
        };
        // Worked example with a state of science 5, techFocus 4 and brave 3. The science>=4 and
        // brave>=3 lists pass. techFocus>=5 fails because 4 < 5, and investment is absent, so it
        // counts as 0 and fails. computeRewards returns the 3 base entries plus 2 + 4, which is 9
        // entries in all.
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

        // Entry cost is 75000 credits, 70 crew and 25 marines. Its weight of 1f is the highest of
        // all the events.
        EVENT_DEFS.put(EventType.ANCIENT_RUINS, new EventDef(
            "古文明遗迹探索",
            "发现了远古高度文明的建筑遗迹，其中可能蕴藏着失落的科技。",
            "jkf_exp_ruins", 1f,
            new CostDef(75000, 70, 25, 0, false),
            phases, baseRewards, condRewards));
    }

    // 未知外星生态圈 ===================
    private static void initAlienEcosystem() {
        // Built with an array initializer, so the number of phases follows the listing. The
        // durations are written as ints (10, 15 and 10) and widened to float.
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
        
        // Base payout of 200,000 credits, 500 organics and 100 supplies.
        RewardEntry[] baseRewards = {
            new RewardEntry("credits", null, 200000, "星币x200,000"),
            new RewardEntry("commodity", "organics", 500, "有机物x500"),
            new RewardEntry("commodity", "supplies", 100, "补给品x100")
        };
        
        // alpha_core appears under both techFocus>=4 and cautious>=4, so meeting both adds two
        // separate alpha_core entries rather than one entry with count 2. Example: the phase1
        // drone scan, phase2 analysis and phase3 reserve give techFocus 2 + 2 + 0 = 4, cautious 2
        // + 0 + 3 = 5 and science only 0 + 2 + 2 = 4. The result is then the 3 base entries, 2
        // techFocus entries and 1 cautious entry.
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
        
        // Entry cost is 55000 credits, 55 crew and 15 marines, with weight 0.85. investment>=2 can
        // be reached only through the phase3 officer choice. Its CostDef sets requiresOfficer to
        // true and also asks for 50 crew and 20 marines.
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

    /**
     * 废弃殖民地调查 - 3阶段
     */
    private static void initAbandonedColony() {
        // In the abandoned colony event the phases last 10 + 15 + 8 = 33 days if every phase is
        // played.
        // 阶段1：调查废墟
        PhaseDef[] phases = new PhaseDef[3];
        // The phase1 crew-search option is worth explorer 3. The only other explorer source is the
        // phase3 fortify option (2), so explorer>=4 needs both of those paid choices.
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

        // Entry cost is 45000 credits, 45 crew and 15 marines, the lowest credit cost of the
        // twelve events. science>=4 is met only by taking science 1 in phase1 (living quarters)
        // and science 3 in phase2 (reverse engineering for a story point), because phase3 grants
        // no science. techFocus can reach 2 + 3 + 1 = 6.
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

    /**
     * A four-phase event built from separate choice arrays and phase objects. They are joined at
     * the end in a PhaseDef array whose order must match the targetPhase values 1, 2, 3 and -1.
     * The durations add up to 8 + 12 + 10 + 8 = 38 days.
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
        // The description is joined from several literals with +, and \n\n separates its
        // paragraphs. In phase1 the marine option gives military 3 for 30 marines, the largest
        // military step available before phase4.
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
        // All phase2 choices target index 2. The study option and the story-point option both give
        // science 3. So science>=6 needs one of them plus science 3 from the peaceful or
        // story-point choice in phase4; phase1's first option adds 1 more, up to 7.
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
        // Targets index 3 rather than -1, because this event has a fourth phase. Only the last two
        // choices here give explorer (2 each), and no other phase grants explorer, so the
        // explorer>=2 reward depends entirely on this phase.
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
        // The last phase; its choices end with -1. military>=5 is reachable: phase1 marines (3)
        // plus the military-secret choice here (3) give 6. soil_nanites is listed under both
        // science>=6 and military>=5, and alpha_core under both military>=5 and techFocus>=5, so
        // overlapping tags produce duplicate entries.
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

    // ==================== 异常信号追踪 ====================
    
    private static void initAnomalousSignal() {
        
        // Three phases, ending with -1 in phase3. explorer>=2 can come only from the phase1
        // story-point option (explorer 2), because the direct expedition gives just 1. brave>=4
        // needs the phase3 story-point choice (brave 4), since the only other brave source is 2 in
        // phase1.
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
        // Every condition in this event is a tag name, then ">=", then an integer, with no spaces,
        // as in "brave>=4".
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
        
        // Entry cost is 65000 credits, 55 crew and 15 marines, with weight 0.75. science peaks at
        // 2 + 1 + 3 = 6 (decoding, tower control, AI dialogue), so science>=5 leaves one point of
        // slack. The phase2 marine defence costs 80 marines and gives no science or techFocus.
        EVENT_DEFS.put(EventType.ANOMALOUS_SIGNAL, new EventDef(
            "异常信号追踪",
            "星球上捕捉到的神秘信号指向一个外星科技造物，它可能在向深空发送着什么。",
            "jkf_exp_signal",
            0.75f,  // 触发权重
            new CostDef(65000f, 55, 15, 0, false),
            phases, baseRewards, conditionalRewards
        ));
    }

    /**
     * A three-phase event held in short locals p, base and cond. The phase3 repair choice costs
     * one story point plus 100 crew and is the only source of both brave and investment in this
     * event.
     */
    private static void initGhostShip() {
        // cautious comes from the phase1 log search (1) or marine sweep (2) and from the phase2
        // gentle wake-up (2). So cautious>=3 needs the wake-up together with one of those two
        // phase1 choices; the maximum is 4.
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
        // Base payout of 500,000 credits, 250 supplies and 250 fuel; this is the largest credit
        // payout of the twelve events.
        RewardEntry[] base = {
            new RewardEntry("credits", null, 500000, "星币x500,000"),
            new RewardEntry("commodity", "supplies", 250, "补给品x250"),
            new RewardEntry("commodity", "fuel", 250, "燃料x250")
        };
        // military comes only from the phase1 marine sweep (2) and the phase3 fleet-upgrade choice
        // (2), so military>=3 needs both. science comes from phases 1 and 2 only, at most 2 + 3 =
        // 5. alpha_core sits in both the military>=3 and cautious>=3 lists, and the marine sweep
        // raises both military and cautious by 2.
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
        // Credits are written as 11000 * 10, an int product of 110000 that Java widens to float
        // for the constructor. Entry also takes 100 crew and 40 marines, with weight 0.6.
        EVENT_DEFS.put(EventType.GHOST_SHIP, new EventDef(
            "幽灵船探索",
            "轨道上漂着一艘来源不明的巨大失事舰船，其中可能隐藏着先进的科技和武器。",
            "jkf_exp_ghost", 0.6f,
            new CostDef(11000 * 10, 100, 40, 0, false),
            p, base, cond
        ));
    }

    // ==================== 晶洞探秘 ====================

    private static void initCrystalCavern() {
        // Three phases of 10, 14 and 10 days. explorer comes only from the phase2 story-point
        // mapping option (explorer 2), so the explorer>=2 reward depends on spending that story
        // point.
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
            new RewardEntry("commodity", "rare_metals", 200, "稀有金属x200"),
            new RewardEntry("commodity", "supplies", 100, "补给品x100"),
        };

        // Example: phase1 sampling (science 3), phase2 mechanism study (science 2, techFocus 2)
        // and phase3 extraction (brave 2, techFocus 3) give science 5 and techFocus 5, so the
        // first two lists both pass. investment and explorer stay at 0 and their lists are
        // skipped, which gives 3 + 1 + 1 = 5 entries.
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

        // Entry cost is 65000 credits, 55 crew and 20 marines, with weight 0.85. investment>=2
        // needs the phase3 base-building choice, which costs 80 crew and 60 marines on top.
        EVENT_DEFS.put(EventType.CRYSTAL_CAVERN, new EventDef(
            "晶洞探秘",
            "星球深处发现了富含未知晶体的天然洞穴网络，其中可能蕴藏着巨大的矿物财富和远古秘密。",
            "jkf_exp_crystal", 0.85f,
            new CostDef(65000f, 55, 20, 0, false),
            crystalPhases, crystalBase, crystalCond
        ));
    }

    // 初始化时空异常事件（四个阶段）
    private static void initTimeAnomaly() {
        // 阶段定义
        // Each phase in this event offers exactly three choices. The third one always carries an
        // extra cost.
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
        // The string has the form tag>=threshold. For example, "science" can reach at most 3+3+2+3
        // = 11 over the four phases, so science>=6 is well within reach. "investment" is only
        // raised by the phase3 crew choice (+2) and the phase4 story-point choice (+3), so
        // investment>=2 needs at least one of them.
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
            new ConditionalReward("military>=3", new RewardEntry[] {
                new RewardEntry("special_item", "JKF_space_elev", 1, "太空电梯x1"),
                new RewardEntry("special_item", "dealmaker_holosuite", 1, "外交全息套房x1")
            }),
            new ConditionalReward("investment>=2", new RewardEntry[] {
                new RewardEntry("special_item", "dealmaker_holosuite", 1, "外交全息套房x1")
            })
        };

        // Entry cost is 85000 credits, 70 crew and 25 marines, with weight 0.55. military appears
        // only in phase4, at 3 for the military option and 2 for the story-point option, so
        // military>=3 needs the military option. Taking it after the phase3 research-team choice
        // (investment 2) meets investment>=2 as well. dealmaker_holosuite is listed under both, so
        // it is then returned twice.
        EVENT_DEFS.put(EventType.TIME_ANOMALY, new EventDef(
            "时空异常探索", // 事件名称
            "星球表面存在一个无法解释的时间扭曲场，其中可能隐藏着超越人类认知的科技。", // 事件描述
            "jkf_exp_time", // 事件图片密钥
            0.55f, // triggerWeight
            new CostDef(85000f, 70, 25, 0, false), // baseCost
            phases, baseRewards, conditionalRewards
        ));
    }

    /**
     * A three-phase event lasting 10 + 14 + 10 = 34 days.
     */
    private static void initLostConvoy() {
        // explorer comes from the phase1 crew option (3) and from phase3's assembly (1) or
        // base-building (2). So explorer>=4 requires the 50-crew choice in phase1 plus one of
        // those two phase3 choices.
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

        // Base payout of 300,000 credits, 350 supplies and 300 fuel. The trailing comma after the
        // last entry is legal in Java and adds no element.
        RewardEntry[] baseRewards = new RewardEntry[] {
            new RewardEntry("credits", null, 300000, "星币x300,000"),
            new RewardEntry("commodity", "supplies", 350, "补给品x350"),
            new RewardEntry("commodity", "fuel", 300, "燃料x300"),
        };

        // techFocus can reach 1 + 3 + 3 = 7 (cut containers, military protocol, on-site assembly),
        // and science can reach 2 + 2 + 3 = 7. investment>=2 is reached only through the phase3
        // base-building choice, which costs 100 crew and 80 marines.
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

        // Entry cost is 55000 credits, 60 crew and 25 marines, with weight 0.75.
        EVENT_DEFS.put(EventType.LOST_CONVOY, new EventDef("失落运输队",
            "一支大崩塌前的庞大运输船队神秘消失在星球的轨道上，其残骸中可能保存着价值连城的货物。",
            "jkf_exp_convoy", 0.75f,
            new CostDef(55000, 60, 25, 0, false),
            phases, baseRewards, condRewards));
    }

    /**
     * Three phases lasting 8 + 12 + 10 = 30 days, the shortest total of the twelve events.
     */
    private static void initHiveRemnant() {
        // The phase1 armed-squad option gives military 3 at no extra cost, while the outpost
        // option costs 30 marines for military 2. The phase3 officer choice adds military 2 and
        // needs requiresOfficer plus 40 crew and 20 marines.
        PhaseDef[] defs = new PhaseDef[] {
            new PhaseDef(
                "phase1",
                "第一阶段：生物残骸",
                "在星球表面发现了一个巨大生物结构的残骸。从形态来看，这是一个类似昆虫巢穴的有机建筑——但其规模远超人类建筑。\n\n"
                    + "巢穴表面覆盖着一层几丁质外壳，但已经出现了大面积的裂缝。扫描显示内部仍有一些微弱的生物信号——可能是休眠中的虫群残余。",
                "jkf_exp_hive_1",
                8f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "使用生物传感器远程监测内部活动",
                        "监测显示巢穴内部处于低度休眠状态。没有发现活跃的虫群——这给了探险队一个安全进入的窗口期。",
                        mapOf("science", 2, "cautious", 2),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "派遣武装小队清除潜在威胁后进入",
                        "陆战队员们清理了几只半苏醒的虫族守卫。清场后，探险队安全地进入了巢穴的主通道。",
                        mapOf("military", 3, "brave", 1),
                        null,
                        1
                    ),
                    new ChoiceDef(
                        "[花费30陆战队] 在巢穴入口建立防御哨站",
                        "在入口建立了临时防御后，探险队有了一个安全的前进基地。即使内部出现意外情况，也有退路。",
                        mapOf("military", 2, "cautious", 2),
                        new CostDef(0, 0, 30, 0, false),
                        1
                    )
                }
            ),
            new PhaseDef(
                "phase2",
                "第二阶段：虫后之室",
                "深入巢穴后，探险队在主室中发现了一具巨大的虫后尸体。它似乎已经死去了数十年，但其周围的卵囊中仍有一些处于停滞状态的虫卵。\n\n"
                    + "更令人震惊的是，虫后的躯体中嵌入了一种未知的有机晶体——它似乎赋予了虫群超乎寻常的进化能力和群体智能。",
                "jkf_exp_hive_2",
                12f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "提取并研究虫后体内的有机晶体",
                        "科学家们小心地从虫后尸体中取出了有机晶体。初步分析显示这种晶体可以增强生物的组织再生能力和群体协调性。",
                        mapOf("science", 3, "techFocus", 1),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "收集保存完好的虫卵进行研究",
                        "探险队采集了多个处于停滞状态的虫卵。这些样本对于理解虫群的生物学和潜在军事应用具有极高的价值。",
                        mapOf("brave", 2, "science", 2),
                        null,
                        2
                    ),
                    new ChoiceDef(
                        "[花费1故事点] 尝试提取虫后的基因记忆",
                        "投入了最先进的基因测序设备后，科学家们成功从虫后遗骸中提取了部分基因记忆。这些记忆揭示了一个惊人的事实——虫群曾经与某种智慧生物发生过战争并获得了胜利。",
                        mapOf("science", 3, "brave", 2, "explorer", 2),
                        new CostDef(0, 0, 0, 1, false),
                        2
                    )
                }
            ),
            new PhaseDef(
                "phase3",
                "第三阶段：进化的代价",
                "探险队在主室下方发现了一个更古老的巢穴层——显然这个虫群已经在此星球上繁衍生息了数万年。古老层中保存着虫群的进化记录和一种独特的共生菌株。\n\n"
                    + "这种共生菌株可以显著增强宿主的物理能力——但同时也会消耗宿主的生命能量。你的科学家们提出了几种可能的利用方案。",
                "jkf_exp_hive_3",
                10f,
                new ChoiceDef[] {
                    new ChoiceDef(
                        "安全培养共生菌株用于医疗研究",
                        "在严格控制的实验室条件下，科学家们成功培养了改良版的共生菌株。它可以在不消耗宿主的情况下加速伤口愈合和组织再生。",
                        mapOf("science", 3, "cautious", 2),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "开发生物武器版本的菌株",
                        "军事团队提取了菌株的毒性变体，开发出了一种可以迅速削弱敌方船员的生化制剂——你的陆战队从此多了一件利器。",
                        mapOf("aggressive", 3, "military", 3),
                        null,
                        -1
                    ),
                    new ChoiceDef(
                        "[需要空闲军官] 派遣军官参与共生实验",
                        "一名志愿者军官接受了改良共生菌株的植入。实验取得了惊人的成功——军官的身体能力得到了显著增强，同时没有出现负面效应。",
                        mapOf("brave", 3, "science", 3, "military", 2),
                        new CostDef(0, 40, 20, 0, true),
                        -1
                    )
                }
            )
        };

        // Base payout of 250,000 credits, 300 organics and 100 supplies.
        RewardEntry[] entrys = new RewardEntry[] {
            new RewardEntry("credits", null, 250000, "星币x250,000"),
            new RewardEntry("commodity", "organics", 300, "有机物x300"),
            new RewardEntry("commodity", "supplies", 100, "补给品x100")
        };

        // Within the phases, science can reach 8 (2+3+3), military 6, brave 6 and cautious 4, so
        // every threshold below can be met on some path.
        // The tag names here must be spelled exactly like the pathTags keys they test. Across the
        // three phases "cautious" appears only in phase1 (2) and phase3 (2), so the threshold of 4
        // needs the cautious option in both.
        ConditionalReward[] rewards = new ConditionalReward[] {
            new ConditionalReward(
                "science>=5",
                new RewardEntry[] {
                    new RewardEntry("special_item", "biofactory_embryo", 1, "生物工厂胚胎x1"),
                    new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
                }
            ),
            new ConditionalReward(
                "military>=5",
                new RewardEntry[] {
                    new RewardEntry("special_item", "combat_drone_replicator", 1, "战斗无人机复制器x1"),
                    new RewardEntry("special_item", "catalytic_core", 1, "催化核心x1"),
                    new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
                }
            ),
            new ConditionalReward(
                "brave>=4",
                new RewardEntry[] {
                    new RewardEntry("blueprint", "low_tech_package", 1, "低科蓝图包x1 (霸主/路德教会等)"),
                    new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1"),
                    new RewardEntry("blueprint", "JKF_PJ_hulls_t2_package", 1, "极客反叛军中端舰船蓝图包x1")
                }
            ),
            new ConditionalReward(
                "cautious>=4",
                new RewardEntry[] {
                    new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1"),
                    new RewardEntry("commodity", "crew", 300, "精锐船员x300")
                }
            )
        };

        // Entry cost is 55000 credits, 50 crew and 30 marines, with weight 0.7. Example: armed
        // squad, egg collection and bio-weapon give military 3 + 0 + 3 = 6, brave 1 + 2 + 0 = 3
        // and science 2. Only military>=5 passes, so the result is 3 base entries plus 3.
        EVENT_DEFS.put(EventType.HIVE_REMNANT, new EventDef(
            "虫巢遗迹探索",
            "星球上发现了巨型外星虫巢的残骸，其中可能保存着珍贵的生物样本和独特的进化科技。",
            "jkf_exp_hive",
            0.7f,
            new CostDef(55000, 50, 30, 0, false),
            defs,
            entrys,
            rewards
        ));
    }

    // ============================================================
    // Event 11: ORBITAL_LABORATORY (轨道实验室)
    // ============================================================

    private static void initOrbitalLaboratory() {
        PhaseDef[] phases = new PhaseDef[]{
            new PhaseDef("phase1", "\u7b2c\u4e00\u9636\u6bb5\uff1a\u8f68\u9053\u9057\u8ff9",
                "\u4f20\u611f\u5668\u7684\u5f02\u5e38\u8bfb\u6570\u5f15\u5bfc\u4f60\u7684\u63a2\u9669\u961f\u53d1\u73b0\u4e86\u8fd9\u9897\u661f\u7403\u8f68\u9053\u7684\u91cd\u5927\u79d8\u5bc6\u2014\u2014\u4e00\u5ea7\u88ab\u523b\u610f\u9690\u85cf\u7684\u5de8\u578b\u8f68\u9053\u7814\u7a76\u7ad9\u3002\n\n\u7814\u7a76\u7ad9\u7684\u5916\u89c2\u8bbe\u8ba1\u4e0d\u5c5e\u4e8e\u4efb\u4f55\u5df2\u77e5\u7684\u661f\u57df\u52bf\u529b\uff0c\u5176\u5efa\u9020\u6750\u6599\u7684\u5408\u91d1\u6210\u5206\u5728\u661f\u57df\u6570\u636e\u5e93\u4e2d\u5b8c\u5168\u627e\u4e0d\u5230\u5bf9\u5e94\u3002\u9690\u5f62\u6d82\u5c42\u867d\u7136\u5df2\u7ecf\u8001\u5316\uff0c\u4f46\u4ecd\u80fd\u90e8\u5206\u5c4f\u853d\u626b\u63cf\u4fe1\u53f7\u3002",
                "jkf_exp_lab_1", 10f,
                new ChoiceDef[]{
                    new ChoiceDef("\u8fdc\u7a0b\u5206\u6790\u7814\u7a76\u7ad9\u7684\u5916\u90e8\u7ed3\u6784\u548c\u4fe1\u53f7",
                        "\u4f20\u611f\u5668\u56e2\u961f\u5bf9\u7814\u7a76\u7ad9\u8fdb\u884c\u4e86\u5168\u9762\u7684\u5916\u90e8\u626b\u63cf\u3002\u7ad9\u5185\u4ecd\u6709\u5fae\u5f31\u7684\u80fd\u91cf\u8bfb\u6570\uff0c\u51e0\u4e2a\u5bc6\u5c01\u8231\u6bb5\u663e\u793a\u51fa\u751f\u547d\u7ef4\u6301\u7cfb\u7edf\u4ecd\u5728\u8fd0\u8f6c\u7684\u8ff9\u8c61\u3002",
                        mapOf("science", 2, "techFocus", 1), null, 1),
                    new ChoiceDef("\u76f4\u63a5\u5bf9\u63a5\u7814\u7a76\u7ad9\u5e76\u6d3e\u9063\u63a2\u9669\u961f\u8fdb\u5165",
                        "\u63a2\u9669\u961f\u7684\u7a7f\u68ad\u673a\u6210\u529f\u5bf9\u63a5\u4e86\u7814\u7a76\u7ad9\u7684\u5e94\u6025\u6c14\u95f8\u3002\u7ad9\u5185\u4e00\u7247\u6f06\u9ed1\uff0c\u4f46\u4e3b\u901a\u9053\u4ecd\u7136\u4fdd\u6301\u4e86\u7ed3\u6784\u5b8c\u6574\u6027\u548c\u57fa\u672c\u6c14\u538b\u3002",
                        mapOf("brave", 2, "explorer", 1), null, 1),
                    new ChoiceDef("[\u82b1\u8d3950\u9646\u6218\u961f] \u5bf9\u7814\u7a76\u7ad9\u8fdb\u884c\u5168\u9762\u5b89\u5168\u6e05\u573a",
                        "\u9646\u6218\u961f\u9010\u8231\u6e05\u573a\u4e86\u7814\u7a76\u7ad9\u3002\u5728\u51e0\u4e2a\u504f\u8fdc\u7684\u50a8\u85cf\u5ba4\u4e2d\u53d1\u73b0\u4e86\u4e00\u4e9b\u6b7b\u4ea1\u7684\u7814\u7a76\u4eba\u5458\u9057\u4f53\u2014\u2014\u4ed6\u4eec\u4f3c\u4e4e\u662f\u5728\u67d0\u79cd\u5b9e\u9a8c\u5931\u63a7\u65f6\u7d27\u6025\u64a4\u79bb\u65f6\u727a\u7272\u7684\u3002",
                        mapOf("military", 3, "cautious", 2), new CostDef(0f, 0, 50, 0, false), 1),
                }),
            new PhaseDef("phase2", "\u7b2c\u4e8c\u9636\u6bb5\uff1a\u7981\u5fcc\u77e5\u8bc6",
                "\u5728\u4e2d\u592e\u5b9e\u9a8c\u5ba4\u4e2d\uff0c\u63a2\u9669\u961f\u53d1\u73b0\u4e86\u7814\u7a76\u7ad9\u7684\u6838\u5fc3\u7814\u7a76\u9879\u76ee\u2014\u2014\u4e00\u79cd\u80fd\u591f\u64cd\u63a7\u91cf\u5b50\u6001\u53e0\u52a0\u7684\u6280\u672f\u3002\u7814\u7a76\u65e5\u5fd7\u663e\u793a\u56e2\u961f\u6210\u529f\u7a33\u5b9a\u4e86\u4e00\u4e2a\u91cf\u5b50\u53e0\u52a0\u6001\uff0c\u4f7f\u5176\u5728\u4e24\u4e2a\u72b6\u6001\u4e4b\u95f4\u540c\u65f6\u5b58\u5728\u3002\n\n\u7136\u800c\uff0c\u5b9e\u9a8c\u4e5f\u4ea7\u751f\u4e86\u4e00\u4e2a\u672a\u9884\u89c1\u7684\u526f\u4f5c\u7528\uff1a\u66b4\u9732\u5728\u91cf\u5b50\u573a\u4e2d\u7684\u7814\u7a76\u4eba\u5458\u5f00\u59cb\u51fa\u73b0\u53cc\u91cd\u8bb0\u5fc6\u2014\u2014\u4ed6\u4eec\u540c\u65f6\u8bb0\u5f97\u4e24\u79cd\u4e0d\u540c\u7684\u5b9e\u9a8c\u7ed3\u679c\u3002",
                "jkf_exp_lab_2", 14f,
                new ChoiceDef[]{
                    new ChoiceDef("\u4ed4\u7ec6\u7814\u8bfb\u7814\u7a76\u65e5\u5fd7\u5e76\u6062\u590d\u5b9e\u9a8c\u6570\u636e",
                        "\u79d1\u5b66\u5bb6\u4eec\u82b1\u8d39\u4e86\u6570\u5468\u65f6\u95f4\u68b3\u7406\u4e86\u6240\u6709\u7814\u7a76\u8bb0\u5f55\u548c\u6570\u636e\u5907\u4efd\u3002\u5c3d\u7ba1\u90e8\u5206\u6570\u636e\u635f\u574f\uff0c\u4f46\u91cf\u5b50\u53e0\u52a0\u6001\u7684\u6838\u5fc3\u7406\u8bba\u88ab\u6210\u529f\u91cd\u5efa\u3002",
                        mapOf("science", 3, "cautious", 1), null, 2),
                    new ChoiceDef("\u5c1d\u8bd5\u91cd\u65b0\u6fc0\u6d3b\u91cf\u5b50\u53e0\u52a0\u6001\u5b9e\u9a8c\u88c5\u7f6e",
                        "\u7ecf\u8fc7\u8c28\u614e\u7684\u8c03\u8bd5\uff0c\u5de5\u7a0b\u5e08\u4eec\u91cd\u65b0\u542f\u52a8\u4e86\u91cf\u5b50\u53e0\u52a0\u6001\u88c5\u7f6e\u3002\u867d\u7136\u529f\u7387\u53ea\u6709\u539f\u59cb\u5b9e\u9a8c\u7684\u4e00\u534a\uff0c\u4f46\u5b9e\u9a8c\u6210\u529f\u590d\u73b0\u4e86\u91cf\u5b50\u53e0\u52a0\u6001\u2014\u2014\u8bc1\u660e\u4e86\u8fd9\u9879\u6280\u672f\u662f\u53ef\u884c\u7684\u3002",
                        mapOf("techFocus", 3, "brave", 2), null, 2),
                    new ChoiceDef("[\u82b1\u8d391\u6545\u4e8b\u70b9] \u4e0b\u8f7d\u7ad9\u5185\u6240\u6709\u6838\u5fc3\u6570\u636e\u5e76\u5b89\u5168\u5173\u95ed\u88c5\u7f6e",
                        "\u6295\u5165\u4e86\u6240\u6709\u53ef\u7528\u7684\u8ba1\u7b97\u8d44\u6e90\u540e\uff0cAI\u6210\u529f\u4ece\u4e3b\u6570\u636e\u5e93\u4e2d\u6062\u590d\u5e76\u89e3\u5bc6\u4e86\u51e0\u4e4e\u6240\u6709\u7814\u7a76\u6570\u636e\u3002\u7814\u7a76\u7ad9\u7684\u5efa\u9020\u8005\u7559\u4e0b\u4e86\u4e00\u6574\u5957\u5173\u4e8e\u91cf\u5b50\u6280\u672f\u5e94\u7528\u7684\u84dd\u56fe\u3002",
                        mapOf("techFocus", 3, "science", 3), new CostDef(0f, 0, 0, 1, false), 2),
                }),
            new PhaseDef("phase3", "\u7b2c\u4e09\u9636\u6bb5\uff1a\u91cf\u5b50\u4fe1\u6807",
                "\u5728\u7814\u7a76\u7ad9\u6df1\u5904\u7684\u5bc6\u5c01\u8231\u6bb5\u4e2d\uff0c\u63a2\u9669\u961f\u53d1\u73b0\u4e86\u4e00\u5957\u4ecd\u5728\u8fd0\u8f6c\u7684\u91cf\u5b50\u901a\u4fe1\u8bbe\u5907\u3002\u5b83\u6b63\u5728\u6301\u7eed\u53d1\u9001\u4e00\u79cd\u6781\u5176\u5fae\u5f31\u7684\u4fe1\u53f7\u2014\u2014\u4fe1\u53f7\u6307\u5411\u661f\u57df\u7684\u8fb9\u7f18\uff0c\u8ddd\u79bb\u7ea6\u6570\u5341\u4e07\u5149\u5e74\u3002\n\n\u8bbe\u5907\u7684\u65e5\u5fd7\u663e\u793a\u5b83\u5728\u8fc7\u53bb\u7684\u4e94\u767e\u5e74\u4e2d\u4e00\u76f4\u5728\u53d1\u9001\u540c\u4e00\u6761\u4fe1\u606f\uff1a'\u5b9e\u9a8c\u5931\u8d25\u3002\u8bf7\u6c42\u64a4\u79bb\u3002\u6837\u672c\u5df2\u5c01\u5b58\u3002\u4e0d\u8981\u5f00\u542f\u2014\u2014\u4e09\u53f7\u6837\u672c\u3002'",
                "jkf_exp_lab_3", 12f,
                new ChoiceDef[]{
                    new ChoiceDef("\u8ffd\u8e2a\u91cf\u5b50\u4fe1\u53f7\u7684\u6765\u6e90\u5e76\u8bb0\u5f55\u5b8c\u6574\u7684\u901a\u4fe1\u534f\u8bae",
                        "\u901a\u8baf\u56e2\u961f\u5bf9\u4fe1\u53f7\u8fdb\u884c\u4e86\u6df1\u5ea6\u5206\u6790\u3002\u867d\u7136\u65e0\u6cd5\u786e\u5b9a\u4fe1\u53f7\u7684\u5177\u4f53\u76ee\u7684\u5730\uff0c\u4f46\u901a\u4fe1\u534f\u8bae\u672c\u8eab\u5c31\u662f\u4e00\u4e2a\u91cd\u5927\u7684\u6280\u672f\u7a81\u7834\u2014\u2014\u91cf\u5b50\u7ea0\u7f20\u901a\u4fe1\u7684\u5b8c\u6574\u5b9e\u73b0\u3002",
                        mapOf("science", 3, "techFocus", 2), null, 3),
                    new ChoiceDef("\u5bfb\u627e\u5e76\u5f00\u542f\u88ab\u5c01\u5b58\u7684'\u4e09\u53f7\u6837\u672c'",
                        "\u63a2\u9669\u961f\u5728\u7814\u7a76\u7ad9\u6700\u6df1\u5904\u7684\u4fdd\u9669\u5e93\u4e2d\u627e\u5230\u4e86'\u4e09\u53f7\u6837\u672c'\u2014\u2014\u4e00\u4e2a\u88ab\u591a\u5c42\u529b\u573a\u548c\u7269\u7406\u9501\u4fdd\u62a4\u7684\u5bb9\u5668\u3002\u5185\u90e8\u5c01\u5b58\u7740\u4e00\u56e2\u7a33\u5b9a\u7684\u3001\u81ea\u4e3b\u53d1\u5149\u7684\u91cf\u5b50\u80fd\u91cf\u4f53\u3002",
                        mapOf("brave", 4, "explorer", 2), null, 3),
                    new ChoiceDef("[\u82b1\u8d3980\u8239\u5458] \u5efa\u7acb\u957f\u671f\u7814\u7a76\u56e2\u961f\u63a5\u7ba1\u6574\u5ea7\u7814\u7a76\u7ad9",
                        "\u4f60\u51b3\u5b9a\u63a5\u7ba1\u8fd9\u5ea7\u7814\u7a76\u7ad9\u3002\u6d3e\u9063\u7684\u4eba\u5458\u5f00\u59cb\u7cfb\u7edf\u5730\u6062\u590d\u7ad9\u5185\u7684\u6240\u6709\u7cfb\u7edf\u548c\u5b9e\u9a8c\u8bbe\u65bd\u2014\u2014\u4ece\u73b0\u5728\u5f00\u59cb\uff0c\u8fd9\u5c31\u662f\u4f60\u7684\u91cf\u5b50\u7269\u7406\u7814\u7a76\u4e2d\u5fc3\u3002",
                        mapOf("investment", 3, "science", 2, "cautious", 2), new CostDef(0f, 80, 0, 0, false), 3),
                }),
            new PhaseDef("phase4", "\u7b2c\u56db\u9636\u6bb5\uff1a\u91cf\u5b50\u7684\u9988\u8d60",
                "\u63a2\u9669\u961f\u5df2\u7ecf\u63ed\u5f00\u4e86\u8f68\u9053\u5b9e\u9a8c\u5ba4\u7684\u5927\u90e8\u5206\u79d8\u5bc6\u3002\u91cf\u5b50\u53e0\u52a0\u6001\u3001\u7ea0\u7f20\u901a\u4fe1\u3001\u8fd8\u6709\u90a3\u4e2a\u795e\u79d8\u7684'\u4e09\u53f7\u6837\u672c'\u2014\u2014\u6bcf\u4e00\u6837\u90fd\u662f\u8db3\u4ee5\u6539\u53d8\u661f\u57df\u683c\u5c40\u7684\u53d1\u73b0\u3002\n\n\u73b0\u5728\u4f60\u9700\u8981\u505a\u51fa\u6700\u7ec8\u9009\u62e9\uff1a\u5982\u4f55\u5904\u7f6e\u8fd9\u4e9b\u53d1\u73b0\uff1f\u662f\u7559\u4f5c\u5df1\u7528\uff0c\u8fd8\u662f\u4e0e\u4ed6\u4eba\u5206\u4eab\uff1f",
                "jkf_exp_lab_4", 8f,
                new ChoiceDef[]{
                    new ChoiceDef("\u5c06\u6240\u6709\u91cf\u5b50\u6280\u672f\u6570\u636e\u5e94\u7528\u4e8e\u6b96\u6c11\u5730\u7684\u79d1\u7814\u53d1\u5c55",
                        "\u91cf\u5b50\u6280\u672f\u88ab\u6574\u5408\u8fdb\u4e86\u4f60\u7684\u6b96\u6c11\u5730\u7814\u7a76\u8bbe\u65bd\u4e2d\u3002\u8fd9\u5c06\u5728\u672a\u6765\u6570\u5e74\u4e3a\u4f60\u7684\u6240\u6709\u6b96\u6c11\u5730\u5e26\u6765\u663e\u8457\u7684\u79d1\u7814\u6548\u7387\u63d0\u5347\u3002",
                        mapOf("science", 3, "techFocus", 2, "cautious", 1), null, -1),
                    new ChoiceDef("\u4fdd\u7559\u91cf\u5b50\u80fd\u91cf\u4f53\u5e76\u7814\u7a76\u5176\u519b\u4e8b\u5e94\u7528\u6f5c\u529b",
                        "'\u4e09\u53f7\u6837\u672c'\u5c55\u73b0\u51fa\u4e86\u4ee4\u4eba\u9707\u60ca\u7684\u80fd\u91cf\u8f93\u51fa\u6f5c\u529b\u3002\u519b\u4e8b\u56e2\u961f\u8ba4\u4e3a\u5b83\u53ef\u4ee5\u88ab\u7528\u6765\u5f00\u53d1\u4e00\u79cd\u5168\u65b0\u7684\u80fd\u91cf\u6b66\u5668\u2014\u2014\u4e00\u79cd\u80fd\u76f4\u63a5\u4f5c\u7528\u4e8e\u91cf\u5b50\u5c42\u9762\u7684\u6b66\u5668\u3002",
                        mapOf("aggressive", 3, "military", 3), null, -1),
                    new ChoiceDef("[\u82b1\u8d391\u6545\u4e8b\u70b9] \u5c1d\u8bd5\u4e0e\u91cf\u5b50\u80fd\u91cf\u4f53\u5efa\u7acb\u8054\u7cfb",
                        "\u5728\u4e00\u540d\u79d1\u5b66\u5bb6\u7684\u63d0\u8bae\u4e0b\uff0c\u63a2\u9669\u961f\u5c1d\u8bd5\u4e0e'\u4e09\u53f7\u6837\u672c'\u5efa\u7acb\u57fa\u672c\u7684\u4fe1\u53f7\u4ea4\u4e92\u3002\u4ee4\u4eba\u9707\u60ca\u7684\u662f\u2014\u2014\u5b83\u56de\u5e94\u4e86\u3002\u80fd\u91cf\u4f53\u4f3c\u4e4e\u662f\u4e00\u79cd\u91cf\u5b50\u6001\u7684\u751f\u547d\u5f62\u5f0f\uff0c\u5b83\u5411\u4f60\u7684\u56e2\u961f\u5c55\u793a\u4e86\u4e00\u7cfb\u5217\u5168\u65b0\u7684\u7269\u7406\u53ef\u80fd\u6027\u3002",
                        mapOf("brave", 4, "science", 4, "techFocus", 3), new CostDef(0f, 0, 0, 1, false), -1),
                }),
        };

        // Unlike conditionalRewards, these entries have no condition attached. The alpha_core
        // listed here also appears in the techFocus and military lists, so meeting both of those
        // conditions lists it three times in total.
        // The type strings used in this event are credits, commodity, special_item and blueprint.
        RewardEntry[] baseRewards = new RewardEntry[]{
            new RewardEntry("credits", null, 350000, "\u661f\u5e01x350,000"),
            new RewardEntry("commodity", "alpha_core", 1, "\u963f\u5c14\u6cd5AI\u6838\u5fc3x1"),
            new RewardEntry("commodity", "supplies", 120, "\u8865\u7ed9\u54c1x120"),
        };

        // science>=7 is within reach: remote analysis, log study, signal tracing and the colony
        // option give 2 + 3 + 3 + 3 = 11. military appears only in the phase1 marine clearing (3)
        // and the phase4 military option (3), so military>=4 needs both. investment comes only
        // from the phase3 80-crew choice.
        ConditionalReward[] conditionalRewards = new ConditionalReward[]{
            new ConditionalReward("science>=7", new RewardEntry[]{
                new RewardEntry("blueprint", "JKF_hulls_t3_package", 2, "\u6781\u5ba2\u8054\u76df\u9ad8\u7aef\u8230\u8239\u84dd\u56fe\u5305x2"),
            }),
            new ConditionalReward("techFocus>=6", new RewardEntry[]{
                new RewardEntry("special_item", "pristine_nanoforge", 1, "\u5b8c\u597d\u7684\u7eb3\u7c73\u953b\u7089x1"),
                new RewardEntry("commodity", "alpha_core", 1, "\u963f\u5c14\u6cd5AI\u6838\u5fc3x1"),
            }),
            new ConditionalReward("brave>=4", new RewardEntry[]{
                new RewardEntry("special_item", "dealmaker_holosuite", 1, "\u5916\u4ea4\u5168\u606f\u5957\u623fx1"),
                new RewardEntry("commodity", "beta_core", 1, "\u8d1d\u5854AI\u6838\u5fc3x1"),
            }),
            new ConditionalReward("military>=4", new RewardEntry[]{
                new RewardEntry("commodity", "alpha_core", 1, "\u963f\u5c14\u6cd5AI\u6838\u5fc3x1"),
                new RewardEntry("blueprint", "JKF_PJ_fighters_package", 1, "\u6781\u4e4b\u9053\u6218\u673a\u84dd\u56fe\u5305x1"),
            }),
            new ConditionalReward("investment>=2", new RewardEntry[]{
                new RewardEntry("special_item", "cryoarithmetic_engine", 1, "\u4f4e\u6e29\u8fd0\u7b97\u5f15\u64cex1"),
                new RewardEntry("special_item", "orbital_fusion_lamp", 1, "\u8f68\u9053\u805a\u53d8\u5c04\u706fx1"),
            }),
        };

        // Entry cost is 90000 credits, 75 crew and 25 marines, with weight 0.5. The blueprint
        // under science>=7 has count 2, the only blueprint entry in this class with a count above
        // 1.
        EVENT_DEFS.put(EventType.ORBITAL_LABORATORY, new EventDef(
            "\u8f68\u9053\u5b9e\u9a8c\u5ba4",
            "\u5728\u661f\u7403\u8f68\u9053\u4e0a\u53d1\u73b0\u4e86\u4e00\u5ea7\u9690\u85cf\u7684\u5de8\u578b\u7814\u7a76\u7ad9\uff0c\u5176\u4e2d\u53ef\u80fd\u4fdd\u5b58\u7740\u8d85\u8d8a\u4eba\u7c7b\u7406\u89e3\u7684\u524d\u6cbf\u79d1\u5b66\u6210\u679c\u3002",
            "jkf_exp_lab", 0.5f,
            new CostDef(90000f, 75, 25, 0, false),
            phases, baseRewards, conditionalRewards
        ));
    }

    /**
     * investment comes from phase3 only: 1 for the cooperation choice and 3 for the story-point
     * transport choice. So investment>=3 needs the story-point choice, and cooperation alone
     * leaves the mantle_bore list out of reach.
     */
    private static void initQuantumEcho() {
        // Fractional values are allowed. The three QUANTUM_ECHO phases add up to 10 + 14 + 8 = 32
        // days.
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

        // Base payout of 400,000 credits plus one alpha_core and one beta_core, with no supplies
        // or fuel.
        RewardEntry[] baseRewards = new RewardEntry[]{
            new RewardEntry("credits", null, 400000, "星币x400,000"),
            new RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1"),
            new RewardEntry("commodity", "beta_core", 1, "贝塔AI核心x1"),
        };

        // science>=6 adds a second alpha_core entry next to the base one. Example: sensor
        // analysis, protocol analysis and accepting the gift give science 3 + 3 + 3 = 9, techFocus
        // 1 + 2 + 0 = 3, investment 1 and brave 0. Only the science list passes, so the result
        // holds 3 + 3 = 6 entries.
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

        // Entry cost is 75000 credits, 65 crew and 20 marines. Its weight of 0.45 is the lowest of
        // the twelve events.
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

    // 内联工厂：Map快捷构造
    private static Map<String, Integer> mapOf(Object... kv) {
        // Reads the arguments as alternating key and value. mapOf("science", 3, "cautious", 1)
        // yields {science=3, cautious=1}, with the int literals boxed to Integer by varargs.
        Map<String, Integer> m = new HashMap<>();
        // Even positions are cast to String and odd positions to Integer; a wrong type throws
        // ClassCastException. An odd argument count throws ArrayIndexOutOfBoundsException when the
        // last key is read, and a repeated key keeps the later value.
        for (int i = 0; i < kv.length; i += 2) m.put((String)kv[i], (Integer)kv[i+1]);
        // Wrapped read-only so that ChoiceDef instances cannot have their tag increments changed
        // through pathTags; put on the result throws UnsupportedOperationException. The inner
        // HashMap has no other reference, so its contents stay fixed.
        return Collections.unmodifiableMap(m);
    }

    // 条件格式："key op value" 以 "&" 连接；缺失的 key 视为 0，无法解析的子句被忽略
    public static boolean checkCondition(String condition, Map<String, Integer> state) {
        // A null or empty condition means no requirement and passes. A condition made only of
        // spaces or ampersands also passes, because every clause is skipped.
        if (condition == null || condition.isEmpty()) return true;
        // The clauses are ANDed: the loop returns false at the first clause that fails. There is
        // no OR form.
        String[] parts = condition.split("&");
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            String op;
            String[] kv;
            // The two-character operators are tested before > and <, so "a>=3" is read as >= with
            // key a, not as > with the value "=3". A clause with no recognized operator, such as
            // "a=3", is skipped and so counts as passing.
            if (trimmed.contains(">=")) { op = ">="; kv = trimmed.split(">="); }
            else if (trimmed.contains("<=")) { op = "<="; kv = trimmed.split("<="); }
            else if (trimmed.contains(">"))  { op = ">";  kv = trimmed.split(">"); }
            else if (trimmed.contains("<"))  { op = "<";  kv = trimmed.split("<"); }
            else if (trimmed.contains("==")) { op = "=="; kv = trimmed.split("=="); }
            else continue;
            // String.split drops trailing empty strings, so "science>=" yields one part and the
            // clause is skipped. A clause with the operator twice, such as "a>=1>=2", yields three
            // parts and is skipped too.
            if (kv.length != 2) continue;
            String key = kv[0].trim();
            int val;
            // A threshold that is not an integer, such as "science>=high", makes the clause be
            // skipped, which counts as passing rather than failing the whole condition.
            // Integer.parseInt accepts a leading minus sign, so negative thresholds work.
            try { val = Integer.parseInt(kv[1].trim()); } catch (NumberFormatException e) { continue; }
            // state must be non-null as soon as any clause parses, because it is read here. A tag
            // missing from state counts as 0, so "brave>=1" fails and "brave<1" passes when brave
            // has no entry.
            Integer actual = state.get(key);
            int current = actual != null ? actual : 0;
            boolean ok = false;
            // op is always one of the five cases set above, so a case always assigns ok. Java
            // matches a String switch by equals.
            switch (op) {
                case ">=": ok = current >= val; break;
                case ">":  ok = current > val; break;
                case "<=": ok = current <= val; break;
                case "<":  ok = current < val; break;
                case "==": ok = current == val; break;
            }
            // Example: "science>=4&brave>=3" with science 5 and brave 2 passes the first clause
            // and returns false here on the second.
            if (!ok) return false;
        }
        // Reached when every clause that parsed held, or when no clause parsed at all.
        return true;
    }

    /**
     * Builds a new list on every call, so callers may add or remove entries freely. The
     * RewardEntry objects in it are the ones stored in the definitions, so editing their public
     * fields changes every later result.
     */
    public static List<RewardEntry> computeRewards(EventType type, Map<String, Integer> state) {
        List<RewardEntry> result = new ArrayList<>();
        // Goes through EVENT_DEFS, which makes sure the definitions are built on first use.
        EventDef def = type.getDef();
        // A type with no stored definition yields an empty list rather than null.
        if (def == null) return result;
        // Base entries come first, in declared order. This line needs baseRewards to be non-null,
        // and every definition built here supplies it.
        Collections.addAll(result, def.baseRewards);

        // A definition may have a null conditionalRewards, and the conditional step is then
        // skipped. Every builder here supplies an array.
        if (def.conditionalRewards != null) {
            for (ConditionalReward cr : def.conditionalRewards) {
                // Each ConditionalReward is tested on its own, so several can pass together, and
                // their lists are appended in declared order. An item present in two passing lists
                // appears twice; entries are not merged by id.
                if (checkCondition(cr.condition, state)) {
                    Collections.addAll(result, cr.rewards);
                }
            }
        }

        // Example: ORBITAL_LABORATORY with techFocus 6 and military 4 returns the base alpha_core
        // plus one from each of those two lists, which is three alpha_core entries of count 1.
        return result;
    }
}
