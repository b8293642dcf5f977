// Stand-in for the host game's type `FullName`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

public class FullName {
    public enum Gender {
        MALE, FEMALE, ANY
    }
    private final String first;
    private final String last;
    private final Gender gender;

    public FullName(String first, String last, Gender gender) {
        this.first = first;
        this.last = last;
        this.gender = gender;
    }

    public String getFirst() { return first; }
    public String getLast() { return last; }
    public Gender getGender() { return gender; }

    public String getFullName() {
        return last == null || last.isEmpty() ? first : first + " " + last;
    }
}
