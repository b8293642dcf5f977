/*
 * Nexerelin custom start that gives a free start, a fleet built from
 * JKF_JTCH_start_EFS.START_SHIPS, and a story paragraph, then moves the new-game dialog to
 * ExerelinNGCStep4. Fleet edits are placed in a script on the character data. That script sets
 * relations with jkf and luddic_path, adds d-mods at the chosen level and fills CR. It also gives
 * the first ship whose hull id is in JTCH_ID its own cloned variant. That ship's member id is
 * passed to a JKF_JTCH_start_EFS script added to the sector.
 */
package data.scripts.campaign.customstart;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;
import com.fs.starfarer.api.impl.campaign.rulecmd.newgame.NGCAddStartingShipsByFleetType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;

import exerelin.campaign.ExerelinSetupData;
import exerelin.campaign.PlayerFactionStore;
import exerelin.campaign.customstart.CustomStart;
import exerelin.utilities.NexUtilsFleet;

import java.util.Map;

@Deprecated
public class JKF_JTCH_start extends CustomStart {


    public void execute(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {

        //Set free start
        ExerelinSetupData data = ExerelinSetupData.getInstance();
        data.freeStart = true;


        // The player plays under the "player" faction instead of joining an existing one.
        PlayerFactionStore.setPlayerFactionIdNGC("player");

        // The cast assumes $characterData is present in local memory.
        CharacterCreationData charData = (CharacterCreationData) memoryMap.get("local").get("$characterData");


        NGCAddStartingShipsByFleetType.generateFleetFromVariantIds(dialog, charData, null, JKF_JTCH_start_EFS.START_SHIPS);

        //EXERELIN STUFF
        charData.addScript(new Script() {
            // Runs after the game is created, when Global.getSector() gives the new player fleet
            // and faction.
            public void run() {
                Global.getSector().getPlayerFaction().setRelationship("jkf", RepLevel.SUSPICIOUS);
                Global.getSector().getPlayerFaction().setRelationship("luddic_path", RepLevel.VENGEFUL);

                CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();

                NexUtilsFleet.addDMods(playerFleet, ExerelinSetupData.getInstance().dModLevel);

                // A flagship is ensured before the loop, which edits the members.
                playerFleet.getFleetData().ensureHasFlagship();

                // Stays null when no hull matches JTCH_ID, and in that case the EFS script
                // receives null.
                String flag_member_id = null;

                // Give the first experimental ship its own editable variant copy
                for (FleetMemberAPI member : playerFleet.getFleetData().getMembersListCopy()) {
                    // Max CR on starting ships
                    float max = member.getRepairTracker().getMaxCR();
                    member.getRepairTracker().setCR(max);

                    if (JKF_JTCH_start_EFS.JTCH_ID.contains(member.getHullId())) {
                        // Only the first matching member gets a private variant; later matches
                        // keep their existing variants.
                        if (flag_member_id == null) {
                            flag_member_id = member.getId();
                            // The clone gets a REFIT source and a fresh hull variant id, so later
                            // edits to this ship apply to its own variant.
                            ShipVariantAPI variant = member.getVariant().clone();
                            variant.setSource(VariantSource.REFIT);

                            variant.setHullVariantId(Misc.genUID());
                            // Each station module variant is cloned and given a new id the same
                            // way, so the modules are also separate copies.
                            for (Map.Entry<String, String> entry : variant.getStationModules().entrySet()) {
                                ShipVariantAPI va = variant.getModuleVariant(entry.getKey()).clone();
                                va.setSource(VariantSource.REFIT);
                                va.setHullVariantId(Misc.genUID());
                                variant.setModuleVariant(entry.getKey(), va);
                            }

                            member.setVariant(variant, false, false);
                        }
                    }
                }

                // Marks the fleet data for sync and syncs at once, so the new variants and CR
                // apply before the EFS script is added.
                playerFleet.getFleetData().setSyncNeeded();
                playerFleet.getFleetData().syncIfNeeded();

                Global.getSector().addScript(new JKF_JTCH_start_EFS(flag_member_id));
            }
        });


        dialog.getTextPanel().addPara("一艘尚在实验过程中的超级战舰，在偶然间落入你的手中。但你拿到的只是实验体最初级的形态。潜力无限，但需要巨量的星币和特殊材料来升级完善它。你即将带者它开启你的宇宙探险之旅。慢慢培养它吧，在任何友方势力的船坞，你都可以升级这艘实验舰船.");

        // Continues the Nexerelin new-game rules at the next step.
        FireBest.fire(null, dialog, memoryMap, "ExerelinNGCStep4");

    }

}
