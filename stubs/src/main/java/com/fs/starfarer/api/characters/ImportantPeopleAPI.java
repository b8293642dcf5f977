// Stand-in for the host game's type `ImportantPeopleAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImportantPeopleAPI {
    private final Map<String, PersonDataAPI> data = new LinkedHashMap<>();

    public void addPerson(PersonAPI person) { data.put(person.getId(), new PersonDataAPI(person)); }
    public PersonDataAPI getData(String id) { return data.get(id); }
    public PersonDataAPI getData(PersonAPI person) { return data.get(person.getId()); }
    public static class PersonDataAPI {
        private final PersonAPI person;
        private final PersonLocationAPI location = new PersonLocationAPI();

        public PersonDataAPI(PersonAPI person) { this.person = person; }
        public PersonAPI getPerson() { return person; }
        public PersonLocationAPI getLocation() { return location; }
    }

    public static class PersonLocationAPI {
        private MarketAPI market;
        private SectorEntityToken entity;

        public MarketAPI getMarket() { return market; }
        public void setMarket(MarketAPI market) { this.market = market; }
        public SectorEntityToken getEntity() { return entity; }
        public void setEntity(SectorEntityToken entity) { this.entity = entity; }
    }
}
