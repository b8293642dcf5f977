// Stand-in for the host game's type `WeaponGroupAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;

public class WeaponGroupAPI {
    private final List<WeaponAPI> weapons = new ArrayList<>();

    public void addWeapon(WeaponAPI weapon) { weapons.add(weapon); }
    public List<WeaponAPI> getWeaponsCopy() { return new ArrayList<>(weapons); }
}
