/*
 * Holds the string IDs of the three crystal commodities that the industries here demand and
 * supply.
 */
package data.scripts.campaign.econ;

public class JKF_Commodities
{
    public static final String
    JKF_goods_pcrystal = "JKF_goods_pcrystal", 
    JKF_crystal_artifact = "JKF_crystal_artifact",
    JKF_crystal_luxury  = "JKF_crystal_luxury" ;
}
