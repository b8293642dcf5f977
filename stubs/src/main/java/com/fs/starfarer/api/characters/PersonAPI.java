// Stand-in for the host game's type `PersonAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import java.util.UUID;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public class PersonAPI {
    private String id = UUID.randomUUID().toString();
    private FullName name = new FullName("", "", FullName.Gender.MALE);
    private String factionId = "neutral";
    private String portraitSprite;
    private String rankId;
    private String postId;
    private String personality = "steady";
    private final MutableCharacterStatsAPI stats = new MutableCharacterStatsAPI();
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public FullName getName() { return name; }
    public void setName(FullName name) { this.name = name; }
    public String getNameString() { return name.getFullName(); }
    public FullName.Gender getGender() { return name.getGender(); }
    public FactionAPI getFaction() { return Global.getSector().getFaction(factionId); }
    public void setFaction(String factionId) { this.factionId = factionId; }
    public String getPortraitSprite() { return portraitSprite; }
    public void setPortraitSprite(String portraitSprite) { this.portraitSprite = portraitSprite; }
    public String getRankId() { return rankId; }
    public void setRankId(String rankId) { this.rankId = rankId; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getPersonality() { return personality; }
    public void setPersonality(String personality) { this.personality = personality; }
    public MutableCharacterStatsAPI getStats() { return stats; }
    private final MemoryAPI memory = new MemoryAPI();
    private String aiCoreId;
    public MemoryAPI getMemoryWithoutUpdate() { return memory; }
    public String getAICoreId() { return aiCoreId; }
    public void setAICoreId(String aiCoreId) { this.aiCoreId = aiCoreId; }
    public boolean isAICore() { return aiCoreId != null; }

    public boolean isPlayer() { return Global.getSector() != null && this == Global.getSector().getPlayerPerson(); }

    private float relToPlayer;

    public float getRelToPlayer() { return relToPlayer; }

    public void setRelToPlayer(float relToPlayer) { this.relToPlayer = Math.max(-1f, Math.min(1f, relToPlayer)); }
}
