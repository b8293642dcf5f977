// Stand-in for the host game's type `BattleCreationPluginImpl`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public class BattleCreationPluginImpl implements BattleCreationPlugin {
    protected BattleCreationContext context;
    protected MissionDefinitionAPI loader;

    // The standard setup: the player's fleet on the player side, the other fleet on the enemy side.
    public void initBattle(BattleCreationContext context, MissionDefinitionAPI loader) {
        this.context = context;
        this.loader = loader;
        // Only the fleets are added here, while the game also sets the map size, objectives and
        // terrain.
        addFleet(loader, FleetSide.PLAYER, context.getPlayerFleet());
        addFleet(loader, FleetSide.ENEMY, context.getOtherFleet());
    }

    private static void addFleet(MissionDefinitionAPI loader, FleetSide side, CampaignFleetAPI fleet) {
        if (fleet == null) return;
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            loader.addFleetMember(side, member);
        }
    }

    public void afterDefinitionLoad(CombatEngineAPI engine) {
    }
}
