/*
 * Sweeps a two-barrel beam weapon's barrel angles across one firing cycle: the offsets start at
 * ±10 degrees and move linearly to ∓10 degrees over chargeup plus burst time, and the timer resets
 * whenever the weapon stops firing.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class JKF_cutlaser implements EveryFrameWeaponEffectPlugin {
	
	public static final float MAX_OFFSET = 10f;
	
	private float timer = 0;
	private boolean runOnce = false;
	
	//做法：每次射击期间累计、归零时间。
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {//武器效果脚本
		if (engine.isPaused()) return;
		
		if (!runOnce) {//只运行一次
			runOnce = true;
			// The spec is cloned once so that the per-frame offset edits stay on this weapon.
			weapon.ensureClonedSpec();//克隆spec
		}
		
		float totalTime = weapon.getSpec().getBeamChargeupTime() + weapon.getSpec().getBurstDuration();
		// With a total of 2 s and timer 0.5, the ratio is 0.25 and the offset is -10 + 10 × 0.25 ×
		// 2 = -5.
		float offset = -MAX_OFFSET + MAX_OFFSET * Math.min(timer / totalTime, 1f) * 2f;//MAX_OFFSET 往一边偏移10度，时间到后移动到另一边开火。//因为移动是线性的，所以offset也是。

		// Barrels 0 and 1 get opposite signs so they mirror each other; each list needs at least
		// two entries.
		weapon.getSpec().getHardpointAngleOffsets().set(0, offset);
		weapon.getSpec().getHardpointAngleOffsets().set(1, -offset);
		weapon.getSpec().getTurretAngleOffsets().set(0, offset);
		weapon.getSpec().getTurretAngleOffsets().set(1, -offset);
		weapon.getSpec().getHiddenAngleOffsets().set(0, offset);
		weapon.getSpec().getHiddenAngleOffsets().set(1, -offset);
	
		if (weapon.isFiring()) {
			timer += amount;
		} else {
			timer = 0;
		}
	}
}
