// Stand-in for the host game's type `NGCAddStartingShipsByFleetType`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd.newgame;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import java.util.List;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.characters.CharacterCreationData;

public class NGCAddStartingShipsByFleetType {
    // Puts the ships into the new game's starting fleet and tells the player which they are.
    public static void generateFleetFromVariantIds(InteractionDialogAPI dialog, CharacterCreationData data,
            String fleetType, List<String> variantIds) {
        for (String variantId : variantIds) {
            data.addStartingFleetMember(variantId, FleetMemberType.SHIP);
            if (dialog != null) dialog.getTextPanel().addPara("Added " + variantId);
        }
    }
}
