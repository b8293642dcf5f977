// Stand-in for the host game's type `FighterWingSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipVariantAPI;

public class FighterWingSpecAPI {
    private int numFighters = 1;
    public int getNumFighters() { return numFighters; }
    public void setNumFighters(int numFighters) { this.numFighters = numFighters; }
    private ShipVariantAPI variant;
    public ShipVariantAPI getVariant() { return variant; }
    public void setVariant(ShipVariantAPI variant) { this.variant = variant; }
}
