// Stand-in for the host game's type `OfficerManagerEvent`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.events;

public class OfficerManagerEvent {
    public enum SkillPickPreference {
    }
}
