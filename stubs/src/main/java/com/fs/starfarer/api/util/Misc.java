// Stand-in for the host game's type `Misc`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import org.lwjgl.util.vector.Vector2f;
import java.util.UUID;
import java.util.Set;
import java.util.HashSet;
import java.awt.Color;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.ArrayList;
import java.util.List;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.impl.campaign.ids.Submarkets;
import com.fs.starfarer.api.impl.campaign.terrain.DebrisFieldTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import java.util.Random;

public class Misc {
    public interface FindShipFilter {
        boolean matches(ShipAPI ship);
    }
    /**
     * These colours are fixed here, whereas the game's Misc reads them from its loaded settings.
     */
    public static Color getHighlightColor() { return new Color(255, 200, 0); }
    public static Color getNegativeHighlightColor() { return new Color(255, 80, 60); }
    public static Color getTextColor() { return new Color(220, 220, 220); }
    public static Color getGrayColor() { return new Color(140, 140, 140); }
    // Digit group separators, e.g. 12345 -> "12,345".
    public static String getWithDGS(float num) { return String.format("%,d", Math.round(num)); }
    public static String getDGSCredits(float credits) { return getWithDGS(credits) + "¢"; }
    public static float getDistance(Vector2f a, Vector2f b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
    public static String genUID() { return UUID.randomUUID().toString(); }
    // The flag holds while at least one reason holds it; reasons are kept under flagKey + "_reasons".
    @SuppressWarnings("unchecked")
    public static void setFlagWithReason(MemoryAPI memory, String flagKey, String reason, boolean value, float days) {
        String reasonsKey = flagKey + "_reasons";
        Object stored = memory.get(reasonsKey);
        Set<String> reasons = stored instanceof Set ? (Set<String>) stored : new HashSet<>();
        if (value) reasons.add(reason); else reasons.remove(reason);
        if (reasons.isEmpty()) {
            memory.unset(reasonsKey);
            memory.unset(flagKey);
        } else {
            memory.set(reasonsKey, reasons, days);
            memory.set(flagKey, true, days);
        }
    }

    public static Color getPositiveHighlightColor() { return new Color(120, 230, 60); }

    public static Color getBasePlayerColor() { return new Color(170, 220, 255); }

    public static Color getDarkPlayerColor() { return new Color(40, 70, 90); }

    // The economy's markets whose primary entity lies in the location (planets' condition-only markets are not in the economy).
    public static List<MarketAPI> getMarketsInLocation(LocationAPI location) {
        List<MarketAPI> result = new ArrayList<>();
        for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
            SectorEntityToken entity = market.getPrimaryEntity();
            if (entity != null && entity.getContainingLocation() == location) result.add(market);
        }
        return result;
    }

    public static void makeImportant(SectorEntityToken entity, String reason) {
        setFlagWithReason(entity.getMemoryWithoutUpdate(), "$important", reason, true, -1f);
    }

    public static void makeUnimportant(SectorEntityToken entity, String reason) {
        setFlagWithReason(entity.getMemoryWithoutUpdate(), "$important", reason, false, -1f);
    }

    public static void makeImportant(PersonAPI person, String reason) {
        setFlagWithReason(person.getMemoryWithoutUpdate(), "$important", reason, true, -1f);
    }

    public static void makeUnimportant(PersonAPI person, String reason) {
        setFlagWithReason(person.getMemoryWithoutUpdate(), "$important", reason, false, -1f);
    }

