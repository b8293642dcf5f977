// Stand-in for the host game's type `WeaponAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;


public class WeaponAPI {
    public enum WeaponSize {
        SMALL, MEDIUM, LARGE
    }
    public enum WeaponType {
        BALLISTIC, ENERGY, MISSILE, BUILT_IN, DECORATIVE
    }

    private final Vector2f location = new Vector2f();
    private final List<BeamAPI> beams = new ArrayList<>();
    private WeaponSpecAPI spec;
    private ShipAPI ship;
    private WeaponSlotAPI slot;
    private AnimationAPI animation;
    private SpriteAPI sprite = new SpriteAPI();
    private float currAngle;
    private float chargeLevel;
    private float cooldownRemaining;
    private float range;
    private float turnRate;
    private int ammo;
    private boolean firing;
    private boolean disabled;
    private boolean clonedSpec;

    public WeaponAPI(WeaponSpecAPI spec, ShipAPI ship, WeaponSlotAPI slot) {
        this.spec = spec;
        this.ship = ship;
        this.slot = slot;
        this.ammo = spec.getMaxAmmo();
        this.range = spec.getMaxRange();
        this.decorative = spec.getType() == WeaponType.DECORATIVE;
        this.turnRate = spec.getTurnRate();
        if (spec.getNumFrames() > 0) this.animation = new AnimationAPI(spec.getNumFrames());
    }

    public String getId() { return spec.getWeaponId(); }
    public WeaponSpecAPI getSpec() { return spec; }
    // Gives this weapon a spec of its own, so that changing it leaves other weapons alone.
    public void ensureClonedSpec() {
        if (!clonedSpec) spec = spec.copy();
        clonedSpec = true;
    }
    public ShipAPI getShip() { return ship; }
    public WeaponSlotAPI getSlot() { return slot; }
    public WeaponSize getSize() { return spec.getSize(); }
    public WeaponType getType() { return spec.getType(); }
    public Vector2f getLocation() { return location; }
    public float getCurrAngle() { return currAngle; }
    public void setCurrAngle(float currAngle) { this.currAngle = currAngle; }
    public float getChargeLevel() { return chargeLevel; }
    public void setChargeLevel(float chargeLevel) { this.chargeLevel = chargeLevel; }
    public float getCooldownRemaining() { return cooldownRemaining; }
    public void setRemainingCooldownTo(float seconds) { this.cooldownRemaining = seconds; }
    // The base range (the spec's, unless set) through the ship's range listeners and its range bonus for the weapon's type.
    public float getRange() {
        if (ship == null) return range;
        float value = range;
        for (com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier m
                : ship.getListeners(com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier.class)) {
            value = (value * (1f + m.getWeaponBaseRangePercentMod(ship, this) / 100f)
                    + m.getWeaponBaseRangeFlatMod(ship, this)) * m.getWeaponBaseRangeMultMod(ship, this);
        }
        MutableShipStatsAPI stats = ship.getMutableStats();
        if (getType() == WeaponType.BALLISTIC) value = stats.getBallisticWeaponRangeBonus().computeEffective(value);
        if (getType() == WeaponType.ENERGY) value = stats.getEnergyWeaponRangeBonus().computeEffective(value);
        for (com.fs.starfarer.api.combat.listeners.WeaponRangeModifier m
                : ship.getListeners(com.fs.starfarer.api.combat.listeners.WeaponRangeModifier.class)) {
            value = (value * (1f + m.getWeaponRangePercentMod(ship, this) / 100f)
                    + m.getWeaponRangeFlatMod(ship, this)) * m.getWeaponRangeMultMod(ship, this);
        }
        return value;
    }
    public void setRange(float range) { this.range = range; }
    public float getTurnRate() { return turnRate; }
    public void setTurnRate(float turnRate) { this.turnRate = turnRate; }
    public boolean usesAmmo() { return spec.getMaxAmmo() > 0; }
    public int getAmmo() { return ammo; }
    public void setAmmo(int ammo) { this.ammo = ammo; }
    public int getMaxAmmo() { return spec.getMaxAmmo(); }
    public List<BeamAPI> getBeams() { return beams; }
    public AnimationAPI getAnimation() { return animation; }
    public void setAnimation(AnimationAPI animation) { this.animation = animation; }
    public SpriteAPI getSprite() { return sprite; }
    public void setSprite(SpriteAPI sprite) { this.sprite = sprite; }
    public boolean isFiring() { return firing; }
    public void setFiring(boolean firing) { this.firing = firing; }
    public boolean isDisabled() { return disabled; }
    public void disable() { disabled = true; }
    public void repair() { disabled = false; }
    /**
     * The barrel index is ignored and every barrel fires from the weapon's own location, a fresh
     * copy each call, unlike the game, where each barrel has its own fire point.
     */
    public Vector2f getFirePoint(int barrel) { return new Vector2f(getLocation()); }
    private boolean decorative;
    public boolean isDecorative() { return decorative; }
    public void setDecorative(boolean decorative) { this.decorative = decorative; }
    private boolean forceFireOneFrame;
    public boolean isForceFireOneFrame() { return forceFireOneFrame; }
    public void setForceFireOneFrame(boolean forceFireOneFrame) { this.forceFireOneFrame = forceFireOneFrame; }
    private boolean forceNoFireOneFrame;
    public boolean isForceNoFireOneFrame() { return forceNoFireOneFrame; }
    public void setForceNoFireOneFrame(boolean forceNoFireOneFrame) { this.forceNoFireOneFrame = forceNoFireOneFrame; }
    /**
     * Both kinds of disabling are the same here, so repair() also brings back a weapon disabled
     * permanently, which the game does not allow during that combat.
     */
    public void disable(boolean permanently) { disable(); }
    public boolean isBeam() { return spec.isBeam(); }
    // The plugins the host gives this weapon from its spec, and its autofire AI.
    private EveryFrameWeaponEffectPlugin effectPlugin;
    private BeamEffectPlugin beamEffect;
    private AutofireAIPlugin autofireAI;
    public EveryFrameWeaponEffectPlugin getEffectPlugin() { return effectPlugin; }
    public void setEffectPlugin(EveryFrameWeaponEffectPlugin effectPlugin) { this.effectPlugin = effectPlugin; }
    public BeamEffectPlugin getBeamEffect() { return beamEffect; }
    public void setBeamEffect(BeamEffectPlugin beamEffect) { this.beamEffect = beamEffect; }
    public AutofireAIPlugin getAutofireAI() { return autofireAI; }
    public void setAutofireAI(AutofireAIPlugin autofireAI) { this.autofireAI = autofireAI; }
}
