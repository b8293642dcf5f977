/*
 * Builds the shared setup for the system tests. start installs fresh settings and a sound player,
 * clears the sector, loads the mod's data from the directory in the mod.dir property and opens a
 * battle, so it must run before ship, enemy or until. ship places a variant for an owner at a
 * point and facing. until steps that battle one frame at a time and reports whether a condition
 * came to hold.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import host.Combat;
import host.CombatData;
import java.io.File;
import java.util.function.BooleanSupplier;

// A fresh battle on the stand-in host with the mod's data, ships placed in it, and frames run until something holds.
final class Ships {
    private Ships() {}

    static CombatEngineAPI start() {
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        Global.setSector(null);
        Global.setSoundPlayer(new SoundPlayerAPI());
        CombatData.load(new File(System.getProperty("mod.dir")), settings);
        return Combat.start();
    }

    static ShipAPI ship(String variantId, int owner, float x, float y, float facing) {
        ShipAPI ship = Combat.createShip(variantId, owner);
        ship.getLocation().set(x, y);
        ship.setFacing(facing);
        return ship;
    }

    // A destroyer with a front shield, 3000 hull and 300 armor.
    static ShipAPI enemy(float x, float y) { return ship("JKF_PJ_YC_standard", 1, x, y, 180f); }

    // Runs frames until the condition holds (true) or the time runs out (false).
    static boolean until(BooleanSupplier condition, float seconds) {
        // The condition is checked before each frame, so one that already holds costs no time. The
        // loop runs about seconds / FRAME frames, then checks once more after the last.
        for (int i = 0; i < seconds / Combat.FRAME; i++) {
            if (condition.getAsBoolean()) return true;
            Combat.advance(Combat.FRAME);
        }
        return condition.getAsBoolean();
    }

    static boolean until(ShipAPI ship, SystemState state, float seconds) { return until(() -> ship.getSystem().getState() == state, seconds); }
}
