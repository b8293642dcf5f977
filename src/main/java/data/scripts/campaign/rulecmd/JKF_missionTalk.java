/*
 * Rule command with two actions. "has" answers through hasTalk and never touches the dialog. Any
 * other action picks the current talk for the mode and key. In mode 9 it passes that talk the
 * option object for the key; otherwise it begins the talk. A false result, from a null key or no
 * matching talk, lets the rule fail.
 */
package data.scripts.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.intel.JKF_missionUtil;

import java.util.List;
import java.util.Map;

/**
 * Rule command that reaches the mission talks from market, person and fleet dialogs.
 * "JKF_missionTalk has MODE KEY" holds when a current talk matches the key: mode 1 a mission
 * character's person id, 2 a mission object's entity id, 3 a bounty mission's fleet id, 9 an
 * option id starting with "JKF_mission_optiondata" that belongs to a current mission.
 * "JKF_missionTalk open MODE KEY" begins that talk (modes 1-3) or hands it the option (mode 9).
 */
public class JKF_missionTalk extends BaseCommandPlugin {
    @Override
    public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
        String action = params.get(0).getString(memoryMap);
        int mode = params.get(1).getInt(memoryMap);
        String key = params.get(2).getString(memoryMap);
        // A null key fails the rule before any lookup.
        if (key == null) return false;
        // Every action other than "has" falls through and is treated as open.
        if ("has".equals(action)) return hasTalk(mode, key);

        JKF_missionUtil.TalkData talk = JKF_missionUtil.pickCurrentTalk(dialog, mode, key);
        if (talk == null) return false;
        if (mode == 9) talk.optionSelected(dialog, JKF_missionUtil.getOptionObject(key), memoryMap);
        else talk.optionBegin(dialog, mode, key, memoryMap);
        return true;
    }

    private static boolean hasTalk(int mode, String key) {
        switch (mode) {
            case 1:
                return JKF_missionUtil.isMissionCharacter(key);
            case 2:
                return JKF_missionUtil.isMissionObject(key);
            case 3:
                return JKF_missionUtil.isMissionFleet(key);
            case 9:
                // The prefix test runs first, so keys without it never reach pickCurrentTalk,
                // which is given no dialog here.
                return key.startsWith(JKF_missionUtil.KEY_PREFIX + "optiondata")
                        && JKF_missionUtil.pickCurrentTalk(null, 9, key) != null;
            // Unknown modes never match.
            default:
                return false;
        }
    }
}
