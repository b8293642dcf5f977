// Stand-in for the host game's type `CharacterCreationData`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.Script;
import java.util.List;
import java.util.ArrayList;
import com.fs.starfarer.api.fleet.FleetMemberType;

public class CharacterCreationData {
    // Run by the stand-in host once the new game's sector exists.
    private final List<Script> scripts = new ArrayList<>();

    // Variant ids (or wing ids) the player's fleet starts with.
    private final List<String> startingShips = new ArrayList<>();
    public void addScript(Script script) { scripts.add(script); }
    public List<Script> getScripts() { return scripts; }
    public void addStartingFleetMember(String specId, FleetMemberType type) { startingShips.add(specId); }
    public List<String> getStartingShips() { return startingShips; }
}
