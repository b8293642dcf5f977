/*
 * Builds the mod's sector content when a new game is generated. generate runs the jkfsystems
 * generation steps, registers the jkf and jkf_PJ factions for person bounties and sets their
 * starting relationships. addMarketplace is a static helper that creates a market, fills it from
 * the given lists, registers it with the economy and binds it and its connected entities to the
 * owning faction.
 */
package data.scripts.world;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;

import data.scripts.world.systems.jkfsystems;

import java.util.ArrayList;
import java.util.Iterator;

public class jkfworldgen implements SectorGeneratorPlugin {

    /**
     * The market ID is the primary entity's ID plus "_market"; submarkets and connectedEntities
     * may be null and are then skipped, while marketConditions and industries are iterated
     * directly and must be non-null lists.
     */
    public static MarketAPI addMarketplace(String factionID,
            SectorEntityToken primaryEntity, ArrayList<SectorEntityToken> connectedEntities,
            String name, int size, ArrayList<String> marketConditions, ArrayList<String> submarkets,
            ArrayList<String> industries, float tarrif, boolean freePort, boolean withJunkAndChatter) {
        EconomyAPI globalEconomy = Global.getSector().getEconomy();
        String planetID = primaryEntity.getId() + "_market";

        MarketAPI newMarket = Global.getFactory().createMarket(planetID, name, size);
        newMarket.setFactionId(factionID);
        newMarket.setPrimaryEntity(primaryEntity);
        // The tariff is applied as a flat modifier under the source key "generator" on the
        // market's tariff stat.
        newMarket.getTariff().modifyFlat("generator", tarrif);

        //Adds submarkets
        if (null != submarkets) {
            for (String market : submarkets) {
                newMarket.addSubmarket(market);
            }
        }

        //Adds market conditions
        Iterator<String> marketConditionIterator = marketConditions.iterator();
        while (marketConditionIterator.hasNext()) {
            newMarket.addCondition(marketConditionIterator.next());
        }
        //Add industries
        Iterator<String> industryIterator = industries.iterator();
        while (industryIterator.hasNext()) {
            newMarket.addIndustry(industryIterator.next());
        }

        //Freeport
        newMarket.setFreePort(freePort);

        //Added linked entities
        if (null != connectedEntities) {
            for (SectorEntityToken entity : connectedEntities) {
                newMarket.getConnectedEntities().add(entity);
            }
        }

        // withJunkAndChatter is passed straight to the economy, and the market is registered
        // before any entity is pointed at it.
        globalEconomy.addMarket(newMarket, withJunkAndChatter);
        primaryEntity.setMarket(newMarket);
        primaryEntity.setFaction(factionID);

        //Sets some fancy variables
        if (null != connectedEntities) {
            // Connected entities, already listed on the market above, now also get the same market
            // and faction as the primary entity.
            for (SectorEntityToken entity : connectedEntities) {
                entity.setMarket(newMarket);
                entity.setFaction(factionID);
            }
        }

        return newMarket;
    }

    @Override
    public void generate(SectorAPI sector) {
        FactionAPI jkf = sector.getFaction("jkf");
        FactionAPI jkf_PJ = sector.getFaction("jkf_PJ");
        // Each generation step runs on its own new jkfsystems instance, in this order, before
        // bounties and relationships are set.
        new jkfsystems().generate(sector);
        new jkfsystems().generate2(sector);
        new jkfsystems().jkf_generate3(sector);
		new jkfsystems().jkf_generate4(sector);

		new jkfsystems().JKF_PJ_generate1(sector);
		new jkfsystems().JKF_PJ_generate2(sector);


        // Both mod factions join person-bounty events.
        SharedData.getData().getPersonBountyEventData().addParticipatingFaction("jkf");
		SharedData.getData().getPersonBountyEventData().addParticipatingFaction("jkf_PJ");



        jkf.setRelationship("luddic_church", -0.2f);
        jkf.setRelationship("luddic_path", -0.5f);
        jkf.setRelationship("persean", 0.2f);
        jkf.setRelationship("pirates", -0.75f);
        // jkf and jkf_PJ are set to −1 toward each other from both sides.
        jkf.setRelationship("jkf_PJ", -1f);

		jkf_PJ.setRelationship("jkf", -1f);
        jkf_PJ.setRelationship("luddic_path", 0.5f);
        jkf_PJ.setRelationship("persean", -0.2f);
        jkf_PJ.setRelationship("pirates", 0.25f);
        jkf_PJ.setRelationship("hegemony", -0.5f);

        // jkf_PJ's highest starting standings are with scavengers at 1 and independent at 0.75.
        jkf_PJ.setRelationship("scavengers", 1f);
        jkf_PJ.setRelationship("independent", 0.75f);

    }

}
