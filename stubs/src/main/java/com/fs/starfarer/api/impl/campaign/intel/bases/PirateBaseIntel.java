// Stand-in for the host game's type `PirateBaseIntel`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bases;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.util.Misc;

public class PirateBaseIntel extends BaseIntelPlugin {
    private final PirateBaseTier tier;
    private final SectorEntityToken entity;

    // Builds the base station in orbit of the system's first non-star planet and registers the intel.
    public PirateBaseIntel(StarSystemAPI system, String factionId, PirateBaseTier tier) {
        this.tier = tier;
        entity = system.addCustomEntity(Misc.genUID(), "Pirate Base", "pirate_base", factionId);
        for (PlanetAPI planet : system.getPlanets()) {
            if (planet.isStar()) continue;
            entity.setCircularOrbit(planet, 0f, planet.getRadius() + 150f, 30f);
            break;
        }
        Global.getSector().getIntelManager().addIntel(this, true);
    }

    public SectorEntityToken getEntity() { return entity; }
    public PirateBaseTier getTier() { return tier; }
    public enum PirateBaseTier {
        /**
         * The game's enum also has the lower tiers, but only this one exists here.
         */
        TIER_5_3MODULE
    }
}
