// Stand-in for the host game's type `CustomEntitySpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class CustomEntitySpecAPI {
    private final String id;
    private final float defaultRadius;

    public CustomEntitySpecAPI(String id, float defaultRadius) {
        this.id = id;
        this.defaultRadius = defaultRadius;
    }

    public String getId() { return id; }
    public float getDefaultRadius() { return defaultRadius; }
}
