/*
 * Tests the deep-space jump ability. Setup gives the player two JKF_lock ships, 1000 fuel and the
 * ability, marks the Finex gate's system as visited, opens gates and activates this gate.
 * backToHyperspace puts the fleet at one fixed hyperspace point, so the fuel cost is the same each
 * time. Player.useAbility opens the picker dialog, Player.pick picks a candidate and reports
 * whether the jump went ahead, and Player.cancelPick closes a refused picker.
 */
package data.scripts.campaign.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.GateEntityPlugin;
import com.fs.starfarer.api.util.Misc;
import host.Host;
import host.Player;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The deep-space jump ability: the player picks a visited system's gate on the map and pays fuel by distance.
class JKF_TPTest {
    private SectorAPI sector;
    private CampaignFleetAPI player;
    private SectorEntityToken gate;

    @BeforeEach
    void playerWithTwoShipsAndAnActiveGateInAVisitedSystem() throws Exception {
        Host.load(Host.modDir());
        sector = Host.newGame();
        player = sector.getPlayerFleet();
        // Two ships, so the cost formula below doubles per light-year.
        player.getFleetData().addFleetMember("JKF_lock_standard");
        player.getFleetData().addFleetMember("JKF_lock_standard");
        player.getCargo().addFuel(1000);
        player.addAbility("JKF_DeepSpace_jump");
        gate = sector.getEntityById("Finex_gate");
        // A visited system, usable gates and an active gate are the conditions this setup gives
        // for the gate to be offered.
        gate.getStarSystem().setEnteredByPlayer(true);
        sector.getMemoryWithoutUpdate().set(GateEntityPlugin.CAN_USE_GATES, true);
        gate.getMemoryWithoutUpdate().set(GateEntityPlugin.GATE_ACTIVE, true);
    }

    // 2 ships at 1 fuel per light-year, 110%, rounded up. A misjump (1.3% of jumps) costs nothing: then jump again.
    @Test
    void jumpToTheGatePaysFuelByDistance() {
        int expected = 0;
        float paid = 0;
        // Tries up to three times and stops at the first jump that charges fuel; three misjumps in
        // a row leave paid at 0, and the final assertEquals fails.
        for (int attempt = 0; attempt < 3 && paid == 0; attempt++) {
            backToHyperspace();
            // Distance in light-years × 2 ships × 1.1, rounded up: 10 light-years gives 22, and
            // 10.2 light-years gives 22.44, which rounds to 23.
            expected = (int) Math.ceil(Misc.getDistance(player.getLocation(), gate.getStarSystem().getLocation())
                    / Misc.UNITS_PER_LIGHT_YEAR * 2 * 1.1f);
            InteractionDialogAPI dialog = Player.useAbility("JKF_DeepSpace_jump");
            // The visited gate is the only candidate offered.
            assertEquals(List.of(gate), dialog.getPickerCandidates());
            // The sector stays paused while the picker is open.
            assertTrue(sector.isPaused());
            float before = player.getCargo().getFuel();
            assertTrue(Player.pick(gate));
            paid = before - player.getCargo().getFuel();
            assertTrue(dialog.isDismissed() && !sector.isPaused());
        }
        // Keeps the cost above 10, so the check is not trivial; the refusal test relies on the
        // same start point costing more than its 10 fuel.
        assertTrue(expected > 10);
        assertEquals(expected, paid);
        assertEquals(gate.getStarSystem(), player.getContainingLocation());
        // After the paid jump, the fleet stands at the gate inside its system.
        assertEquals(gate.getLocation(), player.getLocation());
    }

    @Test
    void aJumpTheFuelCannotPayIsRefused() {
        backToHyperspace();
        // Leaves exactly 10 fuel, below the cost of the jump from this point.
        player.getCargo().removeFuel(player.getCargo().getFuel() - 10);
        Player.useAbility("JKF_DeepSpace_jump");
        assertFalse(Player.pick(gate));
        // A refused pick leaves the picker open, so it is cancelled here.
        Player.cancelPick();
        // Nothing is charged, the fleet stays in hyperspace and the sector unpauses.
        assertEquals(10, player.getCargo().getFuel());
        assertEquals(sector.getHyperspace(), player.getContainingLocation());
        assertFalse(sector.isPaused());
    }

    @Test
    void whileGatesAreClosedThePopulatedSystemOffersAJumpPoint() {
        // The fleet is not moved here; closing gates alone makes the ability offer a jump point in
        // the gate's system instead.
        sector.getMemoryWithoutUpdate().set(GateEntityPlugin.CAN_USE_GATES, false);
        List<SectorEntityToken> offered = Player.useAbility("JKF_DeepSpace_jump").getPickerCandidates();
        assertEquals(1, offered.size());
        assertTrue(offered.get(0) instanceof JumpPointAPI && offered.get(0).getStarSystem() == gate.getStarSystem());
    }

    private void backToHyperspace() {
        // Removes the fleet from its current location first, so it is never in two locations at
        // once.
        if (player.getContainingLocation() != null) player.getContainingLocation().removeEntity(player);
        sector.getHyperspace().addEntity(player);
        player.setLocation(-20000, 8000);
    }
}
