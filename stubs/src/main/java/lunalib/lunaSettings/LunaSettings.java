// Stand-in replacement for LunaLib's `LunaSettings`: a mod's settings from its LunaSettingsConfig.csv defaults, with the user's own values laid over them.
package lunalib.lunaSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunaSettings {
    private static final Map<String, Map<String, String>> defaults = new HashMap<>();
    private static final Map<String, Map<String, String>> userValues = new HashMap<>();

    // Reads the fieldID and defaultValue columns of a mod's data/config/LunaSettingsConfig.csv; called by the stand-in host.
    public static void loadDefaults(String modId, Path csvFile) throws IOException {
        List<List<String>> rows = parseCsv(Files.readString(csvFile, StandardCharsets.UTF_8));
        List<String> header = rows.get(0);
        int idCol = header.indexOf("fieldID");
        int valueCol = header.indexOf("defaultValue");
        Map<String, String> values = defaults.computeIfAbsent(modId, k -> new HashMap<>());
        for (List<String> cells : rows.subList(1, rows.size())) {
            if (cells.size() <= Math.max(idCol, valueCol)) continue;
            String id = cells.get(idCol).trim();
            if (id.isEmpty() || id.startsWith("#")) continue;
            values.put(id, cells.get(valueCol).trim());
        }
    }

    // A value the user set on the settings screen; it wins over the default.
    public static void setUserValue(String modId, String fieldId, Object value) {
        userValues.computeIfAbsent(modId, k -> new HashMap<>()).put(fieldId, String.valueOf(value));
    }

    public static void clearUserValues(String modId) {
        userValues.remove(modId);
    }

    public static String getString(String modId, String fieldId) {
        String value = userValues.getOrDefault(modId, Map.of()).get(fieldId);
        return value != null ? value : defaults.getOrDefault(modId, Map.of()).get(fieldId);
    }

    public static Integer getInt(String modId, String fieldId) {
        String value = getString(modId, fieldId);
        return value == null ? null : (int) Double.parseDouble(value);
    }

    public static Float getFloat(String modId, String fieldId) {
        String value = getString(modId, fieldId);
        return value == null ? null : Float.parseFloat(value);
    }

    public static Boolean getBoolean(String modId, String fieldId) {
        String value = getString(modId, fieldId);
        return value == null ? null : Boolean.parseBoolean(value);
    }

    // Rows of cells; quoted cells may hold commas, doubled quotes and line breaks.
    private static List<List<String>> parseCsv(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && quoted && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                cell.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                row.add(cell.toString());
                cell.setLength(0);
            } else if (c == '\n' && !quoted) {
                row.add(cell.toString().replace("\r", ""));
                cell.setLength(0);
                rows.add(row);
                row = new ArrayList<>();
            } else {
                cell.append(c);
            }
        }
        if (cell.length() > 0 || !row.isEmpty()) {
            row.add(cell.toString());
            rows.add(row);
        }
        return rows;
    }
}
