// Stand-in for the host game's interface `EveryFrameCombatPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.input.InputEventAPI;
import java.util.List;

public interface EveryFrameCombatPlugin {
    void init(CombatEngineAPI engine);
    void advance(float amount, List<InputEventAPI> events);
}

