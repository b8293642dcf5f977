// Stand-in for the host game's type `WeaponSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSpecAPI {
    private final String weaponId;
    private final Set<String> tags = new HashSet<>();
    private final List<Vector2f> turretFireOffsets = new ArrayList<>();
    private final List<Float> turretAngleOffsets = new ArrayList<>();
    private final List<Float> hardpointAngleOffsets = new ArrayList<>();
    private final List<Float> hiddenAngleOffsets = new ArrayList<>();
    private WeaponType type = WeaponType.BALLISTIC;
    private WeaponSize size = WeaponSize.SMALL;
    private String soundId;
    private int maxAmmo;
    private float ammoPerSecond;
    private int burstSize = 1;
    private float burstDuration;
    private float beamChargeupTime;
    // What spawnProjectile needs to create this weapon's shots.
    private String projectileSpecId;
    private float projectileSpeed;
    private float damagePerShot;
    private float empPerShot;
    private DamageType damageType = DamageType.ENERGY;

    public WeaponSpecAPI(String weaponId) { this.weaponId = weaponId; }

    // A field-by-field copy with lists of its own, for WeaponAPI.ensureClonedSpec().
    public WeaponSpecAPI copy() {
        WeaponSpecAPI c = new WeaponSpecAPI(weaponId);
        c.tags.addAll(tags);
        for (Vector2f v : turretFireOffsets) c.turretFireOffsets.add(new Vector2f(v));
        c.turretAngleOffsets.addAll(turretAngleOffsets);
        c.hardpointAngleOffsets.addAll(hardpointAngleOffsets);
        c.hiddenAngleOffsets.addAll(hiddenAngleOffsets);
        c.type = type;
        c.size = size;
        c.soundId = soundId;
        c.maxAmmo = maxAmmo;
        c.ammoPerSecond = ammoPerSecond;
        c.burstSize = burstSize;
        c.burstDuration = burstDuration;
        c.beamChargeupTime = beamChargeupTime;
        c.projectileSpecId = projectileSpecId;
        c.projectileSpeed = projectileSpeed;
        c.damagePerShot = damagePerShot;
        c.empPerShot = empPerShot;
        c.damageType = damageType;
        c.manufacturer = manufacturer;
        c.ordnancePointCost = ordnancePointCost;
        c.maxRange = maxRange;
        c.beam = beam;
        c.everyFrameEffectClass = everyFrameEffectClass;
        c.onFireEffectClass = onFireEffectClass;
        c.onHitEffectClass = onHitEffectClass;
        c.beamEffectClass = beamEffectClass;
        c.chargeTime = chargeTime;
        c.cooldown = cooldown;
        c.burstDelay = burstDelay;
        c.reloadSize = reloadSize;
        c.energyPerShot = energyPerShot;
        c.turnRate = turnRate;
        c.numFrames = numFrames;
        return c;
    }


    public String getWeaponId() { return weaponId; }
    public Set<String> getTags() { return tags; }
    public boolean hasTag(String tag) { return tags.contains(tag); }
    public List<Vector2f> getTurretFireOffsets() { return turretFireOffsets; }
    public List<Float> getTurretAngleOffsets() { return turretAngleOffsets; }
    public List<Float> getHardpointAngleOffsets() { return hardpointAngleOffsets; }
    public List<Float> getHiddenAngleOffsets() { return hiddenAngleOffsets; }
    public WeaponType getType() { return type; }
    public void setType(WeaponType type) { this.type = type; }
    public WeaponSize getSize() { return size; }
    public void setSize(WeaponSize size) { this.size = size; }
    public String getSoundId() { return soundId; }
    public void setSoundId(String soundId) { this.soundId = soundId; }
    public int getMaxAmmo() { return maxAmmo; }
    public void setMaxAmmo(int maxAmmo) { this.maxAmmo = maxAmmo; }
    public float getAmmoPerSecond() { return ammoPerSecond; }
    public void setAmmoPerSecond(float ammoPerSecond) { this.ammoPerSecond = ammoPerSecond; }
    public int getBurstSize() { return burstSize; }
    public void setBurstSize(int burstSize) { this.burstSize = burstSize; }
    public float getBurstDuration() { return burstDuration; }
    public void setBurstDuration(float burstDuration) { this.burstDuration = burstDuration; }
    public float getBeamChargeupTime() { return beamChargeupTime; }
    public void setBeamChargeupTime(float beamChargeupTime) { this.beamChargeupTime = beamChargeupTime; }
    public String getProjectileSpecId() { return projectileSpecId; }
    public void setProjectileSpecId(String projectileSpecId) { this.projectileSpecId = projectileSpecId; }
    public float getProjectileSpeed() { return projectileSpeed; }
    public void setProjectileSpeed(float projectileSpeed) { this.projectileSpeed = projectileSpeed; }
    public float getDamagePerShot() { return damagePerShot; }
    public void setDamagePerShot(float damagePerShot) { this.damagePerShot = damagePerShot; }
    public float getEmpPerShot() { return empPerShot; }
    public void setEmpPerShot(float empPerShot) { this.empPerShot = empPerShot; }
    public DamageType getDamageType() { return damageType; }
    public void setDamageType(DamageType damageType) { this.damageType = damageType; }


    private String manufacturer = "";

    private float ordnancePointCost;

    public String getManufacturer() { return manufacturer; }

    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

    // The stand-in character stats hold no skill that changes weapon costs, so this is the base cost.
    public float getOrdnancePointCost(MutableCharacterStatsAPI stats) { return ordnancePointCost; }

    public void setOrdnancePointCost(float ordnancePointCost) { this.ordnancePointCost = ordnancePointCost; }

    private float maxRange;
    private boolean beam;
    // Effect class names from the .wpn / .proj files; the host creates the plugins from them.
    private String everyFrameEffectClass;
    private String onFireEffectClass;
    private String onHitEffectClass;
    private String beamEffectClass;

    public float getMaxRange() { return maxRange; }
    public void setMaxRange(float maxRange) { this.maxRange = maxRange; }
    public boolean isBeam() { return beam; }
    public void setBeam(boolean beam) { this.beam = beam; }
    public String getEveryFrameEffectClass() { return everyFrameEffectClass; }
    public void setEveryFrameEffectClass(String name) { everyFrameEffectClass = name; }
    public String getOnFireEffectClass() { return onFireEffectClass; }
    public void setOnFireEffectClass(String name) { onFireEffectClass = name; }
    public String getOnHitEffectClass() { return onHitEffectClass; }
    public void setOnHitEffectClass(String name) { onHitEffectClass = name; }
    public String getBeamEffectClass() { return beamEffectClass; }
    public void setBeamEffectClass(String name) { beamEffectClass = name; }

    // The host's own firing data from weapon_data.csv and the .wpn file: charge up, cooldown (a beam's charge
    // down), delay between the shots of a burst, ammo regained at once, flux per shot (a beam's per second),
    // turret turn rate, animation frames.
    private float chargeTime;
    private float cooldown;
    private float burstDelay;
    private int reloadSize = 1;
    private float energyPerShot;
    private float turnRate;
    private int numFrames;

    public float getChargeTime() { return chargeTime; }
    public void setChargeTime(float chargeTime) { this.chargeTime = chargeTime; }
    public float getCooldown() { return cooldown; }
    public void setCooldown(float cooldown) { this.cooldown = cooldown; }
    public float getBurstDelay() { return burstDelay; }
    public void setBurstDelay(float burstDelay) { this.burstDelay = burstDelay; }
    public int getReloadSize() { return reloadSize; }
    public void setReloadSize(int reloadSize) { this.reloadSize = reloadSize; }
    public float getEnergyPerShot() { return energyPerShot; }
    public void setEnergyPerShot(float energyPerShot) { this.energyPerShot = energyPerShot; }
    public float getTurnRate() { return turnRate; }
    public void setTurnRate(float turnRate) { this.turnRate = turnRate; }
    public int getNumFrames() { return numFrames; }
    public void setNumFrames(int numFrames) { this.numFrames = numFrames; }
}
