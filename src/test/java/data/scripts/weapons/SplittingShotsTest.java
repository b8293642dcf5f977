/*
 * Fires splitting, piercing and rebounding weapons and counts the projectiles the engine holds, to
 * check when sub-shots appear, how many there are and what they deal or add as flux. Each test
 * starts with a fresh engine from Arena.start, and tests looping over ids call start() again on
 * each pass. count filters the engine's live projectiles by spec id, so it sees only shots still
 * in play when it is called.
 */
package data.scripts.weapons;

import static data.scripts.weapons.Arena.health;
import static data.scripts.weapons.Arena.suit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import host.Combat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

// Shots that split, pierce or rebound.
class SplittingShotsTest {
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Arena.start(); }

    private long count(String projectileSpecId) {
        return engine.getProjectiles().stream().filter(p -> projectileSpecId.equals(p.getProjectileSpecId())).count();
    }

    @Test
    void mirvMissilesReleaseARingAfterTheirFlightTimeThenOneASecond() {
        // Each row holds the weapon id, its flight time before the first ring and the ring size: 3
        // s and 10 shots, or 2.5 s and 8.
        Object[][] cases = {{"JKF_MIRVC_Effect", 3f, 10L}, {"JKF_MIRVC_Effect_M", 2.5f, 8L}};
        for (Object[] c : cases) {
            start();
            ShipAPI ship = suit(0, 0f, (String) c[0]);
            ship.setShipTarget(suit(1, 2500f));
            // The fire command is held for the whole run.
            Combat.hold(ship, ShipCommand.FIRE);
            // At 0.1 s before the flight time no sub-missile exists yet; 0.2 s later the first
            // ring is out; 1.05 s after that a second ring doubles the count.
            Combat.advance((Float) c[1] - 0.1f);
            assertEquals(0L, count("JKF_PJ_LMTNSH_split_msl"), (String) c[0]);
            Combat.advance(0.2f);
            assertEquals(c[2], count("JKF_PJ_LMTNSH_split_msl"), (String) c[0]);
            Combat.advance(1.05f);
            assertEquals(2 * (Long) c[2], count("JKF_PJ_LMTNSH_split_msl"), (String) c[0]);
        }
    }

    @Test
    void splitterBurstsIntoTwentySubShotsNearAnEnemyAndVanishes() {
        ShipAPI ship = suit(0, 0f, "JKF_Split");
        ShipAPI enemy = Arena.lock(1, 1500f);
        ship.setShipTarget(enemy);
        float before = health(enemy);
        Combat.advance(Combat.FRAME);
        DamagingProjectileAPI shot = Combat.fire(ship.getAllWeapons().get(0));
        Set<DamagingProjectileAPI> subs = new HashSet<>();
        // 180 frames of flight; every projectile other than the fired shot goes into subs, and the
        // set keeps a sub-shot seen on many frames counted once.
        for (int i = 0; i < 180; i++) {
            Combat.advance(Combat.FRAME);
            engine.getProjectiles().stream().filter(p -> p != shot).forEach(subs::add);
            // The split waits for the enemy to come within 600 of both hulls' edges: 1500 - 50 - 40 - 600.
            if (shot.getLocation().x < 800f) assertTrue(subs.isEmpty());
        }
        // The burst is 20 sub-shots of 50 damage each, and the parent has left play without
        // dealing damage itself.
        assertEquals(20, subs.size());
        assertTrue(subs.stream().allMatch(p -> p.getDamageAmount() == 50f));
        assertFalse(engine.isEntityInPlay(shot) || shot.didDamage());
        assertTrue(health(enemy) < before);
    }

    @Test
    void sniperShotSometimesArcsThroughAnEnemyShield() {
        ShipAPI ship = suit(0, 0f, "JKF_sniper_L_OnHit");
        ShipAPI enemy = suit(1, 800f);
        ship.setShipTarget(enemy);
        enemy.getShield().toggleOn();
        float before = health(enemy);
        // Up to 100 shots until one lowers hull through the shield; flux is zeroed before each, so
        // the final reading reflects only the last shot.
        for (int i = 0; i < 100 && health(enemy) == before; i++) {
            enemy.getFluxTracker().setCurrFlux(0f);
            Arena.shootAndLand(ship);
            Combat.advance(2 * Combat.FRAME);
        }
        // The arcing shot takes 500 hull while the shield picks up about 300 flux, within 20.
        assertEquals(500f, before - health(enemy), 1e-3f);
        assertEquals(300f, enemy.getFluxTracker().getCurrFlux(), 20f);
    }

    @Test
    void reboundsChainFiveTimesAndHurtFriendsAtAFifth() {
        for (String side : new String[] {"L", "R"}) {
            start();
            ShipAPI ship = suit(0, 0f, "JKF_PJ_TQGD_L_LS_" + side);
            ShipAPI enemy = suit(1, 500f);
            ShipAPI friend = suit(0, -500f);
            enemy.getShield().toggleOn();
            friend.getShield().toggleOn();
            Combat.advance(Combat.FRAME);
            WeaponAPI gun = ship.getAllWeapons().get(0);
            int rebounds = 0;
            DamagingProjectileAPI shot = Combat.fire(gun);
            // Each hit on the enemy at (450, 0) should spawn one new shot; the first projectile
            // not present before the hit is taken as the rebound, and the loop ends when none
            // appears.
            while (shot != null) {
                List<DamagingProjectileAPI> before = List.copyOf(engine.getProjectiles());
                Combat.hit(shot, enemy, new Vector2f(450f, 0f));
                shot = engine.getProjectiles().stream().filter(p -> !before.contains(p)).findFirst().orElse(null);
                if (shot != null) rebounds++;
            }
            assertEquals(5, rebounds, side);
            // Six hits, the first shot and five rebounds, each add 200 flux: 1200.
            assertEquals(6 * 200f, enemy.getFluxTracker().getCurrFlux(), 1e-3f, side);

            // A shot striking the friendly ship adds only a fifth: 200 × 0.2 = 40 flux.
            Combat.hit(Combat.fire(gun), friend, new Vector2f(-450f, 0f));
            assertEquals(200f * 0.2f, friend.getFluxTracker().getCurrFlux(), 1e-3f, side);
        }
    }
}
