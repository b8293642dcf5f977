// Stand-in for the host game's type `OfficerManagerEvent`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import java.util.Random;

public class OfficerManagerEvent {
    public enum SkillPickPreference {
        ANY
    }

    private static final String[] PERSONALITIES = {"timid", "cautious", "steady", "aggressive", "reckless"};

    // A new officer of the faction at the given level, with a personality picked by the random.
    public static PersonAPI createOfficer(FactionAPI faction, int level, SkillPickPreference pref,
            boolean allowNonDoctrinePersonalities, CampaignFleetAPI fleet, boolean allowAnyLevel,
            boolean withEliteSkills, int eliteSkillsOverride, Random random) {
        PersonAPI person = Global.getFactory().createPerson();
        if (faction != null) person.setFaction(faction.getId());
        person.getStats().setLevel(level);
        // Only faction, level and personality are set and the other arguments are ignored, whereas
        // the host also picks the officer's skills.
        person.setPersonality(PERSONALITIES[random.nextInt(PERSONALITIES.length)]);
        return person;
    }
}
