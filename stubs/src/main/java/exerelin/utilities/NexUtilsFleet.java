// Stand-in replacement for the campaign-overhaul library's `NexUtilsFleet`: fleet helpers.
package exerelin.utilities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NexUtilsFleet {
    // Gives every ship of the fleet up to dModLevel random d-mods (hullmods tagged "dmod") it does not have yet.
    public static void addDMods(CampaignFleetAPI fleet, int dModLevel) {
        if (dModLevel <= 0) return;
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
            if (member.isFighterWing()) continue;
            ShipVariantAPI variant = member.getVariant();
            List<String> candidates = new ArrayList<>();
            for (HullModSpecAPI spec : Global.getSettings().hullModSpecs.values()) {
                if (spec.hasTag("dmod") && !variant.getHullMods().contains(spec.getId())) candidates.add(spec.getId());
            }
            Collections.shuffle(candidates);
            for (String id : candidates.subList(0, Math.min(dModLevel, candidates.size()))) {
                variant.addPermaMod(id);
            }
        }
    }
}
