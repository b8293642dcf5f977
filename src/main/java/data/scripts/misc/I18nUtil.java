/*
 * Static helpers that fetch text from the game settings by category and property name. The three
 * wrappers each fix one category, so callers pass only the property key.
 */
package data.scripts.misc;

import com.fs.starfarer.api.Global;

public class I18nUtil {
    //相关属性
    private static final String CATE_SHIP_SYSTEM = "shipSystem";
    private static final String CATE_STAR_SYSTEMS = "starSystems";
    private static final String CATE_HULL_MOD = "hullMod";

    //通常
    public static String getString(String category, String property) {
        // Every category wrapper below routes through this lookup.
        return Global.getSettings().getString(category, property);
    }

    public static String getShipSystemString(String property) {
        return getString(CATE_SHIP_SYSTEM, property);
    }

    public static String getStarSystemsString(String property) {
        return getString(CATE_STAR_SYSTEMS, property);
    }

    public static String getHullModString(String property) {
        return getString(CATE_HULL_MOD, property);
    }
}
