// Stand-in for the host game's type `ShipAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.EnumSet;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import org.lwjgl.util.vector.Vector2f;
import java.util.Set;
import java.util.HashSet;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.graphics.SpriteAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import com.fs.starfarer.api.characters.PersonAPI;


/**
 * A concrete class with setters here; in the host, ShipAPI is an interface that the game
 * implements.
 */
public class ShipAPI extends CombatEntityAPI {
    public enum HullSize {
        DEFAULT, FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP
    }

    private final List<WeaponAPI> allWeapons = new ArrayList<>();
    private final MutableShipStatsAPI mutableStats = new MutableShipStatsAPI();
    private final FluxTrackerAPI fluxTracker = new FluxTrackerAPI();
    private final ShipEngineControllerAPI engineController = new ShipEngineControllerAPI();
    private String id;
    private HullSize hullSize = HullSize.FRIGATE;
    private String hullStyleId;
    private ShieldAPI shield;
    private ArmorGridAPI armorGrid;
    private ShipAPI parentStation;
    private SpriteAPI spriteAPI = new SpriteAPI();
    private Color ventCoreColor = Color.WHITE;
    private Color ventFringeColor = Color.WHITE;
    private boolean hulk;
    private boolean drone;
    private boolean phased;
    private boolean piece;
    private boolean shuttlePod;

    {
        mutableStats.setEntity(this);
        fluxTracker.setStats(mutableStats);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public HullSize getHullSize() { return hullSize; }
    public void setHullSize(HullSize hullSize) { this.hullSize = hullSize; }
    public String getHullStyleId() { return hullStyleId; }
    public void setHullStyleId(String hullStyleId) { this.hullStyleId = hullStyleId; }
    public MutableShipStatsAPI getMutableStats() { return mutableStats; }
    public FluxTrackerAPI getFluxTracker() { return fluxTracker; }
    public float getFluxLevel() { return fluxTracker.getFluxLevel(); }
    public float getHardFluxLevel() { return fluxTracker.getHardFluxLevel(); }
    public ShipEngineControllerAPI getEngineController() { return engineController; }
    public List<WeaponAPI> getAllWeapons() { return allWeapons; }
    public ShieldAPI getShield() { return shield; }
    public void setShield(ShieldAPI shield) { this.shield = shield; }
    public ArmorGridAPI getArmorGrid() { return armorGrid; }
    public void setArmorGrid(ArmorGridAPI armorGrid) { this.armorGrid = armorGrid; }
    public ShipAPI getParentStation() { return parentStation; }
    public void setParentStation(ShipAPI parentStation) { this.parentStation = parentStation; }
    public SpriteAPI getSpriteAPI() { return spriteAPI; }
    public void setSpriteAPI(SpriteAPI spriteAPI) { this.spriteAPI = spriteAPI; }
    public Color getVentCoreColor() { return ventCoreColor; }
    public Color getVentFringeColor() { return ventFringeColor; }
    public boolean isHulk() { return hulk; }
    public void setHulk(boolean hulk) { this.hulk = hulk; }
    public boolean isAlive() { return !hulk && !isExpired(); }
    public boolean isFighter() { return hullSize == HullSize.FIGHTER; }
    public boolean isDrone() { return drone; }
    public void setDrone(boolean drone) { this.drone = drone; }
    public boolean isPhased() { return phased; }
    public void setPhased(boolean phased) { this.phased = phased; }
    public boolean isPiece() { return piece; }
    public void setPiece(boolean piece) { this.piece = piece; }
    public boolean isShuttlePod() { return shuttlePod; }
    public void setShuttlePod(boolean shuttlePod) { this.shuttlePod = shuttlePod; }

    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range) {
        CombatEngineAPI.record("setJitterUnder");
    }


    private final ShipwideAIFlags aiFlags = new ShipwideAIFlags();

    private final List<WeaponGroupAPI> weaponGroups = new ArrayList<>();

    private final Vector2f mouseTarget = new Vector2f();

    private ShipHullSpecAPI hullSpec;

    private ShipSystemAPI system;

    private FighterWingAPI wing;

    private int originalOwner;

    private float timeDeployedForCRReduction;

    /** Commands given this frame, and commands blocked this frame: the stand-in host clears both each frame. */
    public final List<ShipCommand> givenCommands = new ArrayList<>();

    public final Set<ShipCommand> blockedCommands = new HashSet<>();

    /** EMP damage that reached this ship past its shield (the stand-in host's record of what EMP arcs and hits did). */
    public float empTaken;

    public ShipVariantAPI getVariant() { return getMutableStats().getVariant(); }

    public void setVariant(ShipVariantAPI variant) { getMutableStats().setVariant(variant); }

    public ShipHullSpecAPI getHullSpec() { return hullSpec; }

