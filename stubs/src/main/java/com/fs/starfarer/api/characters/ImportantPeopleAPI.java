// Stand-in for the host game's type `ImportantPeopleAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

public class ImportantPeopleAPI {
    public static class PersonDataAPI {
    }
    public static class PersonLocationAPI {
    }
}
