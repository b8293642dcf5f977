// Stand-in for the host game's type `WeaponAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class WeaponAPI {
    public enum WeaponSize {
    }
    public enum WeaponType {
    }
}
