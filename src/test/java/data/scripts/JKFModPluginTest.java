/*
 * Follows the mod plugin through application load, new game and game load using the host harness.
 * Tests change shared static state: Host.enabledMods loses a library in the dependency test, and
 * LunaSettings gets user values. restoreHost puts both back after every test, so later tests load
 * with all default mods and default settings. registered() flattens the sector's plugins, its
 * scripts and the bar event creators into one ordered list of class names. The game-load tests
 * compare that list exactly, so both order and duplicates count.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import data.scripts.campaign.customstart.JKF_JTCH_start_EFS;
import host.Host;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import lunalib.lunaSettings.LunaSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// The mod plugin through the game's life: application load, the guardian fleet, game load.
class JKFModPluginTest {

    @AfterEach
    void restoreHost() {
        // Puts back whichever library the parameterized test removed, so later loads succeed.
        Host.enabledMods.addAll(Host.DEFAULT_MODS);
        LunaSettings.clearUserValues("JKF");
    }

    @Test
    void applicationLoadRegistersTheThreeItemEffects() throws Exception {
        Host.load(Host.modDir());
        // An exact set comparison, so one extra or one missing item effect fails.
        assertEquals(Set.of("JKF_space_elev", "JKF_CrystalFactoryItem", "JKF_PJ_Trade"), ItemEffectsRepo.ITEM_EFFECTS.keySet());
    }

    // The host only warns of a missing dependency; the plugin refuses to load, its effects already registered.
    @ParameterizedTest
    @ValueSource(strings = {"lw_lazylib", "MagicLib", "lunalib"})
    void refusesToLoadWithoutEachLibrary(String library) {
        Host.enabledMods.remove(library);
        // Host.load surfaces the plugin's refusal as a RuntimeException.
        Exception refused = assertThrows(RuntimeException.class, () -> Host.load(Host.modDir()));
        // The message must start with the plugin's fixed prefix; the full message is shown if it
        // does not.
        assertTrue(refused.getMessage().startsWith("你没装"), refused.getMessage());
        assertEquals(List.of(library), Host.missingDependencies);
        // All three effects are present even though loading failed, so registration runs before
        // the dependency check.
        assertEquals(3, ItemEffectsRepo.ITEM_EFFECTS.size());
    }

    @Test
    void guardianFleetPatrolsCrystal() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = Host.newGame();
        // The cast throws ClassCastException if this id ever names something other than a fleet.
        CampaignFleetAPI fleet = (CampaignFleetAPI) sector.getEntityById("jkf_ftchzzfxjd");
        SectorEntityToken crystal = sector.getEntityById("jkf_planet_Crystal");
        assertEquals(crystal.getContainingLocation(), fleet.getContainingLocation());
        assertEquals("JKF_JTCH_body_FINAL_SP", fleet.getFlagship().getVariant().getHullVariantId());
        assertEquals("jkf", fleet.getFaction().getId());
        // The guardian fleet must be worth at least 800 fleet points.
        assertTrue(fleet.getFleetPoints() >= 800);
        assertEquals(FleetAssignment.PATROL_SYSTEM, fleet.getAI().getCurrentAssignment().getAssignment());
        assertEquals(crystal, fleet.getAI().getCurrentAssignment().getTarget());
        // The fleet carries the neutrino tag and cannot be discovered.
        assertTrue(fleet.hasTag("neutrino") && !fleet.getDiscoverable());
    }

    @Test
    void noGuardianFleetWithTheCustomStart() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = Host.newGame(Host.customStart("JKF_JTCH_start"));
        // The custom start adds its own script and suppresses the guardian fleet.
        assertTrue(sector.hasScript(JKF_JTCH_start_EFS.class));
        assertNull(sector.getEntityById("jkf_ftchzzfxjd"));
    }

    /**
     * Bar event creators in the order game load adds them; the list comparisons below depend on
     * this order.
     */
    private static final List<String> CREATORS = List.of("JKF_JJACK_bar_eventcreator", "JKF_JJACK_bar_eventcreator_P01",
            "JKF_JJACK_bar_eventcreator_P02", "JKF_JJACK_bar_eventcreator_P03", "JKF_JJACK_bar_eventcreator_P04",
            "JKF_nanoforgeEventCreator", "JKF_missionEventCreator");

    @Test
    void gameLoadRegistersEachPluginScriptAndCreatorOnce() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = Host.newGame();
        List<String> registered = registered(sector);
        // Expected order: the campaign plugin, then the scripts, then the creators, matching how
        // registered() concatenates them.
        assertEquals(Stream.concat(Stream.of("jkf_BaseLoot_CampaignPlugin", "JKF_DefenseTurretPlugin", "JKF_DefenseTurretManager",
                "jkf_yc_fuel_plugin", "ExplorationScript", "JKF_PJ_SalvageFleetScript"), CREATORS.stream()).toList(), registered);
        assertTrue(sector.getPlayerFleet().getAbility("jkf_defense_turret") != null);
        // Two more game loads on the same sector must leave the list unchanged, which proves
        // nothing is registered twice.
        Host.loadGame();
        Host.loadGame();
        assertEquals(registered, registered(sector));
    }

    // Turrets, expeditions and terraforming switched off in the mod's settings screen.
    @Test
    void gameLoadLeavesOutWhatTheSettingsSwitchOff() throws Exception {
        Host.load(Host.modDir());
        // The values are set after application load but before newGame, so the new game's load
        // reads them as off.
        for (String key : List.of("turretEnable", "expEnable", "tfEnable")) LunaSettings.setUserValue("JKF", key, false);
        SectorAPI sector = Host.newGame();
        // With all three switches off, the turret plugin, the turret manager and ExplorationScript
        // are left out, and everything else stays in the same order.
        assertEquals(Stream.concat(Stream.of("jkf_BaseLoot_CampaignPlugin", "jkf_yc_fuel_plugin", "JKF_PJ_SalvageFleetScript"),
                CREATORS.stream()).toList(), registered(sector));
        assertNull(sector.getPlayerFleet().getAbility("jkf_defense_turret"));
        // The turret ability is kept off the fleet and out of the character's known abilities.
        assertFalse(sector.getCharacterData().getAbilities().contains("jkf_defense_turret"));
    }

    @Test
    void forceSpawnRegeneratesTheSystemsOnlyOnASaveWithoutThem() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = Host.newGame();
        LunaSettings.setUserValue("JKF", "forceSpawn", true);
        Host.loadGame();
        // A save that already has the mod's systems gets no extra copies: 8 stays 2 + 6.
        assertEquals(2 + 6, sector.getStarSystems().size(), "the host's two and the mod's six");
        // Iterates a copy because the loop removes systems from the live list; removing while
        // iterating that list would throw ConcurrentModificationException.
        for (StarSystemAPI system : List.copyOf(sector.getStarSystems())) {
            sector.getStarSystems().remove(system);
            // Markets whose primary entity lies in the removed system go too, so the save looks as
            // if the systems never existed.
            sector.getEconomy().getMarketsCopy().stream()
                    .filter(m -> m.getPrimaryEntity().getContainingLocation() == system).forEach(sector.getEconomy()::removeMarket);
        }
        LunaSettings.setUserValue("JKF", "forceSpawn", false);
        Host.loadGame();
        // With forceSpawn off, loading leaves the emptied save empty.
        assertEquals(0, sector.getStarSystems().size());
        LunaSettings.setUserValue("JKF", "forceSpawn", true);
        Host.loadGame();
        // With forceSpawn on, only the mod's six systems come back; the host's two do not.
        assertEquals(6, sector.getStarSystems().size());
        assertEquals("jkf", sector.getEntityById("jkf_planet_Crystal").getMarket().getFactionId());
    }

    private static List<String> registered(SectorAPI sector) {
        // Class simple names of plugins, then scripts, then bar creators, in that order.
        return Stream.of(sector.getPlugins().stream().map(Object::getClass), sector.getScripts().stream().map(Object::getClass),
                BarEventManager.getInstance().getCreators().stream().map(Object::getClass))
                .flatMap(s -> s).map(Class::getSimpleName).toList();
    }
}
