// Stand-in replacement for LazyLib's `VectorUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib;

import org.lwjgl.util.vector.Vector2f;

public class VectorUtils {
    // Rotates the vector by the angle (degrees, counter-clockwise) into dest, which may be the vector itself.
    public static Vector2f rotate(Vector2f vector, float angle, Vector2f dest) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float x = vector.x * cos - vector.y * sin;
        float y = vector.x * sin + vector.y * cos;
        dest.set(x, y);
        return dest;
    }
}

