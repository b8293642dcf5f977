/*
 * Builds a six-phase terraforming exploration event once, when the class loads, out of the shared
 * JKF_ExplorationEventDef types, and offers static helpers that turn a map of tag names to integer
 * values into results. Each choice in a phase carries a small map of tag weights, a CostDef and a
 * trailing int. The static block stores the finished definition in TERRAFORMING_DEF, which both
 * the enum and computeRewards read. Four of the public helpers read the tag map through getTag, so
 * absent tags count as 0, and produce a planet type string, condition ids to add, condition ids to
 * remove, and a hazard reduction fraction. computeRewards instead passes the map to checkCondition
 * to select extra rewards.
 */
package data.scripts.campaign.intel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行星环境改造工程 — 遗迹检测后可探索的事件
 *
 * 1. 有6个完全独立的阶段，每阶段有多个选项
 * 2. 玩家选择改变改造结果（不毛→类地带水世界/丛林世界/干旱世界等）
 *
 * 阶段概览：
 *   Phase 1: 遗迹重见天日
 *   Phase 2: 大气改造
 *   Phase 3: 温度与水文
 *   Phase 4: 地质稳定与资源勘探
 *   Phase 5: 生物圈引入
 *   Phase 6: 殖民地奠基
 */
public class JKF_TerraformingEventDef {

    /**
     * Filled only by initTerraformingEvent during static initialization. The declaration has no
     * initializer and sits above the static block, so the assignment made inside the block is not
     * reset afterward.
     */
    public static JKF_ExplorationEventDef.EventDef TERRAFORMING_DEF;

    static {
        // Any first use of this class runs this block, including a call to
        // TerraformEventType.getDef. That call touches the outer static field, so the definition
        // is already built by the time getDef returns.
        initTerraformingEvent();
    }

    /**
     * Has a single constant. getDef does not build anything; it hands back the shared outer
     * definition.
     */
    public enum TerraformEventType {
        TERRAFORMING;

        public JKF_ExplorationEventDef.EventDef getDef() {
            return TERRAFORMING_DEF;
        }
    }

    /**
     * Takes alternating key and value arguments, for example mapOf("science", 3, "cautious", 2)
     * yields {science=3, cautious=2}. An odd count throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String or a value that is not an Integer throws ClassCastException. A
     * repeated key keeps its last value.
     */
    private static Map<String, Integer> mapOf(Object... kvs) {
        Map<String, Integer> m = new HashMap<String, Integer>();
        for (int i = 0; i < kvs.length; i += 2) {
            m.put((String) kvs[i], (Integer) kvs[i + 1]);
        }
        // The returned view rejects put and remove, so the weights attached to a ChoiceDef cannot
        // be changed through it.
        return Collections.unmodifiableMap(m);
    }

