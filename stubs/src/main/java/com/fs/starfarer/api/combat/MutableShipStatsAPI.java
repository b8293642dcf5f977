// Stand-in for the host game's type `MutableShipStatsAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.List;
import java.util.ArrayList;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * A concrete class here; in the host, MutableShipStatsAPI is an interface.
 */
public class MutableShipStatsAPI {
    private CombatEntityAPI entity;

    public CombatEntityAPI getEntity() { return entity; }
    public void setEntity(CombatEntityAPI entity) { this.entity = entity; }
    private final MutableStat acceleration = new MutableStat(0f);
    public MutableStat getAcceleration() { return acceleration; }
    private final MutableStat deceleration = new MutableStat(0f);
    public MutableStat getDeceleration() { return deceleration; }
    private final DynamicStatsAPI dynamic = new DynamicStatsAPI();
    public DynamicStatsAPI getDynamic() { return dynamic; }
    private final MutableStat projectileSpeedMult = new MutableStat(1f);
    public MutableStat getProjectileSpeedMult() { return projectileSpeedMult; }
    private final MutableStat maxSpeed = new MutableStat(0f);

    public MutableStat getMaxSpeed() { return maxSpeed; }
    private final MutableStat maxTurnRate = new MutableStat(0f);
    public MutableStat getMaxTurnRate() { return maxTurnRate; }
    private final MutableStat turnAcceleration = new MutableStat(0f);
    public MutableStat getTurnAcceleration() { return turnAcceleration; }
    private final MutableStat ballisticRoFMult = new MutableStat(1f);
    public MutableStat getBallisticRoFMult() { return ballisticRoFMult; }
    private final MutableStat energyRoFMult = new MutableStat(1f);
    public MutableStat getEnergyRoFMult() { return energyRoFMult; }
    private final MutableStat missileRoFMult = new MutableStat(1f);
    public MutableStat getMissileRoFMult() { return missileRoFMult; }
    private final MutableStat ballisticWeaponDamageMult = new MutableStat(1f);
    public MutableStat getBallisticWeaponDamageMult() { return ballisticWeaponDamageMult; }
    private final MutableStat energyWeaponDamageMult = new MutableStat(1f);
    public MutableStat getEnergyWeaponDamageMult() { return energyWeaponDamageMult; }
    private final MutableStat missileWeaponDamageMult = new MutableStat(1f);
    public MutableStat getMissileWeaponDamageMult() { return missileWeaponDamageMult; }
    private final MutableStat armorDamageTakenMult = new MutableStat(1f);
    public MutableStat getArmorDamageTakenMult() { return armorDamageTakenMult; }
    private final MutableStat hullDamageTakenMult = new MutableStat(1f);
    public MutableStat getHullDamageTakenMult() { return hullDamageTakenMult; }
    private final MutableStat engineDamageTakenMult = new MutableStat(1f);
    public MutableStat getEngineDamageTakenMult() { return engineDamageTakenMult; }
    private final MutableStat combatEngineRepairTimeMult = new MutableStat(1f);
    public MutableStat getCombatEngineRepairTimeMult() { return combatEngineRepairTimeMult; }
    private final MutableStat combatWeaponRepairTimeMult = new MutableStat(1f);
    public MutableStat getCombatWeaponRepairTimeMult() { return combatWeaponRepairTimeMult; }
    private final StatBonus ballisticWeaponFluxCostMod = new StatBonus();
    public StatBonus getBallisticWeaponFluxCostMod() { return ballisticWeaponFluxCostMod; }
    private final StatBonus energyWeaponFluxCostMod = new StatBonus();
    public StatBonus getEnergyWeaponFluxCostMod() { return energyWeaponFluxCostMod; }
    private final StatBonus missileWeaponFluxCostMod = new StatBonus();
    public StatBonus getMissileWeaponFluxCostMod() { return missileWeaponFluxCostMod; }
    private final StatBonus energyWeaponRangeBonus = new StatBonus();
    public StatBonus getEnergyWeaponRangeBonus() { return energyWeaponRangeBonus; }
    private final StatBonus systemRangeBonus = new StatBonus();
    public StatBonus getSystemRangeBonus() { return systemRangeBonus; }
    private final StatBonus beamWeaponTurnRateBonus = new StatBonus();
    public StatBonus getBeamWeaponTurnRateBonus() { return beamWeaponTurnRateBonus; }
    private final StatBonus weaponTurnRateBonus = new StatBonus();
    public StatBonus getWeaponTurnRateBonus() { return weaponTurnRateBonus; }


    private ShipVariantAPI variant;

    private FleetMemberAPI fleetMember;

    public ShipVariantAPI getVariant() { return variant; }

    public void setVariant(ShipVariantAPI variant) { this.variant = variant; }

    public FleetMemberAPI getFleetMember() { return fleetMember; }

    public void setFleetMember(FleetMemberAPI fleetMember) { this.fleetMember = fleetMember; }


    private final MutableStat fluxDissipation = new MutableStat(0f);

    public MutableStat getFluxDissipation() { return fluxDissipation; }

    private final MutableStat fluxCapacity = new MutableStat(0f);

    public MutableStat getFluxCapacity() { return fluxCapacity; }

    private final MutableStat maxCombatReadiness = new MutableStat(0f);

    public MutableStat getMaxCombatReadiness() { return maxCombatReadiness; }

    private final MutableStat empDamageTakenMult = new MutableStat(1f);

    public MutableStat getEmpDamageTakenMult() { return empDamageTakenMult; }

    private final MutableStat ventRateMult = new MutableStat(1f);

    public MutableStat getVentRateMult() { return ventRateMult; }

    private final MutableStat ballisticAmmoRegenMult = new MutableStat(1f);

    public MutableStat getBallisticAmmoRegenMult() { return ballisticAmmoRegenMult; }

    private final MutableStat energyAmmoRegenMult = new MutableStat(1f);

    public MutableStat getEnergyAmmoRegenMult() { return energyAmmoRegenMult; }

    private final MutableStat missileAmmoRegenMult = new MutableStat(1f);

    public MutableStat getMissileAmmoRegenMult() { return missileAmmoRegenMult; }

    private final StatBonus overloadTimeMod = new StatBonus();

    public StatBonus getOverloadTimeMod() { return overloadTimeMod; }

    private final StatBonus armorBonus = new StatBonus();

    public StatBonus getArmorBonus() { return armorBonus; }

    private final StatBonus hullBonus = new StatBonus();

    public StatBonus getHullBonus() { return hullBonus; }

    private final StatBonus crLossPerSecondPercent = new StatBonus();

    public StatBonus getCRLossPerSecondPercent() { return crLossPerSecondPercent; }

    private final StatBonus ballisticWeaponRangeBonus = new StatBonus();

    public StatBonus getBallisticWeaponRangeBonus() { return ballisticWeaponRangeBonus; }

    private final StatBonus peakCRDuration = new StatBonus();

    public StatBonus getPeakCRDuration() { return peakCRDuration; }

    private final List<Object> listeners = new ArrayList<>();

    public void addListener(Object listener) { listeners.add(listener); }

    public void removeListener(Object listener) { listeners.remove(listener); }

    public boolean hasListenerOfClass(Class<?> cls) { return !getListeners(cls).isEmpty(); }

    public <T> List<T> getListeners(Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (Object listener : listeners) if (cls.isInstance(listener)) result.add(cls.cast(listener));
        return result;
    }
}
