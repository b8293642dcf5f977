/*
 * Drives a defense turret through its campaign life and checks the build limit, using the host's
 * simulated game. Setup makes Crystal a player-owned size-1 market and fills the player's cargo;
 * each test then uses the ability, picks a site, advances days and reads cargo, fleets and the
 * turret's hull. turrets() finds turret fleets in the system through
 * JKF_DefenseTurretManager.isTurret. pirateBesideThePlayerAt moves the player beside a turret with
 * a pirate fleet, so an encounter can start there. Each test runs its steps in order within one
 * game, so every check depends on the state the steps before it left.
 */
package data.scripts.campaign.turret;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import host.Combat;
import host.Encounter;
import host.Host;
import host.Player;
import host.Rules;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Defense turrets: built through the ability's picker at a player colony, upgraded from its dialog, fighting on the
// player's side, disabled when lost and repaired after the LunaLib days (defaults: 30 to build and upgrade, 10 down).
class JKF_DefenseTurretTest {
    private SectorAPI sector;
    private CampaignFleetAPI player;
    private PlanetAPI crystal;
    private StarSystemAPI system;

    @BeforeEach
    void playerColonyOfSizeOne() throws Exception {
        // The mod's data is loaded before the new game, so the sector holds the mod's planets,
        // variants and abilities.
        Host.load(Host.modDir());
        sector = Host.newGame();
        player = sector.getPlayerFleet();
        crystal = (PlanetAPI) sector.getEntityById("jkf_planet_Crystal");
        system = crystal.getStarSystem();
        MarketAPI market = crystal.getMarket();
        market.setFactionId(Factions.PLAYER);
        market.setPlayerOwned(true);
        // Size 1 allows exactly one turret in this system, which limitFromMarketSizes relies on.
        market.setSize(1);
        CargoAPI cargo = player.getCargo();
        // 100000 credits covers one build and one upgrade (20000 + 40000), or two builds.
        cargo.getCredits().add(100000);
        cargo.addCommodity("metals", 500);
        cargo.addCommodity("heavy_machinery", 200);
        cargo.addCommodity("supplies", 400);
        cargo.addCrew(200);
    }

    @Test
    void builtUpgradedLostAndRepaired() {
        Player.useAbility("jkf_defense_turret");
        assertTrue(Player.pick(crystal));
        // A build takes 20000 credits and 150 metals: 100000 - 20000 = 80000 and 500 - 150 = 350.
        assertEquals(80000, player.getCargo().getCredits().get());
        assertEquals(350, player.getCargo().getCommodityQuantity("metals"));
        // While the build runs, only a ghost entity marks the site; no turret fleet exists yet.
        CustomCampaignEntityAPI ghost = system.getCustomEntities().stream()
                .filter(e -> "jkf_turret_ghost".equals(e.getCustomEntityType())).findFirst().orElseThrow();
        assertTrue(ghost.getCustomPlugin() instanceof JKF_DefenseTurretGhostPlugin);
        // 29 days is one short of the default 30-day build, so nothing may appear yet; two more
        // days pass the mark.
        Host.advanceDays(29);
        assertTrue(turrets().isEmpty());
        Host.advanceDays(2);
        CampaignFleetAPI turret = turrets().get(0);
        // Once the turret is built, the ghost has been taken out of every location.
        assertNull(ghost.getContainingLocation());
        assertEquals("jkf_turret_lv1_standard", turret.getFleetData().getMembersListCopy().get(0).getVariant().getHullVariantId());

        InteractionDialogAPI dialog = Player.interact(turret);
        // The upgrade charges 40000 more (80000 - 40000) and finishes after the 30-day default, so
        // the member is checked after 31 days.
        Rules.choose(dialog, "upgrade");
        assertEquals(40000, player.getCargo().getCredits().get());
        Host.advanceDays(31);
        FleetMemberAPI lv2 = turret.getFleetData().getMembersListCopy().get(0);
        assertEquals("jkf_turret_lv2", lv2.getHullId());

        Encounter.engage(pirateBesideThePlayerAt(turret));
        ShipAPI gun = Encounter.ship(lv2);
        // Owner 0 is the player's side, so the turret fights with the player.
        assertEquals(0, gun.getOwner());
        // The gun is pushed away from the origin; after half a second it must be back at length 0,
        // so the turret is held in place in combat.
        gun.getLocation().set(900, -300);
        Combat.advance(0.5f);
        assertEquals(0f, gun.getLocation().length());
        Combat.kill(gun);
        Encounter.endBattle();
        // One campaign frame lets the battle's result reach the turret fleet.
        Host.frame(0.5f);
        // A lost turret is not removed: it stays in the system, marked disabled with its hull at
        // zero.
        assertEquals(system, turret.getContainingLocation());
        assertTrue(JKF_DefenseTurretManager.isDisabled(turret));
        assertEquals(0f, turret.getFleetData().getMembersListCopy().get(0).getStatus().getHullFraction());
        // 11 days passes the 10-day default down time, after which the hull is full again.
        Host.advanceDays(11);
        assertFalse(JKF_DefenseTurretManager.isDisabled(turret));
        assertEquals(1f, turret.getFleetData().getMembersListCopy().get(0).getStatus().getHullFraction());
    }

    // The limit is the player's market sizes in the system; a build under way counts against it.
    @Test
    void limitFromMarketSizes() {
        // The jump point serves as a second build site in the same system.
        SectorEntityToken jumpPoint = system.getJumpPoints().get(0);
        Player.useAbility("jkf_defense_turret");
        assertTrue(Player.pick(crystal));
        Player.useAbility("jkf_defense_turret");
        // The pick fails because the build under way already fills the size-1 limit; cancelPick
        // closes the open picker.
        assertFalse(Player.pick(jumpPoint));
        Player.cancelPick();
        // At size 2 the second build fits and is charged: 100000 - 2 × 20000 = 60000.
        crystal.getMarket().setSize(2);
        Player.useAbility("jkf_defense_turret");
        assertTrue(Player.pick(jumpPoint));
        assertEquals(60000, player.getCargo().getCredits().get());
    }

    private List<CampaignFleetAPI> turrets() {
        return system.getFleets().stream().filter(JKF_DefenseTurretManager::isTurret).toList();
    }

    private CampaignFleetAPI pirateBesideThePlayerAt(CampaignFleetAPI turret) {
        // The player fleet gets a ship so there is something on its side besides the turret.
        player.getFleetData().addFleetMember("JKF_BFZ_standard");
        // The fleet is taken out of its current location before being added to the turret's
        // system, so it is never in two locations at once.
        player.getContainingLocation().removeEntity(player);
        system.addEntity(player);
        player.setLocation(turret.getLocation().x + 500, turret.getLocation().y);
        CampaignFleetAPI pirates = com.fs.starfarer.api.Global.getFactory().createEmptyFleet("pirates", "Raiders", true);
        pirates.getFleetData().addFleetMember("JKF_Hammer_Standard");
        system.addEntity(pirates);
        // The pirates sit on the player's position, 500 units east of the turret, so the encounter
        // includes all three.
        pirates.setLocation(player.getLocation().x, player.getLocation().y);
        return pirates;
    }
}