    /**
     * Each PhaseDef gets an id, a title, body text, a string key, a float and its choices. Each
     * ChoiceDef gets a label, result text, tag weights, a CostDef and an int. That int is 1
     * through 5 in phases 1 to 5 and -1 in phase 6, which matches the zero-based index of the
     * following phase in the list built below.
     */
    private static void initTerraformingEvent() {

        // ===== Phase 1: 遗迹重见天日 =====
        JKF_ExplorationEventDef.PhaseDef p1 = new JKF_ExplorationEventDef.PhaseDef(
            "tf_phase1",
            "第一阶段：遗迹重见天日",
            "你的探险队追踪能量信号找到了被掩埋在地下的巨大改造设施。虽然外墙已经风化，但内部结构保存完好。\n\n" +
            "主控室的控制面板仍散发着微弱的蓝光——备用能源还在运转。初步评估显示这套设施建于大崩塌之前，是当时最先进的行星环境改造系统。\n\n" +
            "探险队需要你决定如何推进这项庞大的工程。",
            "jkf_exp_tf_1", 10f,
            new JKF_ExplorationEventDef.ChoiceDef[]{
                new JKF_ExplorationEventDef.ChoiceDef("派遣科学团队全面评估设施状态",
                    "科学家们对设施进行了详尽的测绘和诊断。虽然速度不快，但他们对每套子系统都有了深入理解，为后续改造打下了坚实基础。",
                    mapOf("science", 3, "cautious", 2),
                    new JKF_ExplorationEventDef.CostDef(15000, 20, 0, 0, false), 1),
                new JKF_ExplorationEventDef.ChoiceDef("直接尝试启动主控核心",
                    "工程师们冒险直接激活了主控核心。随着一阵低沉的轰鸣，整个设施从数百年的沉睡中苏醒。虽然跳过了一些安全检查，但效率极高。",
                    mapOf("aggressive", 2, "techFocus", 2),
                    new JKF_ExplorationEventDef.CostDef(30000, 10, 15, 0, false), 1),
                new JKF_ExplorationEventDef.ChoiceDef("建立临时研究基地长期勘察",
                    "你投入了人力建立了临时营地。探险队对设施进行了网格化搜索，在地下三层发现了一个未记录的隐藏实验室。",
                    mapOf("investment", 3, "science", 2),
                    new JKF_ExplorationEventDef.CostDef(25000, 50, 10, 0, false), 1)
            }
        );

        // ===== Phase 2: 大气改造 =====
        JKF_ExplorationEventDef.PhaseDef p2 = new JKF_ExplorationEventDef.PhaseDef(
            "tf_phase2",
            "第二阶段：大气改造",
            "主控核心已启动。设施的大气处理器阵列——分布在行星表面的数百个巨大塔状装置——开始苏醒。\n\n" +
            "这些处理器可以从行星地壳中提取气体元素，通过复杂的化学反应生成新的大气层。但最终大气的成分取决于你选择的参数。\n\n" +
            "你需要在控制面板上设定目标大气模型。这个决定将从根本上改变这颗行星的面貌。",
            "jkf_exp_tf_2", 14f,
            new JKF_ExplorationEventDef.ChoiceDef[]{
                new JKF_ExplorationEventDef.ChoiceDef("目标：类地可呼吸大气",
                    "大气处理器按照地球标准开始生成氮氧大气。虽然成本最高、耗时最长，但这将为人类提供最理想的生存环境——完美的氮氧平衡，温和的温室效应，最适宜人类生存的大气。",
                    mapOf("atmo_terran", 3, "cautious", 2),
                    new JKF_ExplorationEventDef.CostDef(80000, 30, 0, 1, false), 2),
                new JKF_ExplorationEventDef.ChoiceDef("目标：富氧稠密大气（次优方案）",
                    "生成稠密的富氧大气层。虽然不利于部分人类活动，但高含氧量将极大促进植被生长。行星将呈现出类似丛林世界的特征。",
                    mapOf("atmo_dense", 3, "science", 2),
                    new JKF_ExplorationEventDef.CostDef(50000, 20, 0, 0, false), 2),
                new JKF_ExplorationEventDef.ChoiceDef("目标：稀薄但稳定的大气（经济方案）",
                    "你选择了效率优先的方案。稀薄的大气虽然人类不能直接呼吸，但足以阻挡辐射并提供基本的热量保持——改造速度快、花费少。",
                    mapOf("atmo_thin", 3, "speed", 1),
                    new JKF_ExplorationEventDef.CostDef(10000, 5, 0, 0, false), 2)
            }
        );

        // ===== Phase 3: 温度与水文 =====
        JKF_ExplorationEventDef.PhaseDef p3 = new JKF_ExplorationEventDef.PhaseDef(
            "tf_phase3",
            "第三阶段：温度与水文",
            "大气层稳定后，下一步是调节地表温度和建立水循环。设施的水文系统可以从行星极地冰盖和地下含水层中释放水分，配合轨道反射镜阵列调节阳光照射。\n\n" +
            "行星表面已经开始出现第一批云层。观测站报告大气中的水蒸气正在快速增加——即将迎来这颗行星数百万年来的第一场雨。",
            "jkf_exp_tf_3", 14f,
            new JKF_ExplorationEventDef.ChoiceDef[]{
                new JKF_ExplorationEventDef.ChoiceDef("温和气候 + 引入海洋系统（类地标准）",
                    "水文系统全力运转，冰盖融化形成了广阔的海洋。轨道反射镜将温度调节至最适宜人类生存的范围。行星现在拥有了完整的四季变化。",
                    mapOf("climate_mild", 3, "water", 3),
                    new JKF_ExplorationEventDef.CostDef(70000, 40, 0, 0, false), 3),
                new JKF_ExplorationEventDef.ChoiceDef("仅仅引入温和气候（四季分明）",
                    "你将行星温度调节至四季分明的最适范围。温和的气候自然催生了可耕作的土地和有机物循环，行星的农业潜力被完全释放。保留了行星原始的地貌特征。",
                    mapOf("climate_mild", 3, "farmland", 4, "organics", 3),
                    new JKF_ExplorationEventDef.CostDef(55000, 20, 0, 1, false), 3),
                new JKF_ExplorationEventDef.ChoiceDef("温暖干旱型气候（更经济的方案）",
                    "你选择了较为保守的参数。行星温度偏暖但仍在人类承受范围内，降水量较低——大部分地表保持干旱状态。虽然宜居性稍差，但改造成本大幅降低。",
                    mapOf("climate_warm", 3, "arid", 2),
                    new JKF_ExplorationEventDef.CostDef(15000, 15, 0, 0, false), 3),
                new JKF_ExplorationEventDef.ChoiceDef("建立完整水文网络",
                    "你决定投入巨量资源建立一个覆盖整个行星的水文网络——河流、湖泊、地下水循环全部被精确调控。这将彻底改变行星的生态系统。",
                    mapOf("water", 4, "investment", 3, "science", 1),
                    new JKF_ExplorationEventDef.CostDef(50000, 100, 80, 0, false), 3)
            }
        );

        // ===== Phase 4: 地质稳定与资源勘探 =====
        JKF_ExplorationEventDef.PhaseDef p4 = new JKF_ExplorationEventDef.PhaseDef(
            "tf_phase4",
            "第四阶段：地质稳定与资源勘探",
            "行星构造正在适应新的地表质量分布，部分区域出现了轻微的地质活动。设施的地质稳定器可以抑制这些活动，但也可能因此错失宝贵的矿物资源。\n\n" +
            "更令人兴奋的是：深层地质扫描发现了异常的晶体能量信号——地质层深处可能蕴藏着罕见的能晶矿脉！这种晶体是极客联盟最珍贵的战略资源。",
            "jkf_exp_tf_4", 12f,
            new JKF_ExplorationEventDef.ChoiceDef[]{
                new JKF_ExplorationEventDef.ChoiceDef("完全消除地质活动 — 安全宜居",
                    "地质稳定器以最大功率运行，行星内部的热对流被精确引导至安全区域。从此这颗行星再也不会发生地震或火山喷发——绝对安全，但也失去了从地质活动中获取矿物的机会。",
                    mapOf("geo_stable", 3, "cautious", 2),
                    new JKF_ExplorationEventDef.CostDef(45000, 20, 0, 0, false), 4),
                new JKF_ExplorationEventDef.ChoiceDef("保留适度地质活动 — 提升矿物产出",
                    "你允许部分地质活动继续存在。浅层地壳中的热液活动将丰富的矿物元素带至地表——采矿成本低、产出高。虽然偶尔会有轻微地震，但风险可控。",
                    mapOf("ore_bonus", 3, "brave", 1),
                    new JKF_ExplorationEventDef.CostDef(10000, 10, 5, 0, false), 4),
                new JKF_ExplorationEventDef.ChoiceDef("精准地质调控 — 安全+矿物兼顾",
                    "投入了先进的地质建模技术后，工程师们在地壳中建立了一个精准的平衡系统。安全区域占行星表面的95%，而选定的区域可以安全地开采矿物。",
                    mapOf("geo_stable", 2, "ore_bonus", 2, "techFocus", 3),
                    new JKF_ExplorationEventDef.CostDef(50000, 25, 0, 1, false), 4),
                new JKF_ExplorationEventDef.ChoiceDef("优先开发深层能晶矿脉",
                    "你调集精锐陆战队和顶级工程师深入行星地壳，在高温高压的环境中建立了能晶开采基地。能晶矿脉周围伴生着丰富的常规矿物和稀有元素——开发一条矿脉，获得三重资源。",
                    mapOf("crystal", 3, "ore_bonus", 5, "techFocus", 2),
                    new JKF_ExplorationEventDef.CostDef(40000, 30, 80, 1, false), 4)
            }
        );

        // ===== Phase 5: 生物圈引入 =====
        JKF_ExplorationEventDef.PhaseDef p5 = new JKF_ExplorationEventDef.PhaseDef(
            "tf_phase5",
            "第五阶段：生物圈引入",
            "行星的环境参数已基本稳定。现在是最具挑战性也最令人激动的一步——引入生命。设施的基因工程实验室中保存着数百年前设计的生物模板，从未被激活。\n\n" +
            "从基础的土壤微生物开始，到复杂的植物和动物——你将决定这颗行星的生物圈形态。一旦启动，生命将以不可阻挡的方式在这片新天地中繁荣。",
            "jkf_exp_tf_5", 15f,
            new JKF_ExplorationEventDef.ChoiceDef[]{
                new JKF_ExplorationEventDef.ChoiceDef("引入完整生态系统（类地球生物圈）",
                    "实验室释放了经过精心设计的完整生态系统：从土壤固氮菌到授粉昆虫，从速生林木到草原植物。一个自给自足的地球式生物圈在行星上扎根。",
                    mapOf("biosphere", 3, "farmland", 3),
                    new JKF_ExplorationEventDef.CostDef(80000, 50, 0, 0, false), 5),
                new JKF_ExplorationEventDef.ChoiceDef("重点培育农业产出（粮食优先）",
                    "你选择了以农业产出为导向的生物方案。基因工程作物不仅产量惊人，还能逐步改良土壤质量。虽然生态多样性较低，但足以养活大量人口。",
                    mapOf("farmland", 5, "biosphere", 1),
                    new JKF_ExplorationEventDef.CostDef(40000, 30, 0, 0, false), 5),
                new JKF_ExplorationEventDef.ChoiceDef("引入自适应基因工程生物圈",
                    "一名军官志愿参与了高度实验性的基因工程项目——一个可以实时适应环境变化并主动优化的智能生物圈。一旦成功，这将是改变游戏规则的技术。",
                    mapOf("biosphere", 3, "science", 3, "special", 2),
                    new JKF_ExplorationEventDef.CostDef(60000, 30, 0, 0, true), 5)
            }
        );

        // ===== Phase 6: 殖民地奠基 =====
        JKF_ExplorationEventDef.PhaseDef p6 = new JKF_ExplorationEventDef.PhaseDef(
            "tf_phase6",
            "第六阶段：殖民地奠基",
            "改造工程已全部完成。从太空中看去，这颗曾经的不毛之地现在散发着蓝色的光芒——海洋、绿色的大陆、白色的云层。\n\n" +
            "这是人类历史上最伟大的工程之一。现在你需要决定这颗新生行星的未来。\n\n" +
            "第一批殖民者已经在轨道上等待你的决定。",
            "jkf_exp_tf_6", 10f,
            new JKF_ExplorationEventDef.ChoiceDef[]{
                new JKF_ExplorationEventDef.ChoiceDef("建立标准自治殖民地",
                    "你按照标准模式建立了殖民地。一个自给自足的社区，拥有完整的基础设施和行政体系。殖民者将在这片新天地中书写自己的命运。",
                    mapOf("colony_std", 3),
                    new JKF_ExplorationEventDef.CostDef(30000, 50, 20, 0, false), -1),
                new JKF_ExplorationEventDef.ChoiceDef("建立优先发展区（高投资方案）",
                    "你投入了额外的资源和精力，为殖民地配备了最先进的基础设施——从量子通信站到自动化港口，一切以最高标准建造。",
                    mapOf("colony_adv", 3, "investment", 2),
                    new JKF_ExplorationEventDef.CostDef(200000, 80, 30, 1, false), -1),
                new JKF_ExplorationEventDef.ChoiceDef("大规模移民殖民",
                    "你调集了大规模的移民船队。数万人在短时间内涌入行星，建立了多个定居点。虽然初期管理难度较大，但人口基数意味着更快的发展速度。",
                    mapOf("colony_mega", 3, "population", 3),
                    new JKF_ExplorationEventDef.CostDef(80000, 200, 100, 0, false), -1),
                new JKF_ExplorationEventDef.ChoiceDef("邀请工会同盟设立总部",
                    "你主动联系了极之道阵营的工会同盟，邀请他们在新行星上设立总部。这将带来成熟的工业体系和大量熟练劳动力，同时也为行星赋予了独特的政治意义。",
                    mapOf("union", 3, "population", 2, "investment", 2),
                    new JKF_ExplorationEventDef.CostDef(100000, 50, 30, 1, false), -1)
            }
        );

        // ===== 汇总 =====
        List<JKF_ExplorationEventDef.PhaseDef> phases = new ArrayList<JKF_ExplorationEventDef.PhaseDef>();
        // The list keeps the order of the arguments, so p1 is at index 0 and p6 at index 5. This
        // is the order handed to EventDef.
        Collections.addAll(phases, p1, p2, p3, p4, p5, p6);

        // ===== 最终奖励 =====
        JKF_ExplorationEventDef.RewardEntry[] baseRewards = {
            new JKF_ExplorationEventDef.RewardEntry("credits", null, 800000, "星币x800,000"),
            new JKF_ExplorationEventDef.RewardEntry("commodity", "supplies", 300, "补给品x300"),
            new JKF_ExplorationEventDef.RewardEntry("commodity", "fuel", 300, "燃料x300")
        };

        // Each entry pairs a condition string of the form tag>=n with the rewards it unlocks.
        // computeRewards tests every entry against the completed tag map.
        List<JKF_ExplorationEventDef.ConditionalReward> conditional = new ArrayList<JKF_ExplorationEventDef.ConditionalReward>();
        // No single choice grants more than 3 science. A map built from one choice's weights never
        // reaches 8; the threshold needs values from several choices to add up.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("science>=8", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("blueprint", "high_tech_package", 2, "高科蓝图包x2"),
            new JKF_ExplorationEventDef.RewardEntry("commodity", "alpha_core", 1, "阿尔法AI核心x1")
        }));
        // techFocus is at most 3 in any one choice, for example the precise geology option.
        // Reaching 5 therefore takes weights from more than one choice.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("techFocus>=5", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "pristine_nanoforge", 1, "完好的纳米锻炉x1"),
            new JKF_ExplorationEventDef.RewardEntry("commodity", "alpha_core", 2, "阿尔法AI核心x2")
        }));
        // investment appears as 3, 3, 3 and 2 across the choices above, so 6 again needs more than
        // one contributing choice.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("investment>=6", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "soil_nanites", 2, "土壤纳米改造剂x2"),
            new JKF_ExplorationEventDef.RewardEntry("special_item", "biofactory_embryo", 1, "生物工厂胚胎x1")
        }));
        // Only the high-investment colony choice in phase 6 grants colony_adv, with a value of 3,
        // which passes this threshold of 2.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("colony_adv>=2", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "JKF_space_elev", 1, "太空电梯x1"),
            new JKF_ExplorationEventDef.RewardEntry("special_item", "dealmaker_holosuite", 1, "外交全息套房x1")
        }));
        // Only the mass-migration choice in phase 6 grants colony_mega, with a value of 3.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("colony_mega>=2", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "combat_drone_replicator", 1, "战斗无人机复制器x1"),
            new JKF_ExplorationEventDef.RewardEntry("special_item", "catalytic_core", 1, "催化核心x1")
        }));
        // Only the adaptive gene-engineered biosphere choice in phase 5 grants special. It gives
        // 2, exactly the threshold.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("special>=2", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "cryoarithmetic_engine", 1, "低温运算引擎x1")
        }));
        // The crystal-vein choice in phase 4 alone gives ore_bonus 5, which meets this threshold.
        // The moderate-activity choice gives 3 and the precise choice gives 2, so neither does on
        // its own.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("ore_bonus>=5", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "mantle_bore", 1, "全自动地幔钻机x1")
        }));
        // The agriculture-first choice in phase 5 gives farmland 5 and meets this alone. The
        // mild-climate-only choice in phase 3 gives 4 and falls one short.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("farmland>=5", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "soil_nanites", 1, "土壤纳米改造剂x1")
        }));
        // Only the full hydrology network choice gives water 4. The mild-climate-plus-ocean choice
        // gives 3, which is below this threshold.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("water>=4", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("special_item", "orbital_fusion_lamp", 1, "轨道聚变射灯x1")
        }));
        // The crystal-vein choice gives crystal 3 and is the only source of the tag.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("crystal>=3", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("commodity", "JKF_crystal_artifact", 50, "能晶制品x50"),
            new JKF_ExplorationEventDef.RewardEntry("commodity", "JKF_crystal_luxury", 30, "能晶珠宝x30")
        }));
        // The guild-headquarters choice in phase 6 gives union 3 and is the only source of the
        // tag.
        conditional.add(new JKF_ExplorationEventDef.ConditionalReward("union>=3", new JKF_ExplorationEventDef.RewardEntry[]{
            new JKF_ExplorationEventDef.RewardEntry("blueprint", "high_tech_package", 1, "极客联盟舰船蓝图x1"),
            new JKF_ExplorationEventDef.RewardEntry("commodity", "crew", 500, "精锐船员x500")
        }));

        // ===== 组装 =====
        TERRAFORMING_DEF = new JKF_ExplorationEventDef.EventDef(
            "行星环境改造工程",
            "在不毛之地深处发现了一套被埋藏了数百年的行星环境改造设施。它的核心系统仍在运转——你有机会将这颗死寂的星球改造为一颗适合人类居住的新世界。这将是一项耗时耗力但改变历史的伟大工程。",
            "jkf_exp_tf",
            1f,
            new JKF_ExplorationEventDef.CostDef(120000, 80, 30, 0, false),
            phases.toArray(new JKF_ExplorationEventDef.PhaseDef[0]),
            baseRewards,
            conditional.toArray(new JKF_ExplorationEventDef.ConditionalReward[0])
        );
    }

    // ===== 阶段类型 → 条件标签映射 =====
    // 根据玩家选择决定最终行星类型

    /**
     * 根据TF阶段选择结果，计算最终行星类型
     *
     * 阶段标签含义：
     * - atmo_terran: 类地可呼吸大气
     * - atmo_dense: 稠密富氧大气
     * - atmo_thin: 稀薄大气
     * - climate_mild: 温和气候
     * - climate_warm: 温暖干旱气候
     * - arid: 干旱地表
     * - water: 引入海洋
     * - farmland: 农业产出优先
     * - ore_bonus: 矿物产出优先
     * - crystal: 能晶开采
     * - geo_stable: 地质稳定
     * - biosphere: 生物圈
     * - union: 工会同盟
     * - special: 特殊选项
     * - colony_std/colony_adv/colony_mega: 殖民地类型
     */
    public static String determinePlanetType(Map<String, Integer> completedConditions) {
        // "arid" also ends up as the result when no branch below matches, including for an empty
        // map.
        String type = "arid";

        // getTag turns missing keys into 0, so every comparison below works on ints even for tags
        // the player never picked.
        int atmoTerran = getTag(completedConditions, "atmo_terran");
        int atmoDense = getTag(completedConditions, "atmo_dense");
        int atmoThin = getTag(completedConditions, "atmo_thin");
        int arid = getTag(completedConditions, "arid");
        int water = getTag(completedConditions, "water");
        int biosphere = getTag(completedConditions, "biosphere");

        // 根据大气、水和生物圈决定基本类型
        if (atmoTerran >= 3 && water >= 3 && biosphere >= 3) {
            // The branches are tested top to bottom and the first match wins. For example,
            // atmo_dense 3, biosphere 3 and water 4 gives "jungle", because the
            // dense-plus-biosphere test comes before the water-only test.
            type = "terran"; // 类地宜居——最优条件
        } else if (atmoTerran >= 3 && water >= 3) {
            // Any map that passes the first test also passes this one. Together they give "terran"
            // whenever atmo_terran and water are both at least 3, whatever the biosphere value.
            type = "terran"; // 有大气有水就是类地宜居星
        } else if (atmoDense >= 3 && biosphere >= 3) {
            // A dense atmosphere with biosphere at least 3 is chosen here, before the water check.
            // A dense atmosphere with a low biosphere falls further down instead.
            type = "jungle";
        } else if (atmoTerran >= 3 && arid >= 2) {
            // Reached only when atmo_terran is at least 3 but water is below 3. arid 2 then leads
            // to "arid", the same string as the default.
            type = "arid";
        } else if (atmoThin >= 3) {
            // atmo_thin 3 is tested before water. So atmo_thin 3 with water 4 gives
            // "barren-desert", not "water".
            type = "barren-desert";
        } else if (water >= 3) {
            // For example, atmo_dense 3, biosphere 1 and water 3 gives "water", because this test
            // precedes the dense-only test below.
            type = "water";
        } else if (atmoDense >= 3) {
            type = "jungle";
        } else {
            type = "arid";
        }

        return type;
    }

    /**
     * 根据TF阶段选择结果，决定行星拥有哪些条件
     */
    public static List<String> getConditionsToAdd(Map<String, Integer> completedConditions) {
        // Ids are appended in the order of the checks below. Repeated calls with the same map give
        // the same list.
        List<String> conditions = new ArrayList<String>();

        // 大气
        if (getTag(completedConditions, "atmo_terran") >= 2) conditions.add("habitable");
        if (getTag(completedConditions, "atmo_thin") >= 3) conditions.add("thin_atmosphere");
        if (getTag(completedConditions, "atmo_dense") >= 3) conditions.add("dense_atmosphere");

        // 温度
        if (getTag(completedConditions, "climate_mild") >= 3) conditions.add("mild_climate");

        // 水
        if (getTag(completedConditions, "water") >= 3) {
            conditions.add("water_surface");
        }

        // 生物圈
        if (getTag(completedConditions, "biosphere") >= 3) {
            if (getTag(completedConditions, "atmo_terran") < 2) {
                // The guard stops "habitable" from appearing twice. It is added here only when the
                // atmosphere test above did not already add it, for example with atmo_terran 0 and
                // biosphere 3.
                conditions.add("habitable");
            }
        }

        // 资源
        if (getTag(completedConditions, "farmland") >= 5) conditions.add("farmland_rich");
        else if (getTag(completedConditions, "farmland") >= 3) conditions.add("farmland_adequate");

        // At 5 or more, two ids are added and "ore_abundant" is skipped. For example, ore_bonus 5
        // from the crystal-vein choice yields "ore_rich" plus "rare_ore_moderate".
        if (getTag(completedConditions, "ore_bonus") >= 5) {
            conditions.add("ore_rich");
            conditions.add("rare_ore_moderate");
        } else if (getTag(completedConditions, "ore_bonus") >= 3) {
            conditions.add("ore_abundant");
        }

        // The threshold matches the warm-arid climate choice, which gives arid 2.
        if (getTag(completedConditions, "arid") >= 2) conditions.add("arid");
        // This follows the same two-level pattern as farmland. The mild-climate-only choice gives
        // organics 3 and so adds "organics_common".
        if (getTag(completedConditions, "organics") >= 5) conditions.add("organics_abundant");
        else if (getTag(completedConditions, "organics") >= 3) conditions.add("organics_common");

        // 能晶矿脉
        if (getTag(completedConditions, "crystal") >= 3) {
            conditions.add("JKF_Crystal_Mine");
        }

        // 工会
        if (getTag(completedConditions, "union") >= 3) conditions.add("JKF_PJ_union");

        return conditions;
    }

    /**
     * 根据TF阶段选择结果，决定要移除哪些条件
     */
    public static List<String> getConditionsToRemove(Map<String, Integer> completedConditions) {
        // The result can contain ids that getConditionsToAdd also returns, such as
        // "thin_atmosphere" when atmo_thin is at least 3. A caller applying both lists settles the
        // outcome by which one it applies last.
        List<String> toRemove = new ArrayList<String>();

        // 总是移除的条件（TF设施处理了这些）
        toRemove.add("no_atmosphere");
        toRemove.add("toxic_atmosphere");
        toRemove.add("dense_atmosphere");
        toRemove.add("thin_atmosphere");
        toRemove.add("cold");
        toRemove.add("very_cold");
        toRemove.add("hot");
        toRemove.add("very_hot");
        toRemove.add("extreme_tectonic_activity");
        toRemove.add("meteor_impacts");

        // 根据地质选择可能移除
        if (getTag(completedConditions, "geo_stable") >= 3) {
            // Only geo_stable of 3 or more, as given by the full-suppression choice, adds this id.
            // The precise-control choice gives 2 and leaves plain tectonic activity in place.
            toRemove.add("tectonic_activity");
        }

        // 生物圈处理
        toRemove.add("inimical_biosphere");
        toRemove.add("irradiated");
        toRemove.add("pollution");

        return toRemove;
    }

    /**
     * 计算总危险度降低
     */
    public static float getHazardReduction(Map<String, Integer> completedConditions) {
        // Base 0.25, plus 0.10 for investment >= 5, plus 0.05 for techFocus >= 5. The largest sum,
        // 0.25 + 0.10 + 0.05 = 0.40, equals the cap, so min only guards against future increments.
        float reduction = 0.25f;
        // For example, investment 6 and techFocus 4 give 0.25 + 0.10 = 0.35.
        if (getTag(completedConditions, "investment") >= 5) reduction += 0.10f;
        if (getTag(completedConditions, "techFocus") >= 5) reduction += 0.05f;
        return Math.min(0.40f, reduction);
    }

    public static List<JKF_ExplorationEventDef.RewardEntry> computeRewards(Map<String, Integer> completedTags) {
        List<JKF_ExplorationEventDef.RewardEntry> result = new ArrayList<JKF_ExplorationEventDef.RewardEntry>();
        // Reads the shared static definition rather than taking one as an argument. With no
        // definition, the method returns an empty list.
        JKF_ExplorationEventDef.EventDef def = TERRAFORMING_DEF;
        if (def == null) return result;

        // Base rewards always come first, ahead of any conditional entries.
        Collections.addAll(result, def.baseRewards);
        if (def.conditionalRewards != null) {
            // Every matching entry is appended in declaration order, and none replaces another.
            // Example: science >= 8 and techFocus >= 5 together give two separate alpha_core
            // entries, of 1 and 2.
            for (JKF_ExplorationEventDef.ConditionalReward cr : def.conditionalRewards) {
                // The condition strings are the tag>=n forms declared in initTerraformingEvent,
                // checked against the map passed in.
                if (JKF_ExplorationEventDef.checkCondition(cr.condition, completedTags)) {
                    Collections.addAll(result, cr.rewards);
                }
            }
        }
        return result;
    }

    // ===== 工具方法 =====
    private static int getTag(Map<String, Integer> tags, String key) {
        // The map itself must not be null, since get is called on it directly. A missing key or a
        // stored null both read as 0.
        Integer val = tags.get(key);
        return val != null ? val : 0;
    }
}
