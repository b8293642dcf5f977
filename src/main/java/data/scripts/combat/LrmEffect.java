/*
 * Drives a six-frame weapon animation from the weapon's charge level instead of from time. On the
 * first frame that has an animation, it caches the animation, pauses it and sets frame 0. After
 * that, each frame maps charge to a frame index.
 */
package data.scripts.combat;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class LrmEffect implements EveryFrameWeaponEffectPlugin {
	/**
	 * Stays null until the first frame where the weapon has an animation.
	 */
	private AnimationAPI animation = null;

	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		if ((weapon == null) || (weapon.getAnimation() == null)) {
			return;
		}
		if (this.animation == null) {
			this.animation = weapon.getAnimation();
			this.animation.pause();
			this.animation.setFrame(0);
		}
		float chargeLevel = weapon.getChargeLevel();
		int numFrames = 6;
		// Charge 0.5 gives (int)2.5 = 2, so frame 2; frame 5 is reached only at charge 1.0, and
		// min keeps the index at 5 or below.
		int frame = Math.min((int)(chargeLevel * (numFrames - 1)), numFrames - 1);
		this.animation.setFrame(frame);
	}
}
