// Stand-in for the host game's type `SettingsAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import org.json.JSONObject;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import java.util.Map;
import java.util.HashMap;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.AbilitySpecAPI;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;

public class SettingsAPI {
    public final Map<String, ShipHullSpecAPI> hullSpecs = new HashMap<>();
    public final Map<String, ShipVariantAPI> variants = new HashMap<>();
    public final Map<String, HullModSpecAPI> hullModSpecs = new HashMap<>();
    public final Map<String, com.fs.starfarer.api.loading.WeaponSpecAPI> weaponSpecs = new HashMap<>();
    // The .proj files by projectile spec id, as read (missile engines, on-hit effects); the stand-in host fills it.
    public final Map<String, org.json.JSONObject> projectileSpecs = new HashMap<>();
    public final Map<String, com.fs.starfarer.api.loading.ShipSystemSpecAPI> shipSystemSpecs = new HashMap<>();
    // Folders that loadCSV looks in, in order (the loaded mods' folders); the stand-in host fills it.
    public final java.util.List<java.nio.file.Path> dataFolders = new java.util.ArrayList<>();

    // The CSV file's rows as objects keyed by the header row's column names, every value a string.
    public org.json.JSONArray loadCSV(String path) throws java.io.IOException {
        for (java.nio.file.Path folder : dataFolders) {
            java.nio.file.Path file = folder.resolve(path);
            if (!java.nio.file.Files.exists(file)) continue;
            java.util.List<java.util.List<String>> rows = parseCsv(java.nio.file.Files.readString(file));
            org.json.JSONArray result = new org.json.JSONArray();
            for (java.util.List<String> row : rows.subList(1, rows.size())) {
                if (row.size() == 1 && row.get(0).isEmpty()) continue;
                JSONObject obj = new JSONObject();
                for (int i = 0; i < rows.get(0).size(); i++) obj.put(rows.get(0).get(i), i < row.size() ? row.get(i) : "");
                result.put(obj);
            }
            return result;
        }
        throw new RuntimeException("file not found: " + path);
    }

