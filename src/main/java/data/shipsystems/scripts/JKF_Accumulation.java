/*
 * Runs a charge-and-release ship system. While the system is active, a timer climbs to full charge
 * over the summed BASE_TIME, then drains back at LOSE_MULT speed, and the fill level picks one of
 * four stages. apply drives a per-instance state machine across IN, ACTIVE and OUT. IN resets the
 * timer, effect counters and AI choice; ACTIVE advances the timer and either steers an AI pilot or
 * feeds the fill level to an on-screen meter; OUT fires the chosen stage through one mounted
 * weapon. Counters live in instance fields, so calls must come in system-state order.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.util.EnumSet;

public class JKF_Accumulation extends BaseShipSystemScript {
    /**
     * Durations of the four charge bands, one per stage. Their sum (4) is the timer value at full
     * charge, and half of it (2) is the length of the draining phase in timer units.
     */
    public static final float[] BASE_TIME = {
        1,1,1,1
    };//只管正式启动时长，不管准备时间
    /**
     * Applies only once the timer passes full charge, so the 2-unit draining phase lasts 1 second
     * of frame time.
     */
    public static final float LOSE_MULT = 2f;//从顶峰下来时，时间流逝的倍率

    public static final float FIELD_H = 50;
    public static final float FIELD_W = 500;
    public static final float FIELD_A = 0.75f;
    public static final float FIELD_OFFSET = 3f;
    public static final float FIELD_OFFSET_BOTTOM = 5f;
    public static final float AIM_H_A = 34;
    public static final float AIM_H_B = 8;
    public static final float AIM_H_C = 8;
    public static final float AIM_W = 6;
    public static final float AIM_A = 1;

    public static final String KEY = "jkf";
    public static final String KEY_1 = "jkf_acc_aim";//瞄准区
    public static final String KEY_2 = "jkf_acc_field";//框框
    
    /**
     * Captured at IN from isAIControled; decides whether the meter is built and fed during this
     * charge.
     */
    protected boolean isAIusing = true;
    /**
     * Timer units, not raw seconds: it advances by frame time during ACTIVE and by double that
     * after the peak.
     */
    protected float timer = 0;//状态改变时重置
    /**
     * Created at most once per script instance and reused across activations; stop() hides it
     * rather than removing it.
     */
    protected JKF_Accumulation_clrp clrp = null;

    /**
     * Halves the damage of anything released after the peak, tagged under DOWN_STAGE_DAMAGE_KEY so
     * it can be removed again.
     */
    public static final float DOWN_STAGE_DAMAGE_MULT = 0.5f;
    public static final String DOWN_STAGE_DAMAGE_KEY = "jkf_accumulationDSD";
    public static final String STAGE_1_WEAPON = "jkf_H_SW";
    public static final int STAGE_1_NUM = 6;
    public static final float STAGE_1_TIME = 0.33f;
    public static final float STAGE_1_AI_CHANCE = 0.2f;
    public static final String STAGE_2_WEAPON = "JKF_PJ_TQW_L";
    public static final int STAGE_2_NUM = 8;
    public static final float STAGE_2_TIME = 0.1f;
    public static final float STAGE_2_AI_CHANCE = 0.3f;
    public static final String STAGE_3_WEAPON = "jkf_EMXL_W_SP_LS";

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // Paused frames change nothing, so the timer cannot advance while the game is paused.
        if (Global.getCombatEngine() == null || Global.getCombatEngine().isPaused()) return;

        // Any other state, such as idle or cooldown, clears the timer, counters, weapon ammo and
        // AI target on every call.
        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
        } else {
            unapply(stats, id);
            return;
        }

        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        } else return;

        if (state == State.IN) {//准备
            isAIusing = JKF_Accumulation.isAIControled(ship);
            if (clrp == null && !isAIusing) {
                clrp = new JKF_Accumulation_clrp(ship);
                Global.getCombatEngine().addLayeredRenderingPlugin(clrp);
            }
        
            timer = 0;//状态刚切换，在OUT时清零的话不好判启动时间
            resetEffect(ship);//于是只能在这开始前重置，
            resetAI(ship);
            if (clrp != null) {
                clrp.stop();
            }
        } else if (state == State.ACTIVE) {//蓄力
            float amount = Global.getCombatEngine().getElapsedInLastFrame();

            //下降阶段,时间*n
            if (JKF_Accumulation.isDown(timer)) {
                // isDown is checked on the old timer value, so the frame that crosses the peak
                // still runs at normal speed.
                amount = amount * LOSE_MULT;
            }
            timer += amount;//后加amount
            
            // Runs every charging frame, so the stage weapon stays empty and the effect counters
            // are zero when OUT begins.
            resetEffect(ship);

            float aim = getAim(timer);
            // For example, timer 2.4 gives aim 0.6 and step 2; timer 5, after the peak, gives aim
            // (6-5)/2 = 0.5 and step 1.
            int step = getStep(aim);
            //退出启动期
            if (JKF_Accumulation.isDone(timer)) {
                if (ship.getSystem() != null) {
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0);
                }
                return;
            }

            // Control is re-checked every frame here instead of reading isAIusing.
            if (JKF_Accumulation.isAIControled(ship)) aiScriptAdvance(ship, step, JKF_Accumulation.isDown(timer));

            if (!isAIusing && clrp != null) clrp.record(aim);
        } else if (state == State.OUT) {//启动/释放
            int step = 0;
            // The timer is frozen during OUT because only ACTIVE advances it, so the step stays
            // fixed for the whole release.
            if (!JKF_Accumulation.isDone(timer)) {
                step = JKF_Accumulation.getStep(JKF_Accumulation.getAim(timer));
            }
            // Releasing at timer 1 or below, or at 5.5 or above, gives aim 0.25 or less and step
            // 0, so nothing fires.
            if (step == 0) {
                if (ship.getSystem() != null) {
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1);
                }
            } else {
                // Runs every OUT frame; applyEffect itself forces cooldown once its stage has used
                // up its shots.
                applyEffect(ship, step, JKF_Accumulation.isDown(timer));
            }
            if (clrp != null) clrp.stop();

            resetAI(ship);
        }
        
    }

    /**
     * Also runs from apply for every non-charging state, so it must tolerate repeated calls: it
     * zeroes the timer, hides the meter, empties the stage weapon and clears the AI target.
     */
    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        timer = 0;
        if (clrp != null) {
            clrp.stop();
        }
        if (stats.getEntity() instanceof ShipAPI) {
            ShipAPI ship = (ShipAPI) stats.getEntity();
            resetEffect(ship);
            resetAI(ship);
        }
    }

    /**
     * Index 0 shows a charging label during IN and ACTIVE and a release label during OUT; every
     * other case returns null.
     */
    @Override
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0) {
            if (state == State.IN || state == State.ACTIVE) {
                return new StatusData("蓄力中", false);
            } else if (state == State.OUT) {
                return new StatusData("能量释放", false);
            }
        }
        return null;
    }

    /**
     * Draws the charge meter as a fixed frame sprite centred on the ship plus a marker that slides
     * from left to right and grows as the fill level rises. It draws only between record() and
     * stop().
     */
    public static class JKF_Accumulation_clrp extends BaseCombatLayeredRenderingPlugin {
        protected ShipAPI ship;
        protected float aim = 0;
        protected boolean isValid = false;

        public JKF_Accumulation_clrp(ShipAPI ship) {
            this.ship = ship;
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if (!(isValid)) return;
            SpriteAPI sprite = Global.getSettings().getSprite(KEY, KEY_1);

            // Quadratic height: aim 0 gives 8, aim 0.5 gives 8.5 + 4 + 8 = 20.5, and aim 1 gives
            // 50, which matches FIELD_H.
            float H = AIM_H_A*aim*aim + AIM_H_B*aim + AIM_H_C;

            sprite.setHeight(H);
            sprite.setWidth(AIM_W);
            sprite.setAlphaMult(AIM_A);

            SpriteAPI sprite2 = Global.getSettings().getSprite(KEY, KEY_2);

            sprite2.setHeight(FIELD_H);
            sprite2.setWidth(FIELD_W);
            sprite2.setAlphaMult(FIELD_A);

            float x = ship.getLocation().getX();
            // Marker travel width is inset by FIELD_OFFSET at each end, giving 494, so the marker
            // centre moves from x-247 at aim 0 to x+247 at aim 1.
            float w = FIELD_W - 2*FIELD_OFFSET;
            float y = ship.getLocation().getY();
            float y_OFFSET = FIELD_OFFSET_BOTTOM;

            sprite2.renderAtCenter(x, y);

            // The y term keeps the marker's lower edge fixed at y + 5 - 25 = y - 20,
            // FIELD_OFFSET_BOTTOM above the frame's lower edge, so the marker grows upward only.
            sprite.renderAtCenter(x - w/2 + w*aim, y + y_OFFSET + H/2 - FIELD_H/2);
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.JUST_BELOW_WIDGETS);
        }
        @Override
        public float getRenderRadius() {
            return 5000f;
        }
        @Override
        public boolean isExpired() {
            // Expiry follows the ship being destroyed or turned into a hulk.
            return ship == null || ship.isHulk() || !ship.isAlive();
        }

        public void record(float aim) {
            this.aim = aim;
            // Moves the plugin's own entity onto the ship each frame, so the render radius is
            // measured from the ship.
            if (ship != null) entity.getLocation().set(ship.getLocation());
            isValid = true;
        }
        public void stop() {
            isValid = false;
        }
    }

    
    /**
     * Any ship other than the player's counts as AI. The player ship counts as AI only when it has
     * both AI flags and an AI. With no engine or no player ship, the answer is also true.
     */
    private static boolean isAIControled(ShipAPI ship) {
        if (ship == null) return true;
        if (Global.getCombatEngine() == null || Global.getCombatEngine().getPlayerShip() == null) return true;
        if (!(ship == Global.getCombatEngine().getPlayerShip())) return true;
        else {

            if (ship.getAIFlags() == null) return false;
            else if (ship.getAI() == null) return false;

            return true;
        }
    }

    //蓄满之后进入下降阶段
    private static boolean isDown(float time) {
        // With sum 4, any timer above 4 is the draining phase.
        float sum = 0;
        for (float time_ : BASE_TIME) {
            sum += time_;
        }
        return time > sum;
    }
    //时间结束
    private static boolean isDone(float time) {
        // The charge ends at sum plus half the sum, 4 + 2 = 6, where getAim reaches 0.
        float sum = 0;
        float sum2;
        for (float time_ : BASE_TIME) {
            sum += time_;
        }
        sum2 = sum/2;
        
        return time > sum + sum2;
    }

    /**
     * Rises linearly to 1 at full charge, falls linearly back to 0 over half that time, and is 0
     * outside both ranges, including negative times.
     */
    private static float getAim(float time) {
        float sum = 0;
        float sum2;
        for (float time_ : BASE_TIME) {
            sum += time_;
        }

        sum2 = sum/2;

        if (time >= 0 && time <= sum) {
            //正向100%
            return time/sum;
        } else if (time > sum && time <= sum + sum2) {
            return ((sum + sum2) - time) / sum2;
        } else {
            return 0;
        }
    }

    /**
     * Maps the fill level onto the BASE_TIME bands in order. Bounds are inclusive and the first
     * match wins, so aim 0.25 (1 of 4) is still step 0 and aim 1 is step 3.
     */
    private static int getStep(float aim) {
        float base = 0;//设置的阶梯的下限
        float sum = 0;

        for (float time_ : BASE_TIME) {
            sum += time_;
        }
    
        for (int i = 0;i < BASE_TIME.length; i++) {
            //依次访问下限，等权重
            if (aim*sum >= base && aim*sum <= base + BASE_TIME[i]) {
                return i;
            } else {
                base += BASE_TIME[i];
            }
        }

        //未落入任何阶梯时按蓄力程度兜底
        if (aim > 0.5f) {
            return BASE_TIME.length-1;
        }

        return 0;
    }

    /**
     * Both counters persist through the whole OUT phase and are zeroed by resetEffect, which runs
     * on every IN and ACTIVE frame and in unapply.
     */
    protected float effectTimer = 0;//任意效果启动终止判定，状态变更时归零
    protected int effectNum = 0;
    protected boolean aiInited = false;
    /**
     * The default of 3 means the AI holds until full charge.
     */
    protected int aiTarget = 3;//AI预定释放的阶段
    private void applyEffect(ShipAPI ship, int step, boolean isDown) {
        WeaponAPI w = getSystemWeapon(ship);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (w == null || engine == null || engine.isPaused()) return;

        // A disabled system weapon is repaired so the release can still fire from it.
        if (w.isDisabled()) w.repair();

        
        switch (step) {
            case 0:
                //基本是不会有的
                break;
            
            case 1:
                // effectTimer starts at 0, so the first shot comes after 0.33 s, and six shots
                // span about 2 s before cooldown is forced.
                if (effectTimer >= STAGE_1_TIME && effectNum < STAGE_1_NUM) {
                    effectTimer = 0;
                    effectNum ++;
                    CombatEntityAPI spawned = engine.spawnProjectile(ship, null, STAGE_1_WEAPON,
                            w.getFirePoint(0),
                            w.getCurrAngle(),
                            ship.getVelocity()
                    );
                    if (spawned instanceof DamagingProjectileAPI) {
                        DamagingProjectileAPI proj = (DamagingProjectileAPI) spawned;
                        if (isDown) {
                            proj.getDamage().getModifier().modifyMult(DOWN_STAGE_DAMAGE_KEY, DOWN_STAGE_DAMAGE_MULT);
                        }
                        // The down-phase halving is set before this call, which adds the ship's
                        // ballistic damage bonuses to a projectile spawned without a weapon.
                        engine.applyDamageModifiersToSpawnedProjectileWithNullWeapon(ship,
                                WeaponAPI.WeaponType.BALLISTIC, false, proj.getDamage());
                    }
                }
                if (effectNum >= STAGE_1_NUM && ship.getSystem() != null) {
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1);
                } else effectTimer += engine.getElapsedInLastFrame();
                break;
            case 2:
                // Eight shots 0.1 s apart, counted the same way as stage 1 but with energy
                // bonuses.
                if (effectTimer >= STAGE_2_TIME && effectNum < STAGE_2_NUM) {
                    effectTimer = 0;
                    effectNum ++;
                    CombatEntityAPI spawned = engine.spawnProjectile(ship, null, STAGE_2_WEAPON,
                            w.getFirePoint(0),
                            w.getCurrAngle(),
                            ship.getVelocity()
                    );
                    if (spawned instanceof DamagingProjectileAPI) {
                        DamagingProjectileAPI proj = (DamagingProjectileAPI) spawned;
                        if (isDown) {
                            proj.getDamage().getModifier().modifyMult(DOWN_STAGE_DAMAGE_KEY, DOWN_STAGE_DAMAGE_MULT);
                        }
                        engine.applyDamageModifiersToSpawnedProjectileWithNullWeapon(ship,
                                WeaponAPI.WeaponType.ENERGY, false, proj.getDamage());
                    }
                }
                if (effectNum >= STAGE_2_NUM && ship.getSystem() != null) {
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1);
                } else effectTimer += engine.getElapsedInLastFrame();
                break;
            case 3:
                // The beam multiplier is set or cleared on every frame, so it follows isDown.
                for (BeamAPI beam : w.getBeams()) {
                    if (isDown) {
                        beam.getDamage().getModifier().modifyMult(DOWN_STAGE_DAMAGE_KEY, DOWN_STAGE_DAMAGE_MULT);
                    } else {
                        beam.getDamage().getModifier().unmodifyMult(DOWN_STAGE_DAMAGE_KEY);
                    }
                }
                // One round of ammo is given on the first OUT frame; on a later frame, once ammo
                // reads 0, cooldown is forced.
                if (effectNum == 0) {//首次进入时装填一发
                    w.setAmmo(1);
                    effectNum = 1;
                } else if (w.getAmmo() == 0) {//打完后进入冷却
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1);
                }

                break;
        }
    }

    /**
     * Emptying the stage weapon's ammo keeps it from firing outside a stage-3 release.
     */
    private void resetEffect(ShipAPI ship) {
        effectTimer = 0;
        effectNum = 0;
        //移除激射炮挂载的弹药
        WeaponAPI w = getSystemWeapon(ship);

        if (w == null) return;
        
        if (w.isDisabled()) w.repair();
        w.setAmmo(0);
    }

    /**
     * Releases at once when draining or at full charge; otherwise it waits until the step reaches
     * the target chosen for this charge.
     */
    private void aiScriptAdvance(ShipAPI ship, int step, boolean isDown) {
        if (isDown || step == 3) {//下降阶段或已满阶
            ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
        } else {
            if (!aiInited) {
                aiInited = true;

                // Drawn once per charge: below 0.2 (20%) targets step 1, from 0.2 to 0.5 (30%)
                // targets step 2, and the remaining 50% keeps step 3.
                float ran = (float)Math.random();
                if (ran < 0.2f) {
                    aiTarget = 1;
                } else if (ran < 0.5f) {
                    aiTarget = 2;
                }//否则满充再开
            }
            if (step == aiTarget) {
                ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
            }
        }
    }

    /**
     * Clears the per-charge target so the next charge draws a new one.
     */
    private void resetAI(ShipAPI ship) {
        aiInited = false;
        aiTarget = 3;
    }

    /**
     * Returns the first mounted weapon whose id is STAGE_3_WEAPON, or null. Every stage fires from
     * this weapon's first fire point and current angle.
     */
    public static WeaponAPI getSystemWeapon(ShipAPI ship) {
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            if (weapon.getSpec().getWeaponId().equals(STAGE_3_WEAPON)) {
                return weapon;
            }
        }

        return null;
    }
}
