// Stand-in host: the colony and cargo screens' actions (build an industry, install an item, right-click an item) and the market figures the host derives from the mod's modifiers.
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketImmigrationModifier;
import com.fs.starfarer.api.campaign.impl.items.BaseSpecialItemPlugin;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.econ.impl.InstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.impl.campaign.ids.Submarkets;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import java.util.List;

public class Economy {
    // The player founds a colony of this size on the planet: a player market with population and storage; the planet becomes the player's.
    public static MarketAPI colonize(SectorEntityToken planet, int size) {
        MarketAPI market = Global.getFactory().createMarket(planet.getId() + "_market", planet.getName(), size);
        market.setPrimaryEntity(planet);
        market.setFactionId(Factions.PLAYER);
        market.setPlayerOwned(true);
        market.addSubmarket(Submarkets.SUBMARKET_STORAGE);
        market.addIndustry(Industries.POPULATION);
        planet.setMarket(market);
        planet.setFaction(Factions.PLAYER);
        Global.getSector().getEconomy().addMarket(market, true);
        return market;
    }

    // The build menu's check, made on a fresh plugin for the market: null when it can be built, else the reason shown.
    public static String unavailableReason(MarketAPI market, String industryId) {
        String pluginClass = Global.getSettings().getIndustrySpec(industryId).getPluginClass();
        Industry industry = (Industry) CombatData.create(pluginClass == null || pluginClass.isEmpty() ? BaseIndustry.class.getName() : pluginClass);
        industry.init(industryId, market);
        return industry.isAvailableToBuild() ? null : industry.getUnavailableReason();
    }

    // The player orders the industry built: it joins the market under construction, finished at the next day's tick.
    public static Industry build(MarketAPI market, String industryId) {
        String reason = unavailableReason(market, industryId);
        if (reason != null) throw new IllegalStateException(reason);
        market.addIndustry(industryId);
        BaseIndustry industry = (BaseIndustry) market.getIndustry(industryId);
        industry.startBuilding();
        industry.apply();
        return industry;
    }

    /**
     * Every industry under construction finishes at the first daily tick, whatever its build time,
     * unlike the game, where construction takes the industry's build time in days.
     */
    static void finishConstruction(SectorAPI sector) {
        for (MarketAPI market : sector.getEconomy().getMarketsCopy()) {
            for (Industry industry : List.copyOf(market.getIndustries())) {
                if (industry instanceof BaseIndustry base && base.isBuilding()) base.finishBuildingOrUpgrading();
            }
        }
    }

    // The player installs an item: refused, with the requirements it does not meet, when its effect names any.
    public static List<String> install(Industry industry, String itemId) {
        InstallableItemEffect effect = ItemEffectsRepo.ITEM_EFFECTS.get(itemId);
        List<String> unmet = effect == null ? null : effect.getUnmetRequirements(industry);
        if (unmet == null || unmet.isEmpty()) {
            industry.setSpecialItem(new SpecialItemData(itemId, null));
            return List.of();
        }
        return unmet;
    }

    // The item's plugin for a cargo stack, of the class special_items.csv names (the plain one without).
    public static SpecialItemPlugin itemPlugin(CargoStackAPI stack) {
        String itemId = ((SpecialItemData) stack.getData()).getId();
        String pluginClass = Global.getSettings().specialItemPlugins.getOrDefault(itemId, BaseSpecialItemPlugin.class.getName());
        SpecialItemPlugin plugin = (SpecialItemPlugin) CombatData.create(pluginClass);
        plugin.init(stack);
        return plugin;
    }

    // The player right-clicks one of the item in the cargo: its action runs and uses that item up.
    public static void rightClick(CargoAPI cargo, String itemId) {
        SpecialItemData data = new SpecialItemData(itemId, null);
        float count = cargo.getQuantity(CargoAPI.CargoItemType.SPECIAL, data);
        if (count < 1) throw new IllegalStateException("no " + itemId + " in the cargo");
        SpecialItemPlugin plugin = itemPlugin(new CargoStackAPI(CargoAPI.CargoItemType.SPECIAL, data, count));
        if (!plugin.hasRightClickAction()) return;
        plugin.performRightClickAction();
        cargo.removeItems(CargoAPI.CargoItemType.SPECIAL, data, 1);
    }

    // This month's newcomers to the market, as its immigration modifiers shape them.
    public static PopulationComposition incoming(MarketAPI market) {
        PopulationComposition incoming = new PopulationComposition();
        for (MarketImmigrationModifier modifier : List.copyOf(market.getImmigrationModifiers())) modifier.modifyIncoming(market, incoming);
        return incoming;
    }
}
