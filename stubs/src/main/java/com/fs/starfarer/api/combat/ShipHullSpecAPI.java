// Stand-in for the host game's type `ShipHullSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.Set;
import java.util.List;
import java.util.LinkedHashSet;

public class ShipHullSpecAPI {
    private String hullId;
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<String> builtInMods = new ArrayList<>();
    /**
     * FRIGATE is this stub's default size for a hull that is given none, whereas in the game the
     * hull size comes from the hull's data.
     */
    private ShipAPI.HullSize hullSize = ShipAPI.HullSize.FRIGATE;
    public ShipHullSpecAPI() {
    }
    public ShipHullSpecAPI(String hullId) {
        this.hullId = hullId;
    }
    public String getHullId() { return hullId; }
    public boolean hasTag(String tag) { return tags.contains(tag); }
    public void addTag(String tag) { tags.add(tag); }
    public Set<String> getTags() { return tags; }
    public List<String> getBuiltInMods() { return builtInMods; }
    public ShipAPI.HullSize getHullSize() { return hullSize; }
    public void setHullSize(ShipAPI.HullSize hullSize) { this.hullSize = hullSize; }

    private String baseHullId;

    private float noCRLossTime;

    private float suppliesPerMonth;

    // A skin names its base hull; any other hull is its own base.
    public String getBaseHullId() { return baseHullId != null ? baseHullId : getHullId(); }

    public void setBaseHullId(String baseHullId) { this.baseHullId = baseHullId; }

    public float getNoCRLossTime() { return noCRLossTime; }

    public void setNoCRLossTime(float seconds) { this.noCRLossTime = seconds; }

    public float getSuppliesPerMonth() { return suppliesPerMonth; }

    public void setSuppliesPerMonth(float suppliesPerMonth) { this.suppliesPerMonth = suppliesPerMonth; }
    private int fleetPoints;

    public int getFleetPoints() { return fleetPoints; }
    public void setFleetPoints(int fleetPoints) { this.fleetPoints = fleetPoints; }
    private ShieldAPI.ShieldType shieldType = ShieldAPI.ShieldType.FRONT;
    public ShieldAPI.ShieldType getShieldType() { return shieldType; }
    public void setShieldType(ShieldAPI.ShieldType shieldType) { this.shieldType = shieldType; }
    private float baseValue;
    private float fuelPerLY;
    private String hullName;
    private String designation;

    public float getBaseValue() { return baseValue; }
    public void setBaseValue(float baseValue) { this.baseValue = baseValue; }
    public float getFuelPerLY() { return fuelPerLY; }
    private float fuel;
    // Fuel capacity of the hull.
    public float getFuel() { return fuel; }
    public void setFuel(float fuel) { this.fuel = fuel; }
    public void setFuelPerLY(float fuelPerLY) { this.fuelPerLY = fuelPerLY; }
    public String getHullName() { return hullName; }
    public void setHullName(String hullName) { this.hullName = hullName; }
    public String getDesignation() { return designation; }
    public void setDesignation(String designation) { this.designation = designation; }
    // e.g. "Onslaught-class Battleship".
    public String getNameWithDesignationWithDashClass() { return hullName + "-class " + designation; }

    // Hull values from ship_data.csv and the .ship file: what the host builds a ship from.
    private float hitpoints;
    private float armorRating;
    private float fluxCapacity;
    private float fluxDissipation;
    private float maxSpeed;
    private float collisionRadius;
    private float shieldRadius;
    private float shieldArc;
    private String shipSystemId;
    private String hullStyleId;
    private final java.util.Map<String, com.fs.starfarer.api.loading.WeaponSlotAPI> weaponSlots = new java.util.LinkedHashMap<>();
    public float getHitpoints() { return hitpoints; }
    public void setHitpoints(float hitpoints) { this.hitpoints = hitpoints; }
    public float getArmorRating() { return armorRating; }
    public void setArmorRating(float armorRating) { this.armorRating = armorRating; }
    public float getFluxCapacity() { return fluxCapacity; }
    public void setFluxCapacity(float fluxCapacity) { this.fluxCapacity = fluxCapacity; }
    public float getFluxDissipation() { return fluxDissipation; }
    public void setFluxDissipation(float fluxDissipation) { this.fluxDissipation = fluxDissipation; }
    public float getMaxSpeed() { return maxSpeed; }
    public void setMaxSpeed(float maxSpeed) { this.maxSpeed = maxSpeed; }
    public float getCollisionRadius() { return collisionRadius; }
    public void setCollisionRadius(float collisionRadius) { this.collisionRadius = collisionRadius; }
    public float getShieldRadius() { return shieldRadius; }
    public void setShieldRadius(float shieldRadius) { this.shieldRadius = shieldRadius; }
    public float getShieldArc() { return shieldArc; }
    public void setShieldArc(float shieldArc) { this.shieldArc = shieldArc; }
    public String getShipSystemId() { return shipSystemId; }
    public void setShipSystemId(String shipSystemId) { this.shipSystemId = shipSystemId; }
    public String getHullStyleId() { return hullStyleId; }
    public void setHullStyleId(String hullStyleId) { this.hullStyleId = hullStyleId; }
    public com.fs.starfarer.api.loading.WeaponSlotAPI getWeaponSlotAPI(String slotId) { return weaponSlots.get(slotId); }
    public void addWeaponSlot(com.fs.starfarer.api.loading.WeaponSlotAPI slot) { weaponSlots.put(slot.getId(), slot); }
    // The hull's engines, from its .ship file; the stand-in host gives each ship an engine per slot.
    private final List<EngineSlotAPI> engineSlots = new ArrayList<>();
    public List<EngineSlotAPI> getEngineSlots() { return engineSlots; }
}
