package data.scripts.campaign.intel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 探索事件定义
 *
 * 将事件的属性（名称、描述、阶段、条件奖励等）作为静态数据描述。
 *
 * 核心设计：
 *   - 每个 EventType 映射到一个 EventDef
 *   - 基础奖励总是发放；conditionalRewards 通过条件表达式决定是否追加
 */
public class JKF_ExplorationEventDef {

    // 事件类型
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
            return JKF_ExplorationEventDef.EVENT_DEFS.get(this);
        }
    }

    // 事件描述 - 配置化
    public static class EventDef {
        public String name;                     // 事件显示名称
        public String desc;                     // 事件详细描述
        public String imageKey;                 // UI图片key
        public float triggerWeight;             // 触发权重
        public CostDef baseCost;                // 基础成本
        public PhaseDef[] phases;               // 阶段定义
        public RewardEntry[] baseRewards;       // 基础奖励
        public ConditionalReward[] conditionalRewards; // 条件奖励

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

    // 奖励条目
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

    // 条件奖励
    public static class ConditionalReward {
        public String condition;                 // 条件表达式字符串
        public RewardEntry[] rewards;            // 条件满足时的奖励

        public ConditionalReward(String condition, RewardEntry[] rewards) {
            this.condition = condition;
            this.rewards = rewards;
        }
    }

    // 内联工厂：Map快捷构造
    private static Map<String, Integer> mapOf(Object... kv) {
        Map<String, Integer> m = new HashMap<>();
        // Arguments alternate a String key and an Integer value. A later duplicate key overwrites
        // an earlier one, and an odd count throws.
        for (int i = 0; i < kv.length; i += 2) m.put((String)kv[i], (Integer)kv[i+1]);
        return Collections.unmodifiableMap(m);
    }

    // 条件格式："key op value" 以 "&" 连接；缺失的 key 视为 0，无法解析的子句被忽略
    public static boolean checkCondition(String condition, Map<String, Integer> state) {
        // A null or empty condition is met, and so is one whose clauses are all skipped. Otherwise
        // every parsed clause must hold.
        if (condition == null || condition.isEmpty()) return true;
        String[] parts = condition.split("&");
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            String op;
            String[] kv;
            // Two-character operators are tested before ">" and "<" because "a>=3" also contains
            // ">", and splitting on it would leave "=3", which does not parse. A single "="
            // matches no operator, so that clause is skipped.
            if (trimmed.contains(">=")) { op = ">="; kv = trimmed.split(">="); }
            else if (trimmed.contains("<=")) { op = "<="; kv = trimmed.split("<="); }
            else if (trimmed.contains(">"))  { op = ">";  kv = trimmed.split(">"); }
            else if (trimmed.contains("<"))  { op = "<";  kv = trimmed.split("<"); }
            else if (trimmed.contains("==")) { op = "=="; kv = trimmed.split("=="); }
            else continue;
            // A clause with a missing side or a second operator, such as "a>=" or "a>1>2", is
            // skipped, so it counts as met.
            if (kv.length != 2) continue;
            String key = kv[0].trim();
            int val;
            try { val = Integer.parseInt(kv[1].trim()); } catch (NumberFormatException e) { continue; }
            Integer actual = state.get(key);
            // An absent key reads as 0, so "x<1" holds when state has no "x". Example: "danger>=2
            // & crew<5" with only danger=3 gives 3>=2 and 0<5, so the result is true.
            int current = actual != null ? actual : 0;
            boolean ok = false;
            switch (op) {
                case ">=": ok = current >= val; break;
                case ">":  ok = current > val; break;
                case "<=": ok = current <= val; break;
                case "<":  ok = current < val; break;
                case "==": ok = current == val; break;
            }
            if (!ok) return false;
        }
        return true;
    }

    public static List<RewardEntry> computeRewards(EventType type, Map<String, Integer> state) {
        List<RewardEntry> result = new ArrayList<>();
        EventDef def = type.getDef();
        // A type with no definition yields an empty list.
        if (def == null) return result;
        // baseRewards must be non-null, but conditionalRewards may be null. Base entries come
        // first, then each met condition's entries in array order, and repeated entries are not
        // merged.
        Collections.addAll(result, def.baseRewards);

        if (def.conditionalRewards != null) {
            for (ConditionalReward cr : def.conditionalRewards) {
                if (checkCondition(cr.condition, state)) {
                    Collections.addAll(result, cr.rewards);
                }
            }
        }

        return result;
    }
}
