/*
 * Checks the mod's every-frame combat plugins in a host battle: the music keys, particles from
 * suit-style hulls, the suit shield's sprite, and that every plugin class is created for each
 * battle. start() builds a new engine and stores it in the engine field, so calling it mid-test
 * begins a second battle and later reads use the new engine. press() sends a key and then advances
 * one frame, because the plugins only see input during an advance. Particle counts come from
 * engine.visuals, which records each visual call by name.
 */
package data.scripts.combat;

import static data.scripts.weapons.Arena.suit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import data.scripts.weapons.Arena;
import host.Combat;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The combat plugins settings.json names, created by the host for every battle.
class CombatPluginsTest {
    /**
     * The three tracks the music plugin must hold; ALL_MUSIC is compared with this set.
     */
    private static final Set<String> TRACKS = Set.of("music_JKF_cbbgm_01", "music_JKF_cbbgm_02", "music_JKF_cbbgm_03");
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Arena.start(); }

    private static String music() { return Global.getSoundPlayer().getCurrentMusicId(); }

    private static void press(int key) {
        Combat.press(key);
        Combat.advance(Combat.FRAME);
    }

    @Test
    void musicKeysPlayStepAndLoopTracksAndTwoBattlesDoubleNone() {
        // Just over a second in, and before any key is pressed, the music is still "nothing".
        Combat.advance(1.1f);
        assertEquals("nothing", music());
        // Key 25 starts a track, 27 steps to another, 26 steps back, 24 turns on single-track loop
        // (shown in the player status), and 25 again stops the music.
        press(25);
        String first = music();
        assertTrue(TRACKS.contains(first), first);
        press(27);
        assertNotEquals(first, music());
        assertTrue(TRACKS.contains(music()));
        press(26);
        assertEquals(first, music());
        press(24);
        assertTrue(engine.playerStatus.values().stream().anyMatch(s -> s.contains("单曲循环")));
        press(25);
        assertEquals("nothing", music());

        // A second battle must leave ALL_MUSIC at exactly three entries, so starting again adds no
        // duplicates.
        start();
        Combat.advance(1.1f);
        List<String> ids = JKF_CombatMusicPlugin.ALL_MUSIC.stream().map(m -> m.id).collect(Collectors.toList());
        assertEquals(TRACKS, Set.copyOf(ids));
        assertEquals(3, ids.size());
    }

    // Counted: hit and smooth particles (nebula ones are left to chance). The main engine (length 30) gives 120 a
    // second, the side one (length 10) 21; a shield going up a burst of 35, then 80 a second; venting 200 a second
    // and runs the engines. Hulls of another style give none.
    @Test
    void suitEnginesVentsAndShieldsGiveOffParticlesOtherHullsNone() {
        ShipAPI suit = suit(0, 0f);
        Combat.hold(suit, ShipCommand.ACCELERATE);
        Combat.advance(Combat.FRAME); // the engines show a command from the next frame on
        // Ten frames at 120 and 21 a second give 20 and 3.5, and the count takes 3 from the side
        // engine, so 20 + 3.
        Combat.advance(10 * Combat.FRAME);
        assertEquals(20 + 3, particles());
        Combat.release(suit, ShipCommand.ACCELERATE);
        Combat.advance(Combat.FRAME);
        int before = particles();
        suit.getShield().toggleOn();
        Combat.advance(Combat.FRAME);
        // The shield's burst of 35 plus one frame at 80 a second (about 1.3) counts as 35 + 1.
        assertEquals(35 + 1, particles() - before);

        start();
        // The other hull accelerates and raises its shield, yet must add no particles, as it is
        // not of the suit's style.
        ShipAPI venting = suit(0, 0f), other = Arena.ship("JKF_PJ_YC_standard", 0, 500f, 0f);
        Combat.hold(other, ShipCommand.ACCELERATE);
        other.getShield().toggleOn();
        for (ShipAPI ship : List.of(venting, other)) {
            // Flux is added first so each ship has something to vent.
            ship.getFluxTracker().increaseFlux(1000f, false);
            Combat.vent(ship);
        }
        Combat.advance(10 * Combat.FRAME);
        // Venting gives 200 × 10/60 ≈ 33 and, as it runs the engines, the same 20 + 3 as before;
        // the other hull adds nothing.
        assertEquals(20 + 3 + 33, particles());
    }

    private int particles() {
        return (int) engine.visuals.stream().filter(v -> v.equals("addHitParticle") || v.equals("addSmoothParticle")).count();
    }

    @Test
    void suitShieldsWearTheSuitsInnerSpriteStill() {
        ShipAPI suit = suit(0, 0f);
        ShipAPI other = Arena.ship("JKF_PJ_YC_standard", 1, 500f, 0f);
        Combat.advance(Combat.FRAME);
        assertEquals("graphics/fx/JKF_shields256_W2.png", suit.getShield().getInnerSprite());
        // The suit's shield has no ring sprite, does not spin its inner sprite and keeps radius
        // 50.
        assertNull(suit.getShield().getRingSprite());
        assertEquals(0f, suit.getShield().getInnerRotationRate(), 0f);
        assertEquals(50f, suit.getShield().getRadius(), 0f);
        // Hulls of another style keep no inner sprite, so the plugin only touches suit shields.
        assertNull(other.getShield().getInnerSprite());
    }

    // settings.json names every combat plugin class of this package: each battle starts with one of each.
    @Test
    void settingsJsonNamesEveryCombatPluginClass() throws Exception {
        Set<String> classes = new TreeSet<>();
        // Each source file in the combat package is loaded by class name, and only classes that
        // implement EveryFrameCombatPlugin are kept.
        try (Stream<Path> files = Files.list(Path.of(System.getProperty("mod.dir"), "src/main/java/data/scripts/combat"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                Class<?> cls = Class.forName("data.scripts.combat." + file.getFileName().toString().replace(".java", ""));
                if (EveryFrameCombatPlugin.class.isAssignableFrom(cls)) classes.add(cls.getName());
            }
        }
        assertEquals(classes, engine.getPlugins().stream().map(p -> p.getClass().getName()).collect(Collectors.toCollection(TreeSet::new)));
        // The sets compare names only, so this size check is what catches two instances of the
        // same plugin.
        assertEquals(classes.size(), engine.getPlugins().size());
    }
}
