// Stand-in for the host game's type `OfficerDataAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

public class OfficerDataAPI {
    private final PersonAPI person;

    public OfficerDataAPI(PersonAPI person) { this.person = person; }
    public PersonAPI getPerson() { return person; }
}
