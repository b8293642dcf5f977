/*
 * Wires the mod into the game's lifecycle: it registers item effects and checks required mods at
 * application load, generates the world and a guarded patrol fleet for new games, and on every
 * load it attaches campaign plugins, per-frame scripts and bar event creators, each added only if
 * absent. The nested ExplorationScript runs every two seconds of unpaused play. It scans surveyed
 * planets and, by random rolls, opens a remote dialog that offers an exploration or terraforming
 * mission. Planets are marked in their memory and in JKF_TerraformingMission, so each one gets at
 * most one chance.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.hullmods.jkf_yc_fuel_plugin;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator_P01;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator_P02;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator_P03;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator_P04;
import data.scripts.campaign.bar.JKF_missionEventCreator;
import data.scripts.campaign.bar.JKF_nanoforgeEventCreator;
import data.scripts.campaign.customstart.JKF_JTCH_start_EFS;
import data.scripts.campaign.fleet.JKF_PJ_SalvageFleetScript;
import data.scripts.campaign.fleet.jkf_BaseLoot_CampaignPlugin;
import data.scripts.campaign.intel.JKF_BaseExplorationMission;
import data.scripts.campaign.intel.JKF_ExplorationEventDef;
import data.scripts.campaign.intel.JKF_TerraformingEventDef;
import data.scripts.campaign.intel.JKF_TerraformingMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;
import data.scripts.campaign.items.JKF_CrystalFactoryItemEffect;
import data.scripts.campaign.items.JKF_PJ_TradeEffect;
import data.scripts.campaign.items.JKF_space_elevEffect;
import data.scripts.campaign.turret.JKF_DefenseTurretManager;
import data.scripts.campaign.turret.JKF_DefenseTurretPlugin;
import data.scripts.util.MagicCampaign;
import data.scripts.weapons.ai.JKF_MiningBeamAI;
import data.scripts.world.jkfworldgen;

import java.util.Map;

import lunalib.lunaSettings.LunaSettings;

/**
 * The game instantiates this plugin and calls its hooks: onApplicationLoad once at startup,
 * onNewGame and onNewGameAfterEconomyLoad for fresh sectors, and onGameLoad for both new and
 * loaded games.
 */
public class JKFModPlugin extends BaseModPlugin {

    @Override
    public void onNewGame(){
        // World generation runs here for new games, and again from jkf_force_spawn for older saves
        // that lack the generated gate entity.
        jkfworldgen worldgen = new jkfworldgen();
        worldgen.generate(Global.getSector());
    }

    @Override
    public PluginPick<AutofireAIPlugin> pickWeaponAutofireAI(WeaponAPI weapon) {
        // Only the weapon whose id is exactly "JKF_PJ_MiningBeam" gets the custom autofire AI; the
        // match is case-sensitive.
        if (weapon.getId().equals("JKF_PJ_MiningBeam")) {
            // MOD_SPECIFIC priority lets this pick win over default weapon AI choices.
            return new PluginPick<>(new JKF_MiningBeamAI(weapon), CampaignPlugin.PickPriority.MOD_SPECIFIC);
        }
        //returning null will not override the weapon AI.
        return null;
    }

    @Override
    public void onNewGameAfterEconomyLoad(){
        // Runs after the economy exists, so the entity lookup in spawnJTCH can find the planet
        // that world generation created.
        spawnJTCH();
    }

