// Stand-in for the host game's type `MarketAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

public class MarketAPI {
    public enum MarketInteractionMode {
    }
    public enum SurveyLevel {
    }
}
