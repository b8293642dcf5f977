// Stand-in for the host game's type `WeaponSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

public class WeaponSpecAPI {
}
