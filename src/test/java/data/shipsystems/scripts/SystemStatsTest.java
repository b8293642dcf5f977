/*
 * Checks systems that act on their own ship, plus the host's general rules for using any system,
 * each in a fresh battle. Tests usually pilot the ship, call useSystem or press the key, and wait
 * with until for a given SystemState. They then read the mutable stats, weapon values, HUD text or
 * the engine's player status lines. computeEffective(100) turns a stat modifier into a percentage,
 * so 150 means +50%. The first test instead scans source files and the loaded specs to check the
 * mod's wiring.
 */
package data.shipsystems.scripts;

import static data.shipsystems.scripts.Ships.enemy;
import static data.shipsystems.scripts.Ships.ship;
import static data.shipsystems.scripts.Ships.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.ShipSystemSpecAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import host.Combat;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Systems that change their own ship's stats and weapons, and how the host drives any system.
class SystemStatsTest {
    private CombatEngineAPI engine;

    @BeforeEach
    void start() { engine = Ships.start(); }

    /**
     * Returns the first weapon whose id matches, and throws if the ship has none.
     */
    static WeaponAPI weapon(ShipAPI ship, String id) {
        return ship.getAllWeapons().stream().filter(w -> w.getId().equals(id)).findFirst().orElseThrow();
    }

    // Each stats script and system AI in the code is named by a .system file, and a hull carries each system.
    @Test
    void everySystemScriptAndAiIsReachedThroughASystemFileAndAHull() throws Exception {
        // This is the source folder of the system scripts under mod.dir. Its top level and its ai/
        // subfolder are scanned.
        File dir = new File(System.getProperty("mod.dir"), "src/main/java/data/shipsystems/scripts");
        List<ShipSystemSpecAPI> specs = List.copyOf(Global.getSettings().shipSystemSpecs.values());
        for (String pkg : new String[] {"", "ai/"}) {
            for (File file : new File(dir, pkg).listFiles((d, n) -> n.endsWith(".java"))) {
                // A file name maps to a class name: ai/X.java becomes
                // data.shipsystems.scripts.ai.X.
                String name = "data.shipsystems.scripts." + pkg.replace('/', '.') + file.getName().replace(".java", "");
                Class<?> cls = Class.forName(name);
                // Abstract classes are skipped, and so are classes that are neither a stats script
                // nor an AI script.
                if (java.lang.reflect.Modifier.isAbstract(cls.getModifiers())) continue;
                boolean stats = ShipSystemStatsScript.class.isAssignableFrom(cls), ai = ShipSystemAIScript.class.isAssignableFrom(cls);
                if (!stats && !ai) continue;
                // A stats class must be some spec's stats script class, and an AI class some
                // spec's AI script class. The class name serves as the failure message.
                assertTrue(specs.stream().anyMatch(s -> name.equals(stats ? s.getStatsScriptClass() : s.getAIScriptClass())), name);
            }
        }
        // Every loaded system spec must then be the system of at least one hull.
        for (ShipSystemSpecAPI spec : specs) {
            assertTrue(Global.getSettings().hullSpecs.values().stream().anyMatch(h -> spec.getId().equals(h.getShipSystemId())), spec.getId());
        }
    }

    // The engine refuses a use the script calls unusable or the free flux cannot pay for; a use costs flux, and
    // charges, which come back over time; using a toggle system again turns it off; the HUD shows the info text.
    @Test
    void hostUsesSystemsByTheirRulesChargesFluxAndToggles() {
        ShipAPI strike = ship("JKF_sys_Strike_standard", 0, 0f, 0f, 90f);
        Combat.pilot(strike);
        // With 3500 flux the use is refused. At 0 flux it goes IN and flux becomes 1000, the cost
        // of one use.
        strike.getFluxTracker().setCurrFlux(3500f);
        strike.useSystem();
        assertEquals(SystemState.IDLE, strike.getSystem().getState());
        strike.getFluxTracker().setCurrFlux(0f);
        strike.useSystem();
        assertEquals(SystemState.IN, strike.getSystem().getState());
        assertEquals(1000f, strike.getFluxTracker().getCurrFlux(), 0f);
        assertTrue(until(strike, SystemState.ACTIVE, 2f));
        // Pressing the key while ACTIVE turns the toggle off, and the state is OUT one frame
        // later.
        Combat.press(Combat.SYSTEM_KEY);
        Combat.advance(Combat.FRAME);
        assertEquals(SystemState.OUT, strike.getSystem().getState());

        // The drone ship is placed at y 3000, away from the first ship.
        ShipAPI drones = ship("JKF_sys_laserDrone_standard", 0, 0f, 3000f, 0f);
        // With no enemy present, the HUD shows the no-target text and the use is refused. Once an
        // enemy is placed, the HUD shows the ready text.
        assertEquals("没有目标", Combat.systemHud(drones));
        drones.useSystem();
        assertEquals(SystemState.IDLE, drones.getSystem().getState());
        enemy(1500f, 3000f);
        assertEquals("就绪", Combat.systemHud(drones));
        // Two uses, each run back to IDLE, spend both charges. The third use is refused, and 20 s
        // later one charge has come back.
        for (int i = 0; i < 2; i++) {
            drones.useSystem();
            assertTrue(until(drones, SystemState.IDLE, 3f));
        }
        assertTrue(drones.getSystem().isOutOfAmmo());
        drones.useSystem();
        assertEquals(SystemState.IDLE, drones.getSystem().getState());
        Combat.advance(20f);
        assertEquals(1, drones.getSystem().getAmmo());
    }