    // Sends the fleet back to the market it came from ($sourceMarket) to despawn there.
    public static void giveStandardReturnToSourceAssignments(CampaignFleetAPI fleet) {
        fleet.clearAssignments();
        String marketId = fleet.getMemoryWithoutUpdate().getString("$sourceMarket");
        MarketAPI source = marketId == null ? null : Global.getSector().getEconomy().getMarket(marketId);
        SectorEntityToken target = source != null ? source.getPrimaryEntity() : null;
        fleet.addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, target, 1000f);
    }

    // Gives an uncolonised planet the condition-only market that holds its conditions.
    public static void initConditionMarket(PlanetAPI planet) {
        if (planet.getMarket() != null) return;
        MarketAPI market = new MarketAPI(planet.getId() + "_market", planet.getName(), 1);
        market.setPlanetConditionMarketOnly(true);
        market.setPrimaryEntity(planet);
        planet.setMarket(market);
    }
    public static float normalizeAngle(float angle) {
        angle %= 360f;
        return angle < 0f ? angle + 360f : angle;
    }
    public static float getAngleInDegrees(Vector2f from, Vector2f to) {
        return (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
    }
    public static float getAngleInDegreesStrict(Vector2f from, Vector2f to) {
        return normalizeAngle(getAngleInDegrees(from, to));
    }
    // The smallest angle between the two directions, 0..180.
    public static float getAngleDiff(float a, float b) {
        float diff = normalizeAngle(a - b);
        return diff > 180f ? 360f - diff : diff;
    }
    public static boolean isInArc(float direction, float arc, float angle) {
        return getAngleDiff(direction, angle) <= arc / 2f;
    }
    public static boolean isInArc(float direction, float arc, Vector2f from, Vector2f to) {
        return isInArc(direction, arc, getAngleInDegrees(from, to));
    }
    // 1 to turn counter-clockwise (angle increasing), -1 clockwise, 0 when already facing it.
    public static float getClosestTurnDirection(float facing, float desired) {
        float diff = normalizeAngle(desired - facing);
        if (diff == 0f) return 0f;
        return diff <= 180f ? 1f : -1f;
    }
    public static float getClosestTurnDirection(float facing, Vector2f from, Vector2f to) {
        return getClosestTurnDirection(facing, getAngleInDegrees(from, to));
    }
    public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
        double rad = Math.toRadians(degrees);
        return new Vector2f((float) Math.cos(rad), (float) Math.sin(rad));
    }
    // A point at the given distance from the centre, in a random direction.
    public static Vector2f getPointAtRadius(Vector2f center, float radius) {
        Vector2f dir = getUnitVectorAtDegreeAngle((float) Math.random() * 360f);
        return new Vector2f(center.x + dir.x * radius, center.y + dir.y * radius);
    }
    public static final float DEG_PER_RAD = (float) (180.0 / Math.PI);

    // The vector turned by the angle (degrees, counter-clockwise) about the origin, as a new vector.
    public static Vector2f rotateAroundOrigin(Vector2f v, float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        return new Vector2f(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
    }


    // A random point inside the circle, spread evenly over its area.
    public static Vector2f getPointWithinRadius(Vector2f center, float radius) {
        Vector2f dir = getUnitVectorAtDegreeAngle((float) Math.random() * 360f);
        float r = radius * (float) Math.sqrt(Math.random());
        return new Vector2f(center.x + dir.x * r, center.y + dir.y * r);
    }
    // How far from the target's centre a shot from `from` meets it: the shield's radius when the shield
    // is up and faces `from` (and shields are considered), otherwise the collision radius.
    public static float getTargetingRadius(Vector2f from, com.fs.starfarer.api.combat.CombatEntityAPI target,
            boolean considerShield) {
        if (considerShield && target instanceof ShipAPI ship && ship.getShield() != null
                && ship.getShield().isOn() && ship.getShield().isWithinArc(from)) {
            return ship.getShield().getRadius();
        }
        return target.getCollisionRadius();
    }
    public static Vector2f interpolateVector(
Vector2f from, Vector2f to, float progress) {
        return new Vector2f(from.x + (to.x - from.x) * progress, from.y + (to.y - from.y) * progress);
    }
    public static Vector2f closestPointOnSegmentToPoint(Vector2f p1, Vector2f p2, Vector2f p) {
        float dx = p2.x - p1.x, dy = p2.y - p1.y;
        float lenSq = dx * dx + dy * dy;
        float t = lenSq == 0f ? 0f : ((p.x - p1.x) * dx + (p.y - p1.y) * dy) / lenSq;
        t = Math.max(0f, Math.min(1f, t));
        return new Vector2f(p1.x + dx * t, p1.y + dy * t);
    }
    // Even-odd test of the point against the polygon.
    public static boolean isPointInBounds(Vector2f p, List<Vector2f> bounds) {
        boolean inside = false;
        for (int i = 0, j = bounds.size() - 1; i < bounds.size(); j = i++) {
            Vector2f a = bounds.get(i), b = bounds.get(j);
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) inside = !inside;
        }
        return inside;
    }
    public static Color setAlpha(Color color, int alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
    }
    public static ShipAPI findClosestShipEnemyOf(ShipAPI ship, Vector2f loc, ShipAPI.HullSize smallestToNote,
            float maxRange, boolean considerShipRadius) {
        return findClosestShipEnemyOf(ship, loc, smallestToNote, maxRange, considerShipRadius, null);
    }
    // The nearest live enemy of the ship (other side, not neutral) at least the given size, within range.
    public static ShipAPI findClosestShipEnemyOf(ShipAPI ship, Vector2f loc, ShipAPI.HullSize smallestToNote,
            float maxRange, boolean considerShipRadius, FindShipFilter filter) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return null;
        ShipAPI closest = null;
        float best = Float.MAX_VALUE;
        for (ShipAPI other : engine.getShips()) {
            if (other.isHulk() || !other.isAlive() || other.getOwner() == ship.getOwner() || other.getOwner() == 100) continue;
            if (other.getHullSize().ordinal() < smallestToNote.ordinal()) continue;
            if (filter != null && !filter.matches(other)) continue;
            float dist = getDistance(loc, other.getLocation()) - (considerShipRadius ? other.getCollisionRadius() : 0f);
            if (dist <= maxRange && dist < best) {
                best = dist;
                closest = other;
            }
        }
        return closest;
    }
    // Drops the flag with all its reasons.
    public static void clearFlag(MemoryAPI memory, String flagKey) {
        memory.unset(flagKey);
        memory.unset(flagKey + "_reasons");
    }

    /**
     * Expires and removes the entity at once, where the game's fadeAndExpire first fades it out
     * over time and only then lets it expire.
     */
    public static void fadeAndExpire(SectorEntityToken entity) {
        entity.setExpired(true);
        if (entity.getContainingLocation() != null) entity.getContainingLocation().removeEntity(entity);
    }

    public static float getDistance(SectorEntityToken from, SectorEntityToken to) {
        return getDistance(from.getLocation(), to.getLocation());
    }

    // The market's station: a fleet in station mode among its connected entities.
    public static CampaignFleetAPI getStationFleet(MarketAPI market) {
        for (SectorEntityToken entity : market.getConnectedEntities()) {
            if (entity instanceof CampaignFleetAPI fleet && fleet.isStationMode()) return fleet;
        }
        return null;
    }

    // The stand-in keeps one fleet per station, so the station's base fleet is that same fleet.
    public static CampaignFleetAPI getStationBaseFleet(MarketAPI market) { return getStationFleet(market); }
    public static Random random = new Random();
    // Map units in one light-year of hyperspace.
    public static final float UNITS_PER_LIGHT_YEAR = 2000f;

    public static String ucFirst(String str) {
        if (str == null || str.isEmpty()) return str;
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static CargoAPI getStorageCargo(MarketAPI market) {
        SubmarketAPI storage = market.getSubmarket(Submarkets.SUBMARKET_STORAGE);
        return storage == null ? null : storage.getCargo();
    }

    // Hyperspace distance from the player fleet to the entity, in light-years.
    public static float getDistanceToPlayerLY(SectorEntityToken entity) {
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        return getDistance(player.getLocationInHyperspace(), entity.getLocationInHyperspace()) / UNITS_PER_LIGHT_YEAR;
    }

    // Lays a debris field terrain in the location; its contents are seeded from the given Random.
    public static SectorEntityToken addDebrisField(LocationAPI location, DebrisFieldTerrainPlugin.DebrisFieldParams params, Random random) {
        CampaignTerrainAPI field = (CampaignTerrainAPI) location.addTerrain("debris_field", params);
        field.setRadius(params.bandWidthInEngine);
        ((DebrisFieldTerrainPlugin) field.getPlugin()).seed = (random == null ? Misc.random : random).nextLong();
        return field;
    }

    // The terrain that carries hyperspace's nebula grid.
    public static CampaignTerrainAPI getHyperspaceTerrain() {
        for (SectorEntityToken entity : Global.getSector().getHyperspace().getAllEntities()) {
            if (entity instanceof CampaignTerrainAPI terrain && terrain.getPlugin() instanceof HyperspaceTerrainPlugin) return terrain;
        }
        return null;
    }
    // One argument of a rules.csv command; a "$var" argument is read through the dialog's memory.
    public static class Token {
        public final String string;

        public Token(String string) {
            this.string = string;
        }

        public String getString(java.util.Map<String, MemoryAPI> memoryMap) {
            if (!string.startsWith("$")) return string;
            int dot = string.indexOf('.');
            MemoryAPI memory = memoryMap.get(dot > 0 ? string.substring(1, dot) : "local");
            String key = "$" + string.substring(dot > 0 ? dot + 1 : 1);
            Object value = memory == null ? null : memory.get(key);
            if (value == null && dot < 0 && memoryMap.get("entity") != null) value = memoryMap.get("entity").get(key);
            return value == null ? null : String.valueOf(value);
        }

        public int getInt(java.util.Map<String, MemoryAPI> memoryMap) { return (int) Float.parseFloat(getString(memoryMap)); }
    }
}
