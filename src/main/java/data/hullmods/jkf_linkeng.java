/*
 * Makes a station module copy its parent station's engine inputs every combat frame, so the module
 * moves and turns with the commands the parent receives, and passes on a parent flameout. Before
 * ship creation it also removes adaptiveshields from the variant. Nothing is copied once the
 * parent is gone or dead.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;

public class jkf_linkeng extends BaseHullMod {

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id)
    {
        // Runs on every stats rebuild, so adaptiveshields cannot stay fitted alongside this mod.
        stats.getVariant().removeMod("adaptiveshields");
    }

    public void advanceInCombat(ShipAPI ship, float amount)
    {
        // Ships without a parent station, or whose parent has died, receive no commands and keep
        // their own control.
        ShipAPI parent = ship.getParentStation();
        if (parent != null && parent.isAlive()){
            engineControl(ship,parent);
        }else{ return; }
    }

    private void engineControl(ShipAPI ship, ShipAPI parent)
    {
        ShipEngineControllerAPI controller = parent.getEngineController();
        if (controller == null){ return; }
        // Each check is independent, so several commands can be issued in one frame, e.g.
        // accelerate and turn left together.
        if (controller.isAccelerating()) { ship.giveCommand(ShipCommand.ACCELERATE, null, 0); }
        if (controller.isAcceleratingBackwards()) { ship.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0); }
        if (controller.isDecelerating()) { ship.giveCommand(ShipCommand.DECELERATE, null, 0); }
        if (controller.isStrafingLeft()) { ship.giveCommand(ShipCommand.STRAFE_LEFT, null, 0); }
        if (controller.isStrafingRight()) { ship.giveCommand(ShipCommand.STRAFE_RIGHT, null, 0); }
        if (controller.isTurningLeft()) { ship.giveCommand(ShipCommand.TURN_LEFT, null, 0); }
        if (controller.isTurningRight()) { ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0); }
        // Only the parent's flameout state is copied; the module's own controller is null-checked
        // before it is forced out.
        if (controller.isFlamingOut() || controller.isFlamedOut())
        {
            if (ship.getEngineController() != null)
            {
                ship.getEngineController().forceFlameout(true);
            }
        }
    }
}