    // Comma-separated cells; double quotes enclose cells holding commas, quotes ("") or line breaks.
    private static java.util.List<java.util.List<String>> parseCsv(String text) {
        java.util.List<java.util.List<String>> rows = new java.util.ArrayList<>();
        java.util.List<String> row = new java.util.ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted && c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') { cell.append('"'); i++; }
            else if (c == '"') quoted = !quoted;
            else if (!quoted && c == ',') { row.add(cell.toString()); cell.setLength(0); }
            else if (!quoted && (c == '\n' || c == '\r')) {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') i++;
                row.add(cell.toString()); cell.setLength(0); rows.add(row); row = new java.util.ArrayList<>();
            } else cell.append(c);
        }
        if (cell.length() > 0 || !row.isEmpty()) { row.add(cell.toString()); rows.add(row); }
        return rows;
    }

    public com.fs.starfarer.api.loading.WeaponSpecAPI getWeaponSpec(String id) {

        com.fs.starfarer.api.loading.WeaponSpecAPI spec = weaponSpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown weapon id: " + id);
        return spec;
    }

    // Sprite paths by graphics category and key, from settings.json "graphics".
    public final Map<String, Map<String, String>> spriteNames = new HashMap<>();
    // Plugin class names by custom entity type, from custom_entities.json.
    public final Map<String, String> customEntityPlugins = new HashMap<>();
    public ShipHullSpecAPI getHullSpec(String id) {
        ShipHullSpecAPI spec = hullSpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown hull id: " + id);
        return spec;
    }
    public ShipVariantAPI getVariant(String id) {
        ShipVariantAPI variant = variants.get(id);
        if (variant == null) throw new RuntimeException("unknown variant id: " + id);
        return variant;
    }
    public HullModSpecAPI getHullModSpec(String id) {
        HullModSpecAPI spec = hullModSpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown hullmod id: " + id);
        return spec;
    }
    public String getSpriteName(String category, String key) {
        String path = spriteNames.getOrDefault(category, Map.of()).get(key);
        if (path == null) throw new RuntimeException("unknown sprite: " + category + "/" + key);
        return path;
    }
    // The image must be in a loaded mod's folder or the host's data.
    public SpriteAPI getSprite(String path) {
        host.CombatData.requireArt(path);
        return new SpriteAPI(path);
    }
    public SpriteAPI getSprite(String category, String key) { return getSprite(getSpriteName(category, key)); }
    private final ModManagerAPI modManager = new ModManagerAPI();

    public ModManagerAPI getModManager() { return modManager; }
    public final Map<String, AbilitySpecAPI> abilitySpecs = new HashMap<>();
    public final Map<String, IndustrySpecAPI> industrySpecs = new HashMap<>();
    public final Map<String, CommoditySpecAPI> commoditySpecs = new HashMap<>();

    public AbilitySpecAPI getAbilitySpec(String id) {
        AbilitySpecAPI spec = abilitySpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown ability id: " + id);
        return spec;
    }

    public IndustrySpecAPI getIndustrySpec(String id) {
        IndustrySpecAPI spec = industrySpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown industry id: " + id);
        return spec;
    }

    public CommoditySpecAPI getCommoditySpec(String id) {
        CommoditySpecAPI spec = commoditySpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown commodity id: " + id);
        return spec;
    }

    public List<ShipHullSpecAPI> getAllShipHullSpecs() {
        return new ArrayList<>(hullSpecs.values());
    }

    // Variant ids of each hull (empty for a hull without variants), in variant id order.
    public Map<String, List<String>> getHullIdToVariantListMap() {
        Map<String, List<String>> result = new HashMap<>();
        for (String hullId : hullSpecs.keySet()) result.put(hullId, new ArrayList<>());
        for (String variantId : new TreeSet<>(variants.keySet())) {
            result.computeIfAbsent(variants.get(variantId).getHullSpec().getHullId(), k -> new ArrayList<>()).add(variantId);
        }
        return result;
    }

    // UI strings by category and id, from the mod's data/strings/strings.json.
    public final Map<String, Map<String, String>> strings = new HashMap<>();

    public String getString(String category, String id) {
        String value = strings.getOrDefault(category, Map.of()).get(id);
        if (value == null) throw new RuntimeException("unknown string: " + category + "/" + id);
        return value;
    }

    public final Map<String, SpecialItemSpecAPI> specialItemSpecs = new HashMap<>();
    // Plugin class names by special item id, from special_items.csv.
    public final Map<String, String> specialItemPlugins = new HashMap<>();

    public SpecialItemSpecAPI getSpecialItemSpec(String id) {
        SpecialItemSpecAPI spec = specialItemSpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown special item id: " + id);
        return spec;
    }
    public final Map<String, MarketConditionSpecAPI> marketConditionSpecs = new HashMap<>();

    public MarketConditionSpecAPI getMarketConditionSpec(String id) {
        MarketConditionSpecAPI spec = marketConditionSpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown market condition id: " + id);
        return spec;
    }
    // The values of data/config/settings.json, read by getFloat/getInt/getBoolean/getString(key).
    public final JSONObject settings = new JSONObject();
    public float getFloat(String key) {
        if (!settings.has(key)) throw new RuntimeException("unknown setting: " + key);
        return (float) settings.getDouble(key);
    }
    public final Map<String, FighterWingSpecAPI> fighterWingSpecs = new HashMap<>();
    public FighterWingSpecAPI getFighterWingSpec(String id) {
        FighterWingSpecAPI spec = fighterWingSpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown wing id: " + id);
        return spec;
    }
    // Custom entity specs by type, from custom_entities.json.
    public final Map<String, CustomEntitySpecAPI> customEntitySpecs = new HashMap<>();
    // Skill names by id, from data/characters/skills/skill_data.csv.
    public final Map<String, String> skills = new HashMap<>();

    public CustomEntitySpecAPI getCustomEntitySpec(String id) {
        CustomEntitySpecAPI spec = customEntitySpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown custom entity type: " + id);
        return spec;
    }
}
