/*
 * Ship AI that does nothing: every callback is empty, it never asks for a refit, and each
 * getAIFlags or getConfig call returns a fresh default object, so flags set on it are not kept.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;

public class JKF_NoShipAI implements ShipAIPlugin {

	@Override
	public void setDoNotFireDelay(float amount) {}

	@Override
	public void forceCircumstanceEvaluation() {}

	@Override
	public void advance(float amount) {}

	@Override
	public boolean needsRefit() { return false; }

	@Override
	public ShipwideAIFlags getAIFlags() {
		return new ShipwideAIFlags();
	}

	@Override
	public void cancelCurrentManeuver() {}

	@Override
	public ShipAIConfig getConfig() {
		return new ShipAIConfig();
	}
}