    @Test
    void highEngRefreshesLargeEnergyWeaponsAndTradesMobilityForEnergyPower() {
        ShipAPI ship = ship("JKF_sys_high_eng_standard", 0, 0f, 0f, 90f);
        Combat.pilot(ship);
        MutableShipStatsAPI stats = ship.getMutableStats();
        WeaponAPI gun = weapon(ship, "JKF_PJ_TQW_L");
        // Before the use, the gun is disabled, cooling for 5 s, empty and turned to 200, so each
        // reset can be seen.
        gun.disable();
        gun.setRemainingCooldownTo(5f);
        gun.setAmmo(0);
        gun.setCurrAngle(200f);
        ship.useSystem();
        assertTrue(until(ship, SystemState.ACTIVE, 2f));
        // One frame into ACTIVE, the gun is re-enabled with no cooldown and 1 ammo. Energy damage
        // is +50%, range is 1250, energy flux cost is -25%, top speed is 3 and turn rate is a
        // quarter.
        Combat.advance(Combat.FRAME);
        assertFalse(gun.isDisabled());
        assertEquals(0f, gun.getCooldownRemaining(), 0f);
        assertEquals(1, gun.getAmmo());
        assertEquals(150f, stats.getEnergyWeaponDamageMult().computeEffective(100f), 1e-3f);
        assertEquals(1250f, gun.getRange(), 1e-2f);
        assertEquals(75f, stats.getEnergyWeaponFluxCostMod().computeEffective(100f), 1e-3f);
        assertEquals(3f, ship.getMaxSpeed(), 1e-3f);
        assertEquals(25f, stats.getMaxTurnRate().computeEffective(100f), 1e-3f);
        assertEquals("jkf_high_eng: 重新装填大型能量武器", engine.playerStatus.get("jkf_high_eng0"));

        // Values are read while winding down, at an effect level under 0.5. The damage bonus
        // scales by 0.7 + 0.3 × level and speed by 1 − 0.95 × level. At level 0.4, damage is 100 +
        // 50 × 0.82 = 141 and speed is 60 × 0.62 = 37.2.
        assertTrue(until(() -> ship.getSystem().getState() == SystemState.OUT && ship.getSystem().getEffectLevel() < 0.5f, 5f));
        float level = ship.getSystem().getEffectLevel(), buff = level * 0.3f + 0.7f;
        assertEquals(100f + 50f * buff, stats.getEnergyWeaponDamageMult().computeEffective(100f), 1e-2f);
        assertEquals(60f * (1f - 0.95f * level), ship.getMaxSpeed(), 1e-2f);
        assertEquals("jkf_high_eng: 降低机动性", engine.playerStatus.get("jkf_high_eng1"));
        // In COOLDOWN everything is back to base, with damage at 100 and top speed at 60.
        assertTrue(until(ship, SystemState.COOLDOWN, 3f));
        assertEquals(100f, stats.getEnergyWeaponDamageMult().computeEffective(100f), 0f);
        assertEquals(60f, ship.getMaxSpeed(), 0f);
    }

    @Test
    void artilleryPositionAnchorsTheShipAndLengthensItsSiegeGun() {
        ShipAPI ship = ship("JKF_sys_ArtilleryPosition_standard", 0, 0f, 0f, 0f);
        Combat.pilot(ship);
        WeaponAPI siege = weapon(ship, "JKF_PJ_TQW_TQ_L"), other = weapon(ship, "JKF_PJ_TQW_L");
        // Accelerate is held throughout, so a stopped engine shows the system overriding that
        // command.
        Combat.hold(ship, ShipCommand.ACCELERATE);
        ship.useSystem();
        assertTrue(until(ship, SystemState.ACTIVE, 2f));
        // While active there is no acceleration, and the siege gun reaches 2000 while the other
        // gun keeps 1000. Energy flux cost is 0, weapon turn rate is doubled and deceleration is
        // tripled.
        Combat.advance(Combat.FRAME);
        MutableShipStatsAPI stats = ship.getMutableStats();
        assertFalse(ship.getEngineController().isAccelerating());
        assertEquals(2000f, siege.getRange(), 1e-2f);
        assertEquals(1000f, other.getRange(), 0f);
        assertEquals(0f, stats.getEnergyWeaponFluxCostMod().computeEffective(100f), 0f);
        assertEquals(200f, stats.getWeaponTurnRateBonus().computeEffective(100f), 1e-3f);
        assertEquals(300f, stats.getDeceleration().computeEffective(100f), 1e-3f);
        // In COOLDOWN the engine accelerates again, the siege gun is back to 1500 and flux cost is
        // back to 100.
        assertTrue(until(ship, SystemState.COOLDOWN, 12f));
        Combat.advance(Combat.FRAME);
        assertTrue(ship.getEngineController().isAccelerating());
        assertEquals(1500f, siege.getRange(), 0f);
        assertEquals(100f, stats.getEnergyWeaponFluxCostMod().computeEffective(100f), 0f);
    }

