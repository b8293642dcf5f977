// Stand-in for the host game's base class `BaseIndustry`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;

public class BaseIndustry implements Industry {
}
