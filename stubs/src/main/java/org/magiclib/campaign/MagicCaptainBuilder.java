// Stand-in replacement for MagicLib's `MagicCaptainBuilder`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import java.util.Map;

public class MagicCaptainBuilder {
    private final String factionId;
    private boolean isAI;
    private String aiCoreType;
    private String firstName;
    private String lastName;
    private String portraitId;
    private FullName.Gender gender;
    private String rankId;
    private String postId;
    private String personality;
    private Integer level;
    private Integer eliteSkillsOverride;
    private OfficerManagerEvent.SkillPickPreference skillPreference;
    private Map<String, Integer> skillLevels;

    public MagicCaptainBuilder(String factionId) { this.factionId = factionId; }

    public MagicCaptainBuilder setIsAI(boolean isAI) { this.isAI = isAI; return this; }
    public MagicCaptainBuilder setAICoreType(String aiCoreType) { this.aiCoreType = aiCoreType; return this; }
    public MagicCaptainBuilder setFirstName(String firstName) { this.firstName = firstName; return this; }
    public MagicCaptainBuilder setLastName(String lastName) { this.lastName = lastName; return this; }
    public MagicCaptainBuilder setPortraitId(String portraitId) { this.portraitId = portraitId; return this; }
    public MagicCaptainBuilder setGender(FullName.Gender gender) { this.gender = gender; return this; }
    public MagicCaptainBuilder setRankId(String rankId) { this.rankId = rankId; return this; }
    public MagicCaptainBuilder setPostId(String postId) { this.postId = postId; return this; }
    public MagicCaptainBuilder setPersonality(String personality) { this.personality = personality; return this; }
    public MagicCaptainBuilder setLevel(Integer level) { this.level = level; return this; }
    public MagicCaptainBuilder setEliteSkillsOverride(Integer count) { eliteSkillsOverride = count; return this; }
    public MagicCaptainBuilder setSkillPreference(OfficerManagerEvent.SkillPickPreference preference) {
        skillPreference = preference;
        return this;
    }
    public MagicCaptainBuilder setSkillLevels(Map<String, Integer> skillLevels) { this.skillLevels = skillLevels; return this; }

    // Unset values keep the person's defaults; an AI captain takes the AI core id (gamma when unset).
    public PersonAPI create() {
        PersonAPI person = Global.getFactory().createPerson();
        person.setFaction(factionId);
        FullName.Gender g = gender != null ? gender : Math.random() < 0.5 ? FullName.Gender.MALE : FullName.Gender.FEMALE;
        // An unset first or last name becomes an empty string here, whereas MagicLib keeps the
        // randomly generated name of the faction's new person.
        person.setName(new FullName(firstName == null ? "" : firstName, lastName == null ? "" : lastName, g));
        if (isAI) person.setAICoreId(aiCoreType == null ? "gamma_core" : aiCoreType);
        if (portraitId != null) person.setPortraitSprite(portraitId);
        if (rankId != null) person.setRankId(rankId);
        if (postId != null) person.setPostId(postId);
        if (personality != null) person.setPersonality(personality);
        // The elite skills override and skill preference are stored but never read here; MagicLib
        // uses them when it picks the captain's skills.
        person.getStats().setLevel(level == null ? 1 : level);
        if (skillLevels != null) skillLevels.forEach((id, lvl) -> person.getStats().setSkillLevel(id, lvl));
        return person;
    }
}
