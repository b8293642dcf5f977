// Stand-in for the host game's type `CommDirectoryAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.characters.PersonAPI;

import java.util.ArrayList;
import java.util.List;

public class CommDirectoryAPI {
    private final List<PersonAPI> people = new ArrayList<>();

    public void addPerson(PersonAPI person) {
        if (!people.contains(person)) people.add(person);
    }

    public void removePerson(PersonAPI person) { people.remove(person); }
    public List<PersonAPI> getPeople() { return people; }
}
