// Stand-in for the host game's type `Global`: the host's singletons, set by the stand-in host. See README, "Stand-ins".
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import org.apache.log4j.Logger;

public class Global {
    private static SectorAPI sector;
    private static CombatEngineAPI combatEngine;
    private static SettingsAPI settings = new SettingsAPI();
    private static FactoryAPI factory = new FactoryAPI();
    private static SoundPlayerAPI soundPlayer = new SoundPlayerAPI();
    private static GameState currentState = GameState.CAMPAIGN;

    public static SectorAPI getSector() { return sector; }
    public static void setSector(SectorAPI value) { sector = value; }
    public static CombatEngineAPI getCombatEngine() { return combatEngine; }
    public static void setCombatEngine(CombatEngineAPI value) { combatEngine = value; }
    public static SettingsAPI getSettings() { return settings; }
    public static void setSettings(SettingsAPI value) { settings = value; }
    public static FactoryAPI getFactory() { return factory; }
    public static SoundPlayerAPI getSoundPlayer() { return soundPlayer; }
    public static void setSoundPlayer(SoundPlayerAPI value) { soundPlayer = value; }
    public static GameState getCurrentState() { return currentState; }
    public static void setCurrentState(GameState value) { currentState = value; }
    public static Logger getLogger(Class<?> cls) { return Logger.getLogger(cls); }
}
