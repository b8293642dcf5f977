// Stand-in replacement for LazyLib's `MathUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib;

import java.util.Random;
import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class MathUtils {
    private static final Random RANDOM = new Random();

    public static float getRandomNumberInRange(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }

    // Both ends included.
    public static int getRandomNumberInRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static float getDistanceSquared(Vector2f a, Vector2f b) {
        float dx = a.x - b.x, dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    // The point at the given distance from the centre, in the given direction (degrees). A null centre is the origin.
    public static Vector2f getPoint(Vector2f center, float radius, float angle) {
        double rad = Math.toRadians(angle);
        float x = center == null ? 0f : center.x, y = center == null ? 0f : center.y;
        return new Vector2f(x + (float) Math.cos(rad) * radius, y + (float) Math.sin(rad) * radius);
    }

    public static Vector2f getPointOnCircumference(Vector2f center, float radius, float angle) {
        return getPoint(center, radius, angle);
    }

    public static Vector2f getRandomPointOnCircumference(Vector2f center, float radius) {
        return getPoint(center, radius, RANDOM.nextFloat() * 360f);
    }

    // Evenly spread over the circle's area.
    public static Vector2f getRandomPointInCircle(Vector2f center, float radius) {
        return getPoint(center, radius * (float) Math.sqrt(RANDOM.nextFloat()), RANDOM.nextFloat() * 360f);
    }

    // Distance between the two tokens' edges (centre distance less both radii).
    public static float getDistance(SectorEntityToken a, SectorEntityToken b) {
        float centers = (float) Math.sqrt(getDistanceSquared(a.getLocation(), b.getLocation()));
        return centers - a.getRadius() - b.getRadius();
    }
}
