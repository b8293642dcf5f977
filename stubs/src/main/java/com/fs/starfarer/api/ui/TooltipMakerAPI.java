// Stand-in for the host game's type `TooltipMakerAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.ui;

public class TooltipMakerAPI {
}
