package data.scripts.campaign.econ;

public class JKF_Industries
{
    public static final String
    JKF_Crystal_Mining = "JKF_Crystal_Mining",
    JKF_CrystalHeavyIndustry = "JKF_CrystalHeavyIndustry",
    jkf_orbitalworks = "jkf_orbitalworks",
    jkf_starcastle = "jkf_starcastle",
    jkf_PJ_SD = "jkf_PJ_SD";
}
