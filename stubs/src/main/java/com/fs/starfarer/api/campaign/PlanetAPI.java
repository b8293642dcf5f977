// Stand-in for the host game's type `PlanetAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.util.Random;

public class PlanetAPI extends SectorEntityToken {
    private String typeId;

    public String getTypeId() {
        return typeId;
    }

    public void changeType(String typeId, Random random) {
        // Here only the type id changes and the Random goes unused, whereas the game also remakes
        // the planet's spec for the new type.
        this.typeId = typeId;
    }

    public boolean isStar() {
        return typeId != null && (typeId.startsWith("star_") || typeId.equals("black_hole"));
    }

    public boolean isMoon() {
        return getOrbitFocus() instanceof PlanetAPI focus && !focus.isStar();
    }

    // Only the look of the planet follows its spec; nothing to redo without drawing.
    public void applySpecChanges() {
    }
    public boolean isGasGiant() {
        return "gas_giant".equals(getTypeId()) || "ice_giant".equals(getTypeId());
    }
    public boolean isBlackHole() { return "black_hole".equals(getTypeId()); }
    public boolean hasCondition(String id) { return getMarket() != null && getMarket().hasCondition(id); }
}
