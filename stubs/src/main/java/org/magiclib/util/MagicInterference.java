// Stand-in replacement for MagicLib's `MagicInterference`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import java.util.HashMap;
import java.util.Map;

// Weapons that interfere with each other: when a variant mounts two or more, each one costs the ship its
// strength in flux dissipation for every other interfering weapon mounted.
public class MagicInterference {
    public static final String HULLMOD_ID = "magic_interference";
    /** Interfering weapon ids and their strength (dissipation lost per other interfering weapon); the stand-in host fills it. */
    public static final Map<String, Float> interferences = new HashMap<>();

    // Marks the variant with the interference hullmod and lowers the dissipation of the ships in combat that use it.
    public static void applyInterference(ShipVariantAPI variant) {
        float penalty = computePenalty(variant);
        if (penalty <= 0f) return;
        if (!variant.hasHullMod(HULLMOD_ID)) variant.addMod(HULLMOD_ID);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;
        // Only ships already in the current combat take the penalty here; in MagicLib the
        // interference hullmod lowers the dissipation when the ship is created.
        for (ShipAPI ship : engine.getShips()) {
            if (ship.getVariant() == variant) ship.getMutableStats().getFluxDissipation().modifyFlat(HULLMOD_ID, -penalty);
        }
    }

    public static float computePenalty(ShipVariantAPI variant) {
        int count = 0;
        float strength = 0f;
        for (String slotId : variant.getFittedWeaponSlots()) {
            Float s = interferences.get(variant.getWeaponId(slotId));
            if (s == null) continue;
            count++;
            strength += s;
        }
        return count < 2 ? 0f : strength * (count - 1);
    }
}

