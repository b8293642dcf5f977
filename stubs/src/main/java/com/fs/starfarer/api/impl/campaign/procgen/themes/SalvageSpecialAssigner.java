// Stand-in for the host game's type `SalvageSpecialAssigner`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;

public class SalvageSpecialAssigner {
    public static final String SPECIAL_DATA_KEY = "$salvageSpecialData";
    public static final String[] DEBRIS_SPECIALS = {"survivors", "cargo", "ship_recovery"};

    // Marks the field with one salvage special, picked with the generator's shared Random.
    public static void assignSpecialForDebrisField(SectorEntityToken entity) {
        String special = DEBRIS_SPECIALS[StarSystemGenerator.random.nextInt(DEBRIS_SPECIALS.length)];
        // The game stores a special data object here, not a name.
        entity.getMemoryWithoutUpdate().set(SPECIAL_DATA_KEY, special);
    }
}
