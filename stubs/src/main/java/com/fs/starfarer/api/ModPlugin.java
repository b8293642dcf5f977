// Stand-in for the host game's interface `ModPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public interface ModPlugin {
    void onApplicationLoad() throws Exception;
    void onNewGame();
    void onNewGameAfterEconomyLoad();
    void onGameLoad(boolean newGame);
    PluginPick<AutofireAIPlugin> pickWeaponAutofireAI(WeaponAPI weapon);
}
