// Stand-in replacement for MagicLib's older `data.scripts.util.MagicLensFlare`: the same calls as org.magiclib.util.MagicLensFlare.
package data.scripts.util;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class MagicLensFlare {
    public static void createSharpFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness,
            float length, float angle, Color fringeColor, Color coreColor) {
        org.magiclib.util.MagicLensFlare.createSharpFlare(engine, origin, point, thickness, length, angle, fringeColor, coreColor);
    }

    public static void createSmoothFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness,
            float length, float angle, Color fringeColor, Color coreColor) {
        org.magiclib.util.MagicLensFlare.createSmoothFlare(engine, origin, point, thickness, length, angle, fringeColor, coreColor);
    }
}

