// Stand-in for the host game's type `PopulationComposition`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.population;

import java.util.LinkedHashMap;
import java.util.Map;

public class PopulationComposition {
    private final Map<String, Float> weights = new LinkedHashMap<>();

    public void add(String factionId, float weight) {
        weights.merge(factionId, weight, Float::sum);
    }

    public float getWeight(String factionId) {
        return weights.getOrDefault(factionId, 0f);
    }
}
