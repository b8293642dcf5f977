/*
 * Holds market condition IDs; a market must have JKF_PJ_union before JKF_PJ_SD can be built there.
 */
package data.scripts.campaign.econ;

public class JKF_Conditions
{
    public static final String PSYCHOACTIVE_FUNGUS = "US_shrooms";
    public static final String PARASITE_SPORES = "US_mind";

    public static final String
    JKF_Crystal_Mine = "JKF_Crystal_Mine",
    JKF_PJ_union = "JKF_PJ_union";
}
