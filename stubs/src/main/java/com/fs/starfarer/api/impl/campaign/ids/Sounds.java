// Stand-in for the host game's type `Sounds`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.ids;

public class Sounds {
    public static final String STORY_POINT_SPEND = "ui_char_spent_story_point";
}
