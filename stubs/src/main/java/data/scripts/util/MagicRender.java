// Stand-in replacement for MagicLib's older `data.scripts.util.MagicRender`: the same calls as org.magiclib.util.MagicRender.
package data.scripts.util;

import org.lwjgl.util.vector.Vector2f;

public class MagicRender {
    public static boolean screenCheck(float distance, Vector2f point) {
        return org.magiclib.util.MagicRender.screenCheck(distance, point);
    }
}

