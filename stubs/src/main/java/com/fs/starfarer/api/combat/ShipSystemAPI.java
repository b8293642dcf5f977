// Stand-in for the host game's type `ShipSystemAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.ShipSystemSpecAPI;

public class ShipSystemAPI {
    public enum SystemState {
        IDLE,
        IN,
        ACTIVE,
        OUT,
        COOLDOWN
    }
    private final ShipSystemSpecAPI spec;
    private SystemState state = SystemState.IDLE;
    private float stateElapsed;
    private float cooldownRemaining;
    private int ammo = -1;

    public ShipSystemAPI(ShipSystemSpecAPI spec) { this.spec = spec; }

    public ShipSystemSpecAPI getSpecAPI() { return spec; }
    public String getId() { return spec.getId(); }
    public float getFluxPerUse() { return spec.getFluxPerUse(); }
    public SystemState getState() { return state; }
    public boolean isActive() { return state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT; }
    public boolean isStateActive() { return state == SystemState.ACTIVE; }
    public boolean isCoolingDown() { return state == SystemState.COOLDOWN; }
    public float getCooldownRemaining() { return cooldownRemaining; }
    public int getAmmo() { return ammo; }
    public void setAmmo(int ammo) { this.ammo = ammo; }
    public boolean isOutOfAmmo() { return ammo == 0; }

    // 0..1 while charging in, 1 while active, falling back to 0 while charging down.
    public float getEffectLevel() {
        switch (state) {
            case IN: return fraction(spec.getIn());
            case ACTIVE: return 1f;
            case OUT: return 1f - fraction(spec.getOut());
            default: return 0f;
        }
    }

    private float fraction(float duration) { return duration <= 0f ? 1f : Math.min(1f, stateElapsed / duration); }

    // Starts the system from idle when it has a charge left, spending the charge.
    public void activate() {
        if (state == SystemState.IDLE && !isOutOfAmmo()) {
            if (ammo > 0) ammo--;
            setState(SystemState.IN);
        }
    }

    // The ship uses its system as the engine lets it: a toggle system that is on turns off; an idle one starts when
    // a charge is left, the flux for the use fits and its stats script finds it usable, and the use costs that flux.
    public void use(ShipAPI ship) {
        if (spec.isToggle() && (state == SystemState.IN || state == SystemState.ACTIVE)) {
            deactivate();
            return;
        }
        FluxTrackerAPI flux = ship.getFluxTracker();
        if (state != SystemState.IDLE || isOutOfAmmo() || flux.isOverloadedOrVenting()) return;
        if (flux.getMaxFlux() - flux.getCurrFlux() < getFluxPerUse()) return;
        if (script != null && !script.isUsable(this, ship)) return;
        flux.increaseFlux(getFluxPerUse(), false);
        activate();
    }

    public void deactivate() {
        if (state == SystemState.IN || state == SystemState.ACTIVE) setState(SystemState.OUT);
    }

    // Jumps to the state, the given fraction of the way through it.
    public void forceState(SystemState newState, float progress) {
        setState(newState);
        stateElapsed = progress * duration(newState);
        if (newState == SystemState.COOLDOWN) cooldownRemaining = spec.getCooldown() * (1f - progress);
    }

    private void setState(SystemState newState) {
        state = newState;
        stateElapsed = 0f;
        if (newState == SystemState.COOLDOWN) cooldownRemaining = spec.getCooldown();
    }

    private float duration(SystemState s) {
        switch (s) {
            case IN: return spec.getIn();
            case ACTIVE: return spec.getActive();
            case OUT: return spec.getOut();
            case COOLDOWN: return spec.getCooldown();
            default: return 0f;
        }
    }

    // The host's clock for the system: moves through IN, ACTIVE, OUT and COOLDOWN by the spec's durations (the time
    // past a state's end counts in the next one; a toggle system without active time stays on), and regains charges.
    public void advance(float amount) {
        regain(amount);
        stateElapsed += amount;
        boolean staysOn = state == SystemState.ACTIVE && spec.isToggle() && spec.getActive() <= 0f;
        if (state == SystemState.COOLDOWN) {
            cooldownRemaining = Math.max(0f, cooldownRemaining - amount);
            if (cooldownRemaining <= 0f) setState(SystemState.IDLE);
        } else if (state != SystemState.IDLE && !staysOn && stateElapsed >= duration(state)) {
            float past = stateElapsed - duration(state);
            if (state == SystemState.IN) setState(SystemState.ACTIVE);
            else if (state == SystemState.ACTIVE) setState(SystemState.OUT);
            else setState(SystemState.COOLDOWN);
            stateElapsed = past;
        }
    }

    private float regained;

    private void regain(float amount) {
        if (spec.getMaxUses() <= 0 || ammo >= spec.getMaxUses()) return;
        regained += amount * spec.getRegen();
        for (; regained >= 1f && ammo < spec.getMaxUses(); regained -= 1f) ammo++;
    }

    // The ship's own stats script and AI, created by the host from the spec's class names.
    private com.fs.starfarer.api.plugins.ShipSystemStatsScript script;
    private ShipSystemAIScript ai;
    public com.fs.starfarer.api.plugins.ShipSystemStatsScript getScript() { return script; }
    public void setScript(com.fs.starfarer.api.plugins.ShipSystemStatsScript script) { this.script = script; }
    public ShipSystemAIScript getAI() { return ai; }
    public void setAI(ShipSystemAIScript ai) { this.ai = ai; }
}
