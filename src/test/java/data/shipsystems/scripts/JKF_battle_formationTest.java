package data.shipsystems.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import host.Combat;
import host.CombatData;
import java.io.File;
import java.util.List;
import org.junit.jupiter.api.Test;

// The F key combines the system ship with its side's JKF_combinable_ship ships within 2000 for 20 s.
class JKF_battle_formationTest {
    private static final int KEY_F = 33;

    private static ShipAPI ship(int owner, float x, String mod) {
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_YC_standard").clone();
        if (mod != null) variant.addMod(mod);
        ShipAPI ship = Combat.createShip(variant, owner);
        ship.getLocation().set(x, 0f);
        return ship;
    }

    @Test
    void fKeyCombinesNearbyCombinableShipsThenRestoresThem() {
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        CombatData.load(new File(System.getProperty("mod.dir")), settings);
        SoundPlayerAPI sounds = new SoundPlayerAPI();
        Global.setSoundPlayer(sounds);
        CombatEngineAPI engine = Combat.start();
        // No hull the code names carries the system: this ship's hull gets it.
        settings.getHullSpec("JKF_PJ_YC").setShipSystemId("JKF_battle_formation");
        ShipAPI leader = ship(0, 0f, "JKF_combinable_ship");
        settings.getHullSpec("JKF_PJ_YC").setShipSystemId(null);
        ShipAPI near = ship(0, 1500f, "JKF_combinable_ship");
        ShipAPI far = ship(0, 2500f, "JKF_combinable_ship");
        ShipAPI plain = ship(0, 500f, null);
        ShipAPI enemy = ship(1, 800f, "JKF_combinable_ship");

        Combat.advance(1f);
        Combat.press(KEY_F);
        Combat.advance(Combat.FRAME);
        assertEquals(List.of("system_combine_start"), sounds.played);
        Combat.advance(3.1f);
        assertTrue(engine.getShips().stream().anyMatch(s -> s.getVariant().getHullVariantId().equals("combined_warship")));
        assertTrue(leader.isPhased() && near.isPhased());
        assertFalse(far.isPhased() || plain.isPhased() || enemy.isPhased());
        assertEquals(1f, near.getHitpoints(), 0f);

        Combat.advance(20.1f);
        assertFalse(leader.isPhased() || near.isPhased());
        assertFalse(engine.getShips().stream().anyMatch(s -> s.getVariant().getHullVariantId().equals("combined_warship")));
        Combat.advance(2.1f);
        assertEquals(0.8f * 3000f, leader.getHitpoints(), 1e-3f);
        assertEquals(List.of("system_combine_start", "system_combine_complete", "system_combine_disband"), sounds.played);
    }
}
