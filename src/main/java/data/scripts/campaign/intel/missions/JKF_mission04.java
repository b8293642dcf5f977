package data.scripts.campaign.intel.missions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_remoteDialog;

import java.awt.Color;
import java.util.Map;

/**
 * Bounty mission: recover the device part from a remnant fleet.
 */
public class JKF_mission04 extends JKF_BaseBountyMission {
    /**
     * Instantiates a new bounty mission.
     *
     * @param con the current interaction dialog.
     */
    public JKF_mission04(InteractionDialogAPI con) {
        super(con);
    }

    @Override
    protected void pickLocation() {

        // If no planet survives the filters, the picker is empty and orbit is set to null.
        WeightedRandomPicker<SectorEntityToken> orbitPicker = new WeightedRandomPicker<>();
        // For each system in the sector,
        for (StarSystemAPI system : Global.getSector().getStarSystems()) {
            // skip systems with a pulsar or without jump points,
            // and hidden, cut-off, unsafe, core or story systems.
            if (system.hasPulsar() || system.getEntitiesWithTag("jump_point").isEmpty()
                    || system.hasTag("theme_hidden") || system.hasTag("system_cut_off_from_hyper")
                    || system.hasTag("theme_unsafe") || system.hasTag("theme_core")
                    || system.hasTag("theme_core_populated") || system.hasTag("theme_core_unpopulated")
                    || system.hasTag("system_already_used_for_story")) {
                continue;
            }

            // If the current system has no markets, increases chance of pick for unclaimed systems.
            float weightMod = 10f;
            if (!Misc.getMarketsInLocation(system).isEmpty())
                weightMod = 0.1f;

            for (PlanetAPI p : system.getPlanets()) {
                // Skip inhabited, story-critical or reserved planets, gas giants, moons, stars and black holes.
                if (p.getMarket() != null && !p.getMarket().isPlanetConditionMarketOnly()
                        || p.hasTag("story_critical") || p.hasTag("not_random_mission_target")
                        || p.getMemoryWithoutUpdate().getBoolean("$story_critical")
                        || p.getMemoryWithoutUpdate().getBoolean("$missionImportant")
                        || p.isGasGiant() || p.isMoon() || p.isStar() || p.isBlackHole()) {
                    continue;
                }

                // Habitable planets raise the weight.
                if (p.hasCondition("habitable")) {
                    // The multiplier changes the system-wide weightMod, so it also carries over to
                    // later planets in the same system. In a system without markets, one habitable
                    // planet gets 10 × 10000 = 100000, and the next planet starts from that value.
                    weightMod *= 10000f;
                }
                orbitPicker.add(p, weightMod);
            }
        }

        orbit = orbitPicker.pick();
    }

    @Override
    protected void spawnFleet() {
        // Spawn the remnant bounty fleet orbiting the picked planet.
        fleet = createFleet("目标舰队",
                "remnant", "personBounty", null,
                null, null, null, 600,
                "remnant", 2f, orbit, FleetAssignment.ORBIT_PASSIVE,
                orbit, true, true);

        // Set the bounty to be undiscoverable,
        fleet.setDiscoverable(false);
        // Without this, the fleet could despawn before the player reaches it.
        fleet.setNoAutoDespawn(true); // and keep it from despawning.

        // Listen for the fleet's defeat to complete the mission.
        fleet.addEventListener(new JKF_BaseBountyMission.BountySuccessListener(this, fleet, true,0.5f));

        // Flag the fleet so Vina joins the battle against it.
        fleet.getMemoryWithoutUpdate().set("$JKF_mission_vinaJoinBattle", true);
    }

    @Override
    protected void createTalkData() {
        // This bounty has no talk stage, so no talk data is created.
        talkData = null;
    }

    @Override
    protected void reportSuccess() {
        // Vina reports in, then the next mission starts and the rewards are given.
        new JKF_remoteDialog(new JKF_missionUtil.TalkData() {
            @Override
            public void optionBegin(InteractionDialogAPI dialog, int optionId, String optionText,
                                    Map<String, MemoryAPI> memoryMap) {
                dialog.getVisualPanel().showPersonInfo(JKF_missionUtil
                        .getCharacterPerson(JKF_missionUtil.Character.VINA));
                dialog.getTextPanel().addPara("“东西你先留着，别扔掉！很重要。" +
                        "我后面也许会在霸主首都呆上一段时间，或者速子总公司？谁知道呢。" +
                        "到时候顺路的话别忘了来找我。”，然后她带舰船离开部队。", new Color(255, 100, 234, 255));

                // The next mission is created before the rewards are added, all within the same
                // remote dialog.
                new JKF_mission05(dialog);

                // 2e6f is 2,000,000 credits.
                JKF_missionUtil.addCredits(dialog, 2e6f);
                JKF_missionUtil.addAnyItem(dialog, CargoAPI.CargoItemType.SPECIAL,
                        new SpecialItemData("JKF_spec_item_02", null), 1);

                // This id uses 0 in place of getUID(); the check in optionSelected passes null for
                // that part.
                dialog.getOptionPanel().addOption("切断通讯链接", JKF_missionUtil.OptionData
                        .createString(0, 1, 1));
            }

            @Override
            public void optionSelected(InteractionDialogAPI dialog, JKF_missionUtil.OptionData optionData,
                                       Map<String, MemoryAPI> memoryMap) {
                dialog.getOptionPanel().clearOptions();

                // The close option is the only one offered; any other id leaves the panel empty
                // and the dialog open.
                if (optionData.is(null, 1, 1))
                    dialog.dismiss();
            }
        });
    }

    @Override
    public int getUID() {
        return 4;
    }

    @Override
    protected String getName() {
        return "搜寻异空间裂缝传送装置部件";
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        info.addPara("去VINA指出的星域探索一番，搜寻异空间裂缝传送装置部件", 6);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode, boolean isUpdate,
                                   Color tc, float initPad) {
        info.addPara("去VINA指出的星域探索一番，搜寻异空间裂缝传送装置部件", tc, initPad);
    }
}
