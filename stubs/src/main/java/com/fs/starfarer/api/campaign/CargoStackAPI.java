// Stand-in for the host game's type `CargoStackAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public class CargoStackAPI {
    private final CargoAPI.CargoItemType type;
    private final Object data;
    private final float size;

    public CargoStackAPI(CargoAPI.CargoItemType type, Object data, float size) {
        this.type = type;
        this.data = data;
        this.size = size;
    }

    public CargoAPI.CargoItemType getType() { return type; }
    public Object getData() { return data; }
    public float getSize() { return size; }
    public boolean isWeaponStack() { return type == CargoAPI.CargoItemType.WEAPONS; }
    public WeaponSpecAPI getWeaponSpecIfWeapon() { return isWeaponStack() ? Global.getSettings().getWeaponSpec((String) data) : null; }
}
