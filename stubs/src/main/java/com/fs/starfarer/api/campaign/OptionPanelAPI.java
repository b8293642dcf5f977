// Stand-in for the host game's type `OptionPanelAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class OptionPanelAPI {
}
