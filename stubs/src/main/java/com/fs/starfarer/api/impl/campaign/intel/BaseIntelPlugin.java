// Stand-in for the host game's base class `BaseIntelPlugin`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.Set;

public class BaseIntelPlugin implements IntelInfoPlugin, EveryFrameScript {
    private static final float DEFAULT_DAYS_AFTER_END = 3f;

    protected boolean important;
    protected boolean neverClicked = true;
    protected boolean ending;
    protected boolean ended;
    private long endsAt;

    public void advance(float amount) {
        if (ended) return;
        advanceImpl(amount);
    }

    protected void advanceImpl(float amount) {
    }

    public boolean isDone() {
        return ended;
    }

    public boolean runWhilePaused() {
        return false;
    }

    public void endAfterDelay() {
        endAfterDelay(DEFAULT_DAYS_AFTER_END);
    }

    // A second call while ending keeps the first delay.
    public void endAfterDelay(float days) {
        if (ended || ending) return;
        ending = true;
        endsAt = Global.getSector().getClock().getTimestamp() + (long) (days * CampaignClockAPI.MS_PER_DAY);
    }

    // The host ends intel whose ending delay has run out (the stand-in host's frame does it).
    public boolean isEndingDelayOver() {
        return isEnding() && Global.getSector().getClock().getTimestamp() >= endsAt;
    }

    public void endImmediately() {
        if (ended) return;
        ending = false;
        ended = true;
        notifyEnded();
    }

    protected void notifyEnded() {
    }

    public boolean isEnding() {
        return ending && !ended;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    // Records an update when the intel is known to the player, the way the host shows an update message.
    public void sendUpdateIfPlayerHasIntel(Object listInfoParam, boolean onlyIfImportant) {
        if (onlyIfImportant && !isImportant()) return;
        if (!Global.getSector().getIntelManager().hasIntel(this)) return;
        Global.getSector().getIntelManager().sendUpdate(this, listInfoParam);
    }

    /**
     * Always empty in this stub, even for important intel; the host's base class adds tags such as
     * the important one.
     */
    public Set<String> getIntelTags(SectorMapAPI map) {
        return new LinkedHashSet<>();
    }

    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        info.addPara(getName(), getTitleColor(mode), 0f);
        addBulletPoints(info, mode);
    }

    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        Color tc = isEnding() && mode != ListInfoMode.IN_DESC ? Misc.getGrayColor() : Misc.getTextColor();
        addBulletPoints(info, mode, false, tc, 3f);
    }

    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc, float initPad) {
    }

    protected Color getTitleColor(ListInfoMode mode) {
        if (isEnding() && mode != ListInfoMode.IN_DESC) return Misc.getGrayColor();
        return getFactionForUIColors().getBaseUIColor();
    }

    protected void bullet(TooltipMakerAPI info) {
        info.setBulletedListMode("    - ");
    }

    protected void unindent(TooltipMakerAPI info) {
        info.setBulletedListMode(null);
    }

    protected String getName() {
        return getClass().getSimpleName();
    }

    public String getSmallDescriptionTitle() {
        return getName();
    }

    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
    }

    public String getIcon() {
        return null;
    }

    public String getSortString() {
        return getName();
    }

    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return null;
    }

    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getPlayerFaction();
    }

    public void reportRemovedIntel() {
    }
}
