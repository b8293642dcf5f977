// Stand-in for the host game's type `AddRemoveCommodity`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public class AddRemoveCommodity {
    public static void addCommodityGainText(String commodityId, int quantity, TextPanelAPI text) {
        text.addPara("Gained " + quantity + " " + Global.getSettings().getCommoditySpec(commodityId).getName());
    }

    public static void addCommodityLossText(String commodityId, int quantity, TextPanelAPI text) {
        text.addPara("Lost " + quantity + " " + Global.getSettings().getCommoditySpec(commodityId).getName());
    }

    /**
     * Weapon and fighter lines print the raw id here, where the game prints the name from the
     * weapon or wing spec.
     */
    public static void addWeaponGainText(String weaponId, int quantity, TextPanelAPI text) {
        text.addPara("Gained " + quantity + " " + weaponId);
    }

    public static void addWeaponLossText(String weaponId, int quantity, TextPanelAPI text) {
        text.addPara("Lost " + quantity + " " + weaponId);
    }

    public static void addFighterGainText(String wingId, int quantity, TextPanelAPI text) {
        text.addPara("Gained " + quantity + " " + wingId);
    }

    public static void addFighterLossText(String wingId, int quantity, TextPanelAPI text) {
        text.addPara("Lost " + quantity + " " + wingId);
    }

    public static void addItemGainText(SpecialItemData data, int quantity, TextPanelAPI text) {
        text.addPara("Gained " + quantity + " " + Global.getSettings().getSpecialItemSpec(data.getId()).getName());
    }

    public static void addItemLossText(SpecialItemData data, int quantity, TextPanelAPI text) {
        text.addPara("Lost " + quantity + " " + Global.getSettings().getSpecialItemSpec(data.getId()).getName());
    }

    public static void addCreditsGainText(int credits, TextPanelAPI text) {
        text.addPara("Gained " + credits + " credits");
    }

    public static void addCreditsLossText(int credits, TextPanelAPI text) {
        text.addPara("Lost " + credits + " credits");
    }

    // Keeps the player memory's "$<commodity id>" (or "$credits") equal to what the player fleet's cargo holds.
    public static void updatePlayerMemoryQuantity(String commodityId) {
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        MemoryAPI memory = Global.getSector().getCharacterData().getMemoryWithoutUpdate();
        if ("credits".equals(commodityId)) memory.set("$credits", cargo.getCredits().get());
        else memory.set("$" + commodityId, cargo.getCommodityQuantity(commodityId));
    }
}
