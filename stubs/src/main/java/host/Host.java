// Stand-in host: loads a mod folder, plays a new game and advances the campaign; `main` is the README's start command.
package host;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.EconomyTickListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEventCreator;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;
import exerelin.campaign.ExerelinSetupData;
import exerelin.campaign.customstart.CustomStart;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lunalib.lunaSettings.LunaSettings;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class Host {
    public static final List<String> DEFAULT_MODS = List.of("lw_lazylib", "MagicLib", "lunalib");
    // The mods the host has enabled besides the one it loads; a test may change them before load.
    public static final Set<String> enabledMods = new LinkedHashSet<>(DEFAULT_MODS);
    // Dependencies of the loaded mod that are not enabled: the host warns, the mod's plugin decides.
    public static final List<String> missingDependencies = new ArrayList<>();
    public static final float FRAME_SECONDS = 0.25f;
    public static BaseModPlugin modPlugin;
    public static JSONObject modInfo;
    public static File loadedModDir;
    private static final Set<MarketAPI> loadedMarkets = new HashSet<>();
    private static int economyDay;

    // The system property mod.dir (set by the build for tests), or the current directory.
    public static File modDir() {
        return new File(System.getProperty("mod.dir", "."));
    }

    // Application start: settings and data of the host and the mod, then the mod plugin's onApplicationLoad.
    public static void load(File modDir) throws Exception {
        loadedModDir = modDir;
        modInfo = CampaignData.json(modDir.toPath().resolve("mod_info.json"));
        String modId = modInfo.getString("id");
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        Global.setSector(null);
        Global.setCombatEngine(null);
        settings.getModManager().enabledModIds.addAll(enabledMods);
        settings.getModManager().enabledModIds.add(modId);
        missingDependencies.clear();
        for (Object dependency : modInfo.optJSONArray("dependencies", new JSONArray())) {
            String id = ((JSONObject) dependency).getString("id");
            if (!enabledMods.contains(id)) missingDependencies.add(id);
        }
        // Only a warning is logged here and loading goes on, whereas the game's launcher does not
        // let a mod be enabled while a dependency it lists is turned off.
        if (!missingDependencies.isEmpty()) Global.getLogger(Host.class).warn(modId + " needs mods that are not enabled: " + missingDependencies);
        CombatData.load(modDir, settings);
        CampaignData.load(modDir, settings);
        Rules.load();
        Path luna = modDir.toPath().resolve("data/config/LunaSettingsConfig.csv");
        if (enabledMods.contains("lunalib") && Files.exists(luna)) LunaSettings.loadDefaults(modId, luna);
        ItemEffectsRepo.ITEM_EFFECTS.clear();
        modPlugin = (BaseModPlugin) CombatData.create(modInfo.getString("modPlugin"));
        modPlugin.onApplicationLoad();
    }

    public static SectorAPI newGame() {
        return newGame(new CharacterCreationData());
    }

    // A fresh sector with the host's and the mod's factions, the host's own star systems and the player's fleet;
    // the character data's scripts run, then the mod generates its world, the economy loads and the game starts.
    public static SectorAPI newGame(CharacterCreationData data) {
        SectorAPI sector = new SectorAPI();
        Global.setSector(sector);
        Global.setCurrentState(GameState.CAMPAIGN);
        SharedData.setData(new SharedData());
        loadedMarkets.clear();
        economyDay = 0;
        for (JSONObject faction : CampaignData.factions.values()) sector.addFaction(CampaignData.createFaction(faction));
        HostWorld.generate();
        sector.setPlayerFleet(createPlayerFleet(data));
        for (Script script : data.getScripts()) script.run();
        // onNewGameAfterProcGen and onNewGameAfterTimePass are never called in this host, though
        // the game calls both of these BaseModPlugin hooks while it creates a new game.
        modPlugin.onNewGame();
        loadEconomy();
        modPlugin.onNewGameAfterEconomyLoad();
        modPlugin.onGameLoad(true);
        return sector;
    }

    private static CampaignFleetAPI createPlayerFleet(CharacterCreationData data) {
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet("player", "Your fleet", false);
        PersonAPI player = Global.getFactory().createPerson();
        player.setFaction("player");
        player.setName(new FullName("Player", "", FullName.Gender.ANY));
        fleet.setCommander(player);
        for (String variantId : data.getStartingShips()) fleet.getFleetData().addFleetMember(variantId);
        fleet.getFleetData().ensureHasFlagship();
        if (fleet.getFlagship() != null) fleet.getFlagship().setCaptain(player);
        Global.getSector().getHyperspace().addEntity(fleet);
        return fleet;
    }

    // The campaign-overhaul library's new game dialog: runs the start that the mod's customStarts.json
    // names and gives back the character data for newGame.
    public static CharacterCreationData customStart(String id) {
        JSONObject file = CampaignData.json(loadedModDir.toPath().resolve("data/config/exerelin/customStarts.json"));
        String className = null;
        for (Object start : file.getJSONArray("starts")) {
            if (((JSONObject) start).getString("id").equals(id)) className = ((JSONObject) start).getString("className");
        }
        if (className == null) throw new RuntimeException("unknown custom start: " + id);
        ExerelinSetupData.resetInstance();
        CharacterCreationData data = new CharacterCreationData();
        MemoryAPI local = new MemoryAPI();
        local.set("$characterData", data);
        Map<String, MemoryAPI> memoryMap = new HashMap<>();
        memoryMap.put("local", local);
        ((CustomStart) CombatData.create(className)).execute(new InteractionDialogAPI(null), memoryMap);
        return data;
    }

    // Loads the current sector as a save: transient plugins are never saved, so they are gone; then the
    // mod's onGameLoad(false).
    public static void loadGame() {
        SectorAPI sector = Global.getSector();
        for (CampaignPlugin plugin : sector.getPlugins()) {
            if (plugin.isTransient()) sector.unregisterPlugin(plugin.getId());
        }
        modPlugin.onGameLoad(false);
        loadEconomy();
    }

    // As the host's economy does for markets it has not seen: finished industries complete their
    // building (stations spawn), then the market applies its conditions and industries.
    private static void loadEconomy() {
        for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
            if (!loadedMarkets.add(market)) continue;
            for (Industry industry : new ArrayList<>(market.getIndustries())) {
                if (industry instanceof BaseIndustry base && base.isFunctional()) base.finishBuildingOrUpgrading();
            }
            market.reapplyConditions();
            market.reapplyIndustries();
        }
    }

    public static void advanceDays(float days) {
        float seconds = days * CampaignClockAPI.SECONDS_PER_DAY;
        while (seconds > 1e-4f) {
            float amount = Math.min(FRAME_SECONDS, seconds);
            frame(amount);
            seconds -= amount;
        }
    }

    // One campaign frame of the given seconds; time stands still while the sector is paused.
    public static void frame(float amount) {
        SectorAPI sector = Global.getSector();
        boolean paused = sector.isPaused();
        float days = paused ? 0f : sector.getClock().convertToDays(amount);
        sector.getClock().advance(days);
        updatePlayerFuelCapacity(sector.getPlayerFleet());
        for (EveryFrameScript script : sector.getScripts()) {
            if (paused && !script.runWhilePaused()) continue;
            if (!script.isDone()) script.advance(amount);
            if (script.isDone()) sector.removeScript(script);
        }
        // Only the player fleet is moved here; other fleets and entities get no advance call,
        // while the game advances the fleets and entities of the campaign every frame.
        if (sector.getPlayerFleet() != null) Combat.advanceInCampaign(sector.getPlayerFleet(), amount);
        if (paused) return;
        advanceIntel(sector, amount);
        advanceMemory(sector, days);
        BarEventManager.getInstance().advance(days);
        advanceEconomy(sector);
    }

    // The fleet's fuel capacity is the sum of its ships' hull fuel capacity.
    private static void updatePlayerFuelCapacity(CampaignFleetAPI fleet) {
        if (fleet == null) return;
        float max = 0f;
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            if (!member.isFighterWing() && member.getHullSpec() != null) max += member.getHullSpec().getFuel();
        }
        fleet.getCargo().setMaxFuel(max);
    }

    // Intel that is not also a sector script is advanced here; intel whose ending delay ran out ends; ended intel is removed.
    private static void advanceIntel(SectorAPI sector, float amount) {
        List<EveryFrameScript> scripts = sector.getScripts();
        IntelManagerAPI manager = sector.getIntelManager();
        for (IntelInfoPlugin intel : manager.getIntel()) {
            if (intel instanceof EveryFrameScript script && !scripts.contains(script)) script.advance(amount);
            if (intel instanceof BaseIntelPlugin base && base.isEndingDelayOver()) base.endImmediately();
            if (intel.isEnded()) manager.removeIntel(intel);
        }
    }

    private static void advanceMemory(SectorAPI sector, float days) {
        sector.getMemoryWithoutUpdate().advance(days);
        sector.getCharacterData().getMemoryWithoutUpdate().advance(days);
        sector.getAllFactions().forEach(f -> f.getMemoryWithoutUpdate().advance(days));
        sector.getEconomy().getMarketsCopy().forEach(m -> m.getMemoryWithoutUpdate().advance(days));
        for (LocationAPI location : locations(sector)) {
            for (SectorEntityToken entity : location.getAllEntities()) entity.getMemoryWithoutUpdate().advance(days);
        }
    }

    // A tick each day (markets apply again, listeners hear of it) and a month end every 30 days.
    private static void advanceEconomy(SectorAPI sector) {
        int day = (int) (sector.getClock().getTimestamp() / CampaignClockAPI.MS_PER_DAY);
        while (economyDay < day) {
            economyDay++;
            loadEconomy();
            Economy.finishConstruction(sector);
            for (MarketAPI market : sector.getEconomy().getMarketsCopy()) {
                market.reapplyConditions();
                market.reapplyIndustries();
            }
            List<EconomyTickListener> listeners = sector.getListenerManager().getListeners(EconomyTickListener.class);
            for (EconomyTickListener listener : listeners) listener.reportEconomyTick(economyDay % 30);
            if (economyDay % 30 == 0) listeners.forEach(EconomyTickListener::reportEconomyMonthEnd);
        }
    }

    public static List<LocationAPI> locations(SectorAPI sector) {
        List<LocationAPI> result = new ArrayList<>(sector.getStarSystems());
        result.add(sector.getHyperspace());
        return result;
    }

    // What the sector holds: systems with their markets and owners, named fleets, scripts, plugins, intel, bar event creators.
    public static String describe() {
        SectorAPI sector = Global.getSector();
        StringBuilder out = new StringBuilder();
        out.append(String.format("Day %.0f of the campaign.%n", sector.getClock().getElapsedDaysSince(0)));
        out.append("Star systems:\n");
        for (StarSystemAPI system : sector.getStarSystems()) {
            out.append(String.format("  %s at (%.0f, %.0f): %d planets, %d entities%n", system.getName(),
                    system.getLocation().x, system.getLocation().y, system.getPlanets().size(), system.getAllEntities().size()));
            for (MarketAPI market : sector.getEconomy().getMarketsCopy()) {
                if (market.getPrimaryEntity() == null || market.getPrimaryEntity().getContainingLocation() != system) continue;
                List<String> industries = new ArrayList<>();
                market.getIndustries().forEach(i -> industries.add(i.getId()));
                out.append(String.format("    %s, owner %s, size %d: %s%n", market.getName(), market.getFactionId(),
                        market.getSize(), String.join(", ", industries)));
            }
        }
        out.append("Named fleets:\n");
        for (LocationAPI location : locations(sector)) {
            for (CampaignFleetAPI fleet : location.getFleets()) {
                if (fleet.isStationMode() || fleet.getName() == null || fleet.getName().isEmpty()) continue;
                FleetMemberAPI flagship = fleet.getFlagship();
                out.append(String.format("  %s [%s] of %s in %s: %d ships, flagship %s%n", fleet.getName(), fleet.getId(),
                        fleet.getFaction() == null ? "?" : fleet.getFaction().getId(), location.getName(),
                        fleet.getFleetData().getMembersListCopy().size(),
                        flagship == null ? "none" : flagship.getVariant().getHullVariantId()));
            }
        }
        out.append("Scripts:\n");
        sector.getScripts().forEach(s -> out.append("  ").append(s.getClass().getName()).append('\n'));
        out.append("Campaign plugins:\n");
        sector.getPlugins().forEach(p -> out.append("  ").append(p.getId()).append(" (").append(p.getClass().getName()).append(")\n"));
        out.append("Intel:\n");
        sector.getIntelManager().getIntel().forEach(i -> out.append("  ").append(i.getSmallDescriptionTitle()).append('\n'));
        out.append("Bar event creators:\n");
        for (PortsideBarEventCreator creator : BarEventManager.getInstance().getCreators()) {
            out.append("  ").append(creator.getClass().getName()).append('\n');
        }
        return out.toString();
    }

    // Usage: Host [modFolder [days]]
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.WARN);
        File dir = args.length > 0 ? new File(args[0]) : modDir();
        float days = args.length > 1 ? Float.parseFloat(args[1]) : 30f;
        load(dir);
        out.println("Loaded mod " + modInfo.getString("id") + " " + modInfo.optString("version") + " from " + dir.getAbsoluteFile().toPath().normalize()
                + "; onApplicationLoad done.");
        newGame();
        out.println("New game: onNewGame, onNewGameAfterEconomyLoad and onGameLoad(true) done; advancing " + days + " days.");
        advanceDays(days);
        out.print(describe());
    }
}
