// Stand-in for the host game's type `BeamAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

public class BeamAPI {
}
