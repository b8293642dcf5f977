// Stand-in for the host game's type `AddShip`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class AddShip {
    public static void addShipGainText(FleetMemberAPI member, TextPanelAPI text) {
        // The game shows the ship's name, but here it is only the hull id.
        text.addPara("Gained " + member.getHullId());
    }
}
