/*
 * Each combat frame, this reapplies custom shield textures to ships whose hull style id has an
 * entry in a static table. It skips hulks and ships without shields. It also skips fighters when
 * an entry disallows them. The table is filled once when the class loads, so every instance of the
 * plugin reads the same entries.
 */
package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JKF_ShieldInnerPlugin extends BaseEveryFrameCombatPlugin {
	
	/**
	 * Keyed by hull style id; a ship whose style has no entry is left untouched.
	 */
	protected static Map<String, ShieldData> DataMap = new HashMap<>();
	static {
		// Only one style is registered: it has an inner sprite and a null ring sprite, and the
		// null is passed as is to setRadius.
		ShieldData dat = new ShieldData("graphics/fx/JKF_shields256_W2.png", null);
		DataMap.put("jksuit", dat);
	}
	
	@Override
	public void advance(float amount, List<InputEventAPI> events) {
		for (ShipAPI ship : Global.getCombatEngine().getShips()) {
			if (ship.isHulk()) continue;
			ShieldData dat = DataMap.get(ship.getHullStyleId());
			// Fighters are excluded only when allowFighter is false; the default is true, so
			// fighters of a listed style are included.
			if (dat != null && (dat.allowFighter || !ship.isFighter())) {
				ShieldAPI shield = ship.getShield();
				if (shield != null) {
					// Passing the shield's current radius back means only the textures change;
					// this runs every frame rather than once.
					shield.setRadius(shield.getRadius(), dat.inner, dat.ring);
					if (dat.noRotInner) shield.setInnerRotationRate(0.0f);
					if (dat.noRotRing) shield.setRingRotationRate(0.0f);
				}
			}
		}
	}
	
	
	public static class ShieldData {
		public String inner;
		/**
		 * Both rotation flags default to true, so the inner and ring textures are held still
		 * unless an entry sets otherwise.
		 */
		public boolean noRotInner = true;
		public String ring;
		public boolean noRotRing = true;
		public boolean allowFighter = true;
		
		public ShieldData (String innerSpr, String ringSpr) {
			inner = innerSpr;
			ring = ringSpr;
		}
	}
}
