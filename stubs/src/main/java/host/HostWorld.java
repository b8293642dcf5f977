// Stand-in host: the host's own star systems (a core world and the remote systems its sector generator makes),
// read from the host data's data/world/systems.json; Host.newGame generates them before the mod's onNewGame.
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;
import org.json.JSONArray;
import org.json.JSONObject;

public class HostWorld {
    public static void generate() {
        JSONObject file = CampaignData.json(CombatData.hostData().resolve("data/world/systems.json"));
        for (Object system : file.getJSONArray("systems")) system(Global.getSector(), (JSONObject) system);
    }

    // A star, its planets (with a market of the faction and size given, or a condition-only one) and custom
    // entities on circular orbits, and a fringe jump point.
    private static void system(SectorAPI sector, JSONObject json) {
        StarSystemAPI system = sector.createStarSystem(json.getString("name"));
        system.setId(json.getString("id"));
        JSONArray location = json.getJSONArray("location");
        system.getLocation().set(location.getFloat(0), location.getFloat(1));
        for (Object tag : json.optJSONArray("tags", new JSONArray())) system.addTag((String) tag);
        PlanetAPI star = system.initStar(json.getString("id") + "_star", json.getString("star"), 500f, 300f);
        for (Object o : json.optJSONArray("planets", new JSONArray())) {
            JSONObject p = (JSONObject) o;
            PlanetAPI planet = system.addPlanet(p.getString("id"), star, p.getString("name"), p.getString("type"), 0f, 150f, p.getFloat("orbit"), 200f);
            if (p.has("faction")) market(sector, planet, p.getString("faction"), p.getInt("size"));
            else Misc.initConditionMarket(planet);
        }
        for (Object o : json.optJSONArray("entities", new JSONArray())) {
            JSONObject e = (JSONObject) o;
            SectorEntityToken entity = system.addCustomEntity(e.getString("id"), e.getString("name"), e.getString("type"), e.optString("faction", null));
            entity.setCircularOrbit(star, 90f, e.getFloat("orbit"), 300f);
        }
        system.autogenerateHyperspaceJumpPoints(false, true);
    }

    private static void market(SectorAPI sector, PlanetAPI planet, String factionId, int size) {
        MarketAPI market = Global.getFactory().createMarket(planet.getId() + "_market", planet.getName(), size);
        market.setFactionId(factionId);
        market.setPrimaryEntity(planet);
        sector.getEconomy().addMarket(market, false);
        planet.setMarket(market);
        planet.setFaction(factionId);
    }
}
