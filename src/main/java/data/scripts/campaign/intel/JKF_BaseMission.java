/*
 * Common base for the mod's mission intel. It holds nullable success and fail flags, and its
 * per-frame advance turns either flag into a single reportSuccess or reportFail call. It then ends
 * the intel at once or after the standard delay. It also supplies the faction colours, the icon
 * and the tags, and on ending it removes itself from both the intel manager and the sector
 * scripts. getAll lists live missions of a given class.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JKF_BaseMission extends BaseIntelPlugin {
    /**
     * Null counts as not set, and isSuccess and isFail both read null as false.
     */
    protected Boolean success = null;
    protected Boolean fail = null;
    protected JKF_missionUtil.TalkData talkData=null;
    protected void reportSuccess() {}
    protected void reportFail() {}

    /**
     * Only an explicit true makes the mission end after the standard delay. Null or false ends it
     * immediately.
     */
    protected Boolean endDelay = null;

    @Override
    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction("jkf");
    }

    public String getIcon() {
        return "graphics/JKF/icons/missions/JKF_mission.png";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add(getFactionForUIColors().getId());
        tags.add("Accepted");
        return tags;
    }

    @Override
    public void advance(float amount) {
        // The ending check makes reportSuccess and reportFail fire only once. After that,
        // the base advance keeps running advanceImpl and the ending countdown until the intel has fully ended.
        if (!isEnding() && !isEnded())
            if (isSuccess() || isFail()) {
                //同时设置成功和失败则两者同时触发
                if (isSuccess()) {
                    reportSuccess();
                }
                if (isFail()) {
                    reportFail();
                }
                if (endDelay!=null&&endDelay) {
                    endAfterDelay();
                }else{
                    endImmediately();
                }
            }

        if (!isEnded())
            super.advance(amount);
    }

    public void setSuccess() {
        success = true;
    }
    public boolean isSuccess() {
        return success != null && success;
    }
    public void setFail() {
        fail = true;
    }
    public boolean isFail() {
        return fail != null && fail;
    }

    public void endTalk()
    {
        talkData = null;
    }
    public JKF_missionUtil.TalkData getTalkData() {return talkData;}

    /**
     * Removing the script as well as the intel stops the sector from calling advance on a finished
     * mission.
     */
    @Override
    protected void notifyEnded() {
        Global.getSector().getIntelManager().removeIntel(this);
        Global.getSector().removeScript(this);
    }

    /**
     * Default id used when flagging entities as important. The talk missions pass it to
     * setImportant and later clear it with the same value.
     */
    public int getUID() {
        return -1;
    }

    /**
     * Collects every registered intel of the given class and drops those that are ending or ended.
     * The cast to T is unchecked but holds, because the manager is queried by that class.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JKF_BaseMission> List<T> getAll(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(clazz)){
            JKF_BaseMission mission = (JKF_BaseMission) intel;
            if (!mission.isEnding() && !mission.isEnded())
                list.add((T) mission);
        }
        return list;
    }
};
