/*
 * Steers, moves and fires a ship straight at its nearest enemy by writing its angular velocity and
 * velocity directly. The constructor binds the ship and the global combat engine, and each
 * advance(float) call reacquires a target if needed, then turns, moves and fires in that order.
 * The chosen target persists in a field between calls. The class is abstract and leaves the
 * ShipSystemAIScript methods to subclasses.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public abstract class JKF_battle_formationAI implements ShipSystemAIScript {

    private final ShipAPI ship;
    private final CombatEngineAPI engine;
    /**
     * Kept across calls and replaced by findTarget only when it is null or has died.
     */
    private ShipAPI target;

    public JKF_battle_formationAI(ShipAPI ship) {
        this.ship = ship;
        this.engine = Global.getCombatEngine();
    }

    public void advance(float amount) {
        if (engine == null || engine.isPaused() || !ship.isAlive()) {
            return;
        }

        // 寻找最近的敌舰
        if (target == null || !target.isAlive()) {
            findTarget();
        }

        if (target != null && target.isAlive()) {
            // 计算方向向量
            Vector2f targetPos = target.getLocation();
            Vector2f shipPos = ship.getLocation();
            // Bearing in degrees from the ship to the target, measured the same way as the ship
            // facing it is compared against.
            float angle = (float) Math.toDegrees(Math.atan2(targetPos.y - shipPos.y, targetPos.x - shipPos.x));

            // 旋转船只朝向目标
            float angleDiff = Misc.getAngleDiff(ship.getFacing(), angle);
            // Turns until the facing is within 5 degrees of the bearing.
            if (Math.abs(angleDiff) > 5f) {
                // getClosestTurnDirection gives the sign, so the turn rate is a fixed 60 in either
                // direction; inside 5 degrees the angular velocity is left as it was, not zeroed.
                float turnAmount = 60f * Misc.getClosestTurnDirection(ship.getFacing(), angle);
                ship.setAngularVelocity(turnAmount);
            }

            // 简单追击逻辑：向目标移动
            float distance = Misc.getDistance(targetPos, shipPos);
            // Beyond 1000 the velocity is replaced each frame with 200 toward the target;
            // closer in the ship is stopped.
            if (distance > 1000f) {
                // 强制速度接近目标
                Vector2f toTarget = Vector2f.sub(targetPos, shipPos, null);
                // Normalising before scaling makes the speed exactly 200 regardless of distance;
                // coincident positions would leave a zero vector to normalise.
                toTarget.normalise();
                toTarget.scale(200f);
                ship.getVelocity().set(toTarget);
            } else {
                ship.getVelocity().set(0, 0); // 接近后停止
            }

            // 尝试开火
            if (Math.abs(angleDiff) < 15f && distance < 1500f) {
                // Fires only within 15 degrees of the bearing and closer than 1500.
                ship.giveCommand(ShipCommand.FIRE, null, 0);
            }
        }
    }

    /**
     * Linear scan for the nearest live ship of any other owner, with no hull-size filter, so
     * fighters can be picked. Ties keep the first ship found, and with no candidate the target
     * becomes null.
     */
    private void findTarget() {
        // 简单寻找最近的敌舰
        float bestDist = Float.MAX_VALUE;
        ShipAPI best = null;
        for (ShipAPI sh : engine.getShips()) {
            if (sh.getOwner() != ship.getOwner() && sh.isAlive()) {
                float dist = Misc.getDistance(ship.getLocation(), sh.getLocation());
                if (dist < bestDist) {
                    bestDist = dist;
                    best = sh;
                }
            }
        }
        target = best;
    }
}
