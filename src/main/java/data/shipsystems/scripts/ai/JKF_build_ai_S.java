/*
 * Runs the same build logic as the unsuffixed build AI, but keyed on
 * "jkf_battle_construct_alive_fort_S" in the ship's custom data. While a ShipAPI is stored there,
 * it reissues USE_SYSTEM without a target once the weighted enemy count near that ship drops to 0.
 * Otherwise it needs a weighted count of at least 2 destroyer-or-larger enemies within TEST_RANGE.
 * It then targets a spot perpendicular to the nearest of them. Checks run only when the 0.5–0.6 s
 * interval elapses.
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

public class JKF_build_ai_S implements ShipSystemAIScript {



    /**
     * TEST_RANGE is the gap beyond both collision radii within which enemies are counted, and it
     * also limits the nearest-enemy search used for aiming.
     */
    public static final float TEST_RANGE = 2000f; // 触发范围
    /**
     * REMOVE_RANGE is counted around the stored ship itself when deciding whether to reissue the
     * system.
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
        // While this entry is non-null, the method always returns after this block, so no second
        // build point is ever chosen.
        ShipAPI br = (ShipAPI)ship.getCustomData().get("jkf_battle_construct_alive_fort_S");
        if (br != null) {
            // The count uses a frigate threshold, so any enemy of frigate size or larger near the
            // stored ship prevents the reissue.
            int eEnemiesWithinRange = findShipEnemyOf(br, ShipAPI.HullSize.FRIGATE, REMOVE_RANGE);
            if(eEnemiesWithinRange == 0){
                ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
            }
            return;
        }
        int enemiesWithinRange = findShipEnemyOf(ship, ShipAPI.HullSize.DESTROYER,TEST_RANGE);
        // With weighting, one ship a step above destroyer already scores 2, the same as two
        // destroyers.
        if (enemiesWithinRange < 2) {
            return;
        }

        // 如果满足使用系统的条件，在最近敌人方向的侧方使用系统
        ShipAPI target2 = Misc.findClosestShipEnemyOf(ship,ship.getLocation(),ShipAPI.HullSize.DESTROYER,TEST_RANGE,true);

        if (target2 != null) {

            // The bearing to the nearest enemy is turned by ±90° at random, giving a point on
            // either flank.
            float newAngle = Misc.getAngleInDegreesStrict(ship.getLocation(), target2.getLocation());
            if (Math.random() < 0.5) {
                newAngle += 90;
            } else {
                newAngle -= 90;
            }
            Vector2f loc2 = Misc.getUnitVectorAtDegreeAngle(newAngle);
            // The offset is the collision radius plus 300. For example, a radius of 150 with the
            // enemy at bearing 90° puts the point 450 units away at bearing 180° or 0°.
            loc2.scale(ship.getCollisionRadius() + 300);
            Vector2f.add(ship.getLocation(), loc2, loc2);
            ship.giveCommand(ShipCommand.USE_SYSTEM, loc2, 0);
            // The chosen point is also stored in SYSTEM_TARGET_COORDS for 5 seconds.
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
            // Hull sizes are compared by enum ordinal, so anything below size is ignored.
            if (fleetMember.getHullSize().ordinal() < size.ordinal())
                continue;
            if (fleetMember.isShuttlePod() || fleetMember.isHulk())
                continue;

            // Allies of the given ship and ships owned by 100 are skipped.
            if (ship.getOwner() == fleetMember.getOwner() || fleetMember.getOwner() == 100) continue;

            // The distance is measured between edges: the center distance is compared with
            // fieldRadius plus both collision radii.
            boolean inRange = Misc.getDistance(ship.getLocation(), fleetMember.getLocation())
                    <= fieldRadius +(ship.getCollisionRadius()+fleetMember.getCollisionRadius());

            if (!inRange) {
                continue;
            } else {
                // A ship of exactly size adds 1, and each larger hull step adds one more.
                count += fleetMember.getHullSize().ordinal() - size.ordinal() + 1;
            }
        }
        return count;
    }

}
