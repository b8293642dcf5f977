// Stand-in for the host game's type `ShipVariantAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.List;
import java.util.ArrayList;
import com.fs.starfarer.api.Global;
import java.util.Set;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import com.fs.starfarer.api.loading.VariantSource;

public class ShipVariantAPI {
    private String hullVariantId;
    private ShipHullSpecAPI hullSpec;
    private VariantSource source = VariantSource.STOCK;
    private final Map<String, String> weapons = new LinkedHashMap<>();
    private final Set<String> hullMods = new LinkedHashSet<>();
    private final Set<String> permaMods = new LinkedHashSet<>();
    private final Map<String, String> stationModules = new LinkedHashMap<>();
    private final Map<String, ShipVariantAPI> moduleVariants = new LinkedHashMap<>();
    public ShipVariantAPI() {
    }
    public ShipVariantAPI(String hullVariantId, ShipHullSpecAPI hullSpec) {
        this.hullVariantId = hullVariantId;
        this.hullSpec = hullSpec;
    }
    public String getHullVariantId() { return hullVariantId; }
    public void setHullVariantId(String hullVariantId) { this.hullVariantId = hullVariantId; }
    public ShipHullSpecAPI getHullSpec() { return hullSpec; }
    public void setHullSpecAPI(ShipHullSpecAPI hullSpec) { this.hullSpec = hullSpec; }
    public VariantSource getSource() { return source; }
    public void setSource(VariantSource source) { this.source = source; }
    public String getWeaponId(String slotId) { return weapons.get(slotId); }
    public void addWeapon(String slotId, String weaponId) { weapons.put(slotId, weaponId); }
    public void clearSlot(String slotId) { weapons.remove(slotId); }
    // A copy: callers remove mods while walking it.
    public Set<String> getHullMods() { return new LinkedHashSet<>(hullMods); }
    public Set<String> getPermaMods() { return permaMods; }
    public void addPermaMod(String id) {
        hullMods.add(id);
        permaMods.add(id);
    }
    public void addPermaMod(String id, boolean isSMod) {
        addPermaMod(id);
        if (isSMod) sMods.add(id);
    }
    public void removePermaMod(String id) {
        permaMods.remove(id);
        sMods.remove(id);
        hullMods.remove(id);
    }
    public boolean hasDMods() {
        for (String id : hullMods) {
            if (Global.getSettings().getHullModSpec(id).hasTag("dmod")) return true;
        }
        return false;
    }
    // Module variant ids by the slot they sit in.
    public Map<String, String> getStationModules() { return stationModules; }
    // A module's own variant copy is made from its stock variant the first time it is asked for.
    public ShipVariantAPI getModuleVariant(String slotId) {
        ShipVariantAPI variant = moduleVariants.get(slotId);
        if (variant == null && stationModules.containsKey(slotId)) {
            variant = Global.getSettings().getVariant(stationModules.get(slotId)).clone();
            moduleVariants.put(slotId, variant);
        }
        return variant;
    }
    public void setModuleVariant(String slotId, ShipVariantAPI variant) { moduleVariants.put(slotId, variant); }
    /**
     * Weapon groups are not copied, so the copy starts with none until autoGenerateWeaponGroups
     * runs, whereas the game's clone keeps the variant's groups.
     */
    public ShipVariantAPI clone() {
        ShipVariantAPI copy = new ShipVariantAPI(hullVariantId, hullSpec);
        copy.source = source;
        copy.weapons.putAll(weapons);
        copy.hullMods.addAll(hullMods);
        copy.permaMods.addAll(permaMods);
        copy.sMods.addAll(sMods);
        copy.numFluxVents = numFluxVents;
        copy.numFluxCapacitors = numFluxCapacitors;
        copy.stationModules.putAll(stationModules);
        copy.wings.addAll(wings);
        for (Map.Entry<String, ShipVariantAPI> entry : moduleVariants.entrySet()) {
            copy.moduleVariants.put(entry.getKey(), entry.getValue().clone());
        }
        return copy;
    }


    private final Set<String> sMods = new LinkedHashSet<>();

    private final List<List<String>> weaponGroups = new ArrayList<>();

    private int numFluxVents;

    private int numFluxCapacitors;

    public boolean hasHullMod(String id) { return hullMods.contains(id); }

    public void addMod(String id) { hullMods.add(id); }

    public void removeMod(String id) {
        hullMods.remove(id);
        permaMods.remove(id);
        sMods.remove(id);
    }

    // A copy: callers remove s-mods while walking it.
    public LinkedHashSet<String> getSMods() { return new LinkedHashSet<>(sMods); }

    public int getNumFluxVents() { return numFluxVents; }

    public void setNumFluxVents(int numFluxVents) { this.numFluxVents = numFluxVents; }

    public int getNumFluxCapacitors() { return numFluxCapacitors; }

    public void setNumFluxCapacitors(int numFluxCapacitors) { this.numFluxCapacitors = numFluxCapacitors; }

    public WeaponSpecAPI getWeaponSpec(String slotId) {
        String weaponId = weapons.get(slotId);
        return weaponId == null ? null : Global.getSettings().getWeaponSpec(weaponId);
    }

    // One group of slot ids per weapon id, in slot order.
    public void autoGenerateWeaponGroups() {
        Map<String, List<String>> byWeapon = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : weapons.entrySet()) {
            byWeapon.computeIfAbsent(entry.getValue(), k -> new ArrayList<>()).add(entry.getKey());
        }
        weaponGroups.clear();
        weaponGroups.addAll(byWeapon.values());
    }

    public List<List<String>> getWeaponGroups() { return weaponGroups; }
    public List<String> getFittedWeaponSlots() { return new ArrayList<>(weapons.keySet()); }

    // Wing ids in the variant's fighter bays, one bay each.
    private final List<String> wings = new ArrayList<>();
    public List<String> getFittedWings() { return wings; }
}
