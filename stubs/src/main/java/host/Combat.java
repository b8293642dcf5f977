// Stand-in host: the combat side. Ships built from variants, frames of 1/60 s, and what the player and the engine do.
package host;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.combat.listeners.FighterOPCostModifier;
import com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.ShipSystemSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class Combat {
    public static final float FRAME = 1f / 60f;
    // What each flux capacitor and vent on a variant adds.
    public static final float FLUX_PER_CAPACITOR = 200f;
    public static final float DISSIPATION_PER_VENT = 10f;
    // Max CR of a ship before hullmods and skills.
    public static final float BASE_MAX_CR = 0.7f;
    // The key that uses the player ship's system (F), and the status lines a system may show.
    public static final int SYSTEM_KEY = 33;
    // Seconds a bay takes to replace a lost fighter at full rate, and in a fast interval.
    public static final float REFIT_TIME = 10f;
    public static final float FAST_REFIT_TIME = 1f;
    private static final int STATUS_LINES = 5;

    private static final Set<ShipCommand> MOVEMENT = EnumSet.of(ShipCommand.ACCELERATE, ShipCommand.ACCELERATE_BACKWARDS,
            ShipCommand.DECELERATE, ShipCommand.TURN_LEFT, ShipCommand.TURN_RIGHT, ShipCommand.STRAFE_LEFT, ShipCommand.STRAFE_RIGHT);
    // What the player (or an AI) holds down, and the keys pressed since the last frame.
    private static final Map<ShipAPI, Set<ShipCommand>> held = new HashMap<>();
    private static final List<InputEventAPI> pressed = new ArrayList<>();
    private static final Map<String, Object> sharedPlugins = new HashMap<>();
    private static int nextShipId;

    // A fresh engine with the combat plugins that settings.json "plugins" names.
    public static CombatEngineAPI start() {
        CombatEngineAPI engine = new CombatEngineAPI();
        Global.setCombatEngine(engine);
        Global.setCurrentState(com.fs.starfarer.api.GameState.COMBAT);
        held.clear();
        pressed.clear();
        sharedPlugins.clear();
        JSONObject plugins = Global.getSettings().settings.optJSONObject("plugins");
        if (plugins == null) return engine;
        for (String key : plugins.keySet()) {
            if (isA(plugins.getString(key), EveryFrameCombatPlugin.class)) {
                engine.addPlugin((EveryFrameCombatPlugin) CombatData.create(plugins.getString(key)));
            }
        }
        return engine;
    }

    private static boolean isA(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot create " + className, e);
        }
    }

    // ---- ships ----

    // A ship of a copy of the stock variant.
    public static ShipAPI createShip(String variantId, int owner) {
        return createShip(Global.getSettings().getVariant(variantId).clone(), owner, null);
    }

    // A ship of this very variant, as the refit screen builds one: what hullmods do to the variant stays on it.
    public static ShipAPI createShip(ShipVariantAPI variant, int owner) {
        return createShip(variant, owner, null);
    }

    public static ShipAPI createShip(FleetMemberAPI member, int owner) {
        return createShip(member.getVariant(), owner, member);
    }

    // Hullmods apply to the stats, the ship is built from the hull and the stats, then hullmods apply to the ship;
    // its modules follow, each in a slot its hull has. With an engine running, the ship joins it.
    public static ShipAPI createShip(ShipVariantAPI variant, int owner, FleetMemberAPI member) {
        ShipAPI ship = assemble(variant, owner, member);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine != null) deploy(ship, engine);
        return ship;
    }

    private static ShipAPI assemble(ShipVariantAPI variant, int owner, FleetMemberAPI member) {
        ShipAPI ship = newShip(variant, owner, member);
        for (String id : variant.getHullMods()) {
            HullModEffect effect = effect(variant, id);
            if (effect != null) effect.applyEffectsBeforeShipCreation(ship.getHullSize(), ship.getMutableStats(), id);
        }
        build(ship);
        for (String id : variant.getHullMods()) {
            HullModEffect effect = effect(variant, id);
            if (effect != null) effect.applyEffectsAfterShipCreation(ship, id);
        }
        for (Map.Entry<String, String> entry : variant.getStationModules().entrySet()) {
            WeaponSlotAPI slot = ship.getHullSpec().getWeaponSlotAPI(entry.getKey());
            if (slot == null) continue;
            ShipAPI module = assemble(variant.getModuleVariant(entry.getKey()), owner, null);
            module.setParentStation(ship);
            module.setStationSlot(slot);
            ship.getChildModules().add(module);
        }
        return ship;
    }

    // A mod removed by an earlier one is skipped; an unknown id fails as the host does.
    private static HullModEffect effect(ShipVariantAPI variant, String id) {
        return variant.hasHullMod(id) ? Global.getSettings().getHullModSpec(id).getEffect() : null;
    }

    private static ShipAPI newShip(ShipVariantAPI variant, int owner, FleetMemberAPI member) {
        ShipHullSpecAPI hull = variant.getHullSpec();
        ShipAPI ship = new ShipAPI();
        ship.setId("ship_" + (++nextShipId));
        ship.setHullSpec(hull);
        ship.setHullSize(hull.getHullSize());
        ship.setHullStyleId(hull.getHullStyleId());
        ship.setVariant(variant);
        ship.setOwner(owner);
        ship.setOriginalOwner(owner);
        ship.setCollisionRadius(hull.getCollisionRadius());
        MutableShipStatsAPI stats = ship.getMutableStats();
        stats.setFleetMember(member);
        stats.getFluxCapacity().setBaseValue(hull.getFluxCapacity() + FLUX_PER_CAPACITOR * variant.getNumFluxCapacitors());
        stats.getFluxDissipation().setBaseValue(hull.getFluxDissipation() + DISSIPATION_PER_VENT * variant.getNumFluxVents());
        stats.getMaxSpeed().setBaseValue(hull.getMaxSpeed());
        stats.getMaxCombatReadiness().setBaseValue(BASE_MAX_CR);
        return ship;
    }

    private static void build(ShipAPI ship) {
        ShipHullSpecAPI hull = ship.getHullSpec();
        MutableShipStatsAPI stats = ship.getMutableStats();
        ship.setMaxHitpoints(stats.getHullBonus().computeEffective(hull.getHitpoints()));
        ship.setHitpoints(ship.getMaxHitpoints());
        ship.setArmorGrid(new ArmorGridAPI(1, 1, stats.getArmorBonus().computeEffective(hull.getArmorRating()), 2f * hull.getCollisionRadius()));
        ship.getFluxTracker().setMaxFlux(stats.getFluxCapacity().getModifiedValue());
        ship.setCurrentCR(stats.getMaxCombatReadiness().getModifiedValue());
        ship.setCRAtDeployment(ship.getCurrentCR());
        if (hull.getShieldType() == ShieldAPI.ShieldType.FRONT || hull.getShieldType() == ShieldAPI.ShieldType.OMNI) {
            ShieldAPI shield = new ShieldAPI();
            shield.setType(hull.getShieldType());
            shield.setArc(hull.getShieldArc());
            shield.setRadius(hull.getShieldRadius());
            ship.setShield(shield);
        }
        // The cloak made here is a plain toggle system with no stats script or AI, so turning it
        // on only sets the ship phased. In the game, the hull's phase system comes from its spec,
        // and its stats script changes the ship's stats while it runs.
        if (hull.getShieldType() == ShieldAPI.ShieldType.PHASE) ship.setPhaseCloak(phaseCloak());
        addWeapons(ship);
        for (com.fs.starfarer.api.combat.EngineSlotAPI slot : hull.getEngineSlots()) {
            ship.getEngineController().getShipEngines().add(new com.fs.starfarer.api.combat.ShipEngineControllerAPI.ShipEngineAPI(slot));
        }
        if (hull.getShipSystemId() != null) ship.setSystem(system(hull.getShipSystemId()));
    }

    private static ShipSystemAPI phaseCloak() {
        ShipSystemSpecAPI spec = new ShipSystemSpecAPI("phasecloak");
        spec.setToggle(true);
        return new ShipSystemAPI(spec);
    }

    // The system with its charges, its stats script and its AI, created from the spec's class names.
    private static ShipSystemAPI system(String id) {
        ShipSystemSpecAPI spec = Global.getSettings().shipSystemSpecs.get(id);
        if (spec == null) throw new RuntimeException("unknown ship system id: " + id);
        ShipSystemAPI system = new ShipSystemAPI(spec);
        if (spec.getMaxUses() > 0) system.setAmmo(spec.getMaxUses());
        if (spec.getStatsScriptClass() != null) system.setScript((ShipSystemStatsScript) CombatData.create(spec.getStatsScriptClass()));
        if (spec.getAIScriptClass() != null) system.setAI((ShipSystemAIScript) CombatData.create(spec.getAIScriptClass()));
        return system;
    }

    // Weapons in the variant's groups, each mounted only in a slot its hull has; a variant without groups fires
    // everything as one group.
    private static void addWeapons(ShipAPI ship) {
        ShipVariantAPI variant = ship.getVariant();
        SettingsAPI settings = Global.getSettings();
        Map<String, WeaponAPI> bySlot = new HashMap<>();
        for (String slotId : variant.getFittedWeaponSlots()) {
            WeaponSlotAPI slot = ship.getHullSpec().getWeaponSlotAPI(slotId);
            if (slot == null) continue;
            WeaponSpecAPI spec = settings.getWeaponSpec(variant.getWeaponId(slotId));
            WeaponAPI weapon = new WeaponAPI(spec, ship, slot);
            if (spec.getEveryFrameEffectClass() != null) weapon.setEffectPlugin((EveryFrameWeaponEffectPlugin) CombatData.create(spec.getEveryFrameEffectClass()));
            if (spec.getBeamEffectClass() != null) weapon.setBeamEffect((BeamEffectPlugin) CombatData.create(spec.getBeamEffectClass()));
            ship.getAllWeapons().add(weapon);
            bySlot.put(slotId, weapon);
        }
        List<List<String>> groups = variant.getWeaponGroups().isEmpty() ? List.of(variant.getFittedWeaponSlots()) : variant.getWeaponGroups();
        for (List<String> slots : groups) {
            WeaponGroupAPI group = new WeaponGroupAPI();
            for (String slotId : slots) if (bySlot.containsKey(slotId)) group.addWeapon(bySlot.get(slotId));
            ship.addWeaponGroup(group);
        }
    }

    // Joins the engine: the side's deployed ships, the weapons' autofire AIs, the system's AI.
    private static void deploy(ShipAPI ship, CombatEngineAPI engine) {
        engine.addEntity(ship);
        engine.getFleetManager(ship.getOwner()).addDeployed(ship);
        BaseModPlugin modPlugin = Host.modPlugin;
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            // The loaded mod's plugin picks the weapon's autofire AI (none before a mod is loaded).
            PluginPick<AutofireAIPlugin> pick = modPlugin == null ? null : modPlugin.pickWeaponAutofireAI(weapon);
            if (pick != null) weapon.setAutofireAI(pick.plugin);
        }
        // The engine flies every ship but the player's.
        ship.setDefaultAI(new ShipAI(ship));
        if (ship != engine.getPlayerShip()) ship.resetDefaultAI();
        for (String wingId : ship.getVariant().getFittedWings()) {
            FighterLaunchBayAPI bay = new FighterLaunchBayAPI();
            bay.setWing(spawnWing(ship, wingId, ship.getOwner()));
            ship.getLaunchBays().add(bay);
        }
        ShipSystemAPI system = ship.getSystem();
        if (system != null && system.getAI() != null) system.getAI().init(ship, system, ship.getAIFlags(), engine);
        for (ShipAPI module : ship.getChildModules()) deploy(module, engine);
    }

    // A drone of the variant, built as a ship is and flown by the engine, not yet in play (the engine's createFXDrone).
    public static ShipAPI drone(ShipVariantAPI variant) {
        ShipAPI drone = assemble(variant, 0, null);
        drone.setDrone(true);
        drone.setDefaultAI(new ShipAI(drone));
        return drone;
    }

    // A wing of the given side, launched beside the carrier (when there is one); its first fighter leads it.
    public static FighterWingAPI spawnWing(ShipAPI carrier, String wingId, int owner) {
        FighterWingSpecAPI spec = Global.getSettings().getFighterWingSpec(wingId);
        FighterWingAPI wing = new FighterWingAPI();
        wing.setSpec(spec);
        wing.setSourceShip(carrier);
        for (int i = 0; i < spec.getNumFighters(); i++) {
            ShipAPI fighter = newFighter(spec.getVariant().clone(), owner, wing);
            if (carrier != null) fighter.getLocation().set(carrier.getLocation().x - 50f * (i + 1), carrier.getLocation().y);
        }
        return wing;
    }

    private static ShipAPI newFighter(ShipVariantAPI variant, int owner, FighterWingAPI wing) {
        CombatEngineAPI engine = Global.getCombatEngine();
        ShipAPI fighter = assemble(variant, owner, null);
        fighter.setHullSize(ShipAPI.HullSize.FIGHTER);
        fighter.setWing(wing);
        wing.getWingMembers().add(fighter);
        if (engine != null) deploy(fighter, engine);
        return fighter;
    }

    // ---- the player's and the engine's actions ----

    public static void hold(ShipAPI ship, ShipCommand command) { held.computeIfAbsent(ship, s -> EnumSet.noneOf(ShipCommand.class)).add(command); }

    public static void release(ShipAPI ship, ShipCommand command) { held.getOrDefault(ship, EnumSet.noneOf(ShipCommand.class)).remove(command); }

    // A key pressed now reaches the combat plugins in the next frame.
    public static void press(int keyCode) { pressed.add(new InputEventAPI(InputEventType.KEY_DOWN, keyCode)); }

    // The player takes the ship: it becomes the engine's player ship and the engine no longer flies it.
    public static void pilot(ShipAPI ship) {
        Global.getCombatEngine().setPlayerShip(ship);
        ship.setShipAI(null);
    }

    // The shield key: refused while something blocked it in the last frame.
    public static void toggleShieldOrPhase(ShipAPI ship) { ship.giveCommand(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, 0); }

    // What the HUD shows beside the ship's system: its script's info text, or else the system's state.
    public static String systemHud(ShipAPI ship) {
        ShipSystemAPI system = ship.getSystem();
        String text = system.getScript() == null ? null : system.getScript().getInfoText(system, ship);
        return text != null ? text : system.getState().name();
    }

    // The vent key: refused while a hullmod blocked venting in the last frame.
    public static void vent(ShipAPI ship) { ship.giveCommand(ShipCommand.VENT_FLUX, null, 0); }

    public static void overload(ShipAPI ship, float seconds) { ship.getFluxTracker().beginOverloadWithTotalBaseDuration(seconds); }

    public static void phase(ShipAPI ship, boolean on) {
        ship.setPhased(on);
        ShipSystemAPI cloak = ship.getPhaseCloak();
        if (cloak != null) cloak.forceState(on ? ShipSystemAPI.SystemState.ACTIVE : ShipSystemAPI.SystemState.IDLE, 0f);
    }

    // The ship breaks into a hulk, its modules with it.
    public static void kill(ShipAPI ship) {
        ship.setHitpoints(0f);
        ship.setHulk(true);
        for (ShipAPI module : ship.getChildModules()) kill(module);
    }

    // One shot of the weapon from its fire point, along its current angle; on-fire effect included.
    public static DamagingProjectileAPI fire(WeaponAPI weapon) {
        CombatEngineAPI engine = Global.getCombatEngine();
        ShipAPI ship = weapon.getShip();
        DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(ship, weapon, weapon.getId(),
                weapon.getFirePoint(0), weapon.getCurrAngle(), ship.getVelocity());
        String onFire = weapon.getSpec().getOnFireEffectClass();
        if (onFire != null) ((OnFireEffectPlugin) shared(onFire)).onFire(proj, weapon, engine);
        return proj;
    }

    // A projectile strikes the target at the point: damage listeners, damage, then the on-hit effect of its spec.
    public static void hit(DamagingProjectileAPI proj, CombatEntityAPI target, Vector2f point) {
        CombatEngineAPI engine = Global.getCombatEngine();
        boolean shieldHit = damage(proj, proj.getSource(), target, proj.getDamage(), point, 1f, proj.getEmpAmount());
        OnHitEffectPlugin onHit = proj.getOnHitEffect();
        // The on-hit effect gets a new, empty ApplyDamageResultAPI rather than the outcome of the
        // applyDamage call above it. In the game it receives the result of the damage that was
        // just dealt.
        if (onHit != null) onHit.onHit(proj, target, point, shieldHit, new ApplyDamageResultAPI(), engine);
        proj.setDidDamage(true);
        engine.removeEntity(proj);
    }

    // Listeners of the source (dealt) and of the target (taken) change the damage; it lands for `fraction` of its amount.
    public static boolean damage(Object param, ShipAPI source, CombatEntityAPI target, DamageAPI damage, Vector2f point,
            float fraction, float emp) {
        ShieldAPI shield = target instanceof ShipAPI ship ? ship.getShield() : null;
        boolean shieldHit = shield != null && shield.isOn() && shield.isWithinArc(point);
        if (source != null) {
            for (DamageDealtModifier m : source.getListeners(DamageDealtModifier.class)) m.modifyDamageDealt(param, target, damage, point, shieldHit);
        }
        if (target instanceof ShipAPI ship) {
            for (DamageTakenModifier m : ship.getListeners(DamageTakenModifier.class)) m.modifyDamageTaken(param, target, damage, point, shieldHit);
        }
        Global.getCombatEngine().applyDamage(target, point, damage.getDamage() * fraction, damage.getType(), emp * fraction,
                false, false, source, false);
        return shieldHit;
    }

    // On-hit and on-fire effects are one per class, shared by every projectile.
    static Object shared(String className) { return sharedPlugins.computeIfAbsent(className, CombatData::create); }

    // The refit's cost of a weapon or wing on a ship: the spec's cost through the ship's cost listeners.
    public static int weaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI spec) {
        int cost = (int) spec.getOrdnancePointCost(null);
        for (WeaponOPCostModifier m : stats.getListeners(WeaponOPCostModifier.class)) cost = m.getWeaponOPCost(stats, spec, cost);
        return cost;
    }

    public static int wingOPCost(MutableShipStatsAPI stats, FighterWingSpecAPI spec, int baseCost) {
        int cost = baseCost;
        for (FighterOPCostModifier m : stats.getListeners(FighterOPCostModifier.class)) cost = m.getFighterOPCost(stats, spec, cost);
        return cost;
    }

    // The campaign's turn of a fleet's hullmods: every mod on each member's variant advances with the fleet.
    public static void advanceInCampaign(CampaignFleetAPI fleet, float amount) {
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            if (member.getVariant() == null) continue;
            for (String id : member.getVariant().getHullMods()) {
                HullModEffect effect = effect(member.getVariant(), id);
                if (effect != null) effect.advanceInCampaign(member, amount);
            }
        }
    }

    // ---- frames ----

    public static void advance(float seconds) {
        // The time is split into whole frames of exactly 1/60 s, and at least one frame always
        // runs. For example, 0.5 s runs 30 frames and 0.001 s still runs one full frame. In the
        // game, each frame's amount follows the real time that has passed.
        int frames = Math.max(1, Math.round(seconds / FRAME));
        for (int i = 0; i < frames; i++) frame(FRAME);
    }

    // One frame: plugins, then each ship's scripts (hullmods, listeners, system, weapons), then the commands
    // given in the frame, projectiles and beams, then flux and motion.
    public static void frame(float amount) {
        CombatEngineAPI engine = Global.getCombatEngine();
        engine.advanceClock(amount);
        float dt = engine.getElapsedInLastFrame();
        List<ShipAPI> ships = new ArrayList<>(engine.getShips());
        for (ShipAPI ship : ships) {
            ship.givenCommands.clear();
            ship.blockedCommands.clear();
        }
        List<InputEventAPI> events = new ArrayList<>(pressed);
        pressed.clear();
        for (EveryFrameCombatPlugin plugin : new ArrayList<>(engine.getPlugins())) plugin.advance(dt, events);
        ShipAPI player = engine.getPlayerShip();
        for (InputEventAPI event : events) {
            if (player != null && event.isKeyDownEvent() && event.getEventValue() == SYSTEM_KEY && !event.isConsumed()) {
                player.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
            }
        }
        for (CombatLayeredRenderingPlugin plugin : new ArrayList<>(engine.getLayeredRenderingPlugins())) {
            if (plugin.isExpired()) engine.getLayeredRenderingPlugins().remove(plugin);
            else plugin.advance(dt);
        }
        if (engine.isPaused()) return;
        for (ShipAPI ship : ships) advanceShip(ship, dt, engine);
        for (ShipAPI ship : ships) applyCommands(ship);
        moveProjectiles(dt, engine);
        for (ShipAPI ship : ships) if (!ship.isHulk()) Weapons.advance(ship, dt, engine);
        for (ShipAPI ship : ships) {
            flux(ship, dt);
            move(ship, dt);
        }
    }

    private static void advanceShip(ShipAPI ship, float amount, CombatEngineAPI engine) {
        for (String id : ship.getVariant().getHullMods()) {
            HullModEffect effect = effect(ship.getVariant(), id);
            if (effect != null) effect.advanceInCombat(ship, amount);
        }
        for (AdvanceableListener listener : ship.getListeners(AdvanceableListener.class)) listener.advance(amount);
        if (ship.isHulk()) return;
        for (FighterLaunchBayAPI bay : ship.getLaunchBays()) refit(ship, bay, amount);
        advanceSystem(ship, amount);
        if (ship.getShield() != null) ship.getShield().getLocation().set(ship.getLocation());
        for (com.fs.starfarer.api.combat.ShipEngineControllerAPI.ShipEngineAPI e : ship.getEngineController().getShipEngines()) {
            Vector2f offset = com.fs.starfarer.api.util.Misc.rotateAroundOrigin(e.getEngineSlot().getLocation(), ship.getFacing());
            e.getLocation().set(ship.getLocation().x + offset.x, ship.getLocation().y + offset.y);
        }
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            weapon.getLocation().set(weapon.getSlot().computePosition(ship));
            // The player or the engine's pilot aims the weapons at the ship's target; without one, a weapon with an
            // autofire AI is left to it and the others point along their slot. A ship flown by another AI is left to it.
            ShipAPI aim = ship.getShipTarget();
            boolean aimed = ship.getShipAI() == null || ship.getShipAI() instanceof ShipAI;
            if (aimed && aim != null) weapon.setCurrAngle(angle(weapon.getLocation(), aim.getLocation()));
            else if (aimed && weapon.getAutofireAI() == null) weapon.setCurrAngle(weapon.getSlot().computeMidArcAngle(ship));
            if (weapon.getEffectPlugin() != null) weapon.getEffectPlugin().advance(amount, engine, weapon);
            if (weapon.getAutofireAI() != null) weapon.getAutofireAI().advance(amount);
        }
        if (!ship.isFighter()) ship.setTimeDeployedForCRReduction(ship.getTimeDeployedForCRReduction() + amount);
    }

    // Lost fighters leave their wing; the bay launches a replacement beside the carrier when one is due. While its extra
    // duration runs, it also launches its extra deployments beyond the wing's size, up to the extra limit in all; when
    // the duration is over, the fighters beyond the wing's size leave the battle.
    private static void refit(ShipAPI carrier, FighterLaunchBayAPI bay, float amount) {
        FighterWingAPI wing = bay.getWing();
        if (wing == null) return;
        List<ShipAPI> members = wing.getWingMembers();
        members.removeIf(fighter -> !fighter.isAlive());
        int size = wing.getSpec().getNumFighters();
        bay.setExtraDuration(Math.max(0f, bay.getExtraDuration() - amount));
        if (bay.getExtraDuration() <= 0f) {
            while (members.size() > size) Global.getCombatEngine().removeEntity(members.remove(members.size() - 1));
        }
        boolean extra = bay.getExtraDuration() > 0f && bay.getExtraDeployments() > 0 && members.size() < bay.getExtraDeploymentLimit();
        if (members.size() >= size && !extra) return;
        // Every wing refits on the same fixed timings, REFIT_TIME and FAST_REFIT_TIME. In the
        // game, each wing spec has its own refit time.
        if (!bay.advanceRefit(amount, REFIT_TIME, FAST_REFIT_TIME)) return;
        if (members.size() >= size) bay.setExtraDeployments(bay.getExtraDeployments() - 1);
        ShipAPI fighter = newFighter(wing.getSpec().getVariant().clone(), carrier.getOwner(), wing);
        fighter.getLocation().set(carrier.getLocation());
    }

    // The ship's AI and flags; the phase cloak's clock (the ship is phased while it is on); the system's clock. Its
    // stats script runs while the system is on (and while idle when its spec says so) and is unapplied when it goes
    // off; the player's ship shows its status lines; then the system's AI, on a ship the engine flies.
    private static void advanceSystem(ShipAPI ship, float amount) {
        if (ship.getShipAI() != null) ship.getShipAI().advance(amount);
        ship.getAIFlags().advance(amount);
        ShipSystemAPI cloak = ship.getPhaseCloak();
        if (cloak != null) {
            cloak.advance(amount);
            ship.setPhased(cloak.isActive());
        }
        ShipSystemAPI system = ship.getSystem();
        if (system == null) return;
        boolean wasActive = system.isActive();
        system.advance(amount);
        ShipSystemStatsScript script = system.getScript();
        if (script != null) {
            ShipSystemStatsScript.State state = ShipSystemStatsScript.State.valueOf(system.getState().name());
            boolean runs = system.isActive() || system.getSpecAPI().isRunScriptWhileIdle();
            float level = system.isActive() ? system.getEffectLevel() : 0f;
            if (!system.isActive() && wasActive) script.unapply(ship.getMutableStats(), system.getId());
            if (runs) script.apply(ship.getMutableStats(), system.getId(), state, level);
            if (ship == Global.getCombatEngine().getPlayerShip()) showStatus(script, system.getId(), runs, state, level);
        }
        if (system.getAI() != null && ship.getShipAI() != null) system.getAI().advance(amount, null, null, ship.getShipTarget());
    }

    private static void showStatus(ShipSystemStatsScript script, String id, boolean runs, ShipSystemStatsScript.State state, float level) {
        CombatEngineAPI engine = Global.getCombatEngine();
        for (int i = 0; i < STATUS_LINES; i++) {
            ShipSystemStatsScript.StatusData data = runs ? script.getStatusData(i, state, level) : null;
            if (data == null) engine.playerStatus.remove(id + i);
            else engine.maintainStatusForPlayerShip(id + i, null, id, data.text, data.isDebuff);
        }
    }

    // Held commands are given; the selected (first) group fires while FIRE stands; movement shows in the engines.
    private static void applyCommands(ShipAPI ship) {
        for (ShipCommand command : held.getOrDefault(ship, Set.of())) ship.giveCommand(command, null, 0);
        boolean fire = ship.givenCommands.contains(ShipCommand.FIRE) && !ship.blockedCommands.contains(ShipCommand.FIRE) && !ship.isHulk();
        List<WeaponGroupAPI> groups = ship.getWeaponGroupsCopy();
        List<WeaponAPI> selected = groups.isEmpty() ? List.of() : groups.get(0).getWeaponsCopy();
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            boolean firing = (fire && selected.contains(weapon) || weapon.isForceFireOneFrame()) && !weapon.isForceNoFireOneFrame();
            weapon.setFiring(firing && !weapon.isDisabled());
            weapon.setForceFireOneFrame(false);
            weapon.setForceNoFireOneFrame(false);
        }
        // The movement commands are only recorded on the engine controller, and move() keeps using
        // the ship's velocity and angular velocity as they are. In the game, accelerate, turn and
        // strafe commands change that velocity and facing.
        ship.getEngineController().movement.clear();
        for (ShipCommand command : ship.givenCommands) {
            if (MOVEMENT.contains(command) && !ship.blockedCommands.contains(command)) ship.getEngineController().movement.add(command);
        }
    }

    // Projectiles fly by their velocity and strike the first ship of another side they reach; missiles steer by their AI.
    private static void moveProjectiles(float amount, CombatEngineAPI engine) {
        for (DamagingProjectileAPI proj : new ArrayList<>(engine.getProjectiles())) {
            if (proj instanceof MissileAPI missile) {
                MissileAIPlugin ai = missile.getMissileAI();
                if (ai != null) ai.advance(amount);
                Weapons.steer(missile, amount);
                missile.setFlightTime(missile.getFlightTime() + amount);
            }
            Vector2f.add(proj.getLocation(), (Vector2f) new Vector2f(proj.getVelocity()).scale(amount), proj.getLocation());
            ShipAPI target = struck(proj, engine);
            if (target != null) hit(proj, target, new Vector2f(proj.getLocation()));
            else if (Math.abs(proj.getLocation().x) > engine.getMapWidth() || Math.abs(proj.getLocation().y) > engine.getMapHeight()) {
                engine.removeEntity(proj);
            }
        }
    }

    // A shot whose collision class is NONE passes through ships.
    private static ShipAPI struck(DamagingProjectileAPI proj, CombatEngineAPI engine) {
        if (proj.getCollisionClass() == CollisionClass.NONE) return null;
        for (ShipAPI ship : engine.getShips()) {
            if (ship.getOwner() == proj.getOwner() || ship.isPhased() || !ship.isAlive()) continue;
            // A hit is decided by the distance from the ship's centre alone. That distance is the
            // shield radius while the shield is on, even for shots from outside its arc, and
            // otherwise the collision radius. In the game, hull hits follow the ship's bounds, and
            // a shield catches only shots inside its arc.
            if (distance(ship.getLocation(), proj.getLocation()) <= reach(ship)) return ship;
        }
        return null;
    }

    private static float reach(ShipAPI ship) {
        ShieldAPI shield = ship.getShield();
        return shield != null && shield.isOn() ? shield.getRadius() : ship.getCollisionRadius();
    }

    // Overload runs out; venting clears flux at twice the dissipation (times the vent rate); otherwise soft flux
    // dissipates first, and hard flux only while the shield is down.
    private static void flux(ShipAPI ship, float amount) {
        FluxTrackerAPI flux = ship.getFluxTracker();
        MutableShipStatsAPI stats = ship.getMutableStats();
        flux.setMaxFlux(stats.getFluxCapacity().getModifiedValue());
        if (flux.isOverloaded()) {
            flux.advance(amount);
            return;
        }
        float dissipation = stats.getFluxDissipation().getModifiedValue() * amount;
        if (flux.isVenting()) {
            float vented = 2f * dissipation * stats.getVentRateMult().getModifiedValue();
            flux.setCurrFlux(flux.getCurrFlux() - vented);
            flux.setHardFlux(flux.getHardFlux() - vented);
            if (flux.getCurrFlux() <= 0f) flux.setVenting(false);
            return;
        }
        float fromSoft = Math.min(flux.getCurrFlux() - flux.getHardFlux(), dissipation);
        flux.setCurrFlux(flux.getCurrFlux() - fromSoft);
        ShieldAPI shield = ship.getShield();
        if (shield == null || !shield.isOn()) flux.setHardFlux(flux.getHardFlux() - (dissipation - fromSoft));
    }

    // Ships move by their velocity and turn by their angular velocity; modules sit on their station's slot.
    private static void move(ShipAPI ship, float amount) {
        ShipAPI parent = ship.getParentStation();
        if (parent != null && ship.getStationSlot() != null) {
            ship.getLocation().set(ship.getStationSlot().computePosition(parent));
            ship.setFacing(parent.getFacing() + ship.getStationSlot().getAngle());
            return;
        }
        Vector2f.add(ship.getLocation(), (Vector2f) new Vector2f(ship.getVelocity()).scale(amount), ship.getLocation());
        ship.setFacing(ship.getFacing() + ship.getAngularVelocity() * amount);
    }

    private static float distance(Vector2f a, Vector2f b) { return Vector2f.sub(a, b, null).length(); }

    private static float angle(Vector2f from, Vector2f to) { return (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x)); }
}
