// Stand-in for the host game's type `SpecialItemSpecAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class SpecialItemSpecAPI {
    private final String id;
    private final String name;

    public SpecialItemSpecAPI(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    private String soundId;

    public String getSoundId() { return soundId; }
    public void setSoundId(String soundId) { this.soundId = soundId; }
}
