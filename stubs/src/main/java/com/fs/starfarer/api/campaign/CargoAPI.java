// Stand-in for the host game's type `CargoAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import java.util.List;
import java.util.ArrayList;
import com.fs.starfarer.api.util.MutableValue;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class CargoAPI {
    public enum CargoItemType {
        RESOURCES, WEAPONS, FIGHTER_CHIP, SPECIAL
    }
    private final MutableValue credits = new MutableValue();
    private final Map<String, Float> commodities = new LinkedHashMap<>();
    private final Map<String, Integer> weapons = new LinkedHashMap<>();
    public MutableValue getCredits() { return credits; }
    public float getCommodityQuantity(String id) { return commodities.getOrDefault(id, 0f); }
    // Adding a commodity, weapon or special item of an id the settings do not know fails, as in the host.
    public void addCommodity(String id, float quantity) {
        Global.getSettings().getCommoditySpec(id);
        commodities.merge(id, quantity, Float::sum);
    }
    public void removeCommodity(String id, float quantity) {
        float left = getCommodityQuantity(id) - quantity;
        if (left > 0f) commodities.put(id, left); else commodities.remove(id);
    }
    public float getSupplies() { return getCommodityQuantity("supplies"); }
    public void removeSupplies(float quantity) { removeCommodity("supplies", quantity); }
    public int getCrew() { return (int) getCommodityQuantity("crew"); }
    public void addCrew(int quantity) { addCommodity("crew", quantity); }
    public void removeCrew(int quantity) { removeCommodity("crew", quantity); }
    public int getMarines() { return (int) getCommodityQuantity("marines"); }
    public void addMarines(int quantity) { addCommodity("marines", quantity); }
    public void addWeapons(String id, int count) {
        Global.getSettings().getWeaponSpec(id);
        weapons.merge(id, count, Integer::sum);
    }


    private float maxFuel;

    // One stack per commodity and per weapon id held.
    public List<CargoStackAPI> getStacksCopy() {
        List<CargoStackAPI> stacks = new ArrayList<>();
        commodities.forEach((id, qty) -> stacks.add(new CargoStackAPI(CargoItemType.RESOURCES, id, qty)));
        weapons.forEach((id, count) -> stacks.add(new CargoStackAPI(CargoItemType.WEAPONS, id, count)));
        fighters.forEach((id, count) -> stacks.add(new CargoStackAPI(CargoItemType.FIGHTER_CHIP, id, count)));
        specials.forEach((data, qty) -> stacks.add(new CargoStackAPI(CargoItemType.SPECIAL, data, qty)));
        return stacks;
    }

    public void removeStack(CargoStackAPI stack) {
        removeItems(stack.getType(), stack.getData(), stack.getSize());
    }

    public float getFuel() { return getCommodityQuantity("fuel"); }
    public void addFuel(float quantity) { addCommodity("fuel", quantity); }

    // The fleet's fuel capacity: the stand-in host sets it from the fleet's ships.
    public float getMaxFuel() { return maxFuel; }
    public void setMaxFuel(float maxFuel) { this.maxFuel = maxFuel; }

    private final Map<String, Integer> fighters = new LinkedHashMap<>();
    private final Map<SpecialItemData, Float> specials = new LinkedHashMap<>();
    public void removeMarines(int quantity) { removeCommodity("marines", quantity); }

    public int getNumWeapons(String id) { return weapons.getOrDefault(id, 0); }

    public void removeWeapons(String id, int count) {
        int left = getNumWeapons(id) - count;
        if (left > 0) weapons.put(id, left); else weapons.remove(id);
    }

    public int getNumFighters(String wingId) { return fighters.getOrDefault(wingId, 0); }
    public void addFighters(String wingId, int count) { fighters.merge(wingId, count, Integer::sum); }

    public void removeFighters(String wingId, int count) {
        int left = getNumFighters(wingId) - count;
        if (left > 0) fighters.put(wingId, left); else fighters.remove(wingId);
    }

    public void addSpecial(SpecialItemData data, float quantity) {
        Global.getSettings().getSpecialItemSpec(data.getId());
        specials.merge(data, quantity, Float::sum);
    }

    public float getQuantity(CargoItemType type, Object data) {
        return switch (type) {
            case RESOURCES -> getCommodityQuantity((String) data);
            case WEAPONS -> getNumWeapons((String) data);
            case FIGHTER_CHIP -> getNumFighters((String) data);
            case SPECIAL -> specials.getOrDefault((SpecialItemData) data, 0f);
        };
    }

    public void removeItems(CargoItemType type, Object data, float quantity) {
        switch (type) {
            case RESOURCES -> removeCommodity((String) data, quantity);
            case WEAPONS -> removeWeapons((String) data, (int) quantity);
            case FIGHTER_CHIP -> removeFighters((String) data, (int) quantity);
            case SPECIAL -> {
                float left = getQuantity(type, data) - quantity;
                if (left > 0) specials.put((SpecialItemData) data, left); else specials.remove((SpecialItemData) data);
            }
        }
    }
    public void addItems(CargoItemType type, Object data, float quantity) {
        switch (type) {
            case RESOURCES -> addCommodity((String) data, quantity);
            case WEAPONS -> addWeapons((String) data, (int) quantity);
            case FIGHTER_CHIP -> addFighters((String) data, (int) quantity);
            case SPECIAL -> addSpecial((SpecialItemData) data, quantity);
        }
    }
    private final FleetDataAPI mothballedShips = new FleetDataAPI(null);

    public void removeFuel(float quantity) { removeCommodity("fuel", quantity); }
    // Ships stored (mothballed) in this cargo, e.g. in a market's storage.
    public FleetDataAPI getMothballedShips() { return mothballedShips; }

    // Orders the commodities by id.
    public void sort() {
        Map<String, Float> sorted = new TreeMap<>(commodities);
        commodities.clear();
        commodities.putAll(sorted);
    }
}
