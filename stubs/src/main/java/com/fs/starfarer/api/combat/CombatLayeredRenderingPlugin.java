// Stand-in for the host game's interface `CombatLayeredRenderingPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public interface CombatLayeredRenderingPlugin {
    void init(CombatEntityAPI entity);
    void advance(float amount);
    EnumSet<CombatEngineLayers> getActiveLayers();
    float getRenderRadius();
    void render(CombatEngineLayers layer, ViewportAPI viewport);
    boolean isExpired();
}