    public void setHullSpec(ShipHullSpecAPI hullSpec) { this.hullSpec = hullSpec; }

    public boolean isFrigate() { return getHullSize() == HullSize.FRIGATE; }

    public boolean isDestroyer() { return getHullSize() == HullSize.DESTROYER; }

    public boolean isCruiser() { return getHullSize() == HullSize.CRUISER; }

    public boolean isCapital() { return getHullSize() == HullSize.CAPITAL_SHIP; }

    public float getShieldRadiusEvenIfNoShield() { return getShield() != null ? getShield().getRadius() : getCollisionRadius(); }

    public ShipSystemAPI getSystem() { return system; }

    public void setSystem(ShipSystemAPI system) { this.system = system; }

    public ShipwideAIFlags getAIFlags() { return aiFlags; }

    public List<WeaponGroupAPI> getWeaponGroupsCopy() { return new ArrayList<>(weaponGroups); }

    public void addWeaponGroup(WeaponGroupAPI group) { weaponGroups.add(group); }

    public Vector2f getMouseTarget() { return mouseTarget; }

    public int getOriginalOwner() { return originalOwner; }

    public void setOriginalOwner(int originalOwner) { this.originalOwner = originalOwner; }

    public FighterWingAPI getWing() { return wing; }

    public void setWing(FighterWingAPI wing) { this.wing = wing; }

    // The first member of the wing leads it.
    public ShipAPI getWingLeader() {
        if (wing == null || wing.getWingMembers().isEmpty()) return null;
        return wing.getWingMembers().get(0);
    }

    public float getTimeDeployedForCRReduction() { return timeDeployedForCRReduction; }

    public void setTimeDeployedForCRReduction(float seconds) { this.timeDeployedForCRReduction = seconds; }

    public void addListener(Object listener) { getMutableStats().addListener(listener); }

    public void removeListener(Object listener) { getMutableStats().removeListener(listener); }

    public boolean hasListenerOfClass(Class<?> cls) { return getMutableStats().hasListenerOfClass(cls); }

    public <T> List<T> getListeners(Class<T> cls) { return getMutableStats().getListeners(cls); }

    // True when a live ship of the other side lies within reach of this ship's longest weapon.
    public boolean areAnyEnemiesInRange() {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return false;
        float range = 0f;
        for (WeaponAPI weapon : getAllWeapons()) range = Math.max(range, weapon.getRange());
        for (ShipAPI other : engine.getShips()) {
            if (other.getOwner() == getOwner() || other.getOwner() > 1 || other.isHulk()) continue;
            float dist = Vector2f.sub(other.getLocation(), getLocation(), new Vector2f()).length();
            if (dist - other.getCollisionRadius() <= range) return true;
        }
        return false;
    }

    /**
     * The param and groupNumber arguments are ignored here, while the host reads them for commands
     * that need a target point or a weapon group.
     */
    public void giveCommand(ShipCommand command, Object param, int groupNumber) {
        if (blockedCommands.contains(command)) return;
        givenCommands.add(command);
        if (command == ShipCommand.VENT_FLUX && !getFluxTracker().isOverloaded()) getFluxTracker().setVenting(true);
        if (command == ShipCommand.USE_SYSTEM) useSystem();
        if (command == ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK) toggleShieldOrPhase();
    }

    // The shield key: the shield goes up or down, or else the phase cloak turns on or off.
    private void toggleShieldOrPhase() {
        if (shield != null) {
            if (shield.isOn()) shield.toggleOff();
            else shield.toggleOn();
        } else if (phaseCloak != null) {
            if (phaseCloak.isActive()) phaseCloak.deactivate();
            else phaseCloak.activate();
        }
    }