    @Override
    public void onGameLoad(boolean newGame) {
        // This registration is not guarded by a presence check, unlike the scripts below; it runs
        // on every load.
        Global.getSector().registerPlugin(new jkf_BaseLoot_CampaignPlugin());

        // 防御炮塔插件（由 LunaSettings turretEnable 控制）
        if (LunaSettings.getBoolean("JKF", "turretEnable")) {
            // The turret plugin, ability and manager script are all added only while the
            // LunaSettings turretEnable flag is true; turning the flag off later does not remove
            // what an earlier load added.
            Global.getSector().registerPlugin(new JKF_DefenseTurretPlugin());
            // The ability is granted to the character data and also to the current player fleet,
            // since the fleet may already exist on a loaded save; a null player fleet skips only
            // the fleet half.
            if (!Global.getSector().getCharacterData().getAbilities().contains("jkf_defense_turret")) {
                Global.getSector().getCharacterData().addAbility("jkf_defense_turret");
                if (Global.getSector().getPlayerFleet() != null) {
                    Global.getSector().getPlayerFleet().addAbility("jkf_defense_turret");
                }
            }
            // Sector scripts are saved with the game, so the hasScript check keeps each reload
            // from stacking a duplicate manager.
            if (!Global.getSector().hasScript(JKF_DefenseTurretManager.class)) {
                Global.getSector().addScript(new JKF_DefenseTurretManager());
            }
        }

        // The fuel script is added whatever the settings, once per sector.
        if(!Global.getSector().hasScript(jkf_yc_fuel_plugin.class)){
            Global.getSector().addScript(new jkf_yc_fuel_plugin());
        }
        // One ExplorationScript handles both features; it is added if either setting is on and
        // decides per feature at scan time.
        if(LunaSettings.getBoolean("JKF", "expEnable") || LunaSettings.getBoolean("JKF", "tfEnable")){
            if (!Global.getSector().hasScript(ExplorationScript.class)) {
                Global.getSector().addScript(new ExplorationScript());
            }
        }
        if (!Global.getSector().hasScript(JKF_PJ_SalvageFleetScript.class)) {
            Global.getSector().addScript(new JKF_PJ_SalvageFleetScript());
        }

        // Each creator is added only if the bar manager has none of that class, so repeated loads
        // keep exactly one of each.
        BarEventManager bar = BarEventManager.getInstance();
        if (!bar.hasEventCreator(JKF_JJACK_bar_eventcreator.class)) {
            bar.addEventCreator(new JKF_JJACK_bar_eventcreator());
        }
        if (!bar.hasEventCreator(JKF_JJACK_bar_eventcreator_P01.class)) {
            bar.addEventCreator(new JKF_JJACK_bar_eventcreator_P01());
        }
        if (!bar.hasEventCreator(JKF_JJACK_bar_eventcreator_P02.class)) {
            bar.addEventCreator(new JKF_JJACK_bar_eventcreator_P02());
        }
        if (!bar.hasEventCreator(JKF_JJACK_bar_eventcreator_P03.class)) {
            bar.addEventCreator(new JKF_JJACK_bar_eventcreator_P03());
        }
        if (!bar.hasEventCreator(JKF_JJACK_bar_eventcreator_P04.class)) {
            bar.addEventCreator(new JKF_JJACK_bar_eventcreator_P04());
        }
        if (!bar.hasEventCreator(JKF_nanoforgeEventCreator.class)) {
            bar.addEventCreator(new JKF_nanoforgeEventCreator());
        }
        if (!bar.hasEventCreator(JKF_missionEventCreator.class)) {
            bar.addEventCreator(new JKF_missionEventCreator());
        }

        // Force-spawn is only checked on loaded saves; new games already ran world generation in
        // onNewGame.
        if(!newGame){
            jkf_force_spawn();
        }
    }
    /**
     * Generates the mod's world into an existing save when the forceSpawn setting is on and no
     * custom entity id starting with "Finex_gate" exists in any star system.
     */
    private void jkf_force_spawn(){
        try{
            // Any exception from the settings read, the entity search or generation is caught and
            // dropped, so game loading carries on.
            if(LunaSettings.getBoolean("JKF","forceSpawn")){
                boolean spawnFlag = false;
                for(StarSystemAPI sys : Global.getSector().getStarSystems()){
                    for(CustomCampaignEntityAPI entity : sys.getCustomEntities()){
                        // One matching entity anywhere is enough; the inner break stops the entity
                        // loop and the check below stops the system loop.
                        if(entity.getId().startsWith("Finex_gate")){
                            spawnFlag = true;
                            break;
                        }
                    }
                    if(spawnFlag)break;
                }
                // 尚未生成星系时补充生成
                if(!spawnFlag){
                    // If generation already happened under a different entity layout, this prefix
                    // check alone decides, so a second generation would run.
                    jkfworldgen worldgen = new jkfworldgen();
                    worldgen.generate(Global.getSector());
                }
            }
        }catch(Exception ignored){
        }
    }
    /**
     * Spawns the persistent guardian fleet around the planet with id "jkf_planet_Crystal", unless
     * a JKF_JTCH_start_EFS script is already on the sector.
     */
    private void spawnJTCH(){
        // With that script present the fleet is not created here, and the method returns before
        // doing any lookup.
        if (Global.getSector().hasScript(JKF_JTCH_start_EFS.class)) {
            return;
        }
        SectorEntityToken targetToken = null;
        // The fleet needs this entity as its patrol target; without it nothing is spawned and no
        // later retry happens in this class.
        if (Global.getSector().getEntityById("jkf_planet_Crystal") != null) {
            targetToken = Global.getSector().getEntityById("jkf_planet_Crystal");
        }else {
            return;
        }

        // MagicCampaign builds the fleet with its captain from createCaptain, gives it the
        // PATROL_SYSTEM assignment at targetToken, and returns the fleet that is adjusted below.
        CampaignFleetAPI Fortress_fleet = MagicCampaign.createFleet(
                "极客联盟 最终防线",
                "jkf",
                "taskForce",
                "JKF Fortress Guardian",
                "JKF_JTCH_body_FINAL_SP",
                MagicCampaign.createCaptain(
                        true,
                        "alpha_core",
                        "盘古",
                        "AI 核心",
                        "jkf_kuafu",
                        FullName.Gender.ANY,
                        "jkf",
                        Ranks.SPACE_ADMIRAL,
                        Ranks.POST_FLEET_COMMANDER,
                        "reckless",
                        12,
                        12,
                        OfficerManagerEvent.SkillPickPreference.ANY,
                        null),
                null,
                800,
                "jkf",
                2F,
                null,
                FleetAssignment.PATROL_SYSTEM,
                targetToken,
                true,
                true
        );
        // Not discoverable and never auto-despawned, so the fleet stays in the sector for the rest
        // of the save.
        Fortress_fleet.setDiscoverable(false);
        Fortress_fleet.setNoAutoDespawn(true);
        Fortress_fleet.addTag("neutrino");
        // A fixed id lets other code find this fleet by id.
        Fortress_fleet.setId("jkf_ftchzzfxjd");
    }

