// Stand-in for the host game's base class `BaseDurationAbility`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.abilities;

import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.AbilitySpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseDurationAbility implements AbilityPlugin {
    protected String id;
    protected SectorEntityToken entity;
    protected AbilitySpecAPI spec;
    protected boolean active;

    public void init(String id, SectorEntityToken entity) {
        this.id = id;
        this.entity = entity;
        spec = Global.getSettings().getAbilitySpec(id);
    }

    public String getId() { return id; }
    public boolean isActive() { return active; }

    public void activate() {
        active = true;
        activateImpl();
    }

    public void deactivate() {
        if (!active) return;
        active = false;
        deactivateImpl();
        cleanupImpl();
    }

    public void advance(float amount) {
        // Here the effect always gets level 1 while active and stays on until deactivated, whereas
        // the game's version ramps the level through the spec's activation, duration and
        // deactivation times.
        if (active) applyEffect(amount, 1f);
    }

    public boolean hasTooltip() { return false; }
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded) {
    }

    protected void activateImpl() {
    }

    protected void applyEffect(float amount, float level) {
    }

    protected void deactivateImpl() {
    }

    protected void cleanupImpl() {
    }
}
