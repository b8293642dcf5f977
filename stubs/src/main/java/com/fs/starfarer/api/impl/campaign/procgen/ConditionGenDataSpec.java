// Stand-in for the host game's type `ConditionGenDataSpec`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.procgen;

public class ConditionGenDataSpec {
    private final String group;
    private final float rank;

    public ConditionGenDataSpec(String group, float rank) {
        this.group = group;
        this.rank = rank;
    }

    // The group of conditions this one ranks within (e.g. "ore").
    public String getGroup() {
        return group;
    }

    public float getRank() {
        return rank;
    }
}
