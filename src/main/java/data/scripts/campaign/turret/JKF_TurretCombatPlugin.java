/*
 * Keeps every hull whose id starts with "jkf_turret" from moving, and pins the three parent turret
 * hulls to one shared spawn point. Each unpaused frame, `advance` zeroes such hulls' velocity and
 * rewrites the parent hulls' location. The spawn point is chosen lazily on the first frame a
 * parent hull exists and is then kept for the life of the plugin instance. It is the origin,
 * unless a non-turret station sits within 500 units of it or the enemy fleet's goal is escape. In
 * those cases it is the objective nearest the origin, or (1500, 1500) if there is none.
 */
package data.scripts.campaign.turret;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.mission.FleetSide;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Ensures turret entity hulls remain anchored and immobile on the battlefield.
 */
public class JKF_TurretCombatPlugin extends BaseEveryFrameCombatPlugin {

    /**
     * Compared in squared form against a station's distance from the origin, so a station at (300,
     * 400), exactly 500 away, counts as centered.
     */
    private static final float CENTER_STATION_RANGE = 500f;
    /**
     * Used for both coordinates, putting the fallback point about 2121 units from the origin.
     */
    private static final float FALLBACK_OFFSET = 1500f;

    /** Where turret parent hulls are parked; null until a turret parent hull is in play. */
    private Vector2f spawnPoint = null;

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        CombatEngineAPI combatEngine = Global.getCombatEngine();
        // On paused frames nothing runs, so the spawn point stays unresolved and no hull is
        // touched until play resumes.
        if (combatEngine == null || combatEngine.isPaused()) return;

        // Initialize spawn point once turret hull exists in play
        if (spawnPoint == null) {
            if (!hasTurretParentInPlay(combatEngine)) {
                // Until a parent hull appears, non-parent turret hulls are not anchored either,
                // because the loop below is never reached.
                return; // No turret parent hull deployed yet
            }
            // Resolved only once, so a station or enemy goal that changes later does not move the
            // point.
            spawnPoint = determineSpawnPoint(combatEngine);
        }

        // Apply anchor logic to all turret hulls
        for (ShipAPI ship : combatEngine.getShips()) {
            if (ship == null || ship.getHullSpec() == null) continue;
            String hullId = ship.getHullSpec().getHullId();
            // The prefix also matches hull ids other than the three parents; those get their
            // velocity zeroed but stay free to be placed anywhere.
            if (hullId == null || !hullId.startsWith("jkf_turret")) continue;

            // Lock velocity
            ship.getVelocity().set(0f, 0f);

            // Lock position for parent hulls only
            if (isTurretParent(hullId)) {
                // All parent hulls share one point, so two parents deployed together are stacked
                // on the same spot every frame.
                ship.getLocation().set(spawnPoint.x, spawnPoint.y);
            }
        }
    }

    /**
     * Origin, unless a station sits at the center or the enemy is fleeing; then the objective
     * nearest to the origin, or a fixed offset if there is none.
     */
    private Vector2f determineSpawnPoint(CombatEngineAPI engine) {
        Vector2f origin = new Vector2f(0f, 0f);

        boolean hasCenterStation = hasStationAtCenter(engine);
        boolean enemyRetreating = isEnemyFleeing(engine);

        if (!hasCenterStation && !enemyRetreating) {
            // The common case: no centered station and no escape goal parks turrets at (0, 0).
            return origin;
        }

        Vector2f objectiveLocation = findNearestObjective(engine, origin);
        if (objectiveLocation != null) {
            return new Vector2f(objectiveLocation);
        }

        return new Vector2f(FALLBACK_OFFSET, FALLBACK_OFFSET);
    }

    private boolean hasStationAtCenter(CombatEngineAPI engine) {
        for (ShipAPI ship : engine.getShips()) {
            if (ship == null || ship.getHullSpec() == null) continue;
            String hullId = ship.getHullSpec().getHullId();
            if (hullId != null && hullId.startsWith("jkf_turret")) continue;
            // Only whole stations count; station modules are skipped, and the turret check above
            // keeps a parked turret from counting itself.
            if (!ship.isStation() || ship.isStationModule()) continue;
            Vector2f pos = ship.getLocation();
            if (pos == null) continue;
            // Squared comparison avoids a square root; a station at (400, 400) is about 566 away
            // and does not count.
            if (pos.lengthSquared() <= CENTER_STATION_RANGE * CENTER_STATION_RANGE) {
                return true;
            }
        }
        return false;
    }

    private boolean isEnemyFleeing(CombatEngineAPI engine) {
        CombatFleetManagerAPI manager = engine.getFleetManager(FleetSide.ENEMY);
        // A missing fleet manager counts as not fleeing.
        return manager != null && manager.getGoal() == FleetGoal.ESCAPE;
    }

    private Vector2f findNearestObjective(CombatEngineAPI engine, Vector2f origin) {
        List<BattleObjectiveAPI> objectives = engine.getObjectives();
        if (objectives == null || objectives.isEmpty()) return null;

        BattleObjectiveAPI best = null;
        float bestDist = Float.MAX_VALUE;
        for (BattleObjectiveAPI objective : objectives) {
            if (objective == null) continue;
            Vector2f loc = objective.getLocation();
            if (loc == null) continue;
            float dx = loc.x - origin.x;
            float dy = loc.y - origin.y;
            float distSq = dx * dx + dy * dy;
            // Strict less-than means that among objectives at equal distance, the first one in
            // list order wins.
            if (distSq < bestDist) {
                bestDist = distSq;
                best = objective;
            }
        }
        // Returns a copy, so the caller's point does not share the objective's vector.
        return best != null ? new Vector2f(best.getLocation()) : null;
    }

    private boolean hasTurretParentInPlay(CombatEngineAPI engine) {
        for (ShipAPI ship : engine.getShips()) {
            if (ship == null || ship.getHullSpec() == null) continue;
            String hullId = ship.getHullSpec().getHullId();
            if (hullId != null && isTurretParent(hullId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTurretParent(String hullId) {
        // Exact matches, unlike the prefix test in `advance`, so only these three ids are
        // position-locked and can trigger spawn-point selection.
        return "jkf_turret_lv1".equals(hullId)
                || "jkf_turret_lv2".equals(hullId)
                || "jkf_turret_lv3".equals(hullId);
    }
}
