// Stand-in replacement for MagicLib's `MagicRender`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.util;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class MagicRender {
    // True when the point is on screen, or within the given fraction of the screen's width of it.
    public static boolean screenCheck(float distance, Vector2f point) {
        CombatEngineAPI engine = com.fs.starfarer.api.Global.getCombatEngine();
        if (engine == null) return false;
        return engine.getViewport().isNearViewport(point, distance * engine.getViewport().getVisibleWidth());
    }


    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public static void singleframe(SpriteAPI sprite, Vector2f loc, Vector2f size, float angle, Color color, boolean additive) {
        CombatEngineAPI.record("singleframe");
    }
}
