// Stand-in for the host game's type `CustomEntitySpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

import java.util.LinkedHashSet;
import java.util.Set;

public class CustomEntitySpecAPI {
    private final String id;
    private final float defaultRadius;
    private final Set<String> tags = new LinkedHashSet<>();

    public CustomEntitySpecAPI(String id, float defaultRadius) {
        this.id = id;
        this.defaultRadius = defaultRadius;
    }

    public String getId() { return id; }
    public float getDefaultRadius() { return defaultRadius; }
    public Set<String> getTags() { return tags; }
}