    // The AI sieges when an enemy is in the siege gun's reach and its flux is below 60%, not at 70% against a calm enemy.
    @Test
    void artilleryAiSiegesAnEnemyInReachWhileItsFluxIsLow() {
        ShipAPI ship = ship("JKF_sys_ArtilleryPosition_standard", 0, 0f, 0f, 0f);
        enemy(1400f, 0f);
        // With flux at 0.8 × 6000, no use comes in 1 s. Once flux is set to 0, the system
        // activates within 1 s against the enemy at 1400.
        ship.getFluxTracker().setCurrFlux(0.8f * 6000f);
        Combat.advance(1f);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        ship.getFluxTracker().setCurrFlux(0f);
        assertTrue(until(() -> ship.getSystem().isActive(), 1f));
    }

    @Test
    void shildDfArmsItsSystemLasersOnlyWhileActiveAndItsAiAnswersFighters() {
        ShipAPI ship = ship("JKF_sys_shild_df_standard", 0, 0f, 0f, 0f);
        // All of the ship's weapons are checked as the system lasers.
        List<WeaponAPI> lasers = ship.getAllWeapons();
        Combat.advance(Combat.FRAME);
        // While the system is idle, the lasers hold no ammo.
        lasers.forEach(w -> assertEquals(0, w.getAmmo()));
        // Two single-fighter wings are placed first at 1500, too far to prompt a use in 2 s, then
        // at 800, where the AI activates within 3 s.
        List<ShipAPI> fighters = new ArrayList<>(Combat.spawnWing(null, "JKF_PJ_WING_XL1_wing", 1).getWingMembers());
        fighters.addAll(Combat.spawnWing(null, "JKF_PJ_WING_XL2_wing", 1).getWingMembers());
        fighters.forEach(f -> f.getLocation().set(1500f, 0f));
        Combat.advance(2f);
        assertEquals(SystemState.IDLE, ship.getSystem().getState());
        fighters.forEach(f -> f.getLocation().set(800f, 0f));
        assertTrue(until(ship, SystemState.ACTIVE, 3f));
        Combat.advance(Combat.FRAME);
        // While active each laser has 1 ammo, and each is back to 0 by cooldown.
        lasers.forEach(w -> assertEquals(1, w.getAmmo()));
        assertTrue(until(ship, SystemState.COOLDOWN, 6f));
        lasers.forEach(w -> assertEquals(0, w.getAmmo()));
    }

    // At full level the bays replace fast at a lower rate, the wing's members count as originals and one extra fighter
    // may join for the 10 s the system winds down, launched fast; meanwhile originals hit harder and the newcomer
    // weaker; afterwards the extra fighter has left and the original is back to normal.
    @Test
    void qxyxtsRushesReplacementsAndEmpowersTheOriginalFighters() {
        ShipAPI carrier = ship("JKF_sys_qxyxts_standard", 0, 0f, 0f, 90f);
        FighterLaunchBayAPI bay = carrier.getLaunchBays().get(0);
        List<ShipAPI> members = bay.getWing().getWingMembers();
        ShipAPI original = members.get(0);
        carrier.useSystem();
        // At OUT the bay rate is 0.75, with one extra deployment out of a limit of 2, lasting 10
        // s.
        assertTrue(until(carrier, SystemState.OUT, 2f));
        assertEquals(1f - 0.25f, bay.getCurrRate(), 1e-4f);
        assertEquals(1, bay.getExtraDeployments());
        assertEquals(2, bay.getExtraDeploymentLimit());
        assertEquals(10f, bay.getExtraDuration(), 0.02f);
        // The extra fighter joins the wing within 1.1 s as member 1.
        assertTrue(until(() -> members.size() == 2, 1.1f));
        ShipAPI extra = members.get(1);
        Combat.advance(Combat.FRAME);
        // The original gets +50% energy damage, and the extra one a third of normal, 33.3.
        assertEquals(150f, original.getMutableStats().getEnergyWeaponDamageMult().computeEffective(100f), 1e-3f);
        assertEquals(100f / 3f, extra.getMutableStats().getEnergyWeaponDamageMult().computeEffective(100f), 1e-2f);
        // After cooldown the wing holds only the original and the extra fighter is out of play.
        // The original's damage bonus and its jkf_qxyxts_is_original mark are cleared.
        assertTrue(until(carrier, SystemState.COOLDOWN, 11f));
        Combat.advance(Combat.FRAME);
        assertEquals(List.of(original), members);
        assertFalse(engine.isEntityInPlay(extra));
        assertEquals(100f, original.getMutableStats().getEnergyWeaponDamageMult().computeEffective(100f), 0f);
        assertFalse(original.getCustomData().containsKey("jkf_qxyxts_is_original"));
    }
}
