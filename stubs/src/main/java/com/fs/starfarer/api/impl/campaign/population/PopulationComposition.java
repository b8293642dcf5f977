// Stand-in for the host game's type `PopulationComposition`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.population;

public class PopulationComposition {
}
