/*
 * Runs one campaign encounter on the test host. The player is made welcome by the jkf faction,
 * takes her bar mission at Crystal and then fights that mission's fleet. After one second of
 * combat exactly one extra ship of her variant must stand on the player's side, with the set name
 * and captain, at the player's map edge. A second battle against another fleet must not bring her.
 * The mission has to be accepted first, because its fleet is read from the intel it creates.
 */
package data.scripts.campaign.intel;

import static data.scripts.campaign.StoryPlay.acceptEvent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import host.Bar;
import host.Combat;
import host.Encounter;
import host.Host;
import java.util.List;
import org.junit.jupiter.api.Test;

// Vina brings her own ship to the player's side in battles against fleets her missions mark.
class JKF_SupportShipPluginTest {
    @Test
    void vinaJoinsTheBattleAgainstTheMarkedFleetOnly() throws Exception {
        Host.load(Host.modDir());
        SectorAPI sector = Host.newGame();
        sector.getFaction("jkf").setRelationship("player", RepLevel.WELCOMING);
        sector.getPlayerFleet().getFleetData().addFleetMember("JKF_BFZ_standard");
        acceptEvent(Bar.open(sector.getEntityById("jkf_planet_Crystal").getMarket()), "JKF_missionEvent");
        // Takes the first JKF_mission02 intel and casts it to JKF_BaseBountyMission to get the
        // fleet the mission marks; an empty intel list fails here.
        CampaignFleetAPI pirates = ((JKF_BaseBountyMission) sector.getIntelManager().getIntel(data.scripts.campaign.intel.missions.JKF_mission02.class).get(0)).getFleet();

        CombatEngineAPI engine = Encounter.engage(pirates);
        // The count is taken before any combat time passes. The later +1 check therefore shows she
        // is added during that first second and not with the starting deployment.
        int ships = engine.getShips().size();
        Combat.advance(1f);
        List<ShipAPI> vina = engine.getShips().stream().filter(s -> s.getVariant().getHullVariantId().equals("JKF_WY_V2_OP1")).toList();
        assertEquals(1, vina.size(), "she spawns once");
        assertEquals(ships + 1, engine.getShips().size());
        ShipAPI ship = vina.get(0);
        assertTrue(ship.getOwner() == 0 && ship.isAlly());
        assertEquals("黑鹰 V2", ship.getName());
        assertEquals("Vina", ship.getCaptain().getNameString().trim());
        // A y at or below minus half the map height puts her at the player's edge of the map.
        assertTrue(ship.getLocation().y <= -engine.getMapHeight() / 2f, "from the player's edge of the map");
        Encounter.endBattle();

        // This fleet is not the one her mission marks, so no ship of her variant may appear even
        // after the same second of combat.
        engine = Encounter.engage((CampaignFleetAPI) sector.getEntityById("jkf_ftchzzfxjd"));
        Combat.advance(1f);
        assertTrue(engine.getShips().stream().noneMatch(s -> s.getVariant().getHullVariantId().equals("JKF_WY_V2_OP1")));
    }
}
