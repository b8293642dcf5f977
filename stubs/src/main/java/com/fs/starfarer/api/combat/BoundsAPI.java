// Stand-in for the host game's type `BoundsAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

// A closed outline: segments in the entity's own frame, and the same segments placed in the world by update().
public class BoundsAPI {
    public static class SegmentAPI {
        private final Vector2f p1;
        private final Vector2f p2;

        public SegmentAPI(Vector2f p1, Vector2f p2) {
            this.p1 = p1;
            this.p2 = p2;
        }

        public Vector2f getP1() { return p1; }
        public Vector2f getP2() { return p2; }
    }

    private final List<SegmentAPI> origSegments = new ArrayList<>();
    private final List<SegmentAPI> segments = new ArrayList<>();

    public void addSegment(float x1, float y1, float x2, float y2) {
        origSegments.add(new SegmentAPI(new Vector2f(x1, y1), new Vector2f(x2, y2)));
        segments.add(new SegmentAPI(new Vector2f(x1, y1), new Vector2f(x2, y2)));
    }

    public List<SegmentAPI> getOrigSegments() { return origSegments; }
    public List<SegmentAPI> getSegments() { return segments; }

    // Places the segments at the location, rotated by the facing (degrees).
    public void update(Vector2f location, float facing) {
        double rad = Math.toRadians(facing);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        for (int i = 0; i < origSegments.size(); i++) {
            place(origSegments.get(i).getP1(), segments.get(i).getP1(), location, cos, sin);
            place(origSegments.get(i).getP2(), segments.get(i).getP2(), location, cos, sin);
        }
    }

    private static void place(Vector2f local, Vector2f world, Vector2f location, float cos, float sin) {
        world.set(location.x + local.x * cos - local.y * sin, location.y + local.x * sin + local.y * cos);
    }
}

