// Stand-in for the host game's type `FactoryAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api;

import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class FactoryAPI {
    public PersonAPI createPerson() { return new PersonAPI(); }
    // A new member gets its own copy of the stock variant.
    public FleetMemberAPI createFleetMember(FleetMemberType type, String variantId) {
        return new FleetMemberAPI(type, Global.getSettings().getVariant(variantId).clone());
    }
    /**
     * aiMode is ignored here, unlike in the host game, whose factory takes it into account.
     */
    public CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode) {
        CampaignFleetAPI fleet = new CampaignFleetAPI();
        fleet.setId(Misc.genUID());
        fleet.setName(name);
        fleet.setFaction(factionId);
        return fleet;
    }
    public MarketAPI createMarket(String id, String name, int size) {
        return new MarketAPI(id, name, size);
    }

    public JumpPointAPI createJumpPoint(String id, String name) {
        JumpPointAPI point = new JumpPointAPI();
        point.setId(id);
        point.setName(name);
        point.addTag(Tags.JUMP_POINT);
        return point;
    }
}
