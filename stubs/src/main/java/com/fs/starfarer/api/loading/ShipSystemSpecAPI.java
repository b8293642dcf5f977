// Stand-in for the host game's type `ShipSystemSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

public class ShipSystemSpecAPI {
    private final String id;
    private float in;
    private float active;
    private float out;
    private float cooldown;
    private float fluxPerUse;

    public ShipSystemSpecAPI(String id) { this.id = id; }

    public String getId() { return id; }
    public float getIn() { return in; }
    public void setIn(float in) { this.in = in; }
    public float getActive() { return active; }
    public void setActive(float active) { this.active = active; }
    public float getOut() { return out; }
    public void setOut(float out) { this.out = out; }
    public float getCooldown() { return cooldown; }
    public void setCooldown(float cooldown) { this.cooldown = cooldown; }
    public float getFluxPerUse() { return fluxPerUse; }
    public void setFluxPerUse(float fluxPerUse) { this.fluxPerUse = fluxPerUse; }
    // Class names from the .system file; the host creates one stats script and one AI per ship.
    private String statsScriptClass;
    private String aiScriptClass;
    private boolean runScriptWhileIdle;
    public String getStatsScriptClass() { return statsScriptClass; }
    public void setStatsScriptClass(String statsScriptClass) { this.statsScriptClass = statsScriptClass; }
    public String getAIScriptClass() { return aiScriptClass; }
    public void setAIScriptClass(String aiScriptClass) { this.aiScriptClass = aiScriptClass; }
    public boolean isRunScriptWhileIdle() { return runScriptWhileIdle; }
    public void setRunScriptWhileIdle(boolean runScriptWhileIdle) { this.runScriptWhileIdle = runScriptWhileIdle; }
    // A toggle system is turned off by using it again; with no active time it stays on until then.
    private boolean toggle;
    // Charges (0: no limit) and charges regained per second.
    private int maxUses;
    private float regen;
    public boolean isToggle() { return toggle; }
    public void setToggle(boolean toggle) { this.toggle = toggle; }
    public int getMaxUses() { return maxUses; }
    public void setMaxUses(int maxUses) { this.maxUses = maxUses; }
    public float getRegen() { return regen; }
    public void setRegen(float regen) { this.regen = regen; }
}
