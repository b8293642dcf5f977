/*
 * Turns each fired shell into a splitter. onFire records the projectile in a per-ship, per-slot
 * LocalData kept in the combat engine's custom data, and advance walks that set every frame. Once
 * a tracked shell is clear of its firing ship's collision radius and an enemy ship of fighter size
 * or larger comes within reach, the shell bursts with an explosion, a sound and particles, and
 * gains a FiringState. That state releases a stream of sub-projectiles toward the target at a
 * fixed interval. When the last one is out, the parent shell is removed from the engine. Shells
 * that expire, fade, deal damage or lose their source are dropped from tracking first.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

/**
 * 투사체가 적 함선에 근접하면 분열하여 하위 투사체를 연속 발사하는 '분열 무기(Splitter)' 로직입니다.
 * 분열 시 폭발 이펙트, 사운드, 입자 효과 등 시각적 요소도 담당합니다.
 */
public class JKF_Split implements EveryFrameWeaponEffectPlugin, OnFireEffectPlugin {

    // 무기 상태 정보를 저장하기 위한 CustomData Key 접두사
    private static final String DATA_KEY_PREFIX = "JKF_Split_";
    /**
     * Baseline range and speed of the parent shell. The particle burst divides by them to compare
     * the live shell against an unmodified one, and fireShot scales the speed by the ship's
     * projectile speed multiplier for each sub-projectile.
     */
    private static final float SNIPER_origin_RANGE = 1500f;
    private static final float SNIPER_origin_SPEED = 600f;

    // 분열 지점에 표시되는 시각적 효과 설정
    private static final Color SNIPER_SPLIT_COLOR = new Color(75, 255, 222, 225);
    private static final float SNIPER_SPLIT_DURATION = 1f;
    private static final float SNIPER_SPLIT_SIZE = 120f;
    private static final String SNIPER_SPLIT_SOUND_ID = "JKF_sniper_split_01";

    // 분열 입자 효과 설정
    private static final Color SNIPER_PARTICLE_COLOR = new Color(150, 239, 255, 200);
    private static final int SNIPER_PARTICLE_COUNT = 40;
    /**
     * Detection reach, added on top of both ships' collision radii in findClosestEnemyShip;
     * retargeting during a burst doubles it.
     */
    private static float SNIPER_SPLIT_DISTANCE = 600f;
    /**
     * Upper and lower bounds of the random base speed for split particles, before the speed, range
     * and velocity ratios are applied.
     */
    private static final float SNIPER_SPLIT_start = 80f;
    private static final float SNIPER_SPLIT_end = 30f;

    // 하위 투사체(Sub-projectile) 설정
    private static final int SNIPER_SUBPROJ = 20; // 분열 후 발사될 총알 개수
    private static final String SNIPER_SUBPROJ_WEAPON_ID = "JKF_sniper_split_sub"; // 하위 투사체에 사용할 무기 ID
    /**
     * With 20 shots at 0.05 s each, a burst lasts about one second of combat time.
     */
    private static final float FIRE_INTERVAL = 0.05f; // 하위 투사체 발사 간격
    /**
     * Half-width of the random spread: each shot leaves within plus or minus 8 degrees of the
     * direct bearing to the target.
     */
    private static final float AIM_DEVIATION = 8f; // 하위 투사체 산탄 반경 (각도)

    private static final float origin_PROJ_DAMAGE_MODIFIY = 1f;

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        // The ship and slot ids below come from the weapon, so both arguments must be present.
        if (projectile == null || weapon == null) return;

        // 전투 엔진의 CustomData에서 현재 무기 발사대별 로컬 데이터 로드
        String localDataKey = DATA_KEY_PREFIX + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        // The key joins ship id and slot id, so each mounted copy of the weapon keeps its own
        // tracking set, even when several share one ship. advance builds the same key, and
        // whichever of the two runs first creates the entry.
        LocalData localData = (LocalData) engine.getCustomData().get(localDataKey);
        if (localData == null) {
            localData = new LocalData();
            engine.getCustomData().put(localDataKey, localData);
        }

        // 데미지 배율 적용
        projectile.getDamage().setDamage(projectile.getDamage().getDamage() * origin_PROJ_DAMAGE_MODIFIY);
        // 분열할 메인 투사체 목록에 추가
        localData.splitterProjectiles.add(projectile);
    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (engine == null || engine.isPaused()) return;

        String localDataKey = DATA_KEY_PREFIX + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        LocalData localData = (LocalData) engine.getCustomData().get(localDataKey);
        if (localData == null) {
            localData = new LocalData();
            engine.getCustomData().put(localDataKey, localData);
        }

        // 만료되었거나 전투에서 사라진 메인 투사체를 추적 목록에서 제거
        for (Iterator<DamagingProjectileAPI> iter = localData.splitterProjectiles.iterator(); iter.hasNext();) {
            DamagingProjectileAPI proj = iter.next();
            // This first pass only removes shells the engine no longer holds, together with any
            // burst state they had, so the second pass never handles a dead entity.
            if (proj.isExpired() || !engine.isEntityInPlay(proj)) {
                localData.firingStates.remove(proj);
                iter.remove();
            }
        }

