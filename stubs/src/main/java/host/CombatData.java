// Stand-in host: reads the host's own combat data (classpath `hostdata/`) and a mod folder's combat data into SettingsAPI.
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EngineSlotAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.ShipSystemSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicInterference;

public class CombatData {

    public static void load(File modDir, SettingsAPI settings) {
        Path mod = modDir.toPath();
        if (!settings.dataFolders.contains(mod)) settings.dataFolders.add(mod);
        Path host = hostData();
        if (host != null) loadFolder(host, settings);
        loadFolder(mod, settings);
    }

    // The host's own data folder, laid out as a mod folder: a directory, or a folder inside the stand-ins' jar.
    public static Path hostData() {
        URL url = CombatData.class.getResource("/hostdata");
        if (url == null) return null;
        try {
            URI uri = url.toURI();
            if (!"jar".equals(uri.getScheme())) return Paths.get(uri);
            try {
                return FileSystems.getFileSystem(uri).getPath("/hostdata");
            } catch (FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(uri, Map.of()).getPath("/hostdata");
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot open the host's data: " + url, e);
        }
    }

    // Art the code names must be in a loaded mod's folder or the host's data; a null path is missing art too.
    public static void requireArt(String path) {
        Path host = hostData();
        if (path != null && host != null && Files.exists(host.resolve(path))) return;
        for (Path folder : Global.getSettings().dataFolders) if (path != null && Files.exists(folder.resolve(path))) return;
        throw new RuntimeException("missing art: " + path);
    }

    static void loadFolder(Path root, SettingsAPI settings) {
        readSettings(root.resolve("data/config/settings.json"), settings);
        readHullMods(root, settings);
        readSystems(root, settings);
        readWeapons(root, settings);
        readLibraryData(root);
        readHulls(root, settings);
        for (Path file : files(root.resolve("data/variants"), ".variant")) readVariant(json(file), settings);
        for (JSONObject row : rows(root, "data/hulls/wing_data.csv")) {
            FighterWingSpecAPI wing = new FighterWingSpecAPI();
            wing.setVariant(settings.getVariant(row.getString("variant")));
            wing.setNumFighters(row.optInt("num", 1));
            settings.fighterWingSpecs.put(row.getString("id"), wing);
        }
    }

    // Every value goes to getFloat/getString...; "graphics" categories become sprite names.
    private static void readSettings(Path file, SettingsAPI settings) {
        if (!Files.exists(file)) return;
        JSONObject json = json(file);
        for (String key : json.keySet()) {
            // Only "plugins" is merged name by name here; every other top-level key from a later
            // folder replaces the earlier value whole, unlike the game, which merges nested JSON
            // objects of settings.json key by key at every level.
            if (key.equals("plugins") && settings.settings.has("plugins")) {
                JSONObject plugins = settings.settings.getJSONObject("plugins");
                for (String name : json.getJSONObject("plugins").keySet()) plugins.put(name, json.getJSONObject("plugins").get(name));
            } else settings.settings.put(key, json.get(key));
        }
        JSONObject graphics = json.optJSONObject("graphics");
        if (graphics == null) return;
        for (String category : graphics.keySet()) {
            Map<String, String> sprites = settings.spriteNames.computeIfAbsent(category, k -> new HashMap<>());
            for (String key : graphics.getJSONObject(category).keySet()) sprites.put(key, graphics.getJSONObject(category).getString(key));
        }
    }

    // Sound ids and the music ids of sounds.json "music" for the sound player; MagicLib's interfering weapons and their
    // strengths.
    private static void readLibraryData(Path root) {
        Path file = root.resolve("data/config/sounds.json");
        JSONObject sounds = Files.exists(file) ? json(file) : new JSONObject();
        for (String id : sounds.keySet()) if (!id.equals("music")) Global.getSoundPlayer().soundIds.add(id);
        JSONObject music = sounds.optJSONObject("music");
        if (music != null) Global.getSoundPlayer().musicIds.addAll(music.keySet());
        for (JSONObject row : rows(root, "data/config/modFiles/magicLib/interference.csv")) {
            MagicInterference.interferences.put(row.getString("id"), (float) row.getDouble("strength"));
        }
    }

    private static void readHullMods(Path root, SettingsAPI settings) {
        for (JSONObject row : rows(root, "data/hullmods/hull_mods.csv")) {
            HullModSpecAPI spec = new HullModSpecAPI(row.getString("id"));
            for (String tag : row.optString("tags").split(",")) if (!tag.isBlank()) spec.addTag(tag.trim());
            String script = row.optString("script").trim();
            if (!script.isEmpty()) spec.setEffect((HullModEffect) create(script));
            settings.hullModSpecs.put(spec.getId(), spec);
        }
    }

    private static void readSystems(Path root, SettingsAPI settings) {
        for (JSONObject row : rows(root, "data/shipsystems/ship_systems.csv")) {
            ShipSystemSpecAPI spec = system(settings, row.getString("id"));
            spec.setFluxPerUse((float) row.optDouble("flux/use", 0));
            spec.setIn((float) row.optDouble("charge up", 0));
            spec.setActive((float) row.optDouble("active", 0));
            spec.setOut((float) row.optDouble("down", 0));
            spec.setCooldown((float) row.optDouble("cooldown", 0));
            spec.setMaxUses(row.optInt("max uses", 0));
            spec.setRegen((float) row.optDouble("regen", 0));
        }
        for (Path file : files(root.resolve("data/shipsystems"), ".system")) {
            JSONObject json = json(file);
            ShipSystemSpecAPI spec = system(settings, json.optString("id", baseName(file)));
            spec.setStatsScriptClass(json.optString("statsScript", null));
            spec.setAIScriptClass(json.optString("aiScript", null));
            spec.setRunScriptWhileIdle(json.optBoolean("runScriptWhileIdle", false));
            spec.setToggle(json.optBoolean("toggle", false));
        }
    }

    private static ShipSystemSpecAPI system(SettingsAPI settings, String id) {
        return settings.shipSystemSpecs.computeIfAbsent(id, ShipSystemSpecAPI::new);
    }

    // Stats from weapon_data.csv, kind and effects from the .wpn file, on-hit effect from its .proj file.
    private static void readWeapons(Path root, SettingsAPI settings) {
        Map<String, JSONObject> projs = new HashMap<>();
        for (Path file : files(root.resolve("data/weapons"), ".proj")) projs.put(json(file).optString("id", baseName(file)), json(file));
        Map<String, JSONObject> stats = new HashMap<>();
        for (JSONObject row : rows(root, "data/weapons/weapon_data.csv")) stats.put(row.getString("id"), row);
        settings.projectileSpecs.putAll(projs);
        for (Path file : files(root.resolve("data/weapons"), ".wpn")) {
            JSONObject wpn = json(file);
            WeaponSpecAPI spec = new WeaponSpecAPI(wpn.getString("id"));
            spec.setType(WeaponAPI.WeaponType.valueOf(wpn.optString("type", "BALLISTIC")));
            spec.setSize(WeaponAPI.WeaponSize.valueOf(wpn.optString("size", "SMALL")));
            spec.setBeam(wpn.optString("specClass").equals("beam"));
            spec.setProjectileSpecId(wpn.optString("projectileSpecId", null));
            spec.setEveryFrameEffectClass(wpn.optString("everyFrameEffect", null));
            spec.setOnFireEffectClass(wpn.optString("onFireEffect", null));
            spec.setBeamEffectClass(wpn.optString("beamEffect", null));
            readBarrels(spec, wpn);
            JSONObject proj = projs.get(spec.getProjectileSpecId());
            spec.setOnHitEffectClass(wpn.optString("onHitEffect", proj == null ? null : proj.optString("onHitEffect", null)));
            readWeaponStats(spec, stats.getOrDefault(spec.getWeaponId(), new JSONObject()));
            settings.weaponSpecs.put(spec.getWeaponId(), spec);
        }
    }

    // Barrel offsets (x, y pairs and angles) and animation frames from the .wpn file.
    private static void readBarrels(WeaponSpecAPI spec, JSONObject wpn) {
        JSONArray offsets = wpn.optJSONArray("turretOffsets", new JSONArray());
        for (int i = 0; i + 1 < offsets.length(); i += 2) {
            spec.getTurretFireOffsets().add(new Vector2f((float) offsets.getDouble(i), (float) offsets.getDouble(i + 1)));
        }
        for (Object a : wpn.optJSONArray("turretAngleOffsets", new JSONArray())) spec.getTurretAngleOffsets().add(((Number) a).floatValue());
        for (Object a : wpn.optJSONArray("hardpointAngleOffsets", new JSONArray())) spec.getHardpointAngleOffsets().add(((Number) a).floatValue());
        for (Object a : wpn.optJSONArray("hiddenAngleOffsets", new JSONArray())) spec.getHiddenAngleOffsets().add(((Number) a).floatValue());
        spec.setNumFrames(wpn.optInt("numFrames", 0));
    }

    // A beam's damage per shot is its damage per second, its flux per shot its flux per second; its charge up
    // and charge down are the beam's.
    private static void readWeaponStats(WeaponSpecAPI spec, JSONObject row) {
        spec.setChargeTime((float) row.optDouble("chargeup", 0));
        if (spec.isBeam()) spec.setBeamChargeupTime(spec.getChargeTime());
        spec.setCooldown((float) row.optDouble("chargedown", 0));
        spec.setBurstSize(row.optInt("burst size", 1));
        spec.setBurstDelay((float) row.optDouble("burst delay", 0));
        spec.setBurstDuration((float) row.optDouble("burst duration", 0));
        spec.setReloadSize(row.optInt("reload size", 1));
        spec.setEnergyPerShot((float) row.optDouble(spec.isBeam() ? "energy/second" : "energy/shot", 0));
        spec.setTurnRate((float) row.optDouble("turn rate", 0));
        spec.setMaxRange((float) row.optDouble("range", 0));
        spec.setDamagePerShot((float) row.optDouble(spec.isBeam() ? "damage/second" : "damage/shot", 0));
        spec.setEmpPerShot((float) row.optDouble("emp", 0));
        spec.setMaxAmmo(row.optInt("ammo", 0));
        spec.setAmmoPerSecond((float) row.optDouble("ammo/sec", 0));
        spec.setOrdnancePointCost((float) row.optDouble("OPs", 0));
        spec.setProjectileSpeed((float) row.optDouble("proj speed", 0));
        spec.setManufacturer(row.optString("tech/manufacturer", ""));
        if (!row.optString("type").isEmpty()) spec.setDamageType(DamageType.valueOf(row.getString("type")));
        for (String tag : row.optString("tags").split(",")) if (!tag.isBlank()) spec.getTags().add(tag.trim());
    }

    // Size, style, radii and slots from the .ship file; stats and system from ship_data.csv.
    private static void readHulls(Path root, SettingsAPI settings) {
        Map<String, JSONObject> stats = new HashMap<>();
        for (JSONObject row : rows(root, "data/hulls/ship_data.csv")) stats.put(row.getString("id"), row);
        for (Path file : files(root.resolve("data/hulls"), ".ship")) {
            JSONObject ship = json(file);
            ShipHullSpecAPI spec = new ShipHullSpecAPI(ship.getString("hullId"));
            spec.setHullSize(ShipAPI.HullSize.valueOf(ship.optString("hullSize", "FRIGATE")));
            spec.setHullStyleId(ship.optString("style", null));
            spec.setCollisionRadius((float) ship.optDouble("collisionRadius", 50));
            spec.setShieldRadius((float) ship.optDouble("shieldRadius", spec.getCollisionRadius()));
            for (Object mod : ship.optJSONArray("builtInMods", new JSONArray())) spec.getBuiltInMods().add((String) mod);
            for (Object o : ship.optJSONArray("weaponSlots", new JSONArray())) spec.addWeaponSlot(slot((JSONObject) o));
            for (Object o : ship.optJSONArray("engineSlots", new JSONArray())) spec.getEngineSlots().add(engine((JSONObject) o));
            readHullStats(spec, stats.getOrDefault(spec.getHullId(), new JSONObject()));
            settings.hullSpecs.put(spec.getHullId(), spec);
        }
    }

    private static WeaponSlotAPI slot(JSONObject json) {
        WeaponSlotAPI slot = new WeaponSlotAPI(json.getString("id"));
        slot.setWeaponType(WeaponAPI.WeaponType.valueOf(json.optString("type", "BALLISTIC")));
        slot.setAngle((float) json.optDouble("angle", 0));
        slot.setArc((float) json.optDouble("arc", 0));
        JSONArray loc = json.optJSONArray("locations");
        if (loc != null) slot.getLocation().set((float) loc.getDouble(0), (float) loc.getDouble(1));
        return slot;
    }

    private static EngineSlotAPI engine(JSONObject json) {
        EngineSlotAPI slot = new EngineSlotAPI((float) json.optDouble("angle", 180), (float) json.optDouble("length", 25));
        JSONArray loc = json.optJSONArray("location");
        if (loc != null) slot.getLocation().set((float) loc.getDouble(0), (float) loc.getDouble(1));
        return slot;
    }

    private static void readHullStats(ShipHullSpecAPI spec, JSONObject row) {
        spec.setHullName(row.optString("name", spec.getHullId()));
        spec.setDesignation(row.optString("designation", ""));
        spec.setShipSystemId(row.optString("system id").isEmpty() ? null : row.getString("system id"));
        spec.setFleetPoints(row.optInt("fleet pts", 0));
        spec.setHitpoints((float) row.optDouble("hitpoints", 0));
        spec.setArmorRating((float) row.optDouble("armor rating", 0));
        spec.setFluxCapacity((float) row.optDouble("max flux", 0));
        spec.setFluxDissipation((float) row.optDouble("flux dissipation", 0));
        spec.setMaxSpeed((float) row.optDouble("max speed", 0));
        spec.setShieldType(ShieldAPI.ShieldType.valueOf(row.optString("shield type", "").isEmpty() ? "NONE" : row.getString("shield type")));
        spec.setShieldArc((float) row.optDouble("shield arc", 0));
        spec.setNoCRLossTime((float) row.optDouble("peak CR sec", 0));
        spec.setSuppliesPerMonth((float) row.optDouble("supplies/mo", 0));
        spec.setBaseValue((float) row.optDouble("base value", 0));
        spec.setFuelPerLY((float) row.optDouble("fuel/ly", 0));
        spec.setFuel((float) row.optDouble("fuel", 0));
        for (String tag : row.optString("tags").split(",")) if (!tag.isBlank()) spec.addTag(tag.trim());
    }

    // The hull's built-in mods are part of the variant's mods.
    private static void readVariant(JSONObject json, SettingsAPI settings) {
        ShipHullSpecAPI hull = settings.getHullSpec(json.getString("hullId"));
        ShipVariantAPI variant = new ShipVariantAPI(json.getString("variantId"), hull);
        for (String mod : hull.getBuiltInMods()) variant.addMod(mod);
        for (Object mod : json.optJSONArray("hullMods", new JSONArray())) variant.addMod((String) mod);
        for (Object mod : json.optJSONArray("permaMods", new JSONArray())) variant.addPermaMod((String) mod);
        for (Object mod : json.optJSONArray("sMods", new JSONArray())) variant.addPermaMod((String) mod, true);
        for (Object wing : json.optJSONArray("wings", new JSONArray())) variant.getFittedWings().add((String) wing);
        variant.setNumFluxVents(json.optInt("fluxVents", 0));
        variant.setNumFluxCapacitors(json.optInt("fluxCapacitors", 0));
        for (Object o : json.optJSONArray("weaponGroups", new JSONArray())) {
            JSONObject weapons = ((JSONObject) o).getJSONObject("weapons");
            List<String> group = new ArrayList<>();
            for (String slot : weapons.keySet()) {
                variant.addWeapon(slot, weapons.getString(slot));
                group.add(slot);
            }
            variant.getWeaponGroups().add(group);
        }
        for (Object o : json.optJSONArray("modules", new JSONArray())) {
            JSONObject module = (JSONObject) o;
            for (String slot : module.keySet()) variant.getStationModules().put(slot, module.getString(slot));
        }
        settings.variants.put(variant.getHullVariantId(), variant);
    }

    // Creates a class the data names by its public no-argument constructor, as the host does.
    public static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + className, e);
        }
    }

    private static List<JSONObject> rows(Path root, String path) {
        return CampaignData.rows(root, path, "id");
    }

    private static List<Path> files(Path folder, String suffix) {
        List<Path> result = new ArrayList<>();
        if (!Files.isDirectory(folder)) return result;
        try (Stream<Path> walk = Files.walk(folder)) {
            walk.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().forEach(result::add);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    private static JSONObject json(Path file) {
        try {
            return new JSONObject(Files.readString(file));
        } catch (Exception e) {
            throw new RuntimeException("bad data file: " + file, e);
        }
    }

    private static String baseName(Path file) {
        String name = file.getFileName().toString();
        return name.substring(0, name.lastIndexOf('.'));
    }
}
