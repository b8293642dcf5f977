/*
 * Launches returning blade missiles from each decorative mount of a given id when the system
 * reaches full effect, and keeps the system locked until they are gone. apply() spawns one missile
 * per cached mount and gives it a JKF_boomerangAI. A JKF_boomerangSpriteLis attached to the ship
 * hides each mount's sprite while its missile is in play and detaches itself once all are gone,
 * and isUsable() reports unusable for as long as that listener is attached. The AI flies each
 * missile straight, swings it round in an arc, then homes it back onto its mount, damaging each
 * enemy ship it passes at most once per flight.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class JKF_boomerang extends BaseShipSystemScript {

    // 发射用武器与装饰用武器
    public static final String FIRE_WEAPON = "JKF_FTJ";
    public static final String DECORATIVE_WEAPON = "JKF_FTJ_Cover";
    /**
     * 出发时飞行的直行距离
     */
    public static final float FIRST_FLY_RANGE = 50f;
    /**
     * 回程时视为已对准的角度范围
     */
    public static final float LOCK_ARC = 30f;
    /**
     * 回程时视为已收回的距离
     */
    public static final float LOCK_DIST = 80f;

    /**
     * Damage per hit, applied as high-explosive together with the EMP below.
     */
    public static final float DAMAGE = 300f;
    public static final float EMP = 50f;
    /**
     * No longer read: ships already hit are skipped for the whole flight, so each ship is damaged
     * at most once per flight.
     */
    public static final float CD = 0.00005f;

    /**
     * Mounts are looked up on the first full-effect apply and reused afterwards; if the ship has
     * none, the set stays empty and the search repeats on each call.
     */
    protected Set<WeaponAPI> weapons = new HashSet<>();

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // Anything below full effect, including charge-up and fade, fires nothing.
        if (effectLevel != 1f) return;

        ShipAPI ship = null;
        if (!(stats.getEntity() instanceof ShipAPI)) return;
        ship = (ShipAPI) stats.getEntity();

        if (weapons.isEmpty()) {
            // Only decorative mounts with the cover id are kept; the missile weapon id is spawned
            // at their positions, not taken from them.
            for (WeaponAPI weapon : ship.getAllWeapons()) {
                if (!weapon.isDecorative()) continue;
                if (!DECORATIVE_WEAPON.equals(weapon.getId())) continue;
                weapons.add(weapon);
            }
        }

        // Built fresh per activation and handed to the listener, which then owns it and empties it
        // as missiles leave play.
        Map<WeaponAPI, MissileAPI> firedMap = new HashMap<>();

        for (WeaponAPI weapon : weapons) {
            // 发射
            Object missileObj = Global.getCombatEngine().spawnProjectile(ship, null, FIRE_WEAPON,
                    weapon.getLocation(), weapon.getCurrAngle(), new Vector2f());
            // Only spawns that turn out to be missiles get the custom AI and are tracked.
            if (missileObj instanceof MissileAPI) {
                MissileAPI missile = (MissileAPI) missileObj;
                // The AI copies weapon.getLocation(), so the launch point stays fixed while the
                // mount moves with the ship.
                missile.setMissileAI(new JKF_boomerangAI(missile, ship, weapon, weapon.getLocation()));
                missile.setEmpResistance(1000);
                missile.setEccmChanceOverride(1f);
                firedMap.put(weapon, missile);
            }
        }

        // When no missile was spawned, no listener is added, so the system stays usable.
        if (!firedMap.isEmpty()) {
            ship.addListener(new JKF_boomerangSpriteLis(ship, firedMap));
        }
    }

    @Override
    public String getInfoText(ShipSystemAPI systemAPI, ShipAPI ship) {
        if (!isUsable(systemAPI, ship)) return "光剑未收回";
        return null;
    }

    /**
     * 用于标记绑定实例是否存在，存在则不可再使用该功能，直至实例被移除
     */
    @Override
    public boolean isUsable(ShipSystemAPI systemAPI, ShipAPI ship) {
        // The listener removes itself once every missile has left play, and that removal is what
        // re-enables the system.
        return !ship.hasListenerOfClass(JKF_boomerangSpriteLis.class);
    }

    /**
     * 控制武器 Sprite, 确保只有在导弹使用时武器不可见
     */
    public static class JKF_boomerangSpriteLis implements AdvanceableListener {
        protected Map<WeaponAPI, MissileAPI> firedMap;
        protected ShipAPI ship;

        public JKF_boomerangSpriteLis(ShipAPI ship, Map<WeaponAPI, MissileAPI> firedMap) {
            this.ship = ship;
            this.firedMap = firedMap;
            // Running once at construction hides the sprites in the same frame the missiles
            // appear, before the first listener tick.
            this.advance(0f);   // 防闪烁
        }

        @Override
        public void advance(float amount) {
            Iterator<Map.Entry<WeaponAPI, MissileAPI>> iter = firedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<WeaponAPI, MissileAPI> obj = iter.next();
                WeaponAPI weapon = obj.getKey();
                MissileAPI missile = obj.getValue();
                // Alpha 0 hides the mount while its missile flies; once the missile is out of
                // play, the sprite goes back to opaque white and the entry is dropped.
                if (Global.getCombatEngine().isEntityInPlay(missile)) {
                    if (weapon.getSprite() != null) {
                        weapon.getSprite().setColor(new Color(0, 0, 0, 0));
                    }
                } else {
                    if (weapon.getSprite() != null) {
                        weapon.getSprite().setColor(new Color(255, 255, 255, 255));
                    }
                    iter.remove();
                }
            }
            if (firedMap.isEmpty()) {
                // Detaching here is the signal isUsable waits for.
                ship.removeListener(this);
            }
        }
    }

    public static class JKF_boomerangAI implements MissileAIPlugin, GuidedMissileAI {
        protected MissileAPI missile;
        protected ShipAPI source;
        protected WeaponAPI weapon;
        protected Vector2f fireLoc;
        protected ShipCommand turn;
        /**
         * Flight phase: 1 straight launch, 2 constant-rate swing, 3 homing back, 4 removal on the
         * next advance.
         */
        protected int stage = 1;
        /**
         * Set once the mount first lies on the side of the turn, so stage 2 ends only after the
         * nose has swung past it.
         */
        protected boolean turningStarted = false;
        /**
         * Closest distance to the mount seen in stage 3; any frame that fails to beat it ends
         * homing.
         */
        protected float nearestLock = Float.MAX_VALUE;
        /**
         * Kept per missile, so a second missile from the same activation can still hit a ship the
         * first one hit.
         */
        protected Set<ShipAPI> damaged = new HashSet<>();
        /**
         * Location from the previous advance, null until the first one finishes, used for the
         * swept hit test.
         */
        protected Vector2f prevLoc = null;

        public JKF_boomerangAI(MissileAPI missile, ShipAPI source, WeaponAPI weapon, Vector2f fireLocation) {
            this.missile = missile;
            this.source = source;
            this.weapon = weapon;
            this.fireLoc = new Vector2f(fireLocation);
            init();
        }

        /**
         * 预设值
         */
        protected void init() {
            // Clears any turn-rate and speed modifiers on the missile's engine before its first
            // frame.
            missile.getEngineStats().getMaxTurnRate().unmodify();
            missile.getEngineStats().getMaxSpeed().unmodify();
            // A slot id ending in _R swings left; any other slot, or none, swings right, and the
            // choice holds for the whole flight.
            if (weapon.getSlot() != null && weapon.getSlot().getId().endsWith("_R")) {
                turn = ShipCommand.TURN_LEFT;
            } else {
                turn = ShipCommand.TURN_RIGHT;
            }
        }

        @Override
        public void advance(float amount) {

            if (!Global.getCombatEngine().isEntityInPlay(missile)) {
                // A missile already out of play goes to stage 4 and nothing more runs for it.
                stage = 4;
                return;
            }
            // Thrust is commanded every frame in every stage, so the path is shaped only through
            // facing.
            missile.giveCommand(ShipCommand.ACCELERATE);
            // 清除转速与最大速度的修正
            missile.getEngineStats().getMaxTurnRate().unmodify();
            // Clearing every frame means the stage 3 turn bonus below holds only for frames spent
            // in stage 3.
            missile.getEngineStats().getMaxSpeed().unmodify();

            if (stage == 1) {
                missile.setAngularVelocity(0f);
                // Angular velocity is held at zero until the missile is 50 units from its launch
                // point.
                if (Misc.getDistance(missile.getLocation(), fireLoc) >= FIRST_FLY_RANGE) {
                    stage = 2;
                }
            } else if (stage == 2) {
                // 柱面坐标返回
                missile.giveCommand(turn);
                // dir is the shorter turn toward the mount; positive means turning left reaches it
                // sooner.
                float dir = Misc.getClosestTurnDirection(missile.getFacing(), missile.getLocation(), weapon.getLocation());
                if (turn == ShipCommand.TURN_LEFT) {
                    // Left swing: once the mount lies to the left, the swing has started; when it
                    // is to the right or dead ahead, the nose has passed it and homing takes over.
                    // The right swing mirrors this.
                    if (dir > 0f) turningStarted = true;
                    if (turningStarted && dir <= 0f) {
                        stage = 3;
                    }
                } else {
                    if (dir < 0f) turningStarted = true;
                    if (turningStarted && dir >= 0f) {
                        stage = 3;
                    }
                }
            } else if (stage == 3) {
                // 追踪本体
                missile.getEngineStats().getMaxTurnRate().modifyFlat("JKF_boomerangAI", 90f);
                // With the flat 90 turn-rate bonus applied above, the missile snaps its nose
                // straight onto the mount's bearing when inside a 30-degree arc (15 each side);
                // outside it, it turns the shorter way.
                float faceTo = Misc.getAngleInDegrees(missile.getLocation(), weapon.getLocation());
                boolean faced = Misc.isInArc(faceTo, LOCK_ARC, missile.getFacing());
                if (faced) {
                    missile.setAngularVelocity(0f);
                    missile.setFacing(faceTo);
                } else {
                    if (Misc.getClosestTurnDirection(missile.getFacing(), faceTo) > 0f) {
                        missile.giveCommand(ShipCommand.TURN_LEFT);
                    } else {
                        missile.giveCommand(ShipCommand.TURN_RIGHT);
                    }
                }
                float myDist = Misc.getDistance(missile.getLocation(), weapon.getLocation());
                // Homing ends within 80 units, or on the first frame the distance fails to shrink:
                // for example, distances of 300, 240 and then 250 end at 250, so an overshooting
                // missile is removed rather than circling.
                if (myDist <= LOCK_DIST) {
                    stage = 4;
                } else {
                    if (myDist < nearestLock) {
                        nearestLock = myDist;
                    } else {
                        stage = 4;
                    }
                }
            } else {
                // Stage 4 removes the missile and returns before the hit test, so it deals no
                // damage in that frame.
                Global.getCombatEngine().removeEntity(missile);
                return;
            }

            // 伤害判定
            Vector2f missilePoint = new Vector2f(missile.getLocation());
            // The ship grid query over a 120 by 120 area centred on the missile supplies
            // candidates; the exact test follows.
            Iterator<Object> iter = Global.getCombatEngine().getShipGrid().getCheckIterator(
                    missilePoint,
                    120f,
                    120f
            );
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof ShipAPI) {
                    ShipAPI closestShip = (ShipAPI) o;
                    // Skips ships already hit during this flight.
                    if (damaged.contains(closestShip)) continue;
                    if (closestShip.isHulk()) continue;
                    // Ships on the launcher's side are skipped, as are hulks.
                    if (closestShip.getOwner() == source.getOwner()) continue;

                    // Reach is the sum of both collision radii; for example, radii of 80 and 10
                    // give a 90-unit reach from the ship's centre.
                    float effectRange = closestShip.getCollisionRadius() + missile.getCollisionRadius();
                    boolean hit = false;

                    // 直接检查当前位置
                    if (Misc.getDistance(missilePoint, closestShip.getLocation()) <= effectRange) {
                        hit = true;
                    }
                    // 线段检测，避免高速移动时穿透
                    else if (prevLoc != null) {
                        // The segment from last frame's point to this one catches ships the
                        // missile jumped over between frames; it needs a previous point, so the
                        // first frame uses only the direct test.
                        Vector2f closestLineLoc = Misc.closestPointOnSegmentToPoint(prevLoc, missilePoint, closestShip.getLocation());
                        if (Misc.getDistance(closestLineLoc, closestShip.getLocation()) <= effectRange) {
                            hit = true;
                        }
                    }

                    if (hit) {
                        float damageAmount = DAMAGE;
                        float empAmount = EMP;
                        // Applies 300 high-explosive damage and 50 EMP at the missile's point,
                        // with the launching ship as the damage source.
                        Global.getCombatEngine().applyDamage(
                                closestShip, missilePoint, damageAmount, DamageType.HIGH_EXPLOSIVE, empAmount, true, false, source, true
                        );
                        damaged.add(closestShip);
                    }
                }
            }

            // 更新轨迹点
            if (prevLoc == null) {
                // Copied on the first frame and updated in place afterwards, so prevLoc never
                // aliases the missile's own location vector.
                prevLoc = new Vector2f(missilePoint);
            } else {
                prevLoc.set(missilePoint);
            }
        }

        // 无需重载
        @Override
        public CombatEntityAPI getTarget() {
            // No target is reported, and setTarget ignores its argument; steering comes only from
            // the stage logic.
            return null;
        }

        @Override
        public void setTarget(CombatEntityAPI target) {

        }

        // 判断点是否位于实体的精确边界内
        protected static boolean isInExactBounds(CombatEntityAPI entity, Vector2f point) {
            // Builds a polygon from each segment's start point plus the last segment's end point;
            // without exact bounds it falls back to a collision-radius circle.
            final BoundsAPI bounds = entity.getExactBounds();
            if (bounds == null) {
                return Misc.getDistance(entity.getLocation(), point) <= entity.getCollisionRadius();
            } else {
                List<Vector2f> loc = new ArrayList<>();
                for (BoundsAPI.SegmentAPI segmentAPI : bounds.getSegments()) {
                    loc.add(segmentAPI.getP1());
                }
                loc.add(bounds.getSegments().get(bounds.getSegments().size() - 1).getP2());
                return Misc.isPointInBounds(point, loc);
            }
        }
    }
}
