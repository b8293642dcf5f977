// Stand-in host: the rules engine. Runs the rows of the mod's data/campaign/rules.csv in interaction dialogs,
// with only the condition and script forms the mod's rows use.
package host;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.util.Misc;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rules implements FireAll.RuleRunner {
    public static class Row {
        public final String id, trigger;
        public final List<String> conditions, script, text, options;

        Row(JSONObject row) {
            id = row.optString("id").trim();
            trigger = row.optString("trigger").trim();
            conditions = lines(row.optString("conditions"));
            script = lines(row.optString("script"));
            text = lines(row.optString("text"));
            options = lines(row.optString("options"));
        }
    }

    public static final List<Row> rows = new ArrayList<>();
    public static final List<String> commandPackages = new ArrayList<>();

    // Reads the loaded mods' rules.csv (no file, no rows) and the settings' ruleCommandPackages.
    public static void load() throws Exception {
        rows.clear();
        commandPackages.clear();
        JSONArray packages = Global.getSettings().settings.optJSONArray("ruleCommandPackages");
        if (packages != null) for (int i = 0; i < packages.length(); i++) commandPackages.add(packages.getString(i));
        try {
            JSONArray csv = Global.getSettings().loadCSV("data/campaign/rules.csv");
            for (int i = 0; i < csv.length(); i++) {
                Row row = new Row(csv.getJSONObject(i));
                if (!row.id.isEmpty() && !row.id.startsWith("#")) rows.add(row);
            }
        } catch (java.io.IOException | RuntimeException missing) {
            // a mod without rules
        }
        FireAll.setRunner(new Rules());
    }

    // Opens a rule-based dialog with the target, as the campaign does when the player interacts with it.
    public static InteractionDialogAPI open(SectorEntityToken target) {
        return open(target, null);
    }

    // The same, talking to a person (from the comm directory or the bar).
    // Docking at a colony's market tells the campaign listeners first.
    public static InteractionDialogAPI open(SectorEntityToken target, PersonAPI person) {
        MarketAPI market = target.getMarket();
        if (person == null && market != null && !market.isPlanetConditionMarketOnly()) {
            for (CampaignEventListener listener : Global.getSector().getAllListeners()) listener.reportPlayerOpenedMarket(market);
        }
        InteractionDialogAPI dialog = new InteractionDialogAPI(target);
        RulesDialogPlugin plugin = new RulesDialogPlugin(memoryMap(target, person));
        dialog.setPlugin(plugin);
        plugin.init(dialog);
        return dialog;
    }

    // The player clicks the option with this id; only a shown, enabled option of an open dialog can be clicked.
    public static void choose(InteractionDialogAPI dialog, Object optionId) {
        InteractionDialogPlugin plugin = dialog.getPlugin();
        String text = null;
        for (var option : dialog.getOptionPanel().getOptions()) if (option.data.equals(optionId) && option.enabled) text = option.text;
        if (text == null || dialog.isDismissed()) throw new IllegalStateException("no enabled option " + optionId + " in the dialog");
        plugin.optionSelected(text, optionId);
    }

    public static Map<String, MemoryAPI> memoryMap(SectorEntityToken target, PersonAPI person) {
        Map<String, MemoryAPI> map = new LinkedHashMap<>();
        map.put("local", new MemoryAPI());
        map.put("entity", withId(target.getMemoryWithoutUpdate(), target.getId()));
        MarketAPI market = target.getMarket();
        if (market != null) map.put("market", withId(market.getMemoryWithoutUpdate(), market.getId()));
        if (target.getFaction() != null) map.put("faction", withId(target.getFaction().getMemoryWithoutUpdate(), target.getFaction().getId()));
        // The faction's standing with the player (-1..1), as rows read it.
        if (target.getFaction() != null) map.get("faction").set("$relValue", target.getFaction().getRelationship("player"));
        if (person != null) map.put("person", withId(person.getMemoryWithoutUpdate(), person.getId()));
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player != null) map.put("player", player.getMemoryWithoutUpdate());
        map.put("global", Global.getSector().getMemoryWithoutUpdate());
        return map;
    }

    private static MemoryAPI withId(MemoryAPI memory, String id) {
        memory.set("$id", id);
        return memory;
    }

    @Override
    public boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger, boolean all) {
        boolean any = false;
        for (Row row : new ArrayList<>(rows)) {
            if (!row.trigger.equals(trigger) || !holds(row, dialog, memoryMap)) continue;
            apply(row, dialog, memoryMap);
            any = true;
            // With all false the first matching row in file order wins, unlike the game's
            // FireBest, which picks the matching rule with the highest score (by default its
            // number of conditions).
            if (!all) break;
        }
        return any;
    }

    static boolean holds(Row row, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        for (String condition : row.conditions) {
            String[] parts = condition.split("\\s+");
            if (parts[0].startsWith("$")) {
                Object value = value(memoryMap, parts[0]);
                if (!(parts.length < 3 ? truthy(value) : compare(value, parts[1], parts[2]))) return false;
            } else if (!command(row.id, parts, dialog, memoryMap)) return false;
        }
        return true;
    }

    static void apply(Row row, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        for (String line : row.script) {
            String[] parts = line.split("\\s+");
            if (parts[0].startsWith("$") && parts.length >= 3 && parts[1].equals("=")) {
                // Any words after the value are ignored here, whereas the game's rules read a
                // number after the value as the days until it expires.
                memory(memoryMap, parts[0]).set(key(parts[0]), parse(parts[2]));
            } else if (parts[0].equals("unset")) memory(memoryMap, parts[1]).unset(key(parts[1]));
            else if (parts[0].equals("FireAll")) FireAll.getRunner().fire(row.id, dialog, memoryMap, parts[1], true);
            else command(row.id, parts, dialog, memoryMap);
        }
        for (String text : row.text) dialog.getTextPanel().addPara(text);
        for (String option : row.options) {
            int colon = option.indexOf(':');
            dialog.getOptionPanel().addOption(option.substring(colon + 1), option.substring(0, colon));
        }
    }

    // A command line: the class of that simple name in one of the ruleCommandPackages, run with its arguments.
    static boolean command(String ruleId, String[] parts, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        for (String pkg : commandPackages) {
            Class<?> cls;
            try {
                cls = Class.forName(pkg + "." + parts[0]);
            } catch (ClassNotFoundException notHere) {
                continue;
            }
            List<Misc.Token> params = new ArrayList<>();
            for (int i = 1; i < parts.length; i++) params.add(new Misc.Token(parts[i]));
            try {
                BaseCommandPlugin plugin = (BaseCommandPlugin) cls.getDeclaredConstructor().newInstance();
                return plugin.execute(ruleId, dialog, params, memoryMap);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("unknown rule command: " + parts[0]);
    }

    // "$x" is read from the dialog's local memory, then the entity's; "$global.x" and the like name one memory.
    static Object value(Map<String, MemoryAPI> memoryMap, String variable) {
        String key = key(variable);
        if (variable.indexOf('.') > 0) {
            MemoryAPI memory = memory(memoryMap, variable);
            return memory == null ? null : memory.get(key);
        }
        for (String name : new String[] {"local", "entity"}) {
            MemoryAPI memory = memoryMap.get(name);
            if (memory != null && memory.contains(key)) return memory.get(key);
        }
        return null;
    }

    static MemoryAPI memory(Map<String, MemoryAPI> memoryMap, String variable) {
        int dot = variable.indexOf('.');
        return memoryMap.get(dot > 0 ? variable.substring(1, dot) : "local");
    }

    static String key(String variable) {
        int dot = variable.indexOf('.');
        return "$" + (dot > 0 ? variable.substring(dot + 1) : variable.substring(1));
    }

    static boolean truthy(Object value) {
        return value != null && !Boolean.FALSE.equals(value);
    }

    static boolean compare(Object value, String op, String operand) {
        if (op.equals("==")) return String.valueOf(value).equals(operand);
        // Only == and >= are understood, and any other operator throws, unlike the game's rules,
        // which also take !=, <, >, <= and more.
        if (!op.equals(">=")) throw new RuntimeException("unknown comparison: " + op);
        return value instanceof Number number && number.floatValue() >= Float.parseFloat(operand);
    }

    static Object parse(String text) {
        if (text.equals("true") || text.equals("false")) return Boolean.parseBoolean(text);
        try {
            return text.contains(".") ? (Object) Float.parseFloat(text) : (Object) Integer.parseInt(text);
        } catch (NumberFormatException notNumber) {
            return text;
        }
    }

    static List<String> lines(String cell) {
        List<String> out = new ArrayList<>();
        for (String line : cell.split("\\r?\\n")) if (!line.isBlank()) out.add(line.trim());
        return out;
    }

    // The dialog plugin of rule-based dialogs: options fire DialogOptionSelected with $option set.
    public static class RulesDialogPlugin implements InteractionDialogPlugin {
        private final Map<String, MemoryAPI> memoryMap;
        private InteractionDialogAPI dialog;

        RulesDialogPlugin(Map<String, MemoryAPI> memoryMap) {
            this.memoryMap = memoryMap;
        }

        @Override
        public void init(InteractionDialogAPI dialog) {
            this.dialog = dialog;
            if (!FireAll.getRunner().fire(null, dialog, memoryMap, "OpenInteractionDialog", false)) {
                FireAll.getRunner().fire(null, dialog, memoryMap, "PopulateOptions", true);
            }
        }

        @Override
        public void optionSelected(String optionText, Object optionData) {
            memoryMap.get("local").set("$option", optionData);
            // The chosen option's text is not added to the text panel here, while the game's
            // rule-based dialogs echo the player's choice there.
            dialog.getOptionPanel().clearOptions();
            FireAll.getRunner().fire(null, dialog, memoryMap, "DialogOptionSelected", false);
        }

        @Override public void optionMousedOver(String optionText, Object optionData) {}
        @Override public void advance(float amount) {}
        @Override public void backFromEngagement(EngagementResultAPI battleResult) {}
        @Override public Object getContext() { return null; }
        @Override public Map<String, MemoryAPI> getMemoryMap() { return memoryMap; }
    }
}
