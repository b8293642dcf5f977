// Stand-in for the host game's type `MarketAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.CommDirectoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import java.util.LinkedHashMap;
import java.util.Map;

public class MarketAPI {
    private final String id;
    private String name;
    private int size;
    private String factionId = "neutral";
    private SectorEntityToken primaryEntity;
    private final Set<SectorEntityToken> connectedEntities = new LinkedHashSet<>();
    private final List<PersonAPI> people = new ArrayList<>();
    private final CommDirectoryAPI commDirectory = new CommDirectoryAPI();
    private boolean hidden;
    private boolean planetConditionMarketOnly;
    private boolean playerOwned;

    public MarketAPI(String id, String name, int size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public String getFactionId() { return factionId; }
    public void setFactionId(String factionId) { this.factionId = factionId; }
    public FactionAPI getFaction() { return Global.getSector().getFaction(factionId); }
    public SectorEntityToken getPrimaryEntity() { return primaryEntity; }
    public void setPrimaryEntity(SectorEntityToken primaryEntity) { this.primaryEntity = primaryEntity; }
    public Set<SectorEntityToken> getConnectedEntities() { return connectedEntities; }
    public List<PersonAPI> getPeopleCopy() { return new ArrayList<>(people); }
    public void addPerson(PersonAPI person) { people.add(person); }
    public void removePerson(PersonAPI person) { people.remove(person); }
    public CommDirectoryAPI getCommDirectory() { return commDirectory; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public boolean isPlanetConditionMarketOnly() { return planetConditionMarketOnly; }
    public void setPlanetConditionMarketOnly(boolean value) { planetConditionMarketOnly = value; }
    public boolean isPlayerOwned() { return playerOwned; }
    public void setPlayerOwned(boolean playerOwned) { this.playerOwned = playerOwned; }
    public enum MarketInteractionMode {
        LOCAL, REMOTE
    }
    public enum SurveyLevel {
        NONE, FULL
    }
    private final MutableStat tariff = new MutableStat(0f);
    private final MutableStat stability = new MutableStat(0f);
    private final MutableStat hazard = new MutableStat(1f);
    private final StatBonus accessibilityMod = new StatBonus();
    private final MutableMarketStatsAPI stats = new MutableMarketStatsAPI();
    private final MemoryAPI memory = new MemoryAPI();
    private final Map<String, SubmarketAPI> submarkets = new LinkedHashMap<>();
    private final List<MarketConditionAPI> conditions = new ArrayList<>();
    private final List<Industry> industries = new ArrayList<>();
    private final List<MarketImmigrationModifier> immigrationModifiers = new ArrayList<>();
    private boolean freePort;
    private SurveyLevel surveyLevel = SurveyLevel.NONE;

    public MutableStat getTariff() { return tariff; }
    public MutableStat getStability() { return stability; }
    public MutableStat getHazard() { return hazard; }
    public StatBonus getAccessibilityMod() { return accessibilityMod; }
    public MutableMarketStatsAPI getStats() { return stats; }
    public MemoryAPI getMemoryWithoutUpdate() { return memory; }
    public boolean isFreePort() { return freePort; }
    public void setFreePort(boolean freePort) { this.freePort = freePort; }
    public SurveyLevel getSurveyLevel() { return surveyLevel; }
    public void setSurveyLevel(SurveyLevel surveyLevel) { this.surveyLevel = surveyLevel; }

    public void addSubmarket(String specId) { submarkets.putIfAbsent(specId, new SubmarketAPI(specId, this)); }
    public SubmarketAPI getSubmarket(String specId) { return submarkets.get(specId); }

    // Adds the condition once and applies its plugin.
    public void addCondition(String id) {
        if (hasCondition(id)) return;
        MarketConditionAPI condition = new MarketConditionAPI(id, this);
        conditions.add(condition);
        condition.getPlugin().apply(id);
    }

    public boolean hasCondition(String id) { return getCondition(id) != null; }

    public MarketConditionAPI getCondition(String id) {
        for (MarketConditionAPI condition : conditions) {
            if (condition.getId().equals(id)) return condition;
        }
        return null;
    }

    public void removeCondition(String id) {
        MarketConditionAPI condition = getCondition(id);
        if (condition == null) return;
        condition.getPlugin().unapply(id);
        conditions.remove(condition);
    }

    public List<MarketConditionAPI> getConditions() { return conditions; }

    public void reapplyConditions() {
        for (MarketConditionAPI condition : new ArrayList<>(conditions)) {
            condition.getPlugin().unapply(condition.getId());
            condition.getPlugin().apply(condition.getId());
        }
    }

    // Creates the industry from the plugin class its spec names, as the host does, and applies it.
    public void addIndustry(String id) {
        if (hasIndustry(id)) return;
        String pluginClass = Global.getSettings().getIndustrySpec(id).getPluginClass();
        if (pluginClass == null || pluginClass.isEmpty()) pluginClass = BaseIndustry.class.getName();
        Industry industry;
        try {
            industry = (Industry) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create industry plugin " + pluginClass, e);
        }
        industry.init(id, this);
        industries.add(industry);
        industry.apply();
    }

    // Each param names a special item installed in the industry.
    public void addIndustry(String id, List<String> params) {
        addIndustry(id);
        for (String itemId : params) getIndustry(id).setSpecialItem(new SpecialItemData(itemId, null));
    }

    public boolean hasIndustry(String id) { return getIndustry(id) != null; }

    public Industry getIndustry(String id) {
        for (Industry industry : industries) {
            if (industry.getId().equals(id)) return industry;
        }
        return null;
    }

    public List<Industry> getIndustries() { return industries; }

    public void removeIndustry(String id, MarketInteractionMode mode, boolean forUpgrade) {
        Industry industry = getIndustry(id);
        if (industry == null) return;
        industry.notifyBeingRemoved(mode, forUpgrade);
        industry.unapply();
        industries.remove(industry);
    }

    // Called by the stand-in host's economy each tick.
    public void reapplyIndustries() {
        for (Industry industry : new ArrayList<>(industries)) industry.apply();
    }

    public void addImmigrationModifier(MarketImmigrationModifier modifier) {
        if (!immigrationModifiers.contains(modifier)) immigrationModifiers.add(modifier);
    }

    public void removeImmigrationModifier(MarketImmigrationModifier modifier) { immigrationModifiers.remove(modifier); }
    public List<MarketImmigrationModifier> getImmigrationModifiers() { return immigrationModifiers; }
}
