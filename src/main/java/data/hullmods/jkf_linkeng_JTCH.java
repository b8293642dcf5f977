/*
 * Mirrors a parent station's engine commands onto this module every combat frame and forces a
 * module flameout whenever the parent's engines flame out. The frame logic matches jkf_linkeng,
 * but this class leaves the variant's hullmods untouched.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;

public class jkf_linkeng_JTCH extends BaseHullMod {

    public void advanceInCombat(ShipAPI ship, float amount)
    {
        // A missing or dead parent leaves the module under its own control.
        ShipAPI parent = ship.getParentStation();
		if (parent != null && parent.isAlive()) {
			engineControl(ship, parent);
		}else{return;}
 
    }

    private void engineControl(ShipAPI ship, ShipAPI parent) {
        ShipEngineControllerAPI controller = parent.getEngineController();
		if (controller == null) {return;}
		
        // Each movement state is checked on its own, so combined inputs such as accelerating while
        // strafing right are copied in the same frame.
        if (controller.isAccelerating()) {ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
		}
        if (controller.isAcceleratingBackwards()) {ship.giveCommand(ShipCommand.ACCELERATE_BACKWARDS, null, 0);
		}
        if (controller.isDecelerating()) {ship.giveCommand(ShipCommand.DECELERATE, null, 0);
		}
        if (controller.isStrafingLeft()) {ship.giveCommand(ShipCommand.STRAFE_LEFT, null, 0);
		}
        if (controller.isStrafingRight()) {ship.giveCommand(ShipCommand.STRAFE_RIGHT, null, 0);
		}
        if (controller.isTurningLeft()) {ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
		}
        if (controller.isTurningRight()) {ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
		}
        // The module's controller is null-checked separately, since a present parent controller
        // says nothing about the module's.
        if (controller.isFlamingOut() || controller.isFlamedOut()) {
			if (ship.getEngineController() != null) {
                ship.getEngineController().forceFlameout(true);
            }
        }
    }
}
