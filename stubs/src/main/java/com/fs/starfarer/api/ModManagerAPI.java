// Stand-in for the host game's type `ModManagerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModManagerAPI {
    // Ids of the enabled mods, filled by the stand-in host as it loads mod folders.
    public final Set<String> enabledModIds = new LinkedHashSet<>();

    public boolean isModEnabled(String id) { return enabledModIds.contains(id); }
}
