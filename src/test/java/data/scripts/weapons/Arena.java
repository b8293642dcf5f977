/*
 * Shared battle helpers for the weapon and combat tests. start() puts fresh settings in Global,
 * clears the sector, loads the mod's combat data and starts an engine. ship() and its shortcuts
 * place ships, health() sums hull and one armor cell, until() steps frames while waiting for a
 * condition, and shootAndLand() fires and waits for the shot to end. Every helper works through
 * Global, so start() must run before the others in each battle.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import host.Combat;
import host.CombatData;
import java.io.File;
import java.util.function.BooleanSupplier;

// A battle on the stand-in host with the mod's data. Ships: JKF_jksuit (frigate of hull style jksuit, radius 40,
// 2000 hull, 200 armor, a 360-degree shield of radius 50, down at first; forward slots WS0001-WS0003 and built-in
// WS0004, 180 degrees wide), JKF_lock (no shield, radius 50, 1500 hull, 200 armor), combined_warship (no shield,
// radius 120).
public final class Arena {
    private Arena() {}

    public static CombatEngineAPI start() {
        // New settings on every start, so nothing from an earlier battle carries over; the sector
        // is set to null so combat runs with no campaign.
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        Global.setSector(null);
        CombatData.load(new File(System.getProperty("mod.dir")), settings);
        return Combat.start();
    }

    // A ship of the variant at (x, y) facing east, with the weapons in WS0001, WS0002... in order.
    public static ShipAPI ship(String variantId, int owner, float x, float y, String... weapons) {
        ShipVariantAPI variant = Global.getSettings().getVariant(variantId).clone();
        // Slot ids are made as "WS000" plus the index from 1, so this only fits up to nine
        // weapons.
        for (int i = 0; i < weapons.length; i++) variant.addWeapon("WS000" + (i + 1), weapons[i]);
        ShipAPI ship = Combat.createShip(variant, owner);
        ship.getLocation().set(x, y);
        return ship;
    }

    public static ShipAPI suit(int owner, float x, String... weapons) { return ship("JKF_jksuit_standard", owner, x, 0f, weapons); }

    public static ShipAPI lock(int owner, float x) { return ship("JKF_lock_standard", owner, x, 0f); }

    // Hull and armor left.
    public static float health(ShipAPI ship) { return ship.getHitpoints() + ship.getArmorGrid().getArmorValue(0, 0); }

    // Frames until the condition holds (false when it never does within the time).
    public static boolean until(float seconds, BooleanSupplier condition) {
        // The condition is checked before each frame, so one that already holds costs no frame;
        // the check after the loop still counts a condition met on the last frame.
        for (float t = 0f; t < seconds; t += Combat.FRAME) {
            if (condition.getAsBoolean()) return true;
            Combat.advance(Combat.FRAME);
        }
        return condition.getAsBoolean();
    }

    // One shot of the ship's first weapon, flown until it has struck something.
    public static DamagingProjectileAPI shootAndLand(ShipAPI ship) {
        Combat.advance(Combat.FRAME);
        DamagingProjectileAPI shot = Combat.fire(ship.getAllWeapons().get(0));
        // The wait ends after at most 5 s and its result is ignored, so a shot still in flight
        // then is returned as it is.
        until(5f, () -> !Global.getCombatEngine().isEntityInPlay(shot));
        return shot;
    }
}
