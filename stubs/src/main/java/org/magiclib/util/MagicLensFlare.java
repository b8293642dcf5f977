// Stand-in replacement for MagicLib's `MagicLensFlare`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.util;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class MagicLensFlare {
    // Drawing calls: nothing is drawn, the calls are recorded by the engine.
    public static void createSharpFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness,
            float length, float angle, Color fringeColor, Color coreColor) {
        engine.visuals.add("createSharpFlare");
    }

    public static void createSmoothFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness,
            float length, float angle, Color fringeColor, Color coreColor) {
        engine.visuals.add("createSmoothFlare");
    }
}

