// Stand-in for the host game's base class `BaseBarEventWithPerson`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.BaseBarEvent;

public class BaseBarEventWithPerson extends BaseBarEvent {
    protected MarketAPI market;
    protected PersonAPI person;

    // A new market gets a new person of the event's faction, as the host's bar does.
    protected void regen(MarketAPI market) {
        this.market = market;
        person = Global.getFactory().createPerson();
        person.setFaction(getPersonFaction());
        FullName.Gender gender = Math.random() < 0.5 ? FullName.Gender.MALE : FullName.Gender.FEMALE;
        // The name stays empty here, while the game's version draws a random person, name and
        // portrait from the faction.
        person.setName(new FullName("", "", gender));
    }

    protected String getPersonFaction() { return market.getFactionId(); }
    public PersonAPI getPerson() { return person; }
    protected String getHeOrShe() { return person.getGender() == FullName.Gender.FEMALE ? "she" : "he"; }
}
