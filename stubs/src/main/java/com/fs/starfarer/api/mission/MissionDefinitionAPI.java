// Stand-in for the host game's type `MissionDefinitionAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.mission;

public class MissionDefinitionAPI {
}
