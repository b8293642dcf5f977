// Stand-in for the host game's type `BattleAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.util.ArrayList;
import java.util.List;

public class BattleAPI {
    private final List<CampaignFleetAPI> playerSide = new ArrayList<>();
    private final List<CampaignFleetAPI> nonPlayerSide = new ArrayList<>();
    public List<CampaignFleetAPI> getPlayerSide() { return playerSide; }
    public List<CampaignFleetAPI> getNonPlayerSide() { return nonPlayerSide; }
}
