// Stand-in for the host game's base class `BaseCombatLayeredRenderingPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
    protected CombatEntityAPI entity;

    public void init(CombatEntityAPI entity) { this.entity = entity; }
    public void advance(float amount) {
    }
    public EnumSet<CombatEngineLayers> getActiveLayers() { return EnumSet.noneOf(CombatEngineLayers.class); }
    public float getRenderRadius() { return 0f; }
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
    }
    public boolean isExpired() { return false; }
}

