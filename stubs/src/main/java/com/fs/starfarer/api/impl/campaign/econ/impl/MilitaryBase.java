// Stand-in for the host game's type `MilitaryBase`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

public class MilitaryBase extends BaseIndustry {
}
