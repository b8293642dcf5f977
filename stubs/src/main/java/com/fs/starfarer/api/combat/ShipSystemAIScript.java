// Stand-in for the host game's interface `ShipSystemAIScript`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public interface ShipSystemAIScript {
}
