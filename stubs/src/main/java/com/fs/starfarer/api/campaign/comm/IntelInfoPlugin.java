// Stand-in for the host game's interface `IntelInfoPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.Set;

public interface IntelInfoPlugin {
    /**
     * ArrowData carries nothing here, unlike the game's, which holds an arrow's ends for the map.
     */
    public static class ArrowData {
    }
    /**
     * Only two of the game's list modes exist here.
     */
    public enum ListInfoMode {
        INTEL, IN_DESC
    }

    boolean isEnding();
    boolean isEnded();
    boolean isImportant();
    void setImportant(boolean important);
    Set<String> getIntelTags(SectorMapAPI map);
    void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode);
    void createSmallDescription(TooltipMakerAPI info, float width, float height);
    String getSmallDescriptionTitle();
    String getIcon();
    String getSortString();
    SectorEntityToken getMapLocation(SectorMapAPI map);
    FactionAPI getFactionForUIColors();
    void reportRemovedIntel();
}
