// Stand-in for the host game's type `MutableCharacterStatsAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.characters;

import java.util.HashMap;
import java.util.Map;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.TextPanelAPI;

public class MutableCharacterStatsAPI {
    private int storyPoints;

    public int getStoryPoints() {
        return storyPoints;
    }

    public void setStoryPoints(int storyPoints) {
        this.storyPoints = storyPoints;
    }
    private int level;
    private final Map<String, Float> skillLevels = new HashMap<>();

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getSkillLevel(String skillId) { return skillLevels.getOrDefault(skillId, 0f); }
    public void setSkillLevel(String skillId, float level) {
        if (Global.getSettings() != null && !Global.getSettings().skills.containsKey(skillId)) throw new RuntimeException("unknown skill id: " + skillId);
        skillLevels.put(skillId, level);
    }

    public void addStoryPoints(int points, TextPanelAPI textPanel, boolean withSound) {
        storyPoints += points;
        if (textPanel != null) textPanel.addPara("Gained " + points + " story point(s)");
    }

    public void spendStoryPoints(int points, boolean withMessage, TextPanelAPI textPanel, boolean addLogEntry, String logText) {
        spendStoryPoints(points, withMessage, textPanel, addLogEntry, 0f, logText);
    }

    /**
     * Ignores bonusXPFraction and the log arguments; the game grants that fraction as bonus
     * experience.
     */
    public void spendStoryPoints(int points, boolean withMessage, TextPanelAPI textPanel, boolean addLogEntry, float bonusXPFraction, String logText) {
        storyPoints = Math.max(0, storyPoints - points);
        if (withMessage && textPanel != null) textPanel.addPara("Spent " + points + " story point(s)");
    }
}
