// Stand-in for the host game's type `CharacterDataAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.LinkedHashSet;
import java.util.Set;

public class CharacterDataAPI {
    private final Set<String> abilities = new LinkedHashSet<>();
    private final MemoryAPI memory = new MemoryAPI();

    public Set<String> getAbilities() { return abilities; }
    public void addAbility(String id) { abilities.add(id); }
    public MemoryAPI getMemoryWithoutUpdate() { return memory; }
}
