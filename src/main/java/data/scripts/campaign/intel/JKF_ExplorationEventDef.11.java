package data.scripts.campaign.intel;
import java.util.HashMap;
import java.util.Map;

/**
 * Definitions of exploration events: their phases, choices, costs and rewards.
 */
public class JKF_ExplorationEventDef {

    public enum EventType {
        ANCIENT_RUINS,
        ALIEN_ECOSYSTEM,
        ABANDONED_COLONY,
        UNKNOWN_VIRUS,
        ANOMALOUS_SIGNAL,
        GHOST_SHIP,
        CRYSTAL_CAVERN,
        TIME_ANOMALY,
        LOST_CONVOY,
        HIVE_REMNANT,
        ORBITAL_LABORATORY,
        QUANTUM_ECHO;

        public EventDef getDef() {
            // Returns null for any type that has no entry in EVENT_DEFS yet, including before the
            // method that puts it has run.
            return JKF_ExplorationEventDef.EVENT_DEFS.get(this);
        }
    }

    // === Data Classes ===

    public static class CostDef {
        public float credits;
        public int crew;
        public int marines;
        public int storyPoints;
        public boolean requiresOfficer;

        /**
         * The arguments are positional and easy to swap. For example, new CostDef(90000f, 75, 25,
         * 0, false) means 90,000 credits, 75 crew, 25 marines, no story points and no officer.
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
        public ChoiceDef[] choices;

        /**
         * The choices array is stored as given and is not copied.
         */
        public PhaseDef(String phaseId, String title, String description,
                        String imageKey, float durationDays, ChoiceDef[] choices) {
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
         * Maps a tag name to its points. The same names appear in the ConditionalReward condition
         * strings, so renaming a tag here means renaming it there as well.
         */
        public Map<String, Integer> pathTags;
        /**
         * Null when the choice has no cost beyond the event's baseCost. Every choice below that
         * has no price of its own passes null.
         */
        public CostDef additionalCost;
        /**
         * Zero-based index into the owning EventDef's phases array. In the data below, each choice
         * in phases[i] points to i + 1, and the choices of the last phase use -1, which matches no
         * index.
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

    public static class ConditionalReward {
        /**
         * Holds a tag name, the operator and a threshold, as in "science>=7".
         */
        public String condition;
        public RewardEntry[] rewards;

        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    public static class RewardEntry {
        /**
         * The type strings used in this file are credits, commodity, special_item and blueprint.
         */
        public String type;
        /**
         * Null for "credits", which has no item id. For the other types it holds a commodity,
         * special item or blueprint id.
         */
        public String id;
        /**
         * For type "credits" this is the amount, such as 350000. For the other types it is the
         * number of units.
         */
        public int count;
        public String desc;

        public RewardEntry(String type, String id, int count, String desc) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.desc = desc;
        }
    }

    public static class EventDef {
        public String name;
        public String desc;
        public String imageKey;
        public float triggerWeight;
        /**
         * This is the cost for the event as a whole. Individual choices add their own cost through
         * ChoiceDef.additionalCost.
         */
        public CostDef baseCost;
        public PhaseDef[] phases;
        public RewardEntry[] baseRewards;
        public ConditionalReward[] conditionalRewards;

        /**
         * The arrays are stored as given and are not copied, so later changes to a passed array
         * show up in this definition.
         */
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
     * Keyed by EventType. A second put for the same type replaces the earlier definition.
     */
    public static final Map<EventType, EventDef> EVENT_DEFS = new HashMap<>();

    // ============================================================
    // Event 11: ORBITAL_LABORATORY (轨道实验室)
    // ============================================================

    private static void initOrbitalLaboratory() {
        // Choices find the next phase by array index, so inserting, removing or reordering a phase
        // means renumbering every targetPhase that points past it. The four durations here add up
        // to 10 + 14 + 12 + 8 = 44 days.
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
        RewardEntry[] baseRewards = new RewardEntry[]{
            new RewardEntry("credits", null, 350000, "\u661f\u5e01x350,000"),
            new RewardEntry("commodity", "alpha_core", 1, "\u963f\u5c14\u6cd5AI\u6838\u5fc3x1"),
            new RewardEntry("commodity", "supplies", 120, "\u8865\u7ed9\u54c1x120"),
        };

        // Each condition has the form key>=N, and its key is spelled exactly as in the pathTags
        // maps above, case included (techFocus). Among the keys tested here, investment comes from
        // a single choice worth 3, and military comes from two choices worth 3 each.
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

        // Any definition already stored for ORBITAL_LABORATORY is replaced, so running this method
        // twice leaves the instance from the second call.
        EVENT_DEFS.put(EventType.ORBITAL_LABORATORY, new EventDef(
            "\u8f68\u9053\u5b9e\u9a8c\u5ba4",
            "\u5728\u661f\u7403\u8f68\u9053\u4e0a\u53d1\u73b0\u4e86\u4e00\u5ea7\u9690\u85cf\u7684\u5de8\u578b\u7814\u7a76\u7ad9\uff0c\u5176\u4e2d\u53ef\u80fd\u4fdd\u5b58\u7740\u8d85\u8d8a\u4eba\u7c7b\u7406\u89e3\u7684\u524d\u6cbf\u79d1\u5b66\u6210\u679c\u3002",
            "jkf_exp_lab", 0.5f,
            new CostDef(90000f, 75, 25, 0, false),
            phases, baseRewards, conditionalRewards
        ));
    }

}
