// Stand-in for the host game's type `ShipEngineControllerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

import java.util.Set;

public class ShipEngineControllerAPI {
    public static class ShipEngineAPI {
        private final EngineSlotAPI engineSlot;
        private final Vector2f location = new Vector2f();
        private boolean active = true;
        private boolean disabled;
        private boolean systemActivated;

        public ShipEngineAPI(EngineSlotAPI engineSlot) { this.engineSlot = engineSlot; }

        public EngineSlotAPI getEngineSlot() { return engineSlot; }
        public Vector2f getLocation() { return location; }
        public boolean isActive() { return active; }
        public void setActive(boolean active) { this.active = active; }
        public boolean isDisabled() { return disabled; }
        public void setDisabled(boolean disabled) { this.disabled = disabled; }
        /**
         * The permanently flag is ignored, so repair() always clears the disable, whereas in the
         * game a permanently disabled engine cannot be repaired.
         */
        public void disable(boolean permanently) { disabled = true; }
        public void repair() { disabled = false; }
        public boolean isSystemActivated() { return systemActivated; }
        public void setSystemActivated(boolean systemActivated) { this.systemActivated = systemActivated; }
    }

    private final List<ShipEngineAPI> shipEngines = new ArrayList<>();
    public List<ShipEngineAPI> getShipEngines() { return shipEngines; }

    /** The movement commands the ship is carrying out this frame; the stand-in host sets them. */
    public final Set<ShipCommand> movement = EnumSet.noneOf(ShipCommand.class);
    private boolean flamedOut;
    private boolean flamingOut;

    public boolean isAccelerating() { return movement.contains(ShipCommand.ACCELERATE); }
    public boolean isAcceleratingBackwards() { return movement.contains(ShipCommand.ACCELERATE_BACKWARDS); }
    public boolean isDecelerating() { return movement.contains(ShipCommand.DECELERATE); }
    public boolean isTurningLeft() { return movement.contains(ShipCommand.TURN_LEFT); }
    public boolean isTurningRight() { return movement.contains(ShipCommand.TURN_RIGHT); }
    public boolean isStrafingLeft() { return movement.contains(ShipCommand.STRAFE_LEFT); }
    public boolean isStrafingRight() { return movement.contains(ShipCommand.STRAFE_RIGHT); }
    public boolean isFlamedOut() { return flamedOut; }
    public boolean isFlamingOut() { return flamingOut; }
    public void setFlamingOut(boolean flamingOut) { this.flamingOut = flamingOut; }
    /**
     * Only the flag is set: every engine in the list keeps running and suppressFloaty is ignored,
     * whereas in the game the ship's engines flame out.
     */
    public void forceFlameout(boolean suppressFloaty) { flamedOut = true; }
    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public void extendFlame(Object source, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction) {
        CombatEngineAPI.record("extendFlame");
    }
    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public void fadeToOtherColor(Object source, Color color, Color contrailColor, float effectLevel, float maxBlend) {
        CombatEngineAPI.record("fadeToOtherColor");
    }
}
