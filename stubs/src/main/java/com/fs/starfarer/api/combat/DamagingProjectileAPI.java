// Stand-in for the host game's type `DamagingProjectileAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class DamagingProjectileAPI extends CombatEntityAPI {
    private final DamageAPI damage = new DamageAPI(0f, DamageType.ENERGY);
    private ShipAPI source;
    private WeaponAPI weapon;
    private String projectileSpecId;
    private float empAmount;
    private boolean didDamage;
    private boolean fading;

    public ShipAPI getSource() { return source; }
    public void setSource(ShipAPI source) { this.source = source; }
    public WeaponAPI getWeapon() { return weapon; }
    public void setWeapon(WeaponAPI weapon) { this.weapon = weapon; }
    public String getProjectileSpecId() { return projectileSpecId; }
    public void setProjectileSpecId(String projectileSpecId) { this.projectileSpecId = projectileSpecId; }
    public DamageAPI getDamage() { return damage; }
    public float getDamageAmount() { return damage.getDamage(); }
    public DamageType getDamageType() { return damage.getType(); }
    public float getEmpAmount() { return empAmount; }
    public void setEmpAmount(float empAmount) { this.empAmount = empAmount; }
    public boolean didDamage() { return didDamage; }
    public void setDidDamage(boolean didDamage) { this.didDamage = didDamage; }
    public boolean isFading() { return fading; }
    public void setFading(boolean fading) { this.fading = fading; }
    // The on-hit effect its spec names; the stand-in host gives it when the shot is spawned.
    private OnHitEffectPlugin onHitEffect;
    public OnHitEffectPlugin getOnHitEffect() { return onHitEffect; }
    public void setOnHitEffect(OnHitEffectPlugin onHitEffect) { this.onHitEffect = onHitEffect; }
}

