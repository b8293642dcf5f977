// Stand-in for the host game's interface `AbilityPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

public interface AbilityPlugin {
}
