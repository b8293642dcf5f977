// Stand-in for the host game's type `FleetParamsV3`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.Random;
import org.lwjgl.util.vector.Vector2f;

public class FleetParamsV3 {
    public MarketAPI source;
    public Vector2f locInHyper;
    public String factionId;
    public Float qualityOverride;
    public String fleetType;
    public float combatPts;
    public float freighterPts;
    public float tankerPts;
    public float transportPts;
    public float linerPts;
    public float utilityPts;
    public float qualityMod;
    public Random random = new Random();
    public int officerLevelBonus;
    public int officerNumberBonus;
    public float averageSMods;
    public boolean ignoreMarketFleetSizeMult;
    public PersonAPI commander;

    public FleetParamsV3(MarketAPI source, Vector2f locInHyper, String factionId, Float qualityOverride, String fleetType,
            float combatPts, float freighterPts, float tankerPts, float transportPts, float linerPts, float utilityPts,
            float qualityMod) {
        this.source = source;
        this.locInHyper = locInHyper;
        this.factionId = factionId;
        this.qualityOverride = qualityOverride;
        this.fleetType = fleetType;
        this.combatPts = combatPts;
        this.freighterPts = freighterPts;
        this.tankerPts = tankerPts;
        this.transportPts = transportPts;
        this.linerPts = linerPts;
        this.utilityPts = utilityPts;
        this.qualityMod = qualityMod;
    }
}
