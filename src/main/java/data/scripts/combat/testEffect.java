/*
 * Pauses the weapon's animation once, on the first frame one is present, then picks one of six
 * frames each frame from the charge level, so the sprite follows charging rather than playing by
 * time.
 */
package data.scripts.combat;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class testEffect implements EveryFrameWeaponEffectPlugin {
	private AnimationAPI animation = null;
	
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		if ((weapon == null) || (weapon.getAnimation() == null))
		{
			return;
		}
		if (this.animation == null)
		{
			this.animation = weapon.getAnimation();
			this.animation.pause();

			this.animation.setFrame(0);
		}
		// Frames run 0 to 5, so charge is scaled by 5.
		int numFrames = 6;
		// A charge of 0.99 gives (int)4.95 = 4; only a full charge of 1.0 selects the last frame,
		// 5.
		int frame = Math.min((int)(weapon.getChargeLevel() * (numFrames - 1)), numFrames - 1);
		this.animation.setFrame(frame);
	}
}
