// Stand-in for the host game's type `OrbitalStation`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

public class OrbitalStation extends BaseIndustry {
}
