/*
 * Runs the Yunchen fuel hullmod through the host harness. Host.load and Host.newGame give a sector
 * whose player fleet gains Yunchen ships, and Host.advanceDays drives the fuel script added at
 * game load. Expected amounts come from jkf_yc_fuel's FUEL_PER_SECOND and MAX_STACKS constants, so
 * the test follows those values if they change. The second test checks where the script gets
 * registered from ship building, with and without a sector.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import host.Combat;
import host.Host;
import org.junit.jupiter.api.Test;

// The fuel script the plugin adds at game load refills the player's fuel from its JKF_PJ_YC ships.
class jkf_yc_fuelTest {

    @Test
    void eachYunchenRefillsFuelPerSecondUpToMaxStacksAndNeverPastMaxFuel() throws Exception {
        Host.load(Host.modDir());
        CampaignFleetAPI fleet = Host.newGame().getPlayerFleet();
        CargoAPI cargo = fleet.getCargo();
        // One ship's refill over one campaign day, the per-second rate times the seconds in a day.
        float perDay = jkf_yc_fuel.FUEL_PER_SECOND * CampaignClockAPI.SECONDS_PER_DAY;

        fleet.getFleetData().addFleetMember("JKF_PJ_YC_standard");
        Host.advanceDays(1);
        // A single ship gives exactly one day's worth, which requires the new game's fleet to
        // start with no fuel.
        assertEquals(perDay, cargo.getFuel(), 1e-3);

        // The fleet now holds 1 + MAX_STACKS ships, one more than the stacks that count; with
        // MAX_STACKS of 3, day two adds 3 × perDay rather than 4 × perDay, for a total of 4 ×
        // perDay.
        for (int i = 0; i < jkf_yc_fuel.MAX_STACKS; i++) fleet.getFleetData().addFleetMember("JKF_PJ_YC_standard");
        Host.advanceDays(1);
        assertEquals(perDay * (1 + jkf_yc_fuel.MAX_STACKS), cargo.getFuel(), 1e-3);

        // The asserted maximum counts only the Yunchen hulls' fuel capacity, so the fleet's
        // capacity comes from these ships alone.
        float maxFuel = (1 + jkf_yc_fuel.MAX_STACKS) * Global.getSettings().getHullSpec("JKF_PJ_YC").getFuel();
        assertEquals(maxFuel, cargo.getMaxFuel());
        // Sets fuel one unit below the maximum; a day's refill is far more than 1, so the
        // assertion at the end shows the refill is clamped to maxFuel.
        cargo.addFuel(maxFuel - 1f - cargo.getFuel());
        Host.advanceDays(1);
        assertEquals(maxFuel, cargo.getFuel(), 1e-3);
    }

    // The hull has the mod built in: a mission's battle (no sector) builds the ship; in a campaign,
    // building ships registers the fuel script once.
    @Test
    void builtInModRegistersTheScriptOnceAndOnlyWithASector() throws Exception {
        Host.load(Host.modDir());
        // With no sector, the build runs as in a mission battle, and the ship must still carry the
        // mod and join the engine.
        Global.setSector(null);
        CombatEngineAPI engine = Combat.start();
        ShipAPI ship = Combat.createShip("JKF_PJ_YC_standard", 0);
        Combat.advance(1f);
        assertTrue(ship.getVariant().hasHullMod("jkf_yc_fuel") && engine.getShips().contains(ship));

        SectorAPI sector = Host.newGame();
        // The script added by game load is removed, so the count below reflects only what the two
        // ship builds register.
        sector.getScripts().stream().filter(jkf_yc_fuel_plugin.class::isInstance).forEach(sector::removeScript);
        Combat.createShip("JKF_PJ_YC_standard", 0);
        Combat.createShip("JKF_PJ_YC_standard", 0);
        assertEquals(1, sector.getScripts().stream().filter(jkf_yc_fuel_plugin.class::isInstance).count());
    }
}
