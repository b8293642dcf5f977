// Stand-in replacement for MagicLib's `MagicFakeBeam`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.util;

import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class MagicFakeBeam {
    // The beam is drawn (recorded) and damages the nearest thing on its line: a ship other than its source
    // (friendly fighters let it pass), an enemy missile or an asteroid. Shields up and facing the beam take the hit.
    public static void spawnFakeBeam(CombatEngineAPI engine, Vector2f from, float range, float angle, float width,
            float full, float fading, float impactSize, Color core, Color fringe, float normalDamage, DamageType type,
            float emp, ShipAPI source) {
        // Width, durations, impact size and colours are ignored and only the call's name is
        // recorded, whereas MagicLib draws a beam of that width and colour, fading over the given
        // times, with an impact glow.
        engine.visuals.add("spawnFakeBeam");
        double rad = Math.toRadians(angle);
        Vector2f to = new Vector2f(from.x + (float) Math.cos(rad) * range, from.y + (float) Math.sin(rad) * range);
        CombatEntityAPI hit = null;
        Vector2f hitPoint = null;
        List<CombatEntityAPI> candidates = new ArrayList<>(engine.getShips());
        candidates.addAll(engine.getMissiles());
        candidates.addAll(engine.getAsteroids());
        for (CombatEntityAPI e : candidates) {
            if (!canBeHit(e, source)) continue;
            Vector2f point = e instanceof ShipAPI ship ? getShipCollisionPoint(from, to, ship, angle)
                    : getCollisionPointOnCircumference(from, to, e.getLocation(), e.getCollisionRadius());
            if (point != null && (hitPoint == null || dist(from, point) < dist(from, hitPoint))) {
                hit = e;
                hitPoint = point;
            }
        }
        if (hit == null || (normalDamage <= 0f && emp <= 0f)) return;
        engine.applyDamage(hit, hitPoint, normalDamage, type, emp, false, false, source, true);
    }

    private static boolean canBeHit(CombatEntityAPI e, ShipAPI source) {
        if (e == source || e.getCollisionClass() == CollisionClass.NONE) return false;
        if (e instanceof ShipAPI ship) return !(ship.isFighter() && source != null && ship.getOwner() == source.getOwner());

        if (e instanceof MissileAPI) return source == null || e.getOwner() != source.getOwner();
        return true;
    }

    private static float dist(Vector2f a, Vector2f b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    // Where the segment first meets the ship: its shield when up and facing that point, otherwise its
    // outline (or its collision circle when it has none); null when it misses.
    public static Vector2f getShipCollisionPoint(Vector2f segStart, Vector2f segEnd, ShipAPI ship, float aim) {
        ShieldAPI shield = ship.getShield();
        if (shield != null && shield.isOn()) {
            Vector2f onShield = getCollisionPointOnCircumference(segStart, segEnd, shield.getLocation(), shield.getRadius());
            if (onShield != null && shield.isWithinArc(onShield)) return onShield;
        }
        BoundsAPI bounds = ship.getExactBounds();
        if (bounds == null) {
            return getCollisionPointOnCircumference(segStart, segEnd, ship.getLocation(), ship.getCollisionRadius());
        }
        bounds.update(ship.getLocation(), ship.getFacing());
        Vector2f best = null;
        for (BoundsAPI.SegmentAPI seg : bounds.getSegments()) {
            Vector2f p = segmentIntersection(segStart, segEnd, seg.getP1(), seg.getP2());
            if (p != null && (best == null || dist(segStart, p) < dist(segStart, best))) best = p;
        }
        return best;
    }

    // The first point where the segment enters the circle (the start itself when it starts inside); null when it misses.
    public static Vector2f getCollisionPointOnCircumference(Vector2f segStart, Vector2f segEnd, Vector2f center,
            float radius) {
        float dx = segEnd.x - segStart.x, dy = segEnd.y - segStart.y;
        float fx = segStart.x - center.x, fy = segStart.y - center.y;
        float a = dx * dx + dy * dy, b = 2f * (fx * dx + fy * dy), c = fx * fx + fy * fy - radius * radius;
        if (c <= 0f) return new Vector2f(segStart);
        float disc = b * b - 4f * a * c;
        if (a == 0f || disc < 0f) return null;
        float t = (-b - (float) Math.sqrt(disc)) / (2f * a);
        if (t < 0f || t > 1f) return null;
        return new Vector2f(segStart.x + dx * t, segStart.y + dy * t);
    }

    private static Vector2f segmentIntersection(Vector2f a1, Vector2f a2, Vector2f b1, Vector2f b2) {
        float rx = a2.x - a1.x, ry = a2.y - a1.y, sx = b2.x - b1.x, sy = b2.y - b1.y;
        float denom = rx * sy - ry * sx;
        if (denom == 0f) return null;
        float t = ((b1.x - a1.x) * sy - (b1.y - a1.y) * sx) / denom;
        float u = ((b1.x - a1.x) * ry - (b1.y - a1.y) * rx) / denom;
        if (t < 0f || t > 1f || u < 0f || u > 1f) return null;
        return new Vector2f(a1.x + rx * t, a1.y + ry * t);
    }
}