    @Override
    public void onApplicationLoad() throws Exception {
        // Item effects are keyed by special item id in the shared ItemEffectsRepo map; each effect
        // object receives the same id string it is stored under.
        ItemEffectsRepo.ITEM_EFFECTS.put("JKF_space_elev",new JKF_space_elevEffect("JKF_space_elev"));
        ItemEffectsRepo.ITEM_EFFECTS.put("JKF_CrystalFactoryItem",new JKF_CrystalFactoryItemEffect("JKF_CrystalFactoryItem"));
        ItemEffectsRepo.ITEM_EFFECTS.put("JKF_PJ_Trade",new JKF_PJ_TradeEffect("JKF_PJ_Trade"));

        // The three checks throw a RuntimeException when a required mod is not enabled, which
        // stops application loading; the item effects above are registered before any of these
        // checks runs.
        if (!Global.getSettings().getModManager().isModEnabled("lw_lazylib")) {
            throw new RuntimeException("你没装Lazylib！");
        }
        if (!Global.getSettings().getModManager().isModEnabled("MagicLib")) {
            throw new RuntimeException("你没装MagicLib！");
        }
        if (!Global.getSettings().getModManager().isModEnabled("lunalib")) {
            throw new RuntimeException("你没装Lunalib！");
        }

    }

