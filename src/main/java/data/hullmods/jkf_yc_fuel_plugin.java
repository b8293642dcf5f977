/*
 * Refuels the player fleet every unpaused campaign frame. Each fleet ship of hull JKF_PJ_YC adds
 * one stack, capped at jkf_yc_fuel.MAX_STACKS. Fuel then grows by FUEL_PER_SECOND per stack per
 * second and never goes past the tank. ensureRegistered adds a single instance to the sector, and
 * isDone returning false keeps it running for the sector's whole life.
 */
package data.hullmods;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class jkf_yc_fuel_plugin implements EveryFrameScript {

    // 没有战役（例如任务模式）时不注册
    public static void ensureRegistered() {
        SectorAPI sector = Global.getSector();
        // The hasScript check keeps repeated calls from stacking extra instances, each of which
        // would add its own refuel.
        if (sector == null || sector.hasScript(jkf_yc_fuel_plugin.class)) return;
        sector.addScript(new jkf_yc_fuel_plugin());
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean runWhilePaused() {
        return false;
    }

    @Override
    public void advance(float amount) {
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        if (fleet == null) return;
        // 舰队里每艘云辰叠加一层，最多 MAX_STACKS 层
        int stacks = 0;
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            if (member.getHullSpec().getHullId().equals("JKF_PJ_YC")) stacks++;
        }
        stacks = Math.min(stacks, jkf_yc_fuel.MAX_STACKS);
        if (stacks == 0) return;
        CargoAPI cargo = fleet.getCargo();
        // With 2 stacks and a 0.5 s frame the gain is FUEL_PER_SECOND, clamped to the free room. A
        // full or overfull tank returns before any addFuel call.
        float room = cargo.getMaxFuel() - cargo.getFuel();
        if (room <= 0) return;
        cargo.addFuel(Math.min(room, jkf_yc_fuel.FUEL_PER_SECOND * stacks * amount));
    }
}
