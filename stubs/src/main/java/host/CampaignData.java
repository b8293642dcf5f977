// Stand-in host: reads the host's own campaign data (classpath `hostdata/`) and a mod folder's campaign data into SettingsAPI and the faction list.
package host;

import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;
import com.fs.starfarer.api.loading.AbilitySpecAPI;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignData {
    // Faction files by id, in load order; a new game creates its factions from them.
    public static final Map<String, JSONObject> factions = new LinkedHashMap<>();

    public static void load(File modDir, SettingsAPI settings) {
        factions.clear();
        Path host = CombatData.hostData();
        if (host != null) loadFolder(host, settings);
        loadFolder(modDir.toPath(), settings);
    }

    static void loadFolder(Path root, SettingsAPI settings) {
        for (JSONObject row : rows(root, "data/campaign/commodities.csv", "id")) {
            settings.commoditySpecs.put(row.getString("id"), new CommoditySpecAPI(row.getString("id"), row.optString("name")));
        }
        for (JSONObject row : rows(root, "data/campaign/special_items.csv", "id")) {
            SpecialItemSpecAPI spec = new SpecialItemSpecAPI(row.getString("id"), row.optString("name"));
            spec.setSoundId(row.optString("soundId"));
            settings.specialItemSpecs.put(spec.getId(), spec);
            if (!row.optString("plugin").isBlank()) settings.specialItemPlugins.put(spec.getId(), row.getString("plugin").trim());
        }
        for (JSONObject row : rows(root, "data/campaign/market_conditions.csv", "id")) {
            MarketConditionSpecAPI spec = new MarketConditionSpecAPI(row.getString("id"), row.optString("name"), row.optString("script"));
            spec.setHazard((float) row.optDouble("hazard", 0));
            settings.marketConditionSpecs.put(spec.getId(), spec);
        }
        for (JSONObject row : rows(root, "data/campaign/procgen/condition_gen_data.csv", "id")) {
            ConditionGenDataSpec gen = new ConditionGenDataSpec(row.getString("group"), (float) row.optDouble("rank", 0));
            settings.getMarketConditionSpec(row.getString("id")).setGenSpec(gen);
        }
        for (JSONObject row : rows(root, "data/campaign/industries.csv", "id")) settings.industrySpecs.put(row.getString("id"), industry(row));
        for (JSONObject row : rows(root, "data/campaign/abilities.csv", "id")) {
            settings.abilitySpecs.put(row.getString("id"), new AbilitySpecAPI(row.getString("id"), row.optString("name"), row.optString("plugin")));
        }
        readCustomEntities(root.resolve("data/campaign/custom_entities.json"), settings);
        loadStrings(root, settings);
        for (JSONObject row : rows(root, "data/characters/skills/skill_data.csv", "id")) settings.skills.put(row.getString("id"), row.optString("name"));
        for (JSONObject row : rows(root, "data/world/factions/factions.csv", "faction")) {
            JSONObject faction = json(root.resolve(row.getString("faction")));
            // A later folder's faction file with the same id replaces the earlier one whole,
            // whereas the game merges same-path JSON files from mods.
            factions.put(faction.getString("id"), faction);
        }
    }

    // Income and upkeep per market size; tags separated by commas; data is a station's variant id.
    private static IndustrySpecAPI industry(JSONObject row) {
        IndustrySpecAPI spec = new IndustrySpecAPI(row.getString("id"), row.optString("name"), row.optString("plugin"));
        spec.setIncome((float) row.optDouble("income", 0));
        spec.setUpkeep((float) row.optDouble("upkeep", 0));
        spec.setData(row.optString("data"));
        for (String tag : row.optString("tags").split(",")) if (!tag.isBlank()) spec.addTag(tag.trim());
        return spec;
    }

    // The folder's data/strings/strings.json: {category: {id: text}}, laid over what earlier folders gave.
    public static void loadStrings(Path root, SettingsAPI settings) {
        Path file = root.resolve("data/strings/strings.json");
        if (!Files.exists(file)) return;
        JSONObject json = json(file);
        for (String category : json.keySet()) {
            JSONObject entries = json.getJSONObject(category);
            for (String id : entries.keySet()) settings.strings.computeIfAbsent(category, k -> new HashMap<>()).put(id, entries.getString(id));
        }
    }

    private static void readCustomEntities(Path file, SettingsAPI settings) {
        if (!Files.exists(file)) return;
        JSONObject json = json(file);
        for (String type : json.keySet()) {
            JSONObject entry = json.getJSONObject(type);
            CustomEntitySpecAPI spec = new CustomEntitySpecAPI(type, (float) entry.optDouble("defaultRadius", 0));
            for (Object tag : entry.optJSONArray("tags", new JSONArray())) spec.getTags().add((String) tag);
            settings.customEntitySpecs.put(type, spec);
            if (entry.has("plugin")) settings.customEntityPlugins.put(type, entry.getString("plugin"));
        }
    }

    // A faction of the sector from its file: id, displayName, color, baseUIColor, crest (an image path), knownShips.hulls.
    public static FactionAPI createFaction(JSONObject json) {
        FactionAPI faction = new FactionAPI(json.getString("id"), json.optString("displayName", json.getString("id")));
        if (json.has("color")) faction.setColor(color(json.getJSONArray("color")));
        if (json.has("baseUIColor")) faction.setBaseUIColor(color(json.getJSONArray("baseUIColor")));
        faction.setCrest(json.optString("crest", null));
        JSONObject known = json.optJSONObject("knownShips");
        if (known != null) {
            for (Object hull : known.optJSONArray("hulls", new JSONArray())) faction.getKnownShips().add((String) hull);
        }
        return faction;
    }

    private static Color color(JSONArray rgba) {
        return new Color(rgba.getInt(0), rgba.getInt(1), rgba.getInt(2), rgba.optInt(3, 255));
    }

    // The rows whose key column is set and not commented out with "#".
    static List<JSONObject> rows(Path root, String path, String keyColumn) {
        List<JSONObject> result = new ArrayList<>();
        if (!Files.exists(root.resolve(path))) return result;
        SettingsAPI reader = new SettingsAPI();
        reader.dataFolders.add(root);
        try {
            JSONArray array = reader.loadCSV(path);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                String key = row.optString(keyColumn);
                if (!key.isEmpty() && !key.startsWith("#")) result.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    static JSONObject json(Path file) {
        try {
            return new JSONObject(Files.readString(file));
        } catch (Exception e) {
            throw new RuntimeException("bad data file: " + file, e);
        }
    }
}
