// Stand-in for the host game's type `DamageAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

/**
 * A concrete class here; in the host, DamageAPI is an interface.
 */
public class DamageAPI {
    private final MutableStat modifier = new MutableStat(1f);
    private float damage;
    private float fluxComponent;
    private float dpsDuration;
    private DamageType type;

    public DamageAPI(float damage, DamageType type) {
        this.damage = damage;
        this.type = type;
    }

    public float getBaseDamage() { return damage; }
    public float getDamage() { return damage * modifier.getModifiedValue(); }
    public void setDamage(float damage) { this.damage = damage; }
    public MutableStat getModifier() { return modifier; }
    public DamageType getType() { return type; }
    public void setType(DamageType type) { this.type = type; }
    public float getFluxComponent() { return fluxComponent; }
    public void setFluxComponent(float fluxComponent) { this.fluxComponent = fluxComponent; }
    public float getDpsDuration() { return dpsDuration; }
    public void setDpsDuration(float dpsDuration) { this.dpsDuration = dpsDuration; }
}

