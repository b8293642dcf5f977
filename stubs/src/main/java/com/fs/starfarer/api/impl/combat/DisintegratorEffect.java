// Stand-in for the host game's type `DisintegratorEffect`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.OnHitEffectPlugin;

public class DisintegratorEffect implements OnHitEffectPlugin {
}
