// Stand-in for the host game's interface `CampaignEntityPickerListener`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.MarkerData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.List;
import java.util.Set;

public interface CampaignEntityPickerListener {
    String getMenuItemNameOverrideFor(SectorEntityToken entity);
    void pickedEntity(SectorEntityToken entity);
    void cancelledEntityPicking();
    String getSelectedTextOverrideFor(SectorEntityToken entity);
    void createInfoText(TooltipMakerAPI info, SectorEntityToken entity);
    boolean canConfirmSelection(SectorEntityToken entity);
    float getFuelColorAlphaMult();
    float getFuelRangeMult();
    List<IntelInfoPlugin.ArrowData> getArrows();
    List<MarkerData> getMarkers();
    Set<StarSystemAPI> getStarSystemsToShow();
}
