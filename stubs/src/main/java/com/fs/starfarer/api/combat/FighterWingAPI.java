// Stand-in for the host game's type `FighterWingAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import java.util.List;
import java.util.ArrayList;

public class FighterWingAPI {


    private final List<ShipAPI> wingMembers = new ArrayList<>();

    public List<ShipAPI> getWingMembers() { return wingMembers; }
    private ShipAPI sourceShip;
    public ShipAPI getSourceShip() { return sourceShip; }
    public void setSourceShip(ShipAPI sourceShip) { this.sourceShip = sourceShip; }
    private FighterWingSpecAPI spec;
    public FighterWingSpecAPI getSpec() { return spec; }
    public void setSpec(FighterWingSpecAPI spec) { this.spec = spec; }
}
