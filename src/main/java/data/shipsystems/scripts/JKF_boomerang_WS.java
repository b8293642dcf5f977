/*
 * Fires one returning blade missile from each decorative mount on the ship and keeps the system
 * locked until every blade is gone. When the system reaches full effect, apply spawns a missile at
 * each mount and gives it a staged AI: it flies straight, curves around, homes back onto its own
 * mount and is then removed. Along the way, each enemy ship it touches takes damage once. A
 * listener attached to the ship hides each mount's sprite while its blade is in play. The
 * listener's presence is what isUsable checks, so the system only becomes usable again after the
 * listener detaches itself.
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
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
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

public class JKF_boomerang_WS extends BaseShipSystemScript {
    //发射的武器
    public static final String FIRE_WEAPON = "JKF_FTJ_WS";
    //显示用武器ID
    public static final String DECORATIVE_WEAPON = "JKF_FTJ_Cover_WS";

    //第一阶段飞行距离
    public static final float FIRST_FLY_RANGE = 50f;

    //第三阶段锁定角度(导弹朝向与指向武器的角度在此范围内时直接对准)
    public static final float LOCK_ARC = 30f;
    //第三阶段回收距离(导弹与武器距离小于此值或无法再接近时失效)
    public static final float LOCK_DIST = 80f;

    /**
     * Hit damage as high explosive, applied once per ship per flight.
     */
    public static final float DAMAGE = 300f;
    public static final float EMP = 100f;

    //CD
    public static final float CD = 5e-05f;

    /**
     * Cache of matching decorative mounts, filled on the first firing; if the ship has none, the
     * scan simply repeats on every later firing.
     */
    protected Set<WeaponAPI> weapons = new HashSet<>();

    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        //系统完全启动后才发射
        if (effectLevel != 1f) return;

        // Only ships fire; any other entity makes the call do nothing.
        Object spawner = stats.getEntity();
        if (spawner instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) spawner;

            if (weapons.isEmpty()) {
                for (WeaponAPI weapon : ship.getAllWeapons()) {
                    if (weapon.isDecorative() && DECORATIVE_WEAPON.equals(weapon.getId())) {
                        weapons.add(weapon);
                    }
                }
            }

            //记录实例化的导弹
            Map<WeaponAPI, MissileAPI> firedMap = new HashMap<>();
            for (WeaponAPI weapon : weapons) {
                //实例化导弹（发射者ship，发射导弹ID，武器位置，发射角度（武器当前角度），初始速度为零）
                Object spawned = Global.getCombatEngine().spawnProjectile(ship, null, FIRE_WEAPON,
                        weapon.getLocation(), weapon.getCurrAngle(), new Vector2f());
                // Only spawns that come back as missiles get the AI and are tracked; anything else
                // is left as it is.
                if (spawned instanceof MissileAPI) {
                    MissileAPI missile = (MissileAPI) spawned;

                    // The mount is passed so the blade can keep homing on where it is now, and its
                    // location at spawn time is the start point for stage 1.
                    missile.setMissileAI(new JKF_boomerangAI(missile, ship, weapon, weapon.getLocation()));

                    missile.setEmpResistance(1000);
                    missile.setEccmChanceOverride(1);
                    firedMap.put(weapon, missile);
                }
            }

            // The listener is added only when something was fired, so the system cannot lock
            // itself with an empty map.
            if (!firedMap.isEmpty()) {
                ship.addListener(new JKF_boomerangSpriteLis(ship, firedMap));
            }
        }
    }

    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        // Text is only shown while the system is locked; null means no extra text.
        if (!isUsable(system, ship)) return "光剑未收回";
        return null;
    }

    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        //如果有正在飞行的光灵，则不可用
        return !ship.hasListenerOfClass(JKF_boomerangSpriteLis.class);
    }

    //让射出后武器贴图消失用，回收贴图用
    public static class JKF_boomerangSpriteLis implements AdvanceableListener {
        protected Map<WeaponAPI, MissileAPI> firedMap;
        protected ShipAPI ship;

        /**
         * Calling advance(0f) here hides the sprites in the same frame the blades appear, instead
         * of one frame later.
         */
        public JKF_boomerangSpriteLis(ShipAPI ship, Map<WeaponAPI, MissileAPI> firedMap) {
            this.ship = ship;
            this.firedMap = firedMap;
            advance(0f);
        }

        public void advance(float amount) {
            // Each entry is settled on its own: a mount stays transparent while its blade is in
            // play and is restored to opaque white once the blade leaves; its entry is then
            // dropped.
            Iterator<Map.Entry<WeaponAPI, MissileAPI>> iter = firedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<WeaponAPI, MissileAPI> entry = iter.next();
                WeaponAPI weapon = entry.getKey();
                MissileAPI missile = entry.getValue();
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
                // Removing itself once all entries are gone is what lets isUsable return true
                // again.
                ship.removeListener(this);
            }
        }
    }

    public static class JKF_boomerangAI implements MissileAIPlugin, GuidedMissileAI {

        protected MissileAPI missile;
        protected ShipAPI source;
        protected WeaponAPI weapon;
        protected Vector2f fireLoc;
        /**
         * Fixed turn direction for the stage 2 arc, so blades from mirrored slots curve in
         * opposite directions.
         */
        protected ShipCommand turn;

        /**
         * Stage 1 is straight flight, stage 2 is the fixed arc, stage 3 is homing and stage 4 is
         * removal.
         */
        protected int stage = 1;
        protected boolean turningStarted = false;
        /**
         * Best distance to the mount seen so far in stage 3, used to detect when the blade stops
         * closing in.
         */
        protected float nearestLock = Float.MAX_VALUE;

        //每帧检查是否碰撞，如果发生碰撞，对敌方单位造成伤害
        //CD未结束时不对已受伤害的船再次造成伤害
        //记录已受伤害的船
        protected Set<ShipAPI> damaged = new HashSet<>();
        //保存前一帧的坐标
        protected Vector2f prevLoc = null;

        public JKF_boomerangAI(MissileAPI missile, ShipAPI source, WeaponAPI weapon, Vector2f fireLocation) {
            this.missile = missile;
            this.source = source;
            this.weapon = weapon;
            // Copied so the stage 1 distance is measured from the spawn point and not from the
            // mount as it moves with the ship.
            this.fireLoc = new Vector2f(fireLocation);
            init();
        }

        protected void init() {
            //锁住飞行速度和机动
            missile.getEngineStats().getMaxTurnRate().unmodify();
            missile.getEngineStats().getMaxSpeed().unmodify();
            //根据武器槽位ID决定旋转方向
            if (weapon.getSlot() != null
                    && weapon.getSlot().getId().endsWith("_R")) {
                // Any slot whose id does not end in "_R", or a null slot, turns right.
                turn = ShipCommand.TURN_LEFT;
            } else {
                turn = ShipCommand.TURN_RIGHT;
            }
        }

        @Override
        public void advance(float amount) {
            //导弹已不在场上则结束
            if (!Global.getCombatEngine().isEntityInPlay(missile)) {
                stage = 4;
                return;
            }
            missile.giveCommand(ShipCommand.ACCELERATE);

            //保证给出命令后速度不变
            missile.getEngineStats().getMaxTurnRate().unmodify();
            // unmodify clears every modifier on these stats each frame, so the +90 turn rate from
            // stage 3 lasts only for the frame in which it is added again.
            missile.getEngineStats().getMaxSpeed().unmodify();
            if (stage == 1) {
                //锁定角度 如果开启旋转和 角度变化（不为0时位姿角度会随着旋转推力而变化
                missile.setAngularVelocity(0f);
                //飞行达到 50码后进入第二阶段
                if (Misc.getDistance(missile.getLocation(), fireLoc) >= FIRST_FLY_RANGE) {
                    stage = 2;
                }
            } else if (stage == 2) {
                //开启第二阶段运动（回旋），持续转向以得到回旋角度
                missile.giveCommand(turn);
                //朝向武器的转向方向
                float angleDiff = Misc.getClosestTurnDirection(missile.getFacing(), missile.getLocation(), weapon.getLocation());
                // The blade must first see the mount on the side it is turning toward; then, once
                // the mount is straight ahead or has crossed to the other side, the arc is
                // complete. The turningStarted flag stops a blade that starts with the mount
                // already on the far side from skipping stage 2 at once.
                if (turn == ShipCommand.TURN_LEFT) {
                    if (angleDiff > 0) turningStarted = true;
                    if (turningStarted && angleDiff <= 0) stage = 3;
                } else {
                    if (angleDiff < 0) turningStarted = true;
                    if (turningStarted && angleDiff >= 0) stage = 3;
                }
            } else if (stage == 3) {
                //开启第三阶段（自动跟追）

                //转向速率 +90
                missile.getEngineStats().getMaxTurnRate().modifyFlat("JKF_boomerangAI_WS", 90f);
                //导弹指向武器的角度
                float altAngle = Misc.getAngleInDegrees(missile.getLocation(), weapon.getLocation());
                //如果在锁定角度内则直接对准
                if (Misc.isInArc(altAngle, LOCK_ARC, missile.getFacing())) {
                    // LOCK_ARC is the full arc width, so a facing within 15 degrees of the bearing
                    // snaps straight onto it.
                    missile.setAngularVelocity(0f);
                    missile.setFacing(altAngle);
                } else if (Misc.getClosestTurnDirection(missile.getFacing(), altAngle) > 0) {
                    missile.giveCommand(ShipCommand.TURN_LEFT);
                } else {
                    missile.giveCommand(ShipCommand.TURN_RIGHT);
                }

                //已回到武器附近
                float dist = Misc.getDistance(missile.getLocation(), weapon.getLocation());
                // On the first stage 3 frame nearestLock is Float.MAX_VALUE, so any distance above
                // 80 is recorded. On later frames, a distance that is equal to or greater than the
                // best so far ends the flight. This stops a blade that keeps circling its mount
                // from flying forever.
                if (dist <= LOCK_DIST) {
                    stage = 4;
                } else if (dist < nearestLock) {
                    nearestLock = dist;
                } else {
                    //无法再接近，直接失效
                    stage = 4;
                }
            } else {
                //第四阶段销毁导弹
                Global.getCombatEngine().removeEntity(missile);
                // Returning here means the removal frame applies no damage.
                return;
            }

            //每帧都检测是否有碰撞，如果有，对周围单位造成伤害
            final float RANGE_EFFECT = 120f;
            //上一阶段的运动距离太小可以当作一个非质点，检测中线到目标中心距离来解决直迎侧面航向图层的碰撞越过问题
            Vector2f currentLoc = new Vector2f(missile.getLocation());

            // The grid query covers a 120 by 120 box around the blade, so only ships near that box
            // are tested.
            for (Iterator iter = Global.getCombatEngine().getShipGrid().getCheckIterator(currentLoc, RANGE_EFFECT, RANGE_EFFECT); iter.hasNext(); ) {
                Object o = iter.next();
                if (!(o instanceof ShipAPI)) continue;
                ShipAPI target = (ShipAPI) o;
                //跳过本次飞行中已受伤害的船、残骸以及非敌方单位
                if (damaged.contains(target)
                        || target.isHulk()
                        || target.getOwner() == source.getOwner()) continue;

                //近似判断碰撞（撞着圆心吧）
                boolean collide = Misc.getDistance(currentLoc, target.getLocation()) <= (target.getCollisionRadius() + missile.getCollisionRadius());
                //如果没造成伤害（虚幻点没撞着
                if (!collide && prevLoc != null) {
                    //连接上一帧和这一帧坐标得到的线段与船位置的交点 的距离是否小于 船半径+导弹半径
                    collide = Misc.getDistance(Misc.closestPointOnSegmentToPoint(prevLoc, currentLoc, target.getLocation()), target.getLocation())
                            <= (target.getCollisionRadius() + missile.getCollisionRadius());
                }
                if (collide) {
                    // The call passes true for shield bypass, so a shielded ship takes the hit on
                    // its hull and armour.
                    Global.getCombatEngine().applyDamage(target, currentLoc, DAMAGE, DamageType.HIGH_EXPLOSIVE, EMP, true, false, source, true);
                    // The damaged set is never cleared, so each ship is hit at most once per
                    // blade.
                    damaged.add(target);
                }
            }

            // The position is copied rather than aliased, because the missile's own vector changes
            // as it moves.
            if (prevLoc == null) {
                prevLoc = new Vector2f(currentLoc);
            } else {
                prevLoc.set(currentLoc);
            }
        }

        @Override
        public CombatEntityAPI getTarget() {
            // Steering always targets the blade's own mount, so no target is exposed and any
            // target set from outside is ignored.
            return null;
        }

        @Override
        public void setTarget(CombatEntityAPI target) {
        }

        //检测一个坐标点是否在目标的范围内（用导弹现在位置检测的话就只管现位置目标的状况就好了）
        protected static boolean isInExactBounds(CombatEntityAPI target, Vector2f point) {
            // With no exact bounds the test falls back to the collision circle.
            BoundsAPI bounds = target.getExactBounds();
            if (bounds == null)
                return Misc.getDistance(target.getLocation(), point) <= target.getCollisionRadius();

            List<Vector2f> verts = new ArrayList<Vector2f>();

            for (BoundsAPI.SegmentAPI segment : bounds.getSegments()) {
                //找每条线段的起点，以及最后一条线段的末尾
                verts.add(segment.getP1());
            }
            // The start point of each segment plus the end point of the last one gives a closed
            // vertex list for the polygon test.
            verts.add(bounds.getSegments().get(bounds.getSegments().size() - 1).getP2());

            return Misc.isPointInBounds(point, verts);
        }

    }
}