        // 각 메인 투사체별 분열 로직 처리
        for (Iterator<DamagingProjectileAPI> iter = localData.splitterProjectiles.iterator(); iter.hasNext();) {
            DamagingProjectileAPI proj = iter.next();
            // A shell that is fading, has already hit something or has no firing ship stops
            // splitting; any burst in progress is abandoned with its remaining shots.
            if (proj.isFading() || proj.didDamage() || proj.getSource() == null) {
                localData.firingStates.remove(proj);
                iter.remove();
                continue;
            }

            // A null state means the shell has not split yet; a present state means its burst is
            // underway.
            FiringState firingState = localData.firingStates.get(proj);
            
            // 아직 분열 전이라면 타겟이 나타났는지 확인
            if (firingState == null) {
                // Candidates are enemy ships whose hull size ranks at least FIGHTER, within
                // SNIPER_SPLIT_DISTANCE plus both collision radii of the shell's position.
                ShipAPI target = findClosestEnemyShip(proj.getSource(), proj.getLocation(), ShipAPI.HullSize.FIGHTER, SNIPER_SPLIT_DISTANCE);
                // The split also waits until the shell is farther from its ship's center than that
                // ship's collision radius, so a target near the firing ship cannot set off a burst
                // at the muzzle. If the check fails, it repeats next frame.
                if (target != null) {
                    // ** 분열 감지 시 **
                    if (Misc.getDistance(proj.getLocation(), proj.getSource().getLocation()) > proj.getSource().getCollisionRadius()) {
                        // 분열 시각/청각 효과 생성
                        Vector2f expVec = new Vector2f(proj.getVelocity());
                        expVec.scale(0.5f);
                        engine.spawnExplosion(proj.getLocation(), expVec, SNIPER_SPLIT_COLOR, SNIPER_SPLIT_SIZE, SNIPER_SPLIT_DURATION);
                        Global.getSoundPlayer().playSound(SNIPER_SPLIT_SOUND_ID, 1f, 1f, proj.getLocation(), expVec);
                        
                        // 분열 파티클 생성
                        float PRT_speedMod = proj.getSource().getMutableStats().getProjectileSpeedMult().getModifiedValue();
                        // The ratios compare the live shell with a baseline one. Example: a speed
                        // multiplier of 1 and a range bonus raising 1500 to 1800 give rangeMod
                        // 1.2. A shell flying at 600 gives currVel 1, so each particle's base
                        // speed is (1 / 1.2) x 1 x 30..80, about 25 to 67.
                        float PRT_rangeMod = proj.getSource().getMutableStats().getBallisticWeaponRangeBonus().computeEffective(SNIPER_origin_RANGE) / SNIPER_origin_RANGE;
                        float PRT_currVel = proj.getVelocity().length() / (SNIPER_origin_SPEED * PRT_speedMod);
                        for (int i = 0; i < SNIPER_PARTICLE_COUNT; i++) {
                            Vector2f PRT_vel = MathUtils.getRandomPointOnCircumference(null, (PRT_speedMod / PRT_rangeMod) * PRT_currVel * MathUtils.getRandomNumberInRange(SNIPER_SPLIT_end, SNIPER_SPLIT_start));
                            // Each random velocity is stretched by 0.8 to 1.8, then added to the
                            // shell's own velocity so the spray travels with it, then scaled by
                            // 0.2 to 1.2 so it spreads along the flight path.
                            PRT_vel.scale((float) Math.random() + 0.8f);
                            Vector2f.add(proj.getVelocity(), PRT_vel, PRT_vel);
                            PRT_vel.scale((float) Math.random() + 0.2f);
                            engine.addHitParticle(proj.getLocation(), PRT_vel, (float) Math.random() * 1f + 5f, 1f, (float) Math.random() * 0.7f + 1.3f, SNIPER_PARTICLE_COLOR);
                        }
                        
                        // 하위 투사체 발사 상태 생성
                        firingState = new FiringState();
                        firingState.target = target;
                        // The timer starts at zero but is advanced in this same frame below, so a
                        // frame of 0.05 s or longer fires the first shot at once.
                        firingState.shotsRemaining = SNIPER_SUBPROJ;
                        firingState.fireTimer = 0f;
                        localData.firingStates.put(proj, firingState);
                    }
                }
            }

            // 하위 투사체 발사 실행
            if (firingState != null) {
                firingState.fireTimer += amount;

                // 하위 투사체를 날릴 때 타겟이 없어지면, 다시 타겟을 찾음 (추적 유지)
                if (firingState.target == null || firingState.target.isHulk() || !firingState.target.isAlive() || !engine.isEntityInPlay(firingState.target)) {
                    // A lost target is replaced by searching twice the split distance. If none is
                    // found, the target stays null and fireShot flies along the shell's facing.
                    firingState.target = findClosestEnemyShip(proj.getSource(), proj.getLocation(), ShipAPI.HullSize.FIGHTER, SNIPER_SPLIT_DISTANCE * 2);
                }

                // The loop catches up on long frames: with amount 0.12 and timer 0, two shots fire
                // and 0.02 carries over to the next frame. shotsRemaining caps the total at
                // SNIPER_SUBPROJ.
                while (firingState.fireTimer >= FIRE_INTERVAL && firingState.shotsRemaining > 0) {
                    firingState.fireTimer -= FIRE_INTERVAL;
                    fireShot(proj, firingState);
                    firingState.shotsRemaining--;
                }

                // 모든 하위 투사체를 발사했으면 메인 투사체 제거
                if (firingState.shotsRemaining <= 0) {
                    // After the last shot, the state, the tracking entry (removed through the
                    // iterator while iterating) and the parent shell in the engine are all
                    // removed.
                    localData.firingStates.remove(proj);
                    iter.remove();
                    engine.removeEntity(proj);
                }
            }
        }
    }

    /**
     * 하위 투사체를 발사하고 CombatEntity로 등록하여 게임 엔진이 데미지를 계산하도록 합니다.
     */
    private void fireShot(DamagingProjectileAPI proj, FiringState state) {
        CombatEngineAPI engine = Global.getCombatEngine();
        ShipAPI source = proj.getSource();
        float speedMod = source.getMutableStats().getProjectileSpeedMult().getModifiedValue();
        // The velocity is built along the x axis and then rotated to the firing angle, so its
        // magnitude stays 600 times the ship's projectile speed multiplier.
        Vector2f vel = new Vector2f(SNIPER_origin_SPEED * speedMod, 0f);
        float facing;

        if (state.target != null) {
            float angleToTarget = Misc.getAngleInDegrees(proj.getLocation(), state.target.getLocation());
            // Math.random() - 0.5 lies in [-0.5, 0.5), so multiplying by 2 x AIM_DEVIATION gives
            // an offset from -8 to just under +8 degrees.
            facing = angleToTarget + (float)(Math.random() - 0.5) * AIM_DEVIATION * 2;
        } else {
            // 타겟이 없으면 정면으로 발사
            facing = proj.getFacing(); // 메인 투사체의 각도를 상속
        }
        VectorUtils.rotate(vel, facing, vel);

        // Spawned at the shell's current position, owned by the shell's ship and weapon, with
        // stats taken from the sub-weapon id.
        DamagingProjectileAPI module = (DamagingProjectileAPI) engine.spawnProjectile(
                source, 
                proj.getWeapon(), // 원래 투사체의 무기 정보를 참조
                SNIPER_SUBPROJ_WEAPON_ID, 
                proj.getLocation(), 
                facing, 
                vel
        );
    }

    /**
     * 주어진 위치에서 가장 가까운 적 함선을 찾는 함수
     */
    private static ShipAPI findClosestEnemyShip(ShipAPI source, Vector2f location, ShipAPI.HullSize minSize, float range) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return null;

        ShipAPI bestTarget = null;
        float closestDist = Float.MAX_VALUE;

        for (ShipAPI ship : engine.getShips()) {
            // Hull sizes ranking before FIGHTER, shuttle pods and hulks are skipped.
            if (ship.getHullSize().ordinal() < minSize.ordinal() || ship.isShuttlePod() || ship.isHulk()) continue;
            if (source.getOwner() == ship.getOwner() || ship.getOwner() == 100) continue;

            float dist = Misc.getDistance(location, ship.getLocation());
            // The cutoff widens by both collision radii. With range 600, a firing ship of radius
            // 100 and a candidate of radius 150, centers up to 850 apart qualify.
            if (dist > range + source.getCollisionRadius() + ship.getCollisionRadius()) continue;

            // Strict less-than keeps the first ship found when two are equally close.
            if (dist < closestDist) {
                bestTarget = ship;
                closestDist = dist;
            }
        }
        return bestTarget;
    }

    // --- 내부 데이터 클래스 ---

    /** 전투 엔진의 CustomData에 저장될 로컬 데이터 클래스 */
    private static class LocalData {
        /**
         * Insertion order keeps shells processed in the order they were fired, and the set
         * prevents tracking the same projectile twice.
         */
        Set<DamagingProjectileAPI> splitterProjectiles = new LinkedHashSet<>();
        /**
         * Holds entries only for shells that have split. Every path that drops a shell from
         * splitterProjectiles also removes its entry here.
         */
        Map<DamagingProjectileAPI, FiringState> firingStates = new HashMap<>();
    }

    /** 하위 투사체 발사를 관리하기 위한 내부 클래스 */
    private static class FiringState {
        /**
         * Current aim point; it may become null or be replaced mid-burst.
         */
        ShipAPI target;
        /**
         * Counts down from SNIPER_SUBPROJ; reaching zero ends the burst.
         */
        int shotsRemaining;
        float fireTimer;
    }
}
