package data.scripts.combat;

import static data.scripts.weapons.Arena.suit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import data.scripts.weapons.Arena;
import host.Combat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The combat plugins settings.json names (P1-P3), created by the host for every battle.
class CombatPluginsTest {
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
        Combat.advance(1.1f);
        assertEquals("nothing", music());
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

        start();
        Combat.advance(1.1f);
        List<String> ids = JKF_CombatMusicPlugin.ALL_MUSIC.stream().map(m -> m.id).collect(Collectors.toList());
        assertEquals(TRACKS, Set.copyOf(ids));
        assertEquals(3, ids.size());
    }

    @Test
    void suitEnginesVentsAndShieldsGiveOffParticlesOtherHullsNone() {
        ShipAPI suit = suit(0, 0f);
        Combat.hold(suit, ShipCommand.ACCELERATE);
        Combat.advance(0.5f);
        int particles = particles();
        assertTrue(particles > 0);
        Combat.release(suit, ShipCommand.ACCELERATE);
        suit.getShield().toggleOn();
        Combat.advance(Combat.FRAME);
        assertTrue(particles() >= particles + 35);

        start();
        ShipAPI other = suit(0, 0f);
        other.setHullStyleId("MIDLINE");
        Combat.hold(other, ShipCommand.ACCELERATE);
        other.getShield().toggleOn();
        Combat.vent(other);
        Combat.advance(0.5f);
        assertEquals(0, particles());
    }

    private int particles() {
        return (int) engine.visuals.stream().filter(v -> v.startsWith("add") && v.endsWith("Particle")).count();
    }

    @Test
    void suitShieldsWearTheSuitsInnerSpriteStill() {
        ShipAPI suit = suit(0, 0f);
        ShipAPI other = suit(1, 500f);
        other.setHullStyleId("MIDLINE");
        Combat.advance(Combat.FRAME);
        assertEquals("graphics/fx/JKF_shields256_W2.png", suit.getShield().getInnerSprite());
        assertNull(suit.getShield().getRingSprite());
        assertEquals(0f, suit.getShield().getInnerRotationRate(), 0f);
        assertEquals(50f, suit.getShield().getRadius(), 0f);
        assertNull(other.getShield().getInnerSprite());
    }
}
