// Stand-in for the host game's type `HullModSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.loading;

import java.util.LinkedHashSet;
import java.util.Set;

public class HullModSpecAPI {
    private final String id;
    private final Set<String> tags = new LinkedHashSet<>();

    public HullModSpecAPI(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    // The mod's script, created once by the host when it loads the spec; null for a mod without one.
    private com.fs.starfarer.api.combat.HullModEffect effect;

    public com.fs.starfarer.api.combat.HullModEffect getEffect() { return effect; }

    public void setEffect(com.fs.starfarer.api.combat.HullModEffect effect) { this.effect = effect; }
}
