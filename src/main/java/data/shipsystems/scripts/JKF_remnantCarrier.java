/*
 * Keeps a single drone module docked on its carrier, launches it to fight, recalls and repairs it,
 * and while the system is active raises the damage of the carrier's fighters. On each apply call
 * the script first captures the carrier's first child module and clones its variant. That clone is
 * the template used to respawn the drone at the same station slot after REFIT_TIME seconds. The
 * fields spawned, slot, isFree, recalling and repairing form a small state machine shared between
 * apply and the inner RecallLis plugin: docked, free, recalling, repairing, then docked again.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class JKF_remnantCarrier extends BaseShipSystemScript {

    /**
     * Seconds of unpaused combat time, summed per frame, that must pass with no live drone before
     * a new one is spawned from the cloned variant.
     */
    public static final float REFIT_TIME = 40f;

    /**
     * Seconds of travel drive given to the drone as it detaches, so it moves clear of the slot
     * quickly.
     */
    public static final float BURN_TIME = 0.3f;
    /**
     * Recall speed as a multiple of the drone's max speed: at max speed 100 and a 1/60 s frame,
     * RecallLis moves it 100 × 6 / 60 = 10 units per frame.
     */
    public static final float RECALL_SPEED_MULT = 6f;
    /**
     * Hull level at or below which a free drone is auto-recalled on an AI-controlled carrier; a
     * drone with 1000 max hull is recalled at 200 or less.
     */
    public static final float AUTO_RECALL_HULL_FRACTION = 0.2f;

    /**
     * Edge-to-edge distance (centre distance minus both collision radii) within which an enemy
     * makes the AI launch the drone.
     */
    public static final float ACTIVATE_RANGE = 1500f;

    /**
     * Seconds spent docked with weapons and engines disabled before repair() restores the drone.
     */
    public static final float REPAIR_TIME = 10f;

    // Wing's fighter damage
    public static final float DAMAGE_INCREASE_PERCENT = 50f;

    public static final Color JITTER_UNDER_COLOR = new Color(255,50,0,125);
    public static final Color JITTER_COLOR = new Color(255,50,0,75);
    public static final Object KEY_JITTER = new Object();

    /**
     * The drone currently alive, or null while it is waiting to be respawned.
     */
    protected ShipAPI spawned = null;
    /**
     * Station slot taken from the first captured module; every respawn and recall goes back to
     * this slot.
     */
    protected WeaponSlotAPI slot = null;
    /**
     * True while the drone is detached; false means apply pins it to the slot on every call.
     */
    protected boolean isFree = false;
    /**
     * Clone of the captured module's variant; stays null until a module is found, and until then
     * none of the drone handling runs.
     */
    protected ShipVariantAPI variant = null;

    /**
     * Refit countdown, reset to 0 each time a drone is spawned.
     */
    protected float timer = 0f;
    /**
     * True while a RecallLis plugin is flying the drone home; blocks a second recall or launch.
     */
    protected boolean recalling = false;

    /**
     * Ensures only one launch or recall toggle happens per activation; cleared once the system
     * returns to IDLE or COOLDOWN.
     */
    protected boolean triggered = false;

    /**
     * Set when a recalled drone docks; it keeps the drone docked until repairTimer reaches
     * REPAIR_TIME.
     */
    protected boolean repairing = false;
    protected float repairTimer = 0f;

    /**
     * Runs the drone state machine first, then either toggles the drone (no ship AI, full effect
     * level) or applies the fighter damage buff. The early return at the toggle skips the buff for
     * that call.
     */
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        CombatEngineAPI engine = Global.getCombatEngine();
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }

        // clone refit variant
        if (variant == null) {
            // getCurrent only returns the first child module, so a carrier with several modules
            // tracks just one of them.
            ShipAPI oldDrone = getCurrent(ship);
            if (oldDrone != null) {
                spawned = oldDrone;
                slot = oldDrone.getStationSlot();
                if (oldDrone.getVariant() != null) {
                    variant = oldDrone.getVariant().clone();
                    // The clone is marked REFIT and given a fresh hull variant id from
                    // Misc.genUID, so respawned drones carry their own variant id.
                    variant.setSource(VariantSource.REFIT);

                    // give the clone its own variant id
                    variant.setHullVariantId(Misc.genUID());
                }
            }
        }

        if (variant != null){
            if (spawned == null) {
                // The countdown advances only while the game is unpaused and the carrier is alive,
                // and only when a slot was captured.
                if (!engine.isPaused() && slot != null && ship.isAlive()) {
                    timer += engine.getElapsedInLastFrame();

                    if (timer > REFIT_TIME) {
                        timer = 0;

                        // Spawns the drone from the cloned variant with the carrier's original
                        // owner and ally flag, and treats it as destroyer hull size on the
                        // destroyer layer. It then places it at the slot and re-docks it there.
                        spawned = engine.createFXDrone(variant);
                        spawned.setLayer(CombatEngineLayers.DESTROYERS_LAYER);
                        spawned.setOriginalOwner(ship.getOriginalOwner());
                        spawned.setOwner(ship.getOriginalOwner());
                        spawned.setHullSize(ShipAPI.HullSize.DESTROYER);
                        spawned.setAlly(ship.isAlly());
                        engine.addEntity(spawned);

                        spawned.getLocation().set(slot.computePosition(ship));
                        spawned.setFacing(slot.computeMidArcAngle(ship));

                        spawned.setStationSlot(slot);
                        spawned.resetDefaultAI();
                        isFree = false;
                    }
                }
            } else {

                // A destroyed or removed drone is forgotten, which restarts the refit countdown on
                // later calls and clears any pending recall flag.
                if (spawned.isHulk() || !engine.isEntityInPlay(spawned)) {
                    spawned = null;
                    isFree = false;
                    recalling = false;
                } else {
                    if (!isFree) {
                        // While docked, the drone is snapped to the slot position and mid-arc
                        // facing on every call, so it follows the carrier.
                        spawned.getLocation().set(slot.computePosition(ship));
                        spawned.setFacing(slot.computeMidArcAngle(ship));
                    }
                }
            }
        }

        // Repair time accrues only while the docked drone exists and is not a hulk; once 10 s are
        // reached, repair() restores it fully.
        if (repairing && spawned != null && !spawned.isHulk()) {
            if (!engine.isPaused()) {
                repairTimer += engine.getElapsedInLastFrame();
            }

            if (repairTimer >= REPAIR_TIME) {
                repairing = false;
                repair(spawned);
            }
        }

        // AI-controlled carriers (non-null ship AI) launch a docked drone automatically as soon as
        // findNearestEnemy returns a target in range. This path never runs during repair or
        // recall.
        if (!isFree && !recalling && !repairing) {
            if (spawned != null && ship.getShipAI() != null) {
                ShipAPI target = findNearestEnemy(ship);
                if (target != null) {
                    isFree = true;
                    // Clearing the station slot detaches the drone. NCLis then lets it pass
                    // through the carrier as a fighter until the two no longer overlap.
                    spawned.setStationSlot(null);
                    spawned.turnOnTravelDrive(BURN_TIME);
                    spawned.addListener(new NCLis(ship, spawned));
                }
            }
        }
        // Auto-recall for AI-controlled carriers once a free drone's hull level falls to
        // AUTO_RECALL_HULL_FRACTION or below.
        if (isFree && !recalling && spawned != null && ship.getShipAI() != null) {
            if (spawned.getHullLevel() <= AUTO_RECALL_HULL_FRACTION) {
                recalling = true;
                engine.addPlugin(new RecallLis(ship, spawned));
            }
        }

        // Leaving the active phases re-arms the toggle and strips the fighter damage modifiers.
        if (state == State.IDLE || state == State.COOLDOWN) {
            triggered = false;
            unapply(stats, id);
        } else {
            // Without a ship AI, reaching effect level 1 toggles the drone once: it launches if
            // docked and not repairing, or is recalled if free and not already recalling. If
            // neither case applies, the system is simply deactivated.
            if (effectLevel >= 1f && !triggered && spawned != null && ship.getShipAI() == null) {
                // Toggle using system
                triggered = true;
                if (!isFree && !repairing) {
                    // Manually deploy
                    isFree = true;
                    spawned.setStationSlot(null);
                    spawned.turnOnTravelDrive(BURN_TIME);
                    spawned.addListener(new NCLis(ship, spawned));
                } else if (isFree && !recalling) {
                    // Manually recall
                    recalling = true;
                    engine.addPlugin(new RecallLis(ship, spawned));
                }

                if (ship.getSystem() != null) {
                    ship.getSystem().deactivate();
                }

                return;
            }

            // The buff scales with effect level: at 0.5, each weapon damage multiplier gets +25%;
            // at 1, +50%.
            for (ShipAPI fighter : getFighters(ship)) {
                MutableShipStatsAPI fStat = fighter.getMutableStats();

                fStat.getBallisticWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE_PERCENT * effectLevel);
                fStat.getEnergyWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE_PERCENT * effectLevel);
                fStat.getMissileWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE_PERCENT * effectLevel);

                if (effectLevel > 0) {
                    fighter.setWeaponGlow(effectLevel, Misc.setAlpha(JITTER_UNDER_COLOR, 255), EnumSet.allOf(WeaponAPI.WeaponType.class));

                    // Jitter intensity is five times the effect level, e.g. 5 at full effect.
                    float jitterLevel = effectLevel * 5f;
                    float jitterRange = 5f;

                    fighter.setJitterUnder(KEY_JITTER, JITTER_COLOR, jitterLevel, 5, 0f, jitterRange);
                    fighter.setJitter(KEY_JITTER, JITTER_UNDER_COLOR, jitterLevel, 2, 0f, jitterRange);

                    // A looping sound is started for each buffed fighter on each call, positioned
                    // at that fighter.
                    Global.getSoundPlayer().playLoop("system_targeting_feed_loop", ship, 1f, 1f,
                            fighter.getLocation(), fighter.getVelocity());
                }
            }

        }
    }

    /**
     * Removes the three damage modifiers keyed by id from every fighter getFighters currently
     * finds for the carrier.
     */
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
        } else {
            return;
        }
        for (ShipAPI fighter : getFighters(ship)) {
            MutableShipStatsAPI fStat = fighter.getMutableStats();

            fStat.getBallisticWeaponDamageMult().unmodify(id);
            fStat.getEnergyWeaponDamageMult().unmodify(id);
            fStat.getMissileWeaponDamageMult().unmodify(id);
        }
    }


    /**
     * Only index 0 reports a status line, and only while the effect level is above 0.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0) {
            if (effectLevel > 0) {
                return new StatusData("提高战机伤害", false);
            }
        }
        return null;
    }



    /**
     * Scans every ship in combat and keeps living fighters whose wing's source ship is this exact
     * carrier.
     */
    private static List<ShipAPI> getFighters(ShipAPI carrier) {
        List<ShipAPI> result = new ArrayList();
        CombatEngineAPI engine = Global.getCombatEngine();
        for (ShipAPI s : engine.getShips()) {
            if (!s.isFighter()) continue;
            if (s.getWing() == null) continue;
            if (s.isHulk()) continue;

            if (s.getWing().getSourceShip() == carrier) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * Returns the first element of the child module copy, or null when the carrier has no modules.
     */
    private ShipAPI getCurrent(ShipAPI carrier) {
        List<ShipAPI> modules = carrier.getChildModulesCopy();
        for (ShipAPI s : modules) {
            return s;
        }
        return null;
    }

    /**
     * Skips own-side ships, owner 100, hulks, shuttle pods and hull sizes ordered before FRIGATE.
     * Among the rest it picks the closest by edge distance under ACTIVATE_RANGE. Example: centres
     * 1800 apart with radii 200 and 150 give 1450, which qualifies.
     */
    private ShipAPI findNearestEnemy(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        ShipAPI nearest = null;
        float minDist = Float.MAX_VALUE;

        for (ShipAPI m : engine.getShips()) {
            if (m.getOwner() == ship.getOwner()) continue;
            if (m.getOwner() == 100) continue;
            if (m.isHulk()) continue;
            if (m.isShuttlePod()) continue;

            if (m.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal()) {
                continue;
            }

            float dist = Misc.getDistance(ship.getLocation(), m.getLocation()) -
                    (ship.getCollisionRadius() + m.getCollisionRadius());

            if (dist < ACTIVATE_RANGE && dist < minDist) {
                nearest = m;
                minDist = dist;
            }
        }
        return nearest;
    }

    /**
     * Restores hull to maximum, sets every armor cell to the grid's per-cell maximum, then repairs
     * all weapons and engines disabled by disableForRepair.
     */
    private void repair(ShipAPI ship) {
        ship.setHitpoints(ship.getMaxHitpoints());

        ArmorGridAPI grid = ship.getArmorGrid();
        if (grid != null) {
            float maxInCell = grid.getMaxArmorInCell();
            float[][] a = grid.getGrid();
            for (int x = 0; x < a.length; x++) {
                for (int y = 0; y < a[x].length; y++) {
                    grid.setArmorValue(x, y, maxInCell);
                }
            }
        }
        for (WeaponAPI w : ship.getAllWeapons()) {
            w.repair();
        }
        for (ShipEngineControllerAPI.ShipEngineAPI e : ship.getEngineController().getShipEngines()) {
            e.repair();
        }
    }

    /**
     * Disables every weapon and engine for the duration of the repair period.
     */
    private void disableForRepair(ShipAPI ship) {
        for (WeaponAPI w : ship.getAllWeapons()) {
            w.disable(true);
        }
        for (ShipEngineControllerAPI.ShipEngineAPI e : ship.getEngineController().getShipEngines()) {
            e.disable(true);
        }
    }

    /**
     * While the launched drone still overlaps the carrier (centre distance not above the sum of
     * both radii), it keeps FIGHTER collision so the two do not collide. Once clear, or once the
     * carrier is out of play, it switches back to SHIP collision and removes itself.
     */
    private static class NCLis implements AdvanceableListener {
        protected ShipAPI ship;
        protected ShipAPI module;

        public NCLis(ShipAPI ship, ShipAPI module) {
            this.ship = ship;
            this.module = module;
            module.setCollisionClass(CollisionClass.FIGHTER);
        }

        public void advance(float amount) {
            if (Misc.getDistance(ship.getLocation(), module.getLocation()) >
                    (ship.getCollisionRadius() + module.getCollisionRadius())
                    || !Global.getCombatEngine().isEntityInPlay(ship)) {
                module.setCollisionClass(CollisionClass.SHIP);
                module.removeListener(this);
            } else {
                module.setCollisionClass(CollisionClass.FIGHTER);
            }
        }
    }

    /**
     * Inner, not static, so it can update the outer drone state when the recall ends. The
     * constructor installs JKF_NoShipAI and unphases the drone; arrival calls resetDefaultAI.
     */
    private class RecallLis extends BaseEveryFrameCombatPlugin {
        protected ShipAPI ship;
        protected ShipAPI drone;

        public RecallLis(ShipAPI ship, ShipAPI drone) {
            this.ship = ship;
            this.drone = drone;
            drone.setShipAI(new JKF_NoShipAI());
            drone.setPhased(false);
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            // If the drone dies mid-recall, the outer state is cleared only when it is still the
            // tracked drone, so a newer drone is not forgotten.
            if (drone.isHulk() || !Global.getCombatEngine().isEntityInPlay(drone)) {
                if (spawned == drone) {
                    spawned = null;
                    isFree = false;
                }
                recalling = false;
                Global.getCombatEngine().removePlugin(this);
                return;
            }

            if (slot == null) {
                recalling = false;
                Global.getCombatEngine().removePlugin(this);
                return;
            }

            // FIGHTER collision each frame lets the drone fly through ships on its way back to the
            // slot.
            drone.setCollisionClass(CollisionClass.FIGHTER);

            Vector2f dest = slot.computePosition(ship);

            float dist = Misc.getDistance(drone.getLocation(), dest);

            float maxMove = drone.getMaxSpeed() * RECALL_SPEED_MULT * amount;

            float closeEnough = ship.getCollisionRadius() + drone.getCollisionRadius();

            // The drone snaps home when it is within one frame's move or within the combined
            // collision radii. It is re-docked, the repair countdown starts from 0, and its
            // weapons and engines are disabled.
            if (dist <= maxMove || dist <= closeEnough) {
                drone.getLocation().set(dest);
                drone.setFacing(slot.computeMidArcAngle(ship));
                drone.getVelocity().set(0, 0);
                drone.setAngularVelocity(0);
                drone.setStationSlot(slot);
                drone.resetDefaultAI();
                isFree = false;
                recalling = false;
                repairing = true;
                repairTimer = 0f;
                disableForRepair(drone);
                Global.getCombatEngine().removePlugin(this);
            } else {
                float angle = Misc.getAngleInDegreesStrict(drone.getLocation(), dest);
                drone.setFacing(angle);
                // Moves the fraction maxMove/dist of the remaining way. For example, with 10 units
                // to move and 200 to go, the fraction is 0.05. Velocities are zeroed so only this
                // plugin moves the drone.
                drone.getLocation().set(Misc.interpolateVector(drone.getLocation(), dest, maxMove / dist));
                drone.getVelocity().set(0, 0);
                drone.setAngularVelocity(0);
            }
        }
    }
}
