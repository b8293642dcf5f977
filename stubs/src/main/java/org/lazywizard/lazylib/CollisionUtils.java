// Stand-in replacement for LazyLib's `CollisionUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib;

import org.lwjgl.util.vector.Vector2f;

public class CollisionUtils {
    // True when the segment passes within the radius of the circle's centre.
    public static boolean getCollides(Vector2f lineStart, Vector2f lineEnd, Vector2f circleCenter, float circleRadius) {
        float dx = lineEnd.x - lineStart.x, dy = lineEnd.y - lineStart.y;
        float lenSq = dx * dx + dy * dy;
        float t = lenSq == 0f ? 0f
                : ((circleCenter.x - lineStart.x) * dx + (circleCenter.y - lineStart.y) * dy) / lenSq;
        t = Math.max(0f, Math.min(1f, t));
        float cx = lineStart.x + dx * t - circleCenter.x, cy = lineStart.y + dy * t - circleCenter.y;
        return cx * cx + cy * cy <= circleRadius * circleRadius;
    }
}

