/*
 * JUnit tests for hullmods that set ship stats at build time, with no battle running. load resets
 * settings, sector and combat engine, reloads mod data, and empties the static
 * MagicIncompatibleHullmods.warnings list, so each test sees only its own removal warnings. Some
 * tests add a player fleet through playerFleet. The last test checks that hull mod specs and the
 * hullmod classes in the source folder name the same set.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import host.Combat;
import host.CombatData;
import java.io.File;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.magiclib.util.MagicIncompatibleHullmods;

// Hullmods that change a ship's stats when it is built (JKF_PJ_YC: a destroyer, 3000 hull, 300 armor, 3000 flux).
class StatHullModsTest {

    @BeforeEach
    void load() {
        SettingsAPI settings = new SettingsAPI();
        Global.setSettings(settings);
        Global.setSector(null);
        // A null engine means ships are only built, never run in combat.
        Global.setCombatEngine(null);
        CombatData.load(new File(System.getProperty("mod.dir")), settings);
        // The warnings list is static and would otherwise carry messages from earlier tests.
        MagicIncompatibleHullmods.warnings.clear();
    }

    private static ShipAPI ship(String... mods) {
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_YC_standard").clone();
        for (String mod : mods) variant.addMod(mod);
        return Combat.createShip(variant, 0);
    }

    @Test
    void chmLengthensBallisticAndEnergyRangeByHullSize() {
        ShipAPI ship = ship("jkf_chm");
        // The destroyer gets +5%, so the 600 beam reaches 630 and a base of 100 becomes 105; the
        // frigate gets only +3%.
        assertEquals(600f * 1.05f, ship.getAllWeapons().get(0).getRange(), 0.01f);
        assertEquals(105f, ship.getMutableStats().getBallisticWeaponRangeBonus().computeEffective(100f), 0.01f);
        ShipVariantAPI frigate = Global.getSettings().getVariant("JKF_lock_standard").clone();
        frigate.addMod("jkf_chm");
        assertEquals(103f, Combat.createShip(frigate, 0).getMutableStats().getEnergyWeaponRangeBonus().computeEffective(100f), 0.01f);
    }

    @Test
    void spHullsRaiseHullArmorFluxAndCrLossAndDropBlockedMods() {
        ShipAPI ship = ship("jkf_SP_hull", "safetyoverrides");
        // From a 3000 hull, 300 armor and 3000 flux: hull +10% to 3300, armor +5% to 315, flux
        // +20% to 3600. CR loss rises by 1.2 times.
        assertEquals(3300f, ship.getMaxHitpoints(), 0.01f);
        assertEquals(315f, ship.getArmorGrid().getMaxArmorInCell(), 0.01f);
        assertEquals(3600f, ship.getFluxTracker().getMaxFlux(), 0.01f);
        assertEquals(1.2f, ship.getMutableStats().getCRLossPerSecondPercent().computeEffective(1f), 1e-4f);
        assertFalse(ship.getVariant().hasHullMod("safetyoverrides"));

        ShipAPI heavy = ship("jkf_SP_hull_s", "adaptiveshields");
        assertEquals(3600f, heavy.getMaxHitpoints(), 0.01f);
        assertFalse(heavy.getVariant().hasHullMod("adaptiveshields"));
        // Warnings come in build order, one per removed mod, each naming the hullmod that removed
        // it.
        assertEquals(List.of("safetyoverrides removed by jkf_SP_hull", "adaptiveshields removed by jkf_SP_hull_s"),
                MagicIncompatibleHullmods.warnings);
    }

    @Test
    void vfAddsArmorSlowsHandlingCutsEmpSpeedsVentsAndDropsFluxbreakers() {
        ShipAPI ship = ship("jkf_vf", "fluxbreakers");
        MutableShipStatsAPI stats = ship.getMutableStats();
        // Armor rises from 300 to 400. Turn rate gets a 0.95 multiplier, EMP taken 0.75 and vent
        // rate 1.3.
        assertEquals(400f, ship.getArmorGrid().getMaxArmorInCell(), 0.01f);
        assertEquals(0.95f, stats.getMaxTurnRate().getMult(), 1e-5f);
        assertEquals(0.75f, stats.getEmpDamageTakenMult().getModifiedValue(), 1e-5f);
        assertEquals(1.3f, stats.getVentRateMult().getModifiedValue(), 1e-5f);
        assertEquals(List.of("fluxbreakers removed by jkf_vf"), MagicIncompatibleHullmods.warnings);
    }

    @Test
    void jtchFbRemovesConvertedHangarWithWarning() {
        ShipAPI ship = ship("jkf_jtch_fb", "converted_hangar");
        assertFalse(ship.getVariant().hasHullMod("converted_hangar"));
        assertEquals(List.of("converted_hangar removed by jkf_jtch_fb"), MagicIncompatibleHullmods.warnings);
    }

    @Test
    void mdNoopMakesWeaponsFreeAndStripsThePlayersShip() {
        // The member must be in the player fleet for the stripping to apply.
        CampaignFleetAPI fleet = playerFleet();
        FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, "JKF_PJ_YC_standard");
        member.getVariant().addMod("jkf_md_noop");
        // A perma mod and 10 vents are set so the test can see that both are cleared.
        member.getVariant().addPermaMod("jkf_vf", true);
        member.getVariant().setNumFluxVents(10);
        fleet.getFleetData().addFleetMember(member);

        ShipAPI ship = Combat.createShip(member, 0);
        // The mining beam's OP cost becomes 0 under this mod.
        assertEquals(0, Combat.weaponOPCost(ship.getMutableStats(), Global.getSettings().getWeaponSpec("JKF_PJ_MiningBeam")));
        assertTrue(member.getVariant().getHullMods().isEmpty());
        assertTrue(member.getVariant().getSMods().isEmpty());
        assertEquals(0, member.getVariant().getNumFluxVents());
    }

    @Test
    void jksuitCutsFluxCostByTheShareOfTheModsWeapons() {
        playerFleet();
        // A 5 OP weapon outside the mod is put in WS0002, so the mod's weapons make up half of the
        // 10 OP.
        WeaponSpecAPI other = new WeaponSpecAPI("host_gun");
        other.setOrdnancePointCost(5f);
        Global.getSettings().weaponSpecs.put("host_gun", other);
        ShipVariantAPI variant = Global.getSettings().getVariant("JKF_PJ_YC_standard").clone();
        variant.addMod("jkf_jksuit_weapon_w");
        variant.addWeapon("WS0002", "host_gun");
        ShipAPI ship = Combat.createShip(variant, 0);
        // 5 of 10 OP are the mod's: a 10% cut.
        assertEquals(0.9f, ship.getMutableStats().getEnergyWeaponFluxCostMod().computeEffective(1f), 1e-5f);
        // The same cut applies to missile flux cost.
        assertEquals(0.9f, ship.getMutableStats().getMissileWeaponFluxCostMod().computeEffective(1f), 1e-5f);
    }

    @Test
    void hullModsCsvNamesEveryHullmodClass() throws Exception {
        // Collects the simple class names of every spec's effect; specs without an effect are
        // skipped.
        Set<String> scripts = new TreeSet<>();
        for (HullModSpecAPI spec : Global.getSettings().hullModSpecs.values()) {
            if (spec.getEffect() != null) scripts.add(spec.getEffect().getClass().getSimpleName());
        }
        Set<String> classes = new TreeSet<>();
        // Each file in the hullmods source folder is loaded as a class, and only HullModEffect
        // types are kept. Set equality means every hullmod class is named by some spec, and every
        // spec's class is in that folder.
        try (Stream<Path> files = Files.list(Path.of(System.getProperty("mod.dir"), "src/main/java/data/hullmods"))) {
            files.map(f -> f.getFileName().toString().replace(".java", ""))
                    .filter(name -> HullModEffect.class.isAssignableFrom(classOf(name))).forEach(classes::add);
        }
        assertEquals(classes, scripts);
    }

    /**
     * A file with no matching class fails the test through an unchecked exception, which the
     * stream lambda can throw.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName("data.hullmods." + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static CampaignFleetAPI playerFleet() {
        // Each call installs a new sector, replacing any earlier player fleet.
        SectorAPI sector = new SectorAPI();
        Global.setSector(sector);
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet("player", "Player", false);
        sector.setPlayerFleet(fleet);
        return fleet;
    }
}
