/*
 * Tracks one turret build in the intel panel. The constructor records the site, the sector clock
 * time and the build length from JKF_DefenseTurretManager. Progress is recomputed from the clock
 * on each call, clamped between zero and the total; once done is set it reads as complete. While
 * building, the item names itself as under construction and marks the site on the map; when
 * removed it deletes the ghost entity whose id it holds. This class only initialises done,
 * turretFleetId and ghostEntityId.
 */
package data.scripts.campaign.turret;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * Intel item showing defense-turret build progress and the build location
 * in the information panel.
 */
public class JKF_DefenseTurretIntel extends BaseIntelPlugin {

    /**
     * The token is transient and not saved; getLocation rebuilds it from locationId after a load.
     */
    protected transient SectorEntityToken location;
    protected String  locationId;
    protected long    startTimestamp;
    protected float   totalDays;
    protected boolean done;
    protected String  turretFleetId;  // fleet id of the turret once spawned

    /** Visual ghost entity shown during construction (removed when intel is removed). */
    protected String  ghostEntityId;

    public JKF_DefenseTurretIntel(SectorEntityToken loc) {
        // Build length is taken once here, so later changes to getBuildDays do not affect a build
        // already running.
        totalDays    = JKF_DefenseTurretManager.getBuildDays();
        done         = false;
        turretFleetId = null;
        ghostEntityId = null;
        location     = loc;
        locationId   = loc != null ? loc.getId() : null;
        startTimestamp = Global.getSector().getClock().getTimestamp();
        setImportant(true);
    }

    public SectorEntityToken getLocation() {
        // Lazy lookup by id; if the entity no longer exists this returns null and retries on the
        // next call.
        if (location == null && locationId != null && Global.getSector() != null) {
            location = Global.getSector().getEntityById(locationId);
        }
        return location;
    }

    public float getElapsedDays() {
        // A finished build reports the full total regardless of the clock.
        if (done) return totalDays;
        if (Global.getSector() == null) return 0f;
        float elapsed = Global.getSector().getClock().getElapsedDaysSince(startTimestamp);
        // Clamped to the build length: with 30 total days and 35 elapsed this returns 30, and
        // getDaysRemaining gives 0.
        return Math.min(totalDays, Math.max(0f, elapsed));
    }

    public float getDaysRemaining() {
        return Math.max(0f, totalDays - getElapsedDays());
    }

    @Override
    public String getIcon() {
        return JKF_DefenseTurretManager.getTurretIcon();
    }

    @Override
    public FactionAPI getFactionForUIColors() {
        if (Global.getSector() != null) {
            // Uses the "jkf" faction's UI colours when that faction exists, otherwise the default.
            FactionAPI faction = Global.getSector().getFaction("jkf");
            if (faction != null) return faction;
        }
        return super.getFactionForUIColors();
    }

    @Override
    public String getName() {
        return done ? "小行星防御炮台 — 已完成"
                    : "小行星防御炮台 — 建造中";
    }

    @Override
    public String getSmallDescriptionTitle() {
        return getName();
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 10f;
        Color hi  = Misc.getHighlightColor();
        Color tx  = Misc.getTextColor();

        if (!done) {
            float elapsed = getElapsedDays();
            // Truncated to whole numbers: 12.6 of 30 days gives 42% and displays 12 days.
            int pct = (int) (elapsed / totalDays * 100f);
            // Each %s is filled with the following strings in highlight colour; %% prints a
            // literal percent sign.
            info.addPara("建造中 — 已进行 %s / %s 天（%s%%）", pad, hi,
                    "" + (int) elapsed, "" + (int) totalDays, "" + pct);
        } else {
            info.addPara("建造完成 — 炮台已部署，静止守卫防御半径内的区域。", pad, hi);
        }

        SectorEntityToken loc = getLocation();
        if (loc != null) {
            StarSystemAPI sys = loc.getStarSystem();
            if (sys != null) {
                // Plain text in the normal text colour, with the entity and system names
                // highlighted.
                info.addPara("建造位置：%s（%s 星系）", pad, tx,
                        hi, loc.getName(), sys.getName());
            } else {
                info.addPara("建造位置：%s", pad, tx, hi, loc.getName());
            }
        }
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // The map marker appears only while building and vanishes once done.
        if (done) return null;
        return getLocation();  // show build location while under construction
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /** Remove the visual ghost entity when this intel item is removed. */
    @Override
    public void reportRemovedIntel() {
        // Removal is skipped when no ghost id was recorded or the entity is already gone.
        if (ghostEntityId != null && Global.getSector() != null) {
            SectorEntityToken ghost = Global.getSector().getEntityById(ghostEntityId);
            if (ghost != null && ghost.getContainingLocation() != null) {
                ghost.getContainingLocation().removeEntity(ghost);
            }
        }
    }
}
