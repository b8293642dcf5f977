/*
 * Battle creation plugin that adds one allied support ship to the player's side. The constructor
 * builds a player-faction captain with MagicLib. When the combat definition loads, it installs an
 * every-frame combat plugin. On the first unpaused frame that has ships, that plugin spawns the
 * given variant for the player's side once. It places the ship at a free point at the player's map
 * edge, marks it as an ally and names it.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.BattleCreationPluginImpl;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.util.Misc;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicCampaign;

public class JKF_SupportShipPlugin extends BattleCreationPluginImpl {
    public PersonAPI captain;
    public String variantId;
    public String shipName;
    public boolean done = false;

    public JKF_SupportShipPlugin(String variantId, String shipName, FullName name, int level, int eliteSkills, String personality, String portraitSprite) {
        // The captain is built once per battle plugin, and its portrait is set separately after
        // creation.
        captain = MagicCampaign.createCaptainBuilder("player")
                .setFirstName(name.getFirst())
                .setLastName(name.getLast())
                .setGender(name.getGender())
                .setLevel(level)
                .setEliteSkillsOverride(eliteSkills)
                .setPersonality(personality)
                .create();
        captain.setPortraitSprite(portraitSprite);

        this.variantId = variantId;
        this.shipName = shipName;
    }
    @Override
    public void afterDefinitionLoad(CombatEngineAPI engine) {
        super.afterDefinitionLoad(engine);
        // The captain, variant and name are handed to the combat plugin, which does the actual
        // spawn during combat.
        engine.addPlugin(new JKF_SupportShipCombatPlugin(
                variantId,
                shipName,
                captain
        ));
    }

    public static class JKF_SupportShipCombatPlugin extends BaseEveryFrameCombatPlugin {
        public PersonAPI captain;
        public String variantId;
        public String shipName;
        public boolean done = false;
        public JKF_SupportShipCombatPlugin(String variantId, String shipName, PersonAPI captain) {
            this.captain=captain;
            this.variantId = variantId;
            this.shipName = shipName;
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            // done makes the spawn happen once. It waits for an unpaused frame with at least one
            // ship, so that deployment has started.
            if (done) return;
            if (!Global.getCombatEngine().isPaused() && !Global.getCombatEngine().getShips().isEmpty()) {
                done = true;

                // The ship spawns on the player side facing 90 degrees, using the captain built
                // earlier.
                ShipAPI ship = Global.getCombatEngine().getFleetManager(FleetSide.PLAYER).spawnShipOrWing(
                        variantId,
                        getSafeSpawnLoc(Global.getCombatEngine(), 300f),
                        90,
                        3f,
                        captain
                );
                // Marking the ship as an ally keeps it under AI control rather than the player's.
                ship.setAlly(true);
                ship.setName(shipName);
            }
        }

        // picks a random point on the player's map edge, stepping back until no ship is too close
        public static Vector2f getSafeSpawnLoc(CombatEngineAPI engine, float spawnRadius) {
            float mapWidth = engine.getMapWidth();
            float mapHeight = engine.getMapHeight();

            // x is random across the map width minus two radii, offset by half the width. For
            // example, with width 20000 and radius 300, x lies between -10000 and 9400. y starts
            // at the bottom edge, -height/2.
            Vector2f test = new Vector2f(
                            (mapWidth - 2f * spawnRadius) * (float) Math.random() - mapWidth/2f,
                            -mapHeight/2f
            );
            // Up to ten positions are checked, each one radius further past the bottom edge.
            for (int i = 0; i < 10; i++) {
                if (!hasAnyShip(test, spawnRadius)) return test;
                test.setY(test.getY() - spawnRadius);
            }
            // If all ten are blocked, the point returned has moved ten radii, for example from
            // -8000 to -11000 for height 16000 and radius 300. That final point is not checked.
            return test;
        }
        public static boolean hasAnyShip(Vector2f loc, float radius) {
            for (ShipAPI ship : Global.getCombatEngine().getShips()) {
                // Dead ships, hulks, drones, fighters and shuttle pods do not block a spawn point.
                if (!ship.isAlive() || ship.isHulk() || ship.isDrone() || ship.isFighter() || ship.isShuttlePod()) continue;
                // A ship blocks the point when its centre is closer than the spawn radius plus its
                // own collision radius.
                if (Misc.getDistance(loc, ship.getLocation()) < radius +ship.getCollisionRadius()) return true;
            }
            return false;
        }
    }
}
