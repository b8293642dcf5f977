/*
 * Drives a build-type system. If the ship's custom data holds a ShipAPI under
 * "jkf_battle_construct_alive_fort", the AI issues USE_SYSTEM with no target once no weighted
 * enemies remain within REMOVE_RANGE of that ship. Otherwise it waits until the weighted count of
 * destroyer-or-larger enemies within TEST_RANGE reaches 2. It then aims the system at a point
 * beside the ship, perpendicular to the nearest such enemy. Both checks run only when the 0.5–0.6
 * s interval elapses. findShipEnemyOf supplies both counts.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class JKF_build_ai implements ShipSystemAIScript {

    /**
     * TEST_RANGE is the extra gap, beyond both collision radii, within which enemies are counted
     * before building, and it is also the nearest-enemy search range.
     */
    public static final float TEST_RANGE = 2000f; // 触发范围
    /**
     * REMOVE_RANGE is measured from the stored ship, not from this ship, when deciding to reissue
     * the system.
     */
    public static final float REMOVE_RANGE = 3000f; // 移除范围

    public ShipAPI ship;
    public ShipSystemAPI system;
    public CombatEngineAPI engine;
    public ShipwideAIFlags flags;
    protected IntervalUtil inter = new IntervalUtil(0.5f, 0.6f);


    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.system = system;
        this.engine = engine;
        this.flags = flags;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {

        inter.advance(amount);
        if (!inter.intervalElapsed()) {
            return;
        }
        // The return after this branch means no new build target is chosen while the stored ship
        // exists.
        ShipAPI br = (ShipAPI)ship.getCustomData().get("jkf_battle_construct_alive_fort");
        if (br != null) {
            int eEnemiesWithinRange = findShipEnemyOf(br, ShipAPI.HullSize.FRIGATE, REMOVE_RANGE);
            if(eEnemiesWithinRange == 0){
                ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
            }
            return;
        }
        int enemiesWithinRange = findShipEnemyOf(ship, ShipAPI.HullSize.DESTROYER,TEST_RANGE);
        // Because of weighting, the threshold of 2 is met by two destroyers or by a single ship
        // one hull size larger.
        if (enemiesWithinRange < 2) {
            return;
        }

        // 如果满足使用系统的条件，在最近敌人方向的侧方使用系统
        ShipAPI target2 = Misc.findClosestShipEnemyOf(ship,ship.getLocation(),ShipAPI.HullSize.DESTROYER,TEST_RANGE,true);

        if (target2 != null) {

            float newAngle = Misc.getAngleInDegreesStrict(ship.getLocation(), target2.getLocation());
            // The side is chosen at random each time, so repeated triggers may place the point
            // left or right of the enemy bearing.
            if (Math.random() < 0.5) {
                newAngle += 90;
            } else {
                newAngle -= 90;
            }
            Vector2f loc2 = Misc.getUnitVectorAtDegreeAngle(newAngle);
            // The point sits 300 units beyond the collision radius. For example, with radius 200
            // and the enemy due east at 0°, the point is 500 units straight north or south.
            loc2.scale(ship.getCollisionRadius() + 300);
            Vector2f.add(ship.getLocation(), loc2, loc2);
            ship.giveCommand(ShipCommand.USE_SYSTEM, loc2, 0);
            // The same point is published to the ship's AI flags as SYSTEM_TARGET_COORDS for 5
            // seconds.
            flags.setFlag(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS, 5f, loc2);
        }
    }

    /*
    * 获取范围内敌对舰船数量(按舰体大小加权)
    * Get the enemies within range, weighted by hull size
    */
    public static int findShipEnemyOf(ShipAPI ship, ShipAPI.HullSize size, float fieldRadius) {

        int count = 0;

        List<ShipAPI> entities = Global.getCombatEngine().getShips();
        for (ShipAPI fleetMember : entities) {
            // Ordinal order stands in for hull size, so ships smaller than size are skipped.
            if (fleetMember.getHullSize().ordinal() < size.ordinal())
                continue;
            if (fleetMember.isShuttlePod() || fleetMember.isHulk())
                continue;

            // Ships with the same owner or with owner 100 are not counted.
            if (ship.getOwner() == fleetMember.getOwner() || fleetMember.getOwner() == 100) continue;

            // The range is taken edge to edge: the center distance may exceed fieldRadius by the
            // sum of both collision radii.
            boolean inRange = Misc.getDistance(ship.getLocation(), fleetMember.getLocation())
                    <= fieldRadius +(ship.getCollisionRadius()+fleetMember.getCollisionRadius());

            if (!inRange) {
                continue;
            } else {
                // The weight is 1 for a ship of exactly size and grows by one per larger hull
                // step.
                count += fleetMember.getHullSize().ordinal() - size.ordinal() + 1;
            }
        }
        return count;
    }

}
