// Stand-in replacement for the campaign-overhaul mod's `SectorManager`: only the members the mod uses. See README, "Stand-ins".
package exerelin.campaign;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.List;

public class SectorManager {
    // Hands the market and its entities to the new owner; the player owns it when the new owner is the player.
    public static void transferMarket(MarketAPI market, FactionAPI newOwner, FactionAPI oldOwner, boolean playerInvolved,
            boolean isCapture, List<String> factionsToNotify, float repChangeStrength, boolean silent) {
        // Only ownership changes here, and the other arguments are ignored, while the library's
        // own transfer also applies reputation changes and posts notices.
        String ownerId = newOwner.getId();
        market.setFactionId(ownerId);
        market.setPlayerOwned("player".equals(ownerId));
        if (market.getPrimaryEntity() != null) market.getPrimaryEntity().setFaction(ownerId);
        for (SectorEntityToken entity : market.getConnectedEntities()) {
            entity.setFaction(ownerId);
        }
    }
}