    /** 探险派遣触发脚本 — 检测调查完成的行星 */
    public static class ExplorationScript implements EveryFrameScript {
        /**
         * Memory flag set on a planet once it has had its single exploration roll; isProc reads it
         * and markProc writes it.
         */
        private static final String MEM_KEY = "$jkf_exp_proc";
        /**
         * Persistent-data keys mark the two one-time seeding passes that run before any scanning
         * happens.
         */
        private static final String INIT_KEY = "$jkf_exp_init_done";
        private static final String TF_INIT_KEY = "$jkf_tf_init_done";
        /**
         * Settings are read on every call rather than cached, so changes in LunaSettings take
         * effect on the next scan.
         */
        private static boolean tfEnabled() {
            return LunaSettings.getBoolean("JKF", "tfEnable");
        }
        private static float tfChance() {
            // The setting is a percentage: a value of 25 gives 0.25, compared against
            // Math.random().
            return LunaSettings.getFloat("JKF", "tfTriggerChance") / 100f;
        }
        private static float expChance() {
            // The exploration chance is 0 when expEnable is off, so both exp rolls in advance can
            // never pass.
            if (!LunaSettings.getBoolean("JKF", "expEnable")) return 0f;
            return LunaSettings.getFloat("JKF", "expTriggerChance") / 100f;
        }
        /**
         * Starts at 0, so the first advance call scans at once; afterwards it is reset to 2,
         * meaning one pass about every two seconds.
         */
        private float timer;
        /**
         * Never finishes, so the script stays attached for the whole save.
         */
        @Override public boolean isDone() { return false; }
        @Override public boolean runWhilePaused() { return false; }
        @Override public void advance(float amt) {
            // Time beyond the interval is not carried over; after a pass the timer is reset to
            // exactly 2.
            timer -= amt; if (timer > 0) return; timer = 2f;
            if (Global.getSector() == null) return;
            CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
            if (pf == null || !pf.isAlive()) return;
            // The first pass seeds state instead of scanning: every planet already surveyed is
            // marked processed and terraform-triggered, so planets surveyed before this script ran
            // never roll.
            if (!Global.getSector().getPersistentData().containsKey(INIT_KEY)) {
                Global.getSector().getPersistentData().put(INIT_KEY, true);
                for (StarSystemAPI sys : Global.getSector().getStarSystems()) {
                    for (PlanetAPI p : sys.getPlanets()) {
                        if (p.isStar()) continue;
                        if (isSurv(p) && !isProc(p)) markProc(p);
                        // Called for every surveyed planet, whether or not markProc ran just
                        // above.
                        if (isSurv(p)) JKF_TerraformingMission.markPlanetTriggered(p);
                    }
                }
                // Returning here means real scanning starts only on a later pass.
                return;
            }
            // Set apart from INIT_KEY, so a save that has INIT_KEY without TF_INIT_KEY still gets
            // its surveyed planets marked as terraform-triggered once; on a new save this runs on
            // the second pass and scanning begins on the third, about four seconds in.
            if (!Global.getSector().getPersistentData().containsKey(TF_INIT_KEY)) {
                Global.getSector().getPersistentData().put(TF_INIT_KEY, true);
                for (StarSystemAPI sys : Global.getSector().getStarSystems()) {
                    for (PlanetAPI p : sys.getPlanets()) {
                        if (p.isStar()) continue;
                        if (isSurv(p)) JKF_TerraformingMission.markPlanetTriggered(p);
                    }
                }
                return;
            }
            // 统一扫描：每轮最多处理4颗已勘测行星
            int checked = 0, eligible = 0, failGas = 0, failTrig = 0, failActive = 0, failColony = 0;
            // Caps how many planets a single pass consumes; only planets that are marked and
            // rolled increase count, while skipped or already-handled planets do not.
            int maxPerFrame = 4;
            int count = 0;
            for (StarSystemAPI sys : Global.getSector().getStarSystems()) {
                // Both loops test the cap so the scan stops as soon as four planets have been
                // handled.
                if (count >= maxPerFrame) break;
                for (PlanetAPI p : sys.getPlanets()) {
                    if (count >= maxPerFrame) break;
                    // Stars, unsurveyed planets and planets tagged station or salvageable are
                    // skipped before they are counted as checked.
                    if (p.isStar() || !isSurv(p) || p.hasTag("station") || p.hasTag("salvageable")) continue;
                    checked++;
                    // 判断条件
                    boolean isGasGiant = p.isGasGiant();
                    boolean isPlanetTriggered = JKF_TerraformingMission.isPlanetTriggered(p);
                    boolean collision = JKF_TerraformingMission.hasActiveMissionOn(p);
                    // A null market is treated as uninhabited in the check below.
                    MarketAPI mkt = p.getMarket();
                    // 该星球无人口且无前哨站
                    boolean isUninhabitedPlanet = mkt == null || (
                        !mkt.hasCondition("population_1") &&
                        !mkt.hasCondition("population_2") &&
                        !mkt.hasCondition("population_3") &&
                        !mkt.hasCondition("population_4") &&
                        !mkt.hasCondition("population_5") &&
                        !mkt.hasCondition("population_6") &&
                        !mkt.hasCondition("population_7") &&
                        !mkt.hasCondition("population_8") &&
                        !mkt.hasCondition("population_9") &&
                        !mkt.hasCondition("population_10") &&
                        !mkt.hasCondition("outpost")
                    );
                    // Terraforming needs the tfEnable setting, a non-gas-giant, no earlier
                    // terraform trigger, no active terraforming mission, and no population_1
                    // through population_10 or outpost condition.
                    boolean eligibleTerraform = tfEnabled()
                        && !isGasGiant
                        && !isPlanetTriggered
                        && !collision
                        && isUninhabitedPlanet;
                    // 日志：所有无人居住星球都记录，无论条件是否满足
                    if (mkt == null || mkt.getSize() <= 0) {
                        // 记录原因以便排查
                        String reason = "";
                        // The label chain does not check the tfEnable setting, so with
                        // terraforming off a planet that passes the other three checks gets the
                        // last label.
                        if (isGasGiant) reason = "GAS_GIANT";
                        else if (isPlanetTriggered) reason = "ALREADY_TRIGGERED";
                        else if (collision) reason = "HAS_ACTIVE_MISSION";
                        else reason = "SHOULD_BE_ELIGIBLE!";
                        Global.getLogger(JKFModPlugin.class).info(
                            "JKF-TF: UNINHABITED " + p.getName() +
                            " type=" + p.getTypeId() + " system=" + p.getStarSystem().getName() +
                            " reason=" + reason + " gas=" + isGasGiant + " trig=" + isPlanetTriggered +
                            " active=" + collision + " mktSize=" + (mkt != null ? mkt.getSize() : "null")
                        );
                    }
                    // Each planet adds to at most one failure counter, following the same order as
                    // the reason above; a planet that fails only because terraforming is disabled
                    // adds to none.
                    if (isGasGiant) failGas++;
                    else if (isPlanetTriggered) failTrig++;
                    else if (collision) failActive++;
                    else if (!isUninhabitedPlanet) failColony++;
                    // An eligible planet is marked triggered and processed before any roll, so it
                    // gets a single roll whatever the result and is not eligible again next pass.
                    if (eligibleTerraform) {
                        eligible++;
                        Global.getLogger(JKFModPlugin.class).info(
                            "JKF-TF: ELIGIBLE planet=" + p.getName() + " type=" + p.getTypeId() +
                            " gas=" + isGasGiant + " trig=" + isPlanetTriggered + " active=" + collision +
                            " market=" + (mkt != null ? mkt.getSize() : "null"));
                        JKF_TerraformingMission.markPlanetTriggered(p);
                        markProc(p);
                        count++;
                        // The exploration roll is made only if the terraforming roll fails and is
                        // independent of it: tfTriggerChance 20 and expTriggerChance 50 give 0.2
                        // for terraforming and 0.8 × 0.5 = 0.4 for exploration.
                        if (Math.random() < tfChance()) {
                            Global.getLogger(JKFModPlugin.class).info("JKF-TF: TRIGGERING on " + p.getName());
                            trigTerraforming(p);
                        } else if (Math.random() < expChance()) {
                            trig(p);
                        }
                    } else if (!isProc(p) && !hasActiveMissionOn(p)) {
                        markProc(p);
                        count++;
                        if (Math.random() < expChance()) {
                            trig(p);
                        }
                    }
                }
            }
            // passesLeft is the part of the cap unused this pass; for example, two handled planets
            // log 4 − 2 = 2.
            Global.getLogger(JKFModPlugin.class).info(
                "JKF-TF: scanDone checked=" + checked + " eligible=" + eligible + " passesLeft=" + (maxPerFrame - count) +
                " failGas=" + failGas + " failTrig=" + failTrig + " failActive=" + failActive + " failColony=" + failColony);
        }
        /**
         * A planet counts as surveyed if its market is at full survey level or its memory holds a
         * true "$surveyed" flag; without a market only the flag counts.
         */
        private boolean isSurv(PlanetAPI p) {
            MarketAPI mkt = p.getMarket();
            if (mkt != null && mkt.getSurveyLevel() == MarketAPI.SurveyLevel.FULL) return true;
            return p.getMemoryWithoutUpdate() != null && p.getMemoryWithoutUpdate().getBoolean("$surveyed");
        }
        private boolean isProc(PlanetAPI p) {
            // A planet with no memory reads as unprocessed, and markProc cannot mark it, so such a
            // planet stays unprocessed.
            return p.getMemoryWithoutUpdate() != null && p.getMemoryWithoutUpdate().getBoolean(MEM_KEY);
        }
        private void markProc(PlanetAPI p) {
            if (p.getMemoryWithoutUpdate() != null) p.getMemoryWithoutUpdate().set(MEM_KEY, true);
        }
        /**
         * Only exploration missions are checked here; terraforming missions are checked through
         * JKF_TerraformingMission.hasActiveMissionOn in advance.
         */
        private boolean hasActiveMissionOn(PlanetAPI p) {
            for (IntelInfoPlugin em : Global.getSector().getIntelManager().getIntel(JKF_BaseExplorationMission.class)) {
                JKF_BaseExplorationMission m = (JKF_BaseExplorationMission) em;
                // Missions that are ending or ended do not block, and the planet is matched by
                // reference.
                if (!m.isEnding() && !m.isEnded() && m.getPlanet() != null && m.getPlanet() == p) return true;
            }
            return false;
        }
        /**
         * Offers an exploration event for the planet through a remote dialog; the event type is
         * drawn by weight from the types that are neither completed nor already active.
         */
        private void trig(final PlanetAPI p) {
            WeightedRandomPicker<JKF_ExplorationEventDef.EventType> pk =
                    new WeightedRandomPicker<JKF_ExplorationEventDef.EventType>();
            for (JKF_ExplorationEventDef.EventType et : JKF_ExplorationEventDef.EventType.values()) {
                if (JKF_BaseExplorationMission.isEventCompleted(et)) continue;
                if (JKF_BaseExplorationMission.hasActiveMissionOfType(et)) continue;
                JKF_ExplorationEventDef.EventDef ed = et.getDef();
                // Types with no definition or with a weight of zero or less are left out; with
                // weights 3 and 1 the picker chooses them 75% and 25% of the time.
                if (ed != null && ed.triggerWeight > 0f) pk.add(et, ed.triggerWeight);
            }
            // If every type is completed, active or unweighted, no dialog opens, but the planet
            // stays marked by the caller, so it does not roll again.
            if (pk.isEmpty()) return;
            final JKF_ExplorationEventDef.EventType et = pk.pick();
            if (et == null) return;
            final JKF_ExplorationEventDef.EventDef ed = et.getDef();
            // The cost is captured when the dialog is built; the same CostDef is shown, checked
            // and charged later.
            final JKF_ExplorationEventDef.CostDef c = ed.baseCost;
            // 远程对话：展示事件并提供派遣选项
            JKF_missionUtil.TalkData encTalk = new JKF_missionUtil.TalkData() {
                @Override
                public void optionBegin(InteractionDialogAPI d, int v, String s, Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> m) {
                    // The illustration is drawn from (0,0) to (640,400) of the image and shown at
                    // 640×400; without an image key the planet info panel is shown.
                    if (ed.imageKey != null) {
                        d.getVisualPanel().showImagePortion("illustrations", ed.imageKey,
                                640f, 400f, 0f, 0f, 640f, 400f);
                    } else {
                        d.getVisualPanel().showPlanetInfo(p);
                    }
                    d.getTextPanel().addPara("在勘测 " + p.getName() + " 的过程中，你发现了一个令人兴奋的线索...",
                            Global.getSector().getFaction("jkf").getBaseUIColor());
                    d.getTextPanel().addPara(ed.desc, Misc.getTextColor());
                    d.getTextPanel().addPara("--- 选择派遣方式 ---", Misc.getGrayColor());
                    // Options are cleared before adding so the dialog offers only this event's
                    // choices.
                    d.getOptionPanel().clearOptions();
                    StringBuilder cs = new StringBuilder();
                    cs.append(Misc.getDGSCredits(c.credits)).append("星币");
                    if (c.crew > 0) cs.append(", ").append(c.crew).append("船员");
                    if (c.marines > 0) cs.append(", ").append(c.marines).append("陆战队");
                    String caption = "派遣探险队 — 花费 " + cs;
                    // The resource option is disabled rather than hidden when unaffordable, and
                    // the red line repeats the cost.
                    boolean canStart = JKF_BaseExplorationMission.canAffordStartCost(c);
                    // 方式1：花费资源
                    d.getOptionPanel().addOption(caption,
                            JKF_missionUtil.OptionData.createString(0, 1, 1));
                    d.getOptionPanel().setEnabled(
                            JKF_missionUtil.OptionData.createString(0, 1, 1), canStart);
                    if (!canStart) d.getTextPanel().addPara("  [资源不足] " + cs,
                            Misc.getNegativeHighlightColor());
                    else d.getTextPanel().addPara("  派遣所需物资与人员出发探索", Misc.getTextColor());
                    // 方式2：花费故事点（不需要资源）
                    int sp = 2;
                    // The story point cost sp must match the 2 spent in optionSelected, since the
                    // two are written separately.
                    boolean canStoryPoint = Global.getSector().getPlayerStats().getStoryPoints() >= sp;
                    d.getOptionPanel().addOption("派遣探险队 — 花费 " + sp + "故事点（不消耗资源）",
                            JKF_missionUtil.OptionData.createString(0, 1, 2));
                    d.getOptionPanel().setEnabled(
                            JKF_missionUtil.OptionData.createString(0, 1, 2), canStoryPoint);
                    if (!canStoryPoint) d.getTextPanel().addPara("  [故事点不足] 当前: " + Global.getSector().getPlayerStats().getStoryPoints(),
                            Misc.getNegativeHighlightColor());
                    else d.getTextPanel().addPara("  使用" + sp + "个故事点凝聚精英小队，无需额外花费资源", Misc.getTextColor());
                    // 放弃
                    d.getOptionPanel().addOption("暂时不探索（放弃这次机会）",
                            JKF_missionUtil.OptionData.createString(0, 1, 9));
                }
                @Override
                public void optionSelected(InteractionDialogAPI d, JKF_missionUtil.OptionData o,
                        Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> m) {
                    // Declining just closes the conversation; the planet is already marked, so
                    // this event is not offered again for it.
                    if (o.is(0,1,9)) {
                        d.getOptionPanel().clearOptions();
                        d.getTextPanel().addPara("你决定暂时搁置这次发现。");
                        d.getOptionPanel().addOption("确认", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
                        return;
                    }
                    // 故事点消费
                    if (o.is(0,1,2)) {
                        // Spends the story points with the dialog's text panel passed in, then
                        // falls through to the shared mission start below.
                        Global.getSector().getPlayerStats().spendStoryPoints(2, true,
                                d.getTextPanel(), false, null);
                    }
                    // 资源消费
                    if (o.is(0,1,1)) {
                        // Credits, crew and marines are taken straight from the player cargo at
                        // selection time, with no second affordability check; zero crew or marine
                        // costs are skipped.
                        CargoAPI plc = Global.getSector().getPlayerFleet().getCargo();
                        plc.getCredits().subtract(c.credits);
                        if (c.crew > 0) plc.removeCrew(c.crew);
                        if (c.marines > 0) plc.removeMarines(c.marines);
                    }
                    // Reached only by options 1 and 2, since 9 returns above.
                    new JKF_BaseExplorationMission(p, et);
                    d.getOptionPanel().clearOptions();
                    d.getTextPanel().addPara("探险队已出发！在信息面板追踪进展，你可以自由行动。",
                            Global.getSector().getFaction("jkf").getBaseUIColor());
                    d.getOptionPanel().addOption("确认", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
                }
            };
            // The 1.0f argument is passed to JKF_remoteDialog together with the talk data.
            new JKF_remoteDialog(encTalk, 1.0f);
        }

        /** 行星改造远程派遣 — 远程版触发对话窗口（与探险共用JKF_remoteDialog）*/
        private void trigTerraforming(final PlanetAPI p) {
            // Terraforming has a single event type, so there is no weighted pick; a missing
            // definition ends the method with nothing but the log line before it.
            final JKF_ExplorationEventDef.EventDef tfEd = JKF_TerraformingEventDef.TerraformEventType.TERRAFORMING.getDef();
            Global.getLogger(JKFModPlugin.class).info("JKF-TF: trigTerraforming called, def=" + (tfEd != null ? tfEd.name : "NULL"));
            if (tfEd == null) return;
            // As in trig, the cost captured here is used both for display and for the charge.
            final JKF_ExplorationEventDef.CostDef c = tfEd.baseCost;
            Global.getLogger(JKFModPlugin.class).info("JKF-TF: creating remoteDialog for " + p.getName());
            JKF_missionUtil.TalkData tfTalk = new JKF_missionUtil.TalkData() {
                @Override
                public void optionBegin(InteractionDialogAPI d, int v, String s, Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> m) {
                    if (tfEd.imageKey != null) {
                        d.getVisualPanel().showImagePortion("illustrations", tfEd.imageKey,
                                640f, 400f, 0f, 0f, 640f, 400f);
                    } else {
                        d.getVisualPanel().showPlanetInfo(p);
                    }
                    d.getTextPanel().addPara("在勘测 " + p.getName() + " 的过程中，你的传感器探测到地表深处存在异常能量信号...",
                            Global.getSector().getFaction("jkf").getBaseUIColor());
                    d.getTextPanel().addPara(tfEd.desc, Misc.getTextColor());
                    d.getTextPanel().addPara("--- 选择部署方式 ---", Misc.getGrayColor());
                    d.getOptionPanel().clearOptions();
                    StringBuilder cs = new StringBuilder();
                    cs.append(Misc.getDGSCredits(c.credits)).append("星币");
                    if (c.crew > 0) cs.append(", ").append(c.crew).append("船员");
                    if (c.marines > 0) cs.append(", ").append(c.marines).append("陆战队");
                    String caption = "派遣改造工程队 — 花费 " + cs;
                    boolean canStartTf = JKF_TerraformingMission.canAffordStartCost(c);
                    // The ids use group 1, (1,1,x), so they never match the exploration dialog's
                    // (0,1,x) triples.
                    d.getOptionPanel().addOption(caption,
                            JKF_missionUtil.OptionData.createString(1, 1, 1));
                    d.getOptionPanel().setEnabled(JKF_missionUtil.OptionData.createString(1, 1, 1), canStartTf);
                    if (!canStartTf) d.getTextPanel().addPara("  [资源不足] " + cs, Misc.getNegativeHighlightColor());
                    else d.getTextPanel().addPara("  部署工程团队和物资，启动行星改造计划", Misc.getTextColor());
                    // 方式2：花费故事点（不需要资源）
                    int sp = 3;
                    boolean canStoryPoint = Global.getSector().getPlayerStats().getStoryPoints() >= sp;
                    d.getOptionPanel().addOption("派遣改造工程队 — 花费 " + sp + "故事点（不消耗资源）",
                            JKF_missionUtil.OptionData.createString(1, 1, 2));
                    d.getOptionPanel().setEnabled(JKF_missionUtil.OptionData.createString(1, 1, 2), canStoryPoint);
                    if (!canStoryPoint) d.getTextPanel().addPara("  [故事点不足] 当前: " + Global.getSector().getPlayerStats().getStoryPoints(),
                            Misc.getNegativeHighlightColor());
                    else d.getTextPanel().addPara("  使用" + sp + "个故事点凝聚精英工程团队，无需额外花费资源", Misc.getTextColor());
                    d.getOptionPanel().addOption("暂不启动改造计划（放弃这次机会）",
                            JKF_missionUtil.OptionData.createString(1, 1, 9));
                }
                @Override
                public void optionSelected(InteractionDialogAPI d, JKF_missionUtil.OptionData o,
                        Map<String, com.fs.starfarer.api.campaign.rules.MemoryAPI> m) {
                    // Declining leaves the planet marked as triggered, so it will not be offered
                    // terraforming again.
                    if (o.is(1,1,9)) {
                        d.getOptionPanel().clearOptions();
                        d.getTextPanel().addPara("你决定暂缓改造计划。设施继续在地下沉睡。");
                        d.getOptionPanel().addOption("确认", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
                        return;
                    }
                    // 故事点消费
                    if (o.is(1,1,2)) {
                        // Story point payment has no resource deduction; the mission below starts
                        // the same way for both payment options.
                        Global.getSector().getPlayerStats().spendStoryPoints(3, true,
                                d.getTextPanel(), false, null);
                    }
                    // 资源消费
                    if (o.is(1,1,1)) {
                        // Charges the same CostDef shown in the caption, reading the player fleet
                        // at selection time.
                        CargoAPI plc = Global.getSector().getPlayerFleet().getCargo();
                        plc.getCredits().subtract(c.credits);
                        if (c.crew > 0) plc.removeCrew(c.crew);
                        if (c.marines > 0) plc.removeMarines(c.marines);
                    }
                    // The mission is created for the planet alone, since terraforming takes no
                    // event type.
                    new JKF_TerraformingMission(p);
                    d.getOptionPanel().clearOptions();
                    d.getTextPanel().addPara("改造工程已启动！在信息面板追踪进展。行星改造是一个长期工程——你可以在此期间自由行动。",
                            Global.getSector().getFaction("jkf").getBaseUIColor());
                    d.getOptionPanel().addOption("确认", FleetInteractionDialogPluginImpl.OptionId.CUT_COMM);
                }
            };
            // Uses the same remote dialog class and the same 1.0f argument as the exploration
            // offer.
            new JKF_remoteDialog(tfTalk, 1.0f);
        }
    }
}
