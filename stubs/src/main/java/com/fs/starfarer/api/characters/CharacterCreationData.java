// Stand-in for the host game's type `CharacterCreationData`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

public class CharacterCreationData {
}
