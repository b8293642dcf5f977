// Stand-in for the host game's interface `BattleCreationPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public interface BattleCreationPlugin {
    void initBattle(BattleCreationContext context, MissionDefinitionAPI loader);

    void afterDefinitionLoad(CombatEngineAPI engine);
}
