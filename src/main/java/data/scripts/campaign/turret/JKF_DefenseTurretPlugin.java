package data.scripts.campaign.turret;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.combat.BattleCreationPluginImpl;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.util.List;

/**
 * Registers the defense-turret interaction dialog and battle creation plugin:
 *   • JKF_DefenseTurretDialog — shows the upgrade UI when the player interacts with the turret fleet
 *   • TurretBattleCreationPlugin — adds nearby turret fleets to combat on the player side
 */
public class JKF_DefenseTurretPlugin extends BaseCampaignPlugin {

    @Override
    public String getId() {
        return "jkf_defense_turret_plugin";
    }

    @Override
    public boolean isTransient() {
        // Transient, so this plugin is not stored in the save.
        return true;
    }

    // ── PluginPick: interaction dialog ────────────────────────────────────────

    @Override
    public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken entity) {
        // Fleets that are not turrets return null, leaving the choice to other plugins.
        if (entity instanceof CampaignFleetAPI) {
            CampaignFleetAPI fleet = (CampaignFleetAPI) entity;
            if (JKF_DefenseTurretManager.isTurret(fleet)) {
                return new PluginPick<InteractionDialogPlugin>(
                        new JKF_DefenseTurretDialog(fleet),
                        CampaignPlugin.PickPriority.MOD_SPECIFIC);
            }
        }
        return null;
    }

    // ── PluginPick: battle creation ───────────────────────────────────────────

    @Override
    public PluginPick<BattleCreationPlugin> pickBattleCreationPlugin(SectorEntityToken encounterLoc) {
        // Only inject the turret if one is near the player's fleet
        CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
        if (playerFleet == null) return null;

        // The check is made against the player fleet, not encounterLoc, so a turret joins any
        // battle the player fights near it.
        if (!JKF_DefenseTurretManager.hasTurretNear(playerFleet)) return null;

        return new PluginPick<BattleCreationPlugin>(
                new TurretBattleCreationPlugin(),
                CampaignPlugin.PickPriority.MOD_SPECIFIC);
    }

    // ── Inner: battle creation plugin ─────────────────────────────────────────

    /**
     * Runs the standard battle setup, then adds nearby turrets as
     * player-side reinforcements.
     */
    public static class TurretBattleCreationPlugin extends BattleCreationPluginImpl {

        @Override
        public void initBattle(BattleCreationContext context, MissionDefinitionAPI loader) {
            // The standard setup runs first; turret members are then added on top of it as
            // player-side ships.
            super.initBattle(context, loader);

            // Inject turret fleet(s) on the player side
            CampaignFleetAPI playerFleet = context.getPlayerFleet();
            if (playerFleet == null) return;

            List<CampaignFleetAPI> turrets = JKF_DefenseTurretManager.getTurretsNear(playerFleet);
            for (CampaignFleetAPI turret : turrets) {
                // Each member of every nearby turret fleet is added to the player side.
                for (FleetMemberAPI member : turret.getFleetData().getMembersListCopy()) {
                    loader.addFleetMember(FleetSide.PLAYER, member);
                }
            }

            // Attach the turret combat plugin
            if (!turrets.isEmpty()) {
                loader.addPlugin(new JKF_TurretCombatPlugin());
            }
        }
    }
}
