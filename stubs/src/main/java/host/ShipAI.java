// Stand-in host: the engine's own pilot of a ship the player does not fly. It holds the ship's flags and config;
// steering, aiming and firing are not simulated.
package host;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;

public class ShipAI implements ShipAIPlugin {
    private final ShipAPI ship;
    private final ShipAIConfig config = new ShipAIConfig();
    private float doNotFireDelay;

    public ShipAI(ShipAPI ship) { this.ship = ship; }

    public void setDoNotFireDelay(float amount) { doNotFireDelay = amount; }

    public float getDoNotFireDelay() { return doNotFireDelay; }

    /**
     * Does nothing in this stub, unlike the game's own pilot, which re-evaluates its circumstances
     * at once when this is called.
     */
    public void forceCircumstanceEvaluation() {}

    public void advance(float amount) { doNotFireDelay = Math.max(0f, doNotFireDelay - amount); }

    public boolean needsRefit() { return false; }

    public ShipwideAIFlags getAIFlags() { return ship.getAIFlags(); }

    public void cancelCurrentManeuver() {}

    public ShipAIConfig getConfig() { return config; }
}