    public void blockCommandForOneFrame(ShipCommand command) { blockedCommands.add(command); }

    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range) {
        CombatEngineAPI.record("setJitter");
    }

    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public void addAfterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter,
            float inDuration, float duration, float outDuration, boolean additive, boolean combineWithSpriteColor, boolean aboveShip) {
        CombatEngineAPI.record("addAfterimage");
    }
    private boolean ally;
    public boolean isAlly() { return ally; }
    public void setAlly(boolean ally) { this.ally = ally; }
    public void useSystem() { if (system != null && !shipSystemDisabled) system.use(this); }
    private ShipSystemAPI phaseCloak;
    public ShipSystemAPI getPhaseCloak() { return phaseCloak; }
    public void setPhaseCloak(ShipSystemAPI phaseCloak) { this.phaseCloak = phaseCloak; }
    /**
     * This always returns a copy of the ship's own location here; the host gives the shield's
     * centre, which can sit apart from the ship's centre.
     */
    public Vector2f getShieldCenterEvenIfNoShield() { return new Vector2f(getLocation()); }
    public float getHullLevel() { return getMaxHitpoints() <= 0f ? 0f : getHitpoints() / getMaxHitpoints(); }
    private float currentCR = 0.7f;
    public float getCurrentCR() { return currentCR; }
    public void setCurrentCR(float currentCR) { this.currentCR = currentCR; }
    private float crAtDeployment = 0.7f;
    public float getCRAtDeployment() { return crAtDeployment; }
    public void setCRAtDeployment(float crAtDeployment) { this.crAtDeployment = crAtDeployment; }
    public float getMaxSpeed() { return getMutableStats().getMaxSpeed().getModifiedValue(); }
    public float getMaxSpeedWithoutBoost() { return getMutableStats().getMaxSpeed().getModifiedValue(); }
    public float getAcceleration() { return getMutableStats().getAcceleration().getModifiedValue(); }
    private ShipAIPlugin shipAI;
    public ShipAIPlugin getShipAI() { return shipAI; }
    public void setShipAI(ShipAIPlugin shipAI) { this.shipAI = shipAI; }
    public ShipAIPlugin getAI() { return getShipAI(); }
    private ShipAIPlugin defaultAI;
    public void setDefaultAI(ShipAIPlugin defaultAI) { this.defaultAI = defaultAI; }
    public void resetDefaultAI() { setShipAI(defaultAI); }
    private ShipAPI shipTarget;
    public ShipAPI getShipTarget() { return shipTarget; }
    public void setShipTarget(ShipAPI shipTarget) { this.shipTarget = shipTarget; }
    private final List<FighterLaunchBayAPI> launchBays = new ArrayList<>();
    public List<FighterLaunchBayAPI> getLaunchBays() { return launchBays; }
    public List<FighterLaunchBayAPI> getLaunchBaysCopy() { return new ArrayList<>(launchBays); }
    public List<FighterWingAPI> getAllWings() {
        List<FighterWingAPI> wings = new ArrayList<>();
        for (FighterLaunchBayAPI bay : getLaunchBaysCopy()) if (bay.getWing() != null) wings.add(bay.getWing());
        return wings;
    }
    private final List<ShipAPI> childModules = new ArrayList<>();
    public List<ShipAPI> getChildModules() { return childModules; }
    public List<ShipAPI> getChildModulesCopy() { return new ArrayList<>(childModules); }
    private WeaponSlotAPI stationSlot;
    public WeaponSlotAPI getStationSlot() { return stationSlot; }
    public void setStationSlot(WeaponSlotAPI stationSlot) { this.stationSlot = stationSlot; }
    public boolean isStationModule() { return getParentStation() != null; }
    private boolean station;
    public boolean isStation() { return station; }
    public void setStation(boolean station) { this.station = station; }
    private boolean retreating;
    private boolean directRetreat;
    public boolean isRetreating() { return retreating; }
    public boolean isDirectRetreat() { return directRetreat; }
    public void setRetreating(boolean retreating, boolean direct) { this.retreating = retreating; this.directRetreat = direct; }
    private float alphaMult = 1f;
    public float getAlphaMult() { return alphaMult; }
    public void setAlphaMult(float alphaMult) { this.alphaMult = alphaMult; }
    private float extraAlphaMult = 1f;
    public float getExtraAlphaMult() { return extraAlphaMult; }
    public void setExtraAlphaMult(float extraAlphaMult) { this.extraAlphaMult = extraAlphaMult; }
    private boolean holdFireOneFrame;
    public boolean isHoldFireOneFrame() { return holdFireOneFrame; }
    public void setHoldFireOneFrame(boolean holdFireOneFrame) { this.holdFireOneFrame = holdFireOneFrame; }
    private boolean shipSystemDisabled;
    public boolean isShipSystemDisabled() { return shipSystemDisabled; }
    public void setShipSystemDisabled(boolean shipSystemDisabled) { this.shipSystemDisabled = shipSystemDisabled; }
    private float travelDriveDuration;
    public float getTravelDriveDuration() { return travelDriveDuration; }
    public void turnOnTravelDrive(float duration) { travelDriveDuration = duration; }
    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public void setJitter(Object source, Color color, float intensity, int copies, float range) {
        CombatEngineAPI.record("setJitter");
    }
    private CombatEngineLayers layer;
    public CombatEngineLayers getLayer() { return layer; }
    public void setLayer(CombatEngineLayers layer) { this.layer = layer; }
    // A drawing call: nothing is drawn, the call is recorded by the engine.
    public void setWeaponGlow(float glow, Color color, EnumSet<WeaponAPI.WeaponType> types) {
        CombatEngineAPI.record("setWeaponGlow");
    }

    private String name;
    private PersonAPI captain;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public PersonAPI getCaptain() { return captain; }
    public void setCaptain(PersonAPI captain) { this.captain = captain; }
}
