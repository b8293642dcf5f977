// Stand-in for the host game's type `CampaignTerrainAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class CampaignTerrainAPI extends SectorEntityToken {
    private final CampaignTerrainPlugin plugin;

    public CampaignTerrainAPI(CampaignTerrainPlugin plugin) {
        this.plugin = plugin;
    }

    public CampaignTerrainPlugin getPlugin() {
        return plugin;
    }
}
