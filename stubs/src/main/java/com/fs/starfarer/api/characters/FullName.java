// Stand-in for the host game's type `FullName`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

public class FullName {
    public enum Gender {
    }
}
