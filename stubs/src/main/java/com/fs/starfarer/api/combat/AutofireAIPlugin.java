// Stand-in for the host game's interface `AutofireAIPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public interface AutofireAIPlugin {
}
